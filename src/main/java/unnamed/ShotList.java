/*
 * Creates dropped item particles at a map point and keeps a list of them. Negative item ids are
 * ignored.
 */
package unnamed;

import java.util.Vector;

public final class ShotList {
	public Vector drops = new Vector(1, 1);

	public final void addDrop(int itemId, int x, int y, byte delay) {
		if (itemId >= 0) {
			Particle particle = new Particle(itemId, x, y, (byte) 0);
			GameScreen2.instance.map.addObject(particle, 0);
			this.drops.addElement(particle);
		}
	}
}
