/*
 * Static helpers that draw random numbers from one shared Random, split strings and wrap text by
 * pixel width, load images and resource streams, test box overlap and take an integer square root.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameUtil {

	public static Random random = new Random();

	/** 计算两点间距离 */

	public static int distance(int x1, int y1, int x2, int y2) 
	{
		// The squared sum must fit in an int. For example, (0,0) to (3,4) gives 9 + 16 = 25, whose
		// root is 5.
		return (int)sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}

	/** 生成非负随机数 */
	public static int nextNonNegative() {
        // The unsigned shift clears the sign bit, giving a value from 0 to 2^31 - 1.
        return (random.nextInt() >>> 1);
    }

    /** 生成指定范围内的随机数 */
	public static int randomBelow(int bound) {
        // bound must be positive; a bound of 0 throws ArithmeticException.
        return (random.nextInt() >>> 1) % bound;
    }

    /** 生成指定范围内的随机数 */
	public static int randomRange(int min, int max) {
		// Both ends are inclusive: randomRange(2, 5) takes a value mod 4 and adds 2, giving 2..5.
		return nextNonNegative() % (max - min + 1) + min;
	}

    /** 字符串分割 */
	public static String[] split(String str, String delimiter) {
		int start = 0;
		Vector parts = new Vector();
		int pos = str.indexOf(delimiter);
		// Consecutive or trailing delimiters produce empty strings, so "1,,2" gives "1", "", "2",
		// and "" gives one empty token.
		while (pos < str.length() && pos != -1) {
			parts.addElement(str.substring(start, pos));
			start = pos + delimiter.length();
			pos = str.indexOf(delimiter, pos + delimiter.length());
		}
		parts.addElement(str.substring(start));

		String[] result = new String[parts.size()];

		for (int i = 0; i < parts.size(); i++) {
			result[i] = (String) parts.elementAt(i);
		}
		return result;
	}


	/** 文本自动换行处理 */
	public static String[] wrapText(Font font, String text, int width) {
        String[] lines = null;
        Vector wrapped = new Vector();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Measures the current line plus the next char, and if that exceeds width, closes the
            // line and starts a new one with the char. A first char wider than width therefore
            // yields an empty first line, and empty text yields one empty line.
            if (font.stringWidth(buffer.toString() + text.charAt(i)) > width) {
                wrapped.addElement(buffer.toString());
                buffer.delete(0, buffer.toString().length());
                buffer.append(c);
            } else
                buffer.append(c);
        }

        wrapped.addElement(buffer.toString());
        lines = new String[wrapped.size()];
        wrapped.copyInto(lines);

        return lines;
    }


    /** 图像加载 */

	public static Image loadImage(String path) {
		// In png mode every path is forced to end in .png. A png that fails to load returns null
		// instead of throwing.
		if (Debug.pngMode && !path.endsWith(".png")) {
			path += ".png";
		}
		if (path.endsWith(".png")) {
			try {
				return Image.createImage(path);
			} catch (IOException e) {
				if (Debug.enabled)
					System.out.println("error loading[png] " + path);
				return null;
			}
		}
		return SpriteLoader.loadImage(path);
	}

	public static Image loadScaledImage(String path, int scaleFactor) {
		if (Debug.pngMode) {
			return loadImage(path);
		}

		if (path.endsWith(".png")) {
			// Cuts at the first ".png" in the path, which is the suffix unless the name also
			// contains it earlier.
			path = path.substring(0, path.indexOf(".png"));
		}
		return SpriteLoader.loadImage(path, scaleFactor);
	}

	public static DataInputStream openResource(String path) {
		// The lookup is relative to the String class, so callers pass absolute paths starting with
		// "/".
		return new DataInputStream(path.getClass().getResourceAsStream(path));
	}


    /** 碰撞检测 */
	public static boolean rectsIntersect(int x0, int y0, int w0, int h0, int x1,
			int y1, int w1, int h1) {
		// Compares the distance between centres with half the summed sizes, so touching edges
		// count as overlap. For example, x 0 width 10 and x 10 width 10 give centres 5 and 15, a
		// diff of 10 <= 10, so the result is true. The shifts drop the half pixel of odd sizes.
		int diffX = Math.abs(x0 + (w0 >> 1) - (x1 + (w1 >> 1)));
		int diffY = Math.abs(y0 + (h0 >> 1) - (y1 + (h1 >> 1)));

		if (diffX <= ((w0 + w1) >> 1) && diffY <= ((h0 + h1) >> 1)) {
			return true;
		} else {
			return false;
		}
	}

    /** 1/n 的概率为真 */
	public static boolean oneIn(int n) {
        // n must be positive; oneIn(1) is always true.
        if (nextNonNegative() % n == 0) 
        	return true;
        else 
        	return false;
    }

    /** 约 n% 的概率为真，m 未使用 */
	public static boolean percentChance(int n, int m) {
        // randomRange(0, 100) has 101 outcomes, so n = 50 is true with odds of 50 in 101.
        if (randomRange(0, 100) < n)
        	return true;
        else
        	return false;
    }

	/** 整数平方根 */
	public static final long sqrt(long z)
    {
        long root = 0;
        // Works two bits per step from the top pair and returns the floor of the root: 10 gives 3,
        // and negative input gives 0.
        for(long bit = 0x4000000000000000L; bit > 0; bit >>= 2)
            if(z >= root + bit)
            {
                z -= root + bit;
                root = (root >> 1) + bit;
            } else
            {
                root >>= 1;
            }

        return root;
    }


    public static boolean coinFlip() {
        // A negative odd value gives -1 here, which counts as false just like 1 does.
        if (random.nextInt() % 2 == 0) {
            return true;
        } else {
            return false;
        }
    }
	
}
