package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class KeyHandler implements GameObject {
	private static int keyMask = 0;
	static Vector pressedKeys = new Vector();

	public final void render(Graphics g) {
		this.paintContent(g);
	}

	public abstract void paintContent(Graphics g);

	private static int keyToMask(int keyCode) {
		switch (keyCode) {
			case -6: {
				return 262144;
			}
			case -7: {
				return 131072;
			}
			case -5: {
				return 65536;
			}
			case -4: {
				return 32768;
			}
			case -3: {
				return 16384;
			}
			case -2: {
				return 8192;
			}
			case -1: {
				return 4096;
			}
			case 35: {
				return 2048;
			}
			case 42: {
				return 1024;
			}
			case 48: {
				return 1;
			}
			case 49: {
				return 2;
			}
			case 50: {
				return 4;
			}
			case 51: {
				return 8;
			}
			case 52: {
				return 16;
			}
			case 53: {
				return 32;
			}
			case 54: {
				return 64;
			}
			case 55: {
				return 128;
			}
			case 56: {
				return 256;
			}
			case 57: {
				return 512;
			}
		}
		return 524288;
	}

	public final void step(int keyCode) {
		int normalizedKey = GameResources.normalizeKey(keyCode);
		if (GameResources.soundOn) {
			GameResources.volume = normalizedKey;
		} else {
			Integer key = new Integer(normalizedKey);
			if (!pressedKeys.contains(key)) {
				pressedKeys.addElement(key);
			}
			GameResources.state = normalizedKey;
			keyMask |= keyToMask(normalizedKey);
		}
	}

	public final void keyEvent(int keyCode) {
		int normalizedKey = GameResources.normalizeKey(keyCode);
		keyMask &= ~keyToMask(normalizedKey);
		pressedKeys.removeElement(new Integer(normalizedKey));
		if (!pressedKeys.isEmpty()) {
			GameResources.state = ((Integer) pressedKeys.lastElement()).intValue();
		} else {
			GameResources.resetState();
		}
	}
}
