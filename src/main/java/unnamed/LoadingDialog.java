package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.fqtd.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** The app-wide blocking loading dialog: a spinner with an optional message. */
public class LoadingDialog {
    private final Activity activity;
    private Dialog dialog;
    private TextView messageView;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String message) {
        // In-place mode replaces the container's content instead of showing a dialog.
        if (container != null) {
            showOverlay(message, false);
            return;
        }
        // Skipped when the activity is finishing, since its window is going away.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog is built once and reused; later calls only change the message.
        if (dialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
            messageView = view.findViewById(R.id.loading_message);
            dialog = new Dialog(activity, R.style.LoadingDialogTheme);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        messageView.setText(message);
        // An empty or null message hides the text, leaving only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showLoading(String message) {
        show(message);
    }

    /** Safe to call more than once and after the activity has gone. */
    public void dismiss() {
        if (container != null) {
            showContent();
            return;
        }
        // isDestroyed keeps dismiss from touching a dialog whose activity is gone.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }

    public void hideLoading() {
        dismiss();
    }

    private static final String OVERLAY_TAG = "LoadingDialog.overlay";
    /**
     * Non-null only with the in-place constructor; it selects in-place mode in show and dismiss.
     */
    private ViewGroup container;
    private Object reloadTarget;

    /**
     * In-place mode: the loading text, and on failure the error text, take the place of the
     * container's content; tapping the error calls the reload target's {@link OnLoad} method.
     */
    public LoadingDialog(Activity activity, ViewGroup container, Object reloadTarget) {
        this(activity);
        this.container = container;
        this.reloadTarget = reloadTarget;
    }

    /** In-place mode: shows the message with a retry tap instead of the content. */
    public void showError(String message) {
        showOverlay(message, true);
    }

    /** In-place mode: removes the loading/error text and shows the content again. */
    @SuppressWarnings("unchecked")
    public void showContent() {
        // Nothing to restore when there is no overlay, e.g. when dismiss is called twice.
        View overlay = findOverlay();
        if (overlay == null) {
            return;
        }
        container.removeView(overlay);
        // The visibilities saved when the overlay was added; children added during loading are not
        // in it and stay as they are.
        Map<View, Integer> hidden = (Map<View, Integer>) overlay.getTag(R.id.loading_overlay_text);
        // A child the screen showed while loading keeps what the screen set.
        for (Map.Entry<View, Integer> entry : hidden.entrySet()) {
            if (entry.getKey().getVisibility() == View.GONE) {
                entry.getKey().setVisibility(entry.getValue());
            }
        }
    }

    /** The overlay is kept on the container, so a later LoadingDialog of the same container takes it over. */
    private View findOverlay() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (OVERLAY_TAG.equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    private void showOverlay(String message, boolean error) {
        View overlay = findOverlay();
        if (overlay == null) {
            // Visibilities are recorded only when the overlay is first added, so a second show
            // does not record the GONE it set.
            Map<View, Integer> hidden = new HashMap<>();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                hidden.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
            // Inflated against the container for its layout params, then added by hand.
            overlay = LayoutInflater.from(activity).inflate(R.layout.loading_overlay, container, false);
            overlay.setTag(OVERLAY_TAG);
            // The saved visibilities sit on the overlay itself, so another LoadingDialog that
            // finds it can restore them.
            overlay.setTag(R.id.loading_overlay_text, hidden);
            container.addView(overlay);
        }
        overlay.findViewById(R.id.loading_progress).setVisibility(error ? View.GONE : View.VISIBLE);
        TextView text = overlay.findViewById(R.id.loading_overlay_text);
        text.setText(message);
        // Only the error state takes taps; showing loading clears the listener.
        overlay.setOnClickListener(error ? v -> reload() : null);
    }

    private void reload() {
        // Walks up the class chain, so a load method declared in a superclass is found; the first
        // method matching argument count and, when a tag is set, identity wins.
        for (Class<?> type = reloadTarget.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(OnLoad.class) && method.getParameterTypes().length == args.length
                        && (tag == null || tag.equals(method.getAnnotation(OnLoad.class).identity()))) {
                    try {
                        method.setAccessible(true);
                        method.invoke(reloadTarget, args);
                    } catch (ReflectiveOperationException e) {
                        // Any failure of the load method, including an exception it throws,
                        // surfaces as IllegalStateException on the tap.
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Called when the user cancels the shown dialog; dismiss() and hideLoading() do not call it.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        // Has effect only once show has built the dialog; an earlier call is dropped.
        if (dialog != null) {
            dialog.setOnCancelListener(listener::onDismiss);
        }
    }

    private int gravity = Gravity.CENTER;

    /** In-place mode: where the loading/error text sits in the container. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    private String tag;

    /** In-place mode: retrying calls the reload target's {@link OnLoad} method whose identity is this tag. */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Empty by default, so retrying picks a load method with no parameters.
     */
    private Object[] args = new Object[0];

    /** In-place mode: retrying calls the {@link OnLoad} method whose identity is this tag, with these arguments. */
    public void setRequestTag(String tag, Object... args) {
        // args are passed as the whole argument list, so their count must equal the method's
        // parameter count.
        this.tag = tag;
        this.args = args;
    }
}
