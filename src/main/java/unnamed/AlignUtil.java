/*
 * Static integer helpers for offsetting a position by an anchor code, rounding a division, and
 * turning a comma-separated string into ints.
 */
package unnamed;

public final class AlignUtil {

	public static final int adjustXForAnchor(int x, int width, int anchor) {
		// Codes 3, 17 and 33 move x left by half the width, codes 10, 24 and 40 move it by the
		// full width, and any other code leaves x unchanged.
		switch (anchor) {
			case 3:
			case 17:
			case 33:
				x -= width / 2;
				break;

			case 10:
			case 24:
			case 40:
				x -= width;
				break;

			default:
				break;
		}


		return x;
	}

	public static final int adjustYForAnchor(int y, int height, int anchor) {
		switch (anchor) {
			case 3:
			case 6:
			case 10:
				y -= height / 2;
				break;

			case 33:
			case 36:
			case 40:
				y -= height;
				break;

			default:
				break;
		}

		return y;
	}
	
	public static final int divideRounded(int value, int divisor) {
			int result = value / divisor;
			// Rounds half up for positive inputs: 7 / 2 gives 3, and the remainder 1 reaches 2 >>
			// 1, so the result is 4.
			return value % divisor >= divisor >> 1 ? result + 1 : result;
	}
	
	public static int[] parseIntList(String str) {
		String[] tokens = GameUtil.split(str, ",");
		
		int[] result = new int[tokens.length];
		
		for(int i = 0; i < result.length; i++) {
			// A token that is not an integer throws NumberFormatException, and so does the single
			// empty token produced by an empty string.
			result[i] = Integer.parseInt(tokens[i]);
		}
		
		return result;
	}
}
