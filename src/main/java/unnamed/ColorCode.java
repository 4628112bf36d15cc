/*
 * Pairs each code letter with the color at the same index. indexOfCode returns that index, or -1
 * for an unknown letter.
 */
package unnamed;

public abstract class ColorCode {
	public static final int[] colors = new int[]{0, 0, 16777215, 16711680, 65280, 16776960};
	public static final char[] colorCodes = new char[]{'D', 'B', 'W', 'R', 'G', 'Y'};

	public static int indexOfCode(char code) {
		for (int i = 0; i < colorCodes.length; ++i) {
			if (colorCodes[i] != code)
				continue;
			return i;
		}
		return -1;
	}
}
