/*
 * Maps every colour value to an ARGB int in one place. getARGB chooses between a palette entry, an
 * opaque RGB value and a raw ARGB value by numeric range, and getColor scales that result's alpha
 * by a percentage. The palette is filled once when the class loads and is only read afterwards.
 */
package axis.common;

/**
 * Colour values of form maps, controls and scripts as Android ARGB.
 * A value 1..255 is an index into the builder palette, 0 is "no colour" (transparent);
 * 0x100..0xFFFFFF is an RGB colour (0xRRGGBB); a value with bits above 0xFFFFFF (an ARGB int as
 * Paint.getColor gives it, also sign-extended to long) is taken as it is.
 * alpha is a percentage (m_alpha of the map, 0-100) that scales the colour's own alpha.
 */
public class AxisColor {

	private static final int[] palette = new int[256];

	static {
		// entries without a name: a 6x6x6 colour cube
		for (int i = 1; i < 256; i++)
			palette[i] = 0xFF000000 | ((i % 216) / 36 * 51) << 16 | ((i % 36) / 6 * 51) << 8 | (i % 6) * 51;
		// The named entries are set after the cube loop, so they overwrite cube colours, and
		// several indices share one colour.
		palette[1] = palette[121] = 0xFF000000;				// text, black
		palette[2] = palette[107] = 0xFFFFFFFF;				// white, text on a price box
		palette[3] = 0xFFF2F2F2;							// light back
		palette[4] = 0xFF808080;							// grey
		palette[5] = palette[245] = palette[106] = 0xFFE8272F;	// up (rise), price box
		palette[6] = palette[246] = 0xFF1F5FD6;				// down (fall)
		palette[7] = palette[242] = 0xFF333333;				// equal (unchanged)
		palette[53] = palette[55] = 0xFFD9D9D9;				// lines
		palette[100] = 0xFF666666;							// tick text
	}

	public static long getColor(long color) {
		return getColor(color, 100);
	}

	public static long getColor(long color, int alpha) {
		int argb = getARGB(color);
		// The percentage is clamped to 0..100 first: an opaque colour (alpha 255) at 40 gives
		// 255*40/100 = 102. The int result is sign-extended when widened to long, so an alpha of
		// 128 or more gives a negative long.
		int a = (argb >>> 24) * Math.max(0, Math.min(alpha, 100)) / 100;
		return (a << 24) | (argb & 0xFFFFFF);
	}

	public static int getARGB(long color) {
		// This range is checked first, so a small RGB such as 0x0000FF (255) is read as a palette
		// index, not as blue.
		if (color >= 0 && color < palette.length)
			return palette[(int) color];
		if (color > 0 && color <= 0xFFFFFFL)
			return 0xFF000000 | (int) color;
		// Negative values and values above 24 bits keep only their low 32 bits.
		return (int) color;
	}
}
