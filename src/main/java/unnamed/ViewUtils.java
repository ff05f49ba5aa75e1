package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Content-view setup: a tap on a blank part of the screen hides the keyboard and clears the focus. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void init(View contentView) {
        contentView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.getContext() instanceof Activity) {
                View focus = ((Activity) v.getContext()).getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    focus.clearFocus();
                }
            }
            return false;
        });
    }
    /** Takes the focus (and so the keyboard) away from any view inside the container. */
    public static void clearFocusIn(Activity activity, View container) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        for (View v = focus; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == container) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                focus.clearFocus();
                return;
            }
        }
    }

    /**
     * Keeps the view clear of the status bar when the activity draws under it (translucent status
     * bar): the view gets the status bar's height as top margin, otherwise none.
     */
    public static void adjustTopInset(Activity activity, View view) {
        if (!(view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams)) {
            return;
        }
        boolean underStatusBar = (activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = underStatusBar ? DensityUtils.getStatusBarHeight(activity) : 0;
        view.setLayoutParams(params);
    }
}
