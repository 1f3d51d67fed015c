/*
 * Parses a colour string with Android's Color and returns the fallback when parsing throws.
 */
package helper;

import android.graphics.Color;

public class ColorHelper {

    public static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
