package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Status-bar colour, content fitting and room for views drawn under the status bar. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent-status flag would keep the colour below from showing, so it is cleared
        // first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window has to draw the system-bar backgrounds itself for setStatusBarColor to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Keeps the layout below the coloured status bar: the content's root fits the system windows. */
    public static void fitContent(Activity activity, View contentView) {
        // Only the first child is marked; a plain view or an empty group is left as it is.
        if (contentView instanceof ViewGroup && ((ViewGroup) contentView).getChildCount() > 0) {
            ((ViewGroup) contentView).getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /** Pushes a view drawn under a transparent status bar down by the status-bar height. */
    public static void fitStatusBar(Context context, View view) {
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows by the bar height; wrap_content and match_parent are negative
        // and a height of 0 stays, so those rely on the padding alone.
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        // Padding is added, not set, so calling this twice pushes the content down twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    /** Dark status-bar icons for a light bar (light = true), light icons otherwise. */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; every other visibility flag is kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A transparent status bar with the content drawn under it. */
    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Layout-fullscreen lets the content start at the top of the screen under the bar; the
        // existing flags are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
