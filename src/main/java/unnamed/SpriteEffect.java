package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteEffect extends Renderable {
    public AnimationPlayer model;
    private int tileX;
    private int tileY;

    public SpriteEffect(AnimationPlayer model, int x, int y, int tileX, int tileY) {
        super(x, y);
        this.model = model;
        this.tileX = tileX;
        this.tileY = tileY;
        model.update(tileX, tileY);
    }

    public final void draw(Graphics g, int unused, int layer) {
        model.update(this.tileX, this.tileY);
        if (!model.isFinished()) {
            model.draw(g, this.x, this.y);
        } else {
            update();
            GameResources.screenEffects.removeElement(this);
        }
    }

    public final void update() {
        model.release();
        model = null;
    }
}
