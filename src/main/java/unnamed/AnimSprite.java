/*
 * A sprite that plays one animation loaded from a resource path, advancing it on every draw while
 * visible. Once the player reports that it has finished, the sprite frees the player and hides
 * itself. loopCount is fixed at construction and stays -1 unless the three-argument constructor is
 * used.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimSprite extends Sprite {

	public AnimationPlayer animation;
	public int animId;

	private int loopCount = -1;

	public String animPath;

	public AnimSprite() {

	}

	public AnimSprite(String path, int animId, int loopCount) {
		this.loopCount = loopCount;
		setAnimation(path, animId);
	}

	public final void setAnimation(String path, int animId) {
		animPath = "/" + path;
		this.animId = animId;
		// The previous player is handed to the new one, and animPath is stored with the same
		// leading slash so reload can rebuild from it.
		animation = new AnimationPlayer(animation, "/" + path);
		animation.update(animId, loopCount);
	}

	public final void draw(Graphics g, int viewX, int viewY) {
		if (visible) {
			animation.update(animId, loopCount);

			if (animation.isFinished()) {
				release();
				visible = false;
			} else {
				// Anchored at the horizontal centre and the bottom edge (y + height + depth),
				// offset by the view origin.
				animation.draw(g, (getX() - viewX), (getBottom() - viewY));
			}
		}
	}

	public final int getBottom() {
		return (y + height + depth);
	}

	public final int getX() {
		return (x + (width >> 1));
	}

	public final void release() {
		if (animation != null) {
			animation.release();
			animation = null;
		}
	}

	/**
	 * Rebuilds the player only while visible and does not call update, so animId and loopCount
	 * take effect on the next draw.
	 */
	public final void reload() {
		if (visible) {
			if (animation != null)
				release();
			
			animation = new AnimationPlayer(this.animPath);
		}
	}	
}
