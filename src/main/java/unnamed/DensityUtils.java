/*
 * Converts dp and sp to pixels and reads screen, status-bar and navigation-bar sizes from display
 * metrics and framework resources. Every conversion rounds to the nearest pixel.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** dp/px conversion and screen and status-bar sizes in px. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // For example, 16dp at density 2.75 gives 44.0, so 44; 1.5dp at density 1.5 gives 2.25,
        // rounded to 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** [0] = width, [1] = height. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the framework lacks the resource, and the method then
        // returns 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** dp to px with the system display density, for callers without a Context. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale. For example, 14sp at density 2 with font
        // scale 1.15 gives 32.2, so 32.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The height of the on-screen navigation bar, 0 when the device has none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int shown = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing config_showNavigationBar flag counts the same as false.
        if (shown == 0 || !res.getBoolean(shown)) {
            return 0;
        }
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
