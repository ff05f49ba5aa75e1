package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The app's image loading over Glide. A placeholder of 0 means none. */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * Loads a remote or local image into the view. Inline images (a {@code data:image/...;base64,}
     * URI or bare base64, as the captcha endpoint sends) are decoded at once.
     */
    public static void load(Context context, String url, ImageView view, int placeholder) {
        // Inline data is tried first. A string that decodes to a bitmap never reaches Glide, and
        // the placeholder is not used for it.
        Bitmap inline = decodeInline(url);
        if (inline != null) {
            view.setImageBitmap(inline);
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        // The placeholder also serves as the error image, so a failed load keeps showing it.
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }

    /** Downloads the image to a file of the app and stores the file's path under prefKey. */
    public static void downloadToFile(Context context, String url, String prefKey) {
        // The application context lets the download finish even after the calling activity is
        // gone.
        Context app = context.getApplicationContext();
        Glide.with(app).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // The file is named by prefKey inside the app's files dir, so each key keeps one
                // file and a new download replaces it.
                File target = new File(app.getFilesDir(), prefKey);
                try {
                    Files.copy(resource.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // The path is stored only after the copy succeeds. A failed copy leaves any
                    // earlier path in place.
                    PreferenceStore2.getInstance().putString(prefKey, target.getAbsolutePath());
                } catch (IOException e) {
                    Log.e("ImageLoader", "saving " + url + " failed", e);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static Bitmap decodeInline(String image) {
        // URLs, absolute paths and file or content URIs go to Glide. Anything else is tried as
        // base64.
        if (image == null || image.isEmpty() || image.startsWith("http") || image.startsWith("/")
                || image.startsWith("file:") || image.startsWith("content:")) {
            return null;
        }
        // Only the part after the first comma of a data URI is base64. Without a comma, indexOf
        // gives -1 and substring(0) keeps the whole string.
        String data = image.startsWith("data:") ? image.substring(image.indexOf(',') + 1) : image;
        try {
            // Bad base64 throws IllegalArgumentException, caught below. Bytes that are not an
            // image make decodeByteArray return null. Both cases send the string on to Glide.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, 0);
    }

    /**
     * Loads the image into the view and tells the listener when the download starts and when the
     * image is there (progress 100). The options are not used.
     */
    public static void loadInto(Context context, String url, ImageView view, Object options, final ProgressListener listener) {
        // onStart runs at once, before Glide starts, even when the image is already cached.
        listener.onStart();
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's own handling. The listener gets no
                // call for it.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only completion is reported: progress 100 with zero byte counts.
                listener.onProgress(100, 0L, 0L);
                return false;
            }
        }).into(view);
    }

    /**
     * Loads the image as a bitmap scaled to the width (its own width when width is 0), waiting for
     * it: call off the UI thread. Null when it cannot be loaded.
     */
    public static Bitmap loadBitmap(Context context, String url, int width) {
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(url)
                    .submit(width > 0 ? width : Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            // Load errors and interruption all end here and give null.
            Log.w("ImageLoader", "loading " + url + " failed", e);
            return null;
        }
    }

    /**
     * Downloads the image (or copies a local file) into the device's Pictures folder and adds it to the gallery.
     * downloadOnly caches local data too, so a file path reaches the target as a File as a URL does.
     */
    public static void save(Context context, final String url, final SaveCallback callback) {
        final Context app = context.getApplicationContext();
        Glide.with(app).downloadOnly().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String extension = AppUtils.getFileExtension(url);
                // The timestamp keeps file names apart between saves. A url without an extension
                // is saved as .jpg. getFileExtension must not return null here.
                File target = new File(dir, "IMG_" + System.currentTimeMillis() + (extension.isEmpty() ? ".jpg" : extension));
                try {
                    // The result of mkdirs is not checked. If the folder cannot be made, the copy
                    // throws and onFailed runs.
                    dir.mkdirs();
                    Files.copy(resource.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    Log.e("ImageLoader", "saving " + url + " failed", e);
                    callback.onFailed();
                    return;
                }
                // The scan makes the file appear in the gallery. Success is reported without
                // waiting for the scan to finish.
                MediaScannerConnection.scanFile(app, new String[]{target.getAbsolutePath()}, null, null);
                callback.onSuccess(target.getAbsolutePath());
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed download reports the same onFailed as a failed copy.
                callback.onFailed();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** The outcome of save; unless overridden each tells the user in a toast. */
    public interface SaveCallback {
        /**
         * Default methods let a caller override only one outcome and keep the toast for the other.
         */
        default void onSuccess(String path) {
            SaveCallbackDefaults.onSuccess(this, path);
        }

        default void onFailed() {
            SaveCallbackDefaults.onFailed(this);
        }
    }
    /** Loads the image into the view with its corners rounded to the radius, in pixels. */
    public static void loadRounded(Context context, String url, ImageView view, int radius) {
        // The radius is in pixels, not dp, so convert it first if the corners should scale with
        // screen density.
        Glide.with(context).load(url).transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)).into(view);
    }

    /** Loads a local or remote uri into the view; the view shows the placeholder colour until then. */
    public static void loadUri(Context context, android.net.Uri uri, ImageView view, int placeholderColor) {
        // No error image is set, so a failed load keeps showing the placeholder colour.
        Glide.with(context).load(uri).placeholder(new android.graphics.drawable.ColorDrawable(placeholderColor)).into(view);
    }
}
