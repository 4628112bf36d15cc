/*
 * Turns key events into a shared key state. Each press and release is first normalized through
 * GameResources. While GameResources.captureKeys is set, a press only records capturedKey.
 * Otherwise the key is added once to the ordered pressedKeys list, becomes currentKey, and sets
 * its bit in keyMask. A release clears the bit and drops the key from the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class KeyHandler implements GameObject {
	private static int keyMask = 0;
	static Vector pressedKeys = new Vector();

	public final void render(Graphics g) {
		this.paintContent(g);
	}

	public abstract void paintContent(Graphics g);

	/**
	 * Each known key gets its own power-of-two bit: 1 for KEY_NUM0 up to 262144 for -6. Every
	 * other code shares the single bit 524288.
	 */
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
			case Canvas.KEY_POUND: {
				return 2048;
			}
			case Canvas.KEY_STAR: {
				return 1024;
			}
			case Canvas.KEY_NUM0: {
				return 1;
			}
			case Canvas.KEY_NUM1: {
				return 2;
			}
			case Canvas.KEY_NUM2: {
				return 4;
			}
			case Canvas.KEY_NUM3: {
				return 8;
			}
			case Canvas.KEY_NUM4: {
				return 16;
			}
			case Canvas.KEY_NUM5: {
				return 32;
			}
			case Canvas.KEY_NUM6: {
				return 64;
			}
			case Canvas.KEY_NUM7: {
				return 128;
			}
			case Canvas.KEY_NUM8: {
				return 256;
			}
			case Canvas.KEY_NUM9: {
				return 512;
			}
		}
		return 524288;
	}

	public final void keyPressed(int keyCode) {
		int normalizedKey = GameResources.normalizeKey(keyCode);
		// In capture mode, pressedKeys, currentKey and keyMask are all left unchanged.
		if (GameResources.captureKeys) {
			GameResources.capturedKey = normalizedKey;
		} else {
			Integer key = new Integer(normalizedKey);
			if (!pressedKeys.contains(key)) {
				pressedKeys.addElement(key);
			}
			GameResources.currentKey = normalizedKey;
			keyMask |= keyToMask(normalizedKey);
		}
	}

	public final void keyReleased(int keyCode) {
		int normalizedKey = GameResources.normalizeKey(keyCode);
		keyMask &= ~keyToMask(normalizedKey);
		pressedKeys.removeElement(new Integer(normalizedKey));
		// After a release, the most recently pressed key still held becomes current again. For
		// example, press 2, press 4, release 4 and currentKey returns to 2. Only when nothing is
		// held are all keys cleared.
		if (!pressedKeys.isEmpty()) {
			GameResources.currentKey = ((Integer) pressedKeys.lastElement()).intValue();
		} else {
			GameResources.clearKeys();
		}
	}
}
