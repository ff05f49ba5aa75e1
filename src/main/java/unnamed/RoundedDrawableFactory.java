/*
 * Picks a RoundedBitmapDrawable subclass by platform level. API 21 and later get
 * RoundedBitmapDrawableApi21, and earlier levels get PreLollipopDrawable. PreLollipopDrawable's
 * override of c passes its gravity, sizes and rectangles to DrawableUtils.a with a trailing 0.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;

public final class RoundedDrawableFactory {

    public static RoundedBitmapDrawable create(Resources res, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new RoundedBitmapDrawableApi21(res, bitmap);
        } else {
            return new PreLollipopDrawable(res, bitmap);
        }
    }

    public static class PreLollipopDrawable extends RoundedBitmapDrawable {
        public PreLollipopDrawable(Resources resources, Bitmap bitmap) {
            super(resources, bitmap);
        }

        @Override
        public void c(int gravity, int width, int height, Rect bounds, Rect outRect) {
            DrawableUtils.a(gravity, width, height, bounds, outRect, 0);
        }
    }
}
