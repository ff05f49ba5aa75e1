package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/** Toast in the app's look: the given text colour on a translucent background colour. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, CharSequence message, boolean longDuration, int textColor, int backgroundColor) {
        Toast toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        View view = toast.getView();
        // Text toasts of newer systems have no view of the app's to colour.
        if (view != null) {
            if (view.getBackground() != null) {
                // SRC_IN keeps the background's shape and alpha but replaces its colour.
                view.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
            }
            // android.R.id.message is the text of the standard toast layout; without it the text
            // keeps its colour.
            TextView text = view.findViewById(android.R.id.message);
            if (text != null) {
                text.setTextColor(textColor);
            }
        }
        toast.show();
    }
}
