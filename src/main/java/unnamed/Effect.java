/*
 * Models a floating damage number that rises and fades out by time. Each update lifts it and may
 * drift it sideways, then flags it finished after LIFE updates. Draw renders the value with a
 * minus sign, coloured by style, offset by the camera.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 飘起的伤害数字; 样式 0/2 普通, 1/3 暴击, 2/3 打在怪物身上
 */
public final class Effect {
    private static final int LIFE = 12;
    private int value;
    private int x;
    private int y;
    private int direction;
    private int style;
    private int age;
    public boolean finished;

    public Effect(int value, int x, int y, int direction, int height, int style) {
        this.value = value;
        this.x = x;
        // The number starts height pixels above the given y.
        this.y = y - height;
        this.direction = direction;
        this.style = style;
    }

    public static void init() {
    }

    public static void release() {
    }

    public final void update() {
        this.age++;
        this.y -= 2;
        // Direction 2 drifts one pixel left per update and 3 one pixel right; other values rise
        // straight up.
        if (this.direction == 2) {
            this.x--;
        } else if (this.direction == 3) {
            this.x++;
        }
        // With LIFE 12 and 2 pixels per update, a number starting at y 100 is at y 76 when
        // finished turns true.
        this.finished = this.age >= LIFE;
    }

    public final void draw(Graphics g, int cameraX, int cameraY) {
        int color = this.style >= 2 ? 0xffffff : 0xff4040;
        // Odd styles replace the colour chosen above, whatever the target.
        if ((this.style & 1) == 1) {
            color = 0xffff00;
        }
        GraphicsHelper.drawOutlinedText(g, "-" + this.value, this.x - cameraX, this.y - cameraY, Graphics.HCENTER | Graphics.BOTTOM, 0, color);
    }
}
