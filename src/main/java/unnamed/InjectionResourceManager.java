package unnamed;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.briterel.aa.WtsApp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the files under https://injection/ (e.g. www/cordova.js) from the app's assets, at the same path.
 */
public final class InjectionResourceManager {
    public static InjectionResourceManager instance;

    public static InjectionResourceManager getInstance() {
        if (instance == null) {
            // The lock is taken only while no instance exists, so later calls skip it.
            synchronized (InjectionResourceManager.class) {
                if (instance == null) {
                    instance = new InjectionResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * The asset at path with a MIME type from its extension, or null when there is no such asset.
     */
    public InjectionResource get(String path) {
        // A query string, as in www/cordova.js?v=1, is not part of the asset path, so it is cut
        // off before opening.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        Context context = WtsApp.getContext();
        try {
            // The stream stays open and passes to the caller inside the resource.
            InputStream stream = context.getAssets().open(path);
            return new InjectionResource(mimeTypeOf(path), stream);
        } catch (IOException e) {
            // A missing asset and any other open failure both give null.
            return null;
        }
    }

    public static String mimeTypeOf(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // js always maps to application/javascript, whatever MimeTypeMap holds.
        if ("js".equalsIgnoreCase(extension)) {
            return "application/javascript";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // An unknown or empty extension falls back to the generic binary type.
        return mime != null ? mime : "application/octet-stream";
    }
}
