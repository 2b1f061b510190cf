/*
 * Converts dp to whole pixels and reads the screen width, both from the context's display metrics.
 */
package photo.picker.core.util;

import android.content.Context;

/**
 * The screen's width and dp in pixels.
 */
public class ScreenUtils {

    /**
     * Rounds to the nearest pixel: 5 dp at density 0.75 is 3.75, giving 4.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
