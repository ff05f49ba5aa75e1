package unnamed;

import android.widget.Toast;

import com.briterel.aa.WtsApp;

/** What an ImageLoader.SaveCallback does unless it says otherwise: tell the user how the save went. */
public final class SaveCallbackDefaults {
    private SaveCallbackDefaults() {
    }

    /**
     * Uses the application context, so it does not depend on the calling screen. Toast needs a
     * thread with a Looper.
     */
    public static void onFailed(ImageLoader.SaveCallback callback) {
        Toast.makeText(WtsApp.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
    }

    public static void onSuccess(ImageLoader.SaveCallback callback, String path) {
        Toast.makeText(WtsApp.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
    }
}
