/*
 * Implements OverlayAccess by forwarding each add or remove of a drawable or view to the
 * ViewGroupOverlay of the container given at construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class OverlayWrapper implements OverlayAccess {
    public final ViewGroupOverlay overlay;

    public OverlayWrapper(ViewGroup container){
        // The overlay is fetched once, so every later call acts on this one container's overlay.
        this.overlay=container.getOverlay();
    }

    @Override
    public void addDrawable(Drawable drawable) {
        this.overlay.add(drawable);
    }

    @Override
    public void removeDrawable(Drawable drawable) {
        this.overlay.remove(drawable);
    }

    @Override
    public void addView(View view) {
        this.overlay.add(view);
    }

    @Override
    public void removeView(View view) {
        this.overlay.remove(view);
    }
}
