package unnamed;

import java.util.Vector;

public final class ShotList {
	public Vector shots = new Vector(1, 1);

	public final void addShot(int damage, int x, int y, byte direction) {
		if (damage >= 0) {
			Particle particle = new Particle(damage, x, y, (byte) 0);
			GameScreen2.instance.map.addObject(particle, 0);
			this.shots.addElement(particle);
		}
	}
}
