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
}
