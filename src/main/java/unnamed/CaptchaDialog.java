package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.briterel.fqtd.R;

import java.util.function.Consumer;

/**
 * The image-captcha dialog: shows the server's captcha image, takes the typed answer and hands it to
 * the submit listener; tapping the image asks for a new one. The caller dismisses it once the answer
 * was accepted.
 */
public class CaptchaDialog extends Dialog {
    private final ImageView imageView;
    private final EditText input;
    private Runnable onRefresh;
    private Consumer<String> onSubmit;

    public CaptchaDialog(Activity activity) {
        super(activity, R.style.ConfirmDialogTheme);
        setContentView(R.layout.dialog_captcha);
        imageView = findViewById(R.id.captcha_image);
        input = findViewById(R.id.captcha_input);
        // The refresh listener is expected to fetch a new image and pass it to updateImage.
        // Listeners are read at click time, so they can be set after construction.
        imageView.setOnClickListener(v -> {
            if (onRefresh != null) {
                onRefresh.run();
            }
        });
        // Cancel closes the dialog without calling the submit listener.
        findViewById(R.id.captcha_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.captcha_confirm).setOnClickListener(v -> {
            if (onSubmit != null) {
                // The answer is trimmed and may be empty. The dialog stays open until the caller
                // dismisses it.
                onSubmit.accept(input.getText().toString().trim());
            }
        });
    }

    /** Shows the image (a URL, a data URI or plain base64) and the dialog. */
    public CaptchaDialog setImageUrl(String image) {
        updateImage(image);
        // Calling this again with a new image only replaces the image; the dialog is shown once.
        if (!isShowing()) {
            show();
        }
        return this;
    }

    /** Replaces the image; the old answer no longer applies, so the input is cleared. */
    public void updateImage(String image) {
        input.setText("");
        ImageLoader.load(getContext(), image, imageView, 0);
    }

    public CaptchaDialog setOnRefresh(Runnable onRefresh) {
        this.onRefresh = onRefresh;
        return this;
    }

    public CaptchaDialog setOnSubmit(Consumer<String> onSubmit) {
        this.onSubmit = onSubmit;
        return this;
    }
}
