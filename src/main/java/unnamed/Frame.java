/*
 * Holds one animation frame read from a binary stream: a bounds rectangle, drawing elements each
 * placed by offset and transform, and typed boxes. load must run before draw, getBoxes or getBox,
 * since parts and boxes stay null until then. draw adds each part's offset to the given origin and
 * passes its transform byte on to the element.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 动画的一帧: 若干绘制元素的摆放, 外框和判定框
 */
public final class Frame {
    /**
     * Starts as an empty Rect, so getBounds works even before load.
     */
    private Rect bounds = new Rect();
    private DrawElement[] parts;
    private short[] partX;
    private short[] partY;
    private byte[] transforms;
    public Box[] boxes;

    protected final void load(int index, DataInputStream in, SpriteData sd) {
        try {
            this.bounds = new Rect(in.readShort(), in.readShort(), in.readShort(), in.readShort());
            short count = in.readShort();
            this.parts = new DrawElement[count];
            this.partX = new short[count];
            this.partY = new short[count];
            this.transforms = new byte[count];
            for (int i = 0; i < count; i++) {
                // Element indices point into the given SpriteData's elements array, so that array
                // must already be filled.
                this.parts[i] = sd.elements[in.readShort()];
                this.partX[i] = in.readShort();
                this.partY[i] = in.readShort();
                this.transforms[i] = in.readByte();
            }
            // The count is a single byte, so a frame holds at most 127 boxes.
            this.boxes = new Box[in.readByte()];
            for (int i = 0; i < this.boxes.length; i++) {
                Box box = new Box();
                box.kind = in.readByte();
                box.x = in.readShort();
                box.y = in.readShort();
                box.width = in.readShort();
                box.height = in.readShort();
                this.boxes[i] = box;
            }
        } catch (Exception ex) {
        }
    }

    public final void draw(Graphics g, int x, int y) {
        for (int i = 0; i < this.parts.length; i++) {
            this.parts[i].draw(g, x + this.partX[i], y + this.partY[i], this.transforms[i]);
        }
    }

    public final Box[] getBoxes() {
        return this.boxes;
    }

    /** 第 index 个判定框, 没有时为 null */
    public final Box getBox(int index) {
        return index < this.boxes.length ? this.boxes[index] : null;
    }

    /** 外框的副本 */
    public final Rect getBounds() {
        return new Rect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
    }
}
