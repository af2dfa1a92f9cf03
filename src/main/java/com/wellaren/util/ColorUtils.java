/*
 * Picks black or white to contrast with a colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {

	public static int getContrastColor(int color) {
		int brightness = 299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color);
		// The weights add up to 1000, so 128000 is mid-grey: red, green and blue of 128 give
		// black, and 100 each gives white.
		return brightness < 128000 ? Color.WHITE : Color.BLACK;
	}
}
