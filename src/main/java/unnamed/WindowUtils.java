package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.ColorUtils;

/** Applies the window theme: dark status-bar icons over a light status-bar colour, light ones otherwise. */
public final class WindowUtils {
    private WindowUtils() {
    }

    public static void init(Activity activity) {
        Window window = activity.getWindow();
        int color = window.getStatusBarColor();
        boolean light = android.graphics.Color.alpha(color) > 0 && ColorUtils.calculateLuminance(color) > 0.5;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
