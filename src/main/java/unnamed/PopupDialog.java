/*
 * A centred, title-less dialog whose only content is the caller's view, drawn on a rounded
 * background. Builder collects the context, an optional colour resource and the view, and create
 * builds and styles the dialog from them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;

/** A centred dialog that shows one view on a rounded background of the given colour. */
public class PopupDialog extends Dialog {
    public PopupDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public final Context context;
        /**
         * 0 means no colour was set, and create then paints the background white.
         */
        public int backgroundColorRes;
        public View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * setView must be called before create, because create calls setBackground on the view.
         */
        public PopupDialog create() {
            PopupDialog dialog = new PopupDialog(context);
            // This must come before setContentView, since Android only accepts window features
            // before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            GradientDrawable background = new GradientDrawable();
            // The corner radius is 8 dp in pixels. At density 3 it is 24 px.
            background.setCornerRadius(context.getResources().getDisplayMetrics().density * 8);
            background.setColor(backgroundColorRes != 0 ? context.getResources().getColor(backgroundColorRes) : Color.WHITE);
            view.setBackground(background);
            dialog.setContentView(view);
            // The transparent window background lets the rounded drawable's corners show instead
            // of the window's own frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }
    }
}
