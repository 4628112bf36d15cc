/*
 * A screen effect that plays one AnimationPlayer action at a fixed position. Each draw advances
 * the animation; once finished, the effect releases its model and removes itself from
 * GameResources.screenEffects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteEffect extends Renderable {
    public AnimationPlayer model;
    private int actionId;
    private int loopCount;

    public SpriteEffect(AnimationPlayer model, int x, int y, int actionId, int loopCount) {
        super(x, y);
        this.model = model;
        this.actionId = actionId;
        this.loopCount = loopCount;
        // The action starts as soon as the effect is constructed.
        model.update(actionId, loopCount);
    }

    public final void draw(Graphics g, int viewX, int viewY) {
        model.update(this.actionId, this.loopCount);
        if (!model.isFinished()) {
            model.draw(g, this.x, this.y);
        } else {
            release();
            GameResources.screenEffects.removeElement(this);
        }
    }

    public final void release() {
        model.release();
        model = null;
    }
}
