/*
 * Turns the whole view tree under a root grey, or back to normal colours, depending on a flag in
 * PreferenceStore2.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * The app's colour scheme: grey ("silenceAndGrey" = "1", the mourning-day switch the server sends with SilentAuth)
 * or normal colours.
 */
public final class ColorSchemeHelper {
    public static final String KEY_GREY = "silenceAndGrey";

    private ColorSchemeHelper() {
    }

    public static void apply(View root) {
        if (root == null) {
            return;
        }
        // Only the exact string "1" turns the tree grey; a missing key falls back to "0".
        if ("1".equals(PreferenceStore2.getInstance().getString(KEY_GREY, "0"))) {
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            root.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            // A null paint drops any filter set by an earlier call, so calling apply again after
            // the flag changes restores colours.
            root.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
