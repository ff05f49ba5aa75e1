/*
 * Builds a Dialog from the dialog_common layout. The Builder collects texts, listeners, style ids
 * and an optional custom view, and create() inflates the layout, fills it, wires the buttons and
 * sets it as the dialog's content. Nothing is applied until create(), so every setter must be
 * called before it. The finished dialog also carries a clicked-button code and a dialog id, which
 * callers set and read themselves.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A title, message and button dialog built with its Builder. */
public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public int backgroundRes;
        public int accentColorRes;
        public View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** The dialog's background drawable and the colour of its button text. */
        /** A view shown in place of the message. */
        public Builder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Either id left at 0 keeps what the layout defines, since create() applies each only when
         * it is non-zero.
         */
        public Builder setStyle(int backgroundRes, int accentColorRes) {
            this.backgroundRes = backgroundRes;
            this.accentColorRes = accentColorRes;
            return this;
        }

        /**
         * At 0, create() uses the plain Context constructor and so the default dialog theme.
         */
        public int themeResId;

        /** The dialog's window theme. */
        public Builder setStyle(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CommonDialog create() {
            // Picks the themed constructor only when setStyle(int) gave a non-zero theme.
            final CommonDialog dialog = themeResId != 0 ? new CommonDialog(context, themeResId) : new CommonDialog(context);
            View view = View.inflate(context, LayoutRes.dialog_common, null);
            ((TextView) view.findViewById(ViewIds.dialogTitle)).setText(title);
            ((TextView) view.findViewById(ViewIds.dialogMessage)).setText(message);
            if (contentView != null) {
                // Swaps the message view for contentView at the same child index, so the custom
                // view sits where the message was. contentView must not already have a parent, or
                // addView throws.
                View messageView = view.findViewById(ViewIds.dialogMessage);
                ViewGroup parent = (ViewGroup) messageView.getParent();
                int index = parent.indexOfChild(messageView);
                parent.removeView(messageView);
                parent.addView(contentView, index);
            }
            TextView positive = view.findViewById(ViewIds.dialogPositive);
            positive.setText(positiveText);
            if (accentColorRes != 0) {
                // getColor resolves a resource id, so accentColorRes must be a colour resource,
                // not a colour int.
                positive.setTextColor(context.getResources().getColor(accentColorRes));
            }
            if (backgroundRes != 0) {
                view.setBackgroundResource(backgroundRes);
            }
            // The click handler only calls the listener, reading the builder's field at click
            // time. It never dismisses, so the listener must do that itself.
            positive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            TextView negative = view.findViewById(ViewIds.dialogNegative);
            // Without negative text, the button keeps the visibility the layout gives it and gets
            // no click handler.
            if (negativeText != null) {
                negative.setVisibility(View.VISIBLE);
                negative.setText(negativeText);
                negative.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            dialog.setContentView(view);
            return dialog;
        }
    }

    /** Which button closed the dialog (1 ok, 2 cancel, 3 closed by the page); null while none has. */
    public Integer clickedButton;
    public int dialogId;

    public Integer getClickedButton() {
        return clickedButton;
    }

    /**
     * Takes an int, so once set the field is never null again through this class.
     */
    public void setClickedButton(int clickedButton) {
        this.clickedButton = clickedButton;
    }

    public int getDialogId() {
        return dialogId;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }
}
