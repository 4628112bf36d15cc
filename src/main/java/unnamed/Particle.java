/*
 * A dropped item that is drawn as its equipment icon. The constructor picks a random launch speed
 * of 40 to 80 and splits it into per-frame x and y steps across the ten-entry curve. draw lifts
 * the icon by curve[frame], so a movement driver advancing frame makes it rise and fall. Icons are
 * cut from the map menu's equipment sheet, seven per row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Particle extends Sprite {
	public byte velocityX;
	public byte velocityY;
	public byte frame = 0;
	public boolean collected;
	public byte delay = 0;
	private final int[] speedRange = {40, 80};
	/**
	 * Height offsets per frame, subtracted from y when drawing. The length of 10 also divides the
	 * speed into per-frame steps, so frame must stay below 10.
	 */
	public final byte[] curve = {0, 8, 20, 48, 50, 48, 32, 20, 8, 0};
	public byte homingSpeed = 2;
	public byte homingAcceleration = 2;
	public boolean landed = false;

	public Particle(int itemId, int x, int y, byte delay) {
		this.id = itemId;
		this.x = x;
		this.y = y;
		this.delay = delay;
		this.collected = false;
		this.frame = 0;
		this.visible = false;
		this.landed = false;
		int speed = GameUtil.randomRange(this.speedRange[0], this.speedRange[1]);
		// Integer division truncates toward zero, so |velocityX * 10| never exceeds the random
		// value. When that value is within -speed..speed, the square root below gets a
		// non-negative argument.
		this.velocityX = (byte) (GameUtil.randomRange(-speed, speed) / this.curve.length);
		// Gives the y step that keeps the total speed. For example, with speed 50 and a random 30,
		// velocityX is 3, and sqrt(2500 - 900) = 40 divided by 10 gives velocityY 4. A coin flip
		// then makes it negative half the time.
		this.velocityY = (byte) (int) (GameUtil.sqrt((long) (speed * speed - this.velocityX * this.curve.length * this.velocityX * this.curve.length))
				/ this.curve.length);
		this.velocityY = (byte) (GameUtil.randomBelow(2) == 0 ? -this.velocityY : this.velocityY);
	}

	public final void release() {
	}

	public final void draw(Graphics g, int offsetX, int offsetY) {
		if (!this.visible) {
			return;
		}
		// The clip is one icon cell, centred horizontally on x, with its bottom edge at y lifted
		// by the current curve height.
		g.setClip(this.x - (GameScreen2.instance.mapMenu.equipmentSize >> 1) - offsetX,
				this.y - GameScreen2.instance.mapMenu.equipmentSize - this.curve[this.frame] - offsetY,
				GameScreen2.instance.mapMenu.equipmentSize,
				GameScreen2.instance.mapMenu.equipmentSize);
		// The sheet is shifted left and up by the icon's column (iconIndex % 7) and row (iconIndex
		// / 7) times the cell size. For example, icon 9 uses column 2, row 1, so only that cell
		// shows through the clip.
		g.drawImage(GameScreen2.instance.mapMenu.imgEquipments, this.x - (GameScreen2.instance.mapMenu.equipmentSize >> 1) - offsetX
				- EquipDatabase.items[this.id].iconIndex
						% 7 * GameScreen2.instance.mapMenu.equipmentSize,
				this.y - GameScreen2.instance.mapMenu.equipmentSize - this.curve[this.frame] - offsetY
						- EquipDatabase.items[this.id].iconIndex
								/ 7 * GameScreen2.instance.mapMenu.equipmentSize,
				Graphics.LEFT | Graphics.TOP);
		// Restores the full-screen clip so later drawing is not limited to the icon cell.
		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
	}

	public final void reload() {
	}
}
