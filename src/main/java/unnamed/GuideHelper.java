package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One-time guides: a dimmed layer over the screen with the anchor's hint (its content
 * description) just below the anchor; a tap anywhere closes it. Each screen's anchor gets its
 * guide once, remembered in the preferences.
 */
public final class GuideHelper {
    private GuideHelper() {
    }

    public static void show(Activity activity, View anchor) {
        show(activity, anchor, null);
    }

    /** Returns whether the guide was shown (false once it has been seen); onNext runs when it is closed. */
    public static boolean show(Activity activity, View anchor, Runnable onNext) {
        // The key joins the activity's simple class name with the anchor id, so each screen tracks
        // its own guide. Anchors without an id all share id -1.
        String key = "guide_" + activity.getClass().getSimpleName() + "_" + anchor.getId();
        PreferenceStore2 store = PreferenceStore2.getInstance();
        if (store.getBoolean(key, false)) {
            return false;
        }
        // The guide is marked seen before it is shown, so it never appears twice, even if it is
        // never closed.
        store.putBoolean(key, true);

        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout layer = new FrameLayout(activity);
        // Semi-transparent black (alpha 0x99) dims the screen under the hint.
        layer.setBackgroundColor(0x99000000);
        TextView hint = new TextView(activity);
        hint.setText(anchor.getContentDescription());
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(15);
        hint.setGravity(Gravity.CENTER);
        int[] location = new int[2];
        // Window coordinates match the decor view that holds the layer. The anchor must be laid
        // out, or its location and height are 0 and the hint sits at the top.
        anchor.getLocationInWindow(location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = location[1] + anchor.getHeight();
        layer.addView(hint, params);
        // The click listener makes the whole layer take touches, so the screen below cannot be
        // tapped while the guide shows.
        layer.setOnClickListener(v -> {
            decor.removeView(layer);
            if (onNext != null) {
                onNext.run();
            }
        });
        decor.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }
}
