/*
 * Shows a message with cancel and confirm buttons in the dialog_confirm layout under
 * ConfirmDialogTheme. Used directly, cancel just dismisses, and confirm dismisses and then runs
 * the Runnable passed to show(Runnable). The Builder instead replaces both button handlers with a
 * Callback when one is set. Those handlers do not dismiss, and a Runnable later given to
 * show(Runnable) is then never run.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.briterel.fqtd.R;

/** A message with cancel and confirm buttons; the message may hold HTML links (agreement, privacy). */
public class ConfirmDialog extends Dialog {
    private final TextView messageView;
    private Runnable onConfirm;

    public ConfirmDialog(Context context) {
        super(context, R.style.ConfirmDialogTheme);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.confirm_message);
        // Makes links inside the message clickable; without it, anchor spans would render but
        // ignore taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.confirm_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.confirm_ok).setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        // The dialog is dismissed before onConfirm runs. onConfirm may be null when the inherited
        // show() was called instead of show(Runnable).
        dismiss();
        if (onConfirm != null) {
            onConfirm.run();
        }
    }

    public ConfirmDialog setMessage(CharSequence message) {
        // Only a String is parsed as HTML, so an anchor tag becomes a link. Any other
        // CharSequence, such as an already built Spanned, is set unchanged.
        messageView.setText(message instanceof String ? Html.fromHtml((String) message, Html.FROM_HTML_MODE_LEGACY) : message);
        return this;
    }

    /** Shows the dialog; the confirm button closes it and runs onConfirm. */
    public void show(Runnable onConfirm) {
        this.onConfirm = onConfirm;
        show();
    }

    /** What the two buttons do; each is handed the dialog, which it dismisses itself. */
    public interface Callback {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /** Builds a ConfirmDialog whose buttons report to a Callback. */
    public static class Builder {
        private final Context context;
        private CharSequence message;
        /**
         * Null keeps the layout's colour. The value is a colour int passed straight to
         * setTextColor, not a resource id.
         */
        private Integer confirmColor;
        private boolean cancelable = true;
        private Callback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Text colour of the confirm button. */
        public Builder setConfirmColor(int color) {
            this.confirmColor = color;
            return this;
        }

        public Builder setButtonColor(int color) {
            return setConfirmColor(color);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            if (message != null) {
                dialog.setMessage(message);
            }
            TextView ok = dialog.findViewById(R.id.confirm_ok);
            if (confirmColor != null) {
                ok.setTextColor(confirmColor);
            }
            dialog.setCancelable(cancelable);
            // One flag controls both back-key cancel and cancel on touching outside.
            dialog.setCanceledOnTouchOutside(cancelable);
            if (callback != null) {
                dialog.findViewById(R.id.confirm_cancel).setOnClickListener(v -> callback.onCancel(dialog));
                ok.setOnClickListener(v -> callback.onConfirm(dialog));
            }
            return dialog;
        }
    }
}
