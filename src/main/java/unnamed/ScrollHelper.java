/*
 * Scrolls the nearest ScrollView or NestedScrollView above a view down just far enough to show
 * that view, measuring only after a posted layout pass.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

/** Scrolling a view of an activity into sight. */
public final class ScrollHelper {
    private ScrollHelper() {
    }

    /** Scrolls the scroll view that holds the view so that as much of the view as fits is shown. */
    public static void scrollIntoView(Activity activity, final View view) {
        ViewParent parent = view.getParent();
        // A view with no such ancestor ends the walk at null, and nothing scrolls.
        while (parent != null && !(parent instanceof ScrollView) && !(parent instanceof NestedScrollView)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return;
        }
        final ViewGroup scroller = (ViewGroup) parent;
        // Posted so the sizes and offsets read below come from a finished layout.
        scroller.post(() -> {
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            scroller.offsetDescendantRectToMyCoords(view, rect);
            // Offset that lines the view's bottom up with the scroller's inner bottom. For
            // example, a view spanning 900 to 1100 in an 800-high scroller with no padding gives
            // 300, and the min below picks 300. A view taller than the scroller gets its top
            // instead.
            int bottom = rect.bottom - scroller.getHeight() + scroller.getPaddingBottom();
            int target = Math.max(0, Math.min(rect.top, bottom));
            // Only ever scrolls down; a view already above the current offset is left where it is.
            if (target > scroller.getScrollY()) {
                if (scroller instanceof NestedScrollView) {
                    ((NestedScrollView) scroller).smoothScrollTo(0, target);
                } else {
                    ((ScrollView) scroller).smoothScrollTo(0, target);
                }
            }
        });
    }
}
