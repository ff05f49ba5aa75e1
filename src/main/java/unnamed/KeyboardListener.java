package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Reports the soft keyboard opening and closing for an activity: the visible part of the window
 * shrinks by more than a quarter of the screen while the keyboard is up.
 */
public final class KeyboardListener {
    private KeyboardListener() {
    }

    public static void observe(Activity activity, final Callback callback) {
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                // Height of the window below the visible frame, e.g. a 2000 px root with
                // visible.bottom at 1200 gives 800.
                int height = decor.getRootView().getHeight() - visible.bottom;
                // More than a quarter of the root (over 500 of 2000) counts as the keyboard.
                if (height > decor.getRootView().getHeight() / 4) {
                    // Shown is reported again only when the height changes, since layout passes
                    // come often.
                    if (keyboardHeight != height) {
                        keyboardHeight = height;
                        callback.onKeyboardShown(height);
                    }
                } else if (keyboardHeight != 0) {
                    // Hidden is reported once, with the last shown height.
                    int lastHeight = keyboardHeight;
                    keyboardHeight = 0;
                    callback.onKeyboardHidden(lastHeight);
                }
            }
        });
    }

    public interface Callback {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int lastHeight);
    }
}
