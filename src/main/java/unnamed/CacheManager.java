/*
 * Measures and empties the app's internal cache directory, and also the external one when storage
 * is mounted. Sizes are summed by walking each tree file by file, and formatSize turns the byte
 * count into a short label. Clearing removes what a directory contains but keeps the cache
 * directories themselves.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/** Size and clearing of the app's cache directories (internal, and external when mounted). */
public final class CacheManager {
    private CacheManager() {
    }

    public static long getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize counts a null directory as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return size;
    }

    /** Clears the internal and the external cache. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /** Clears the internal cache. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** "0.00M" style: bytes shown in K below 1 MB, M below 1 GB, G above. */
    public static String formatSize(long size) {
        // Anything under 1 MB is shown in K, including sizes under 1 KB: 512 bytes gives "0.50K",
        // 1536 gives "1.50K", and 5242880 gives "5.00M".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024.0);
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory, and such a directory then adds 0 to
        // the total.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subdirectory is emptied first, because File.delete does not remove a directory
                // that still has entries. A failed delete is ignored and the loop moves on.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
