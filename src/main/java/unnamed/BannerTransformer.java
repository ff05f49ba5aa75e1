package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Home banner page animation: pages beside the current one are drawn slightly smaller. */
public class BannerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9F;

    @Override
    public void transformPage(View page, float position) {
        // Position 0 gives 1.0, ±0.5 gives 0.95, and ±1 or beyond gives 0.9.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
