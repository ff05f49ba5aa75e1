/*
 * Copies one regular file into a directory under the same name. Every failure is reported as false
 * rather than thrown: a missing source, a directory that cannot be created, or any I/O error.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {
    private FileCopier() {
    }

    /**
     * Copies the file into the directory under its own name, creating the directory; false when anything fails.
     */
    public static boolean copyToDirectory(File file, File dir) {
        // Null, a missing path and a directory all fail here, before any output file is opened.
        if (file == null || !file.isFile()) {
            return false;
        }
        // exists() is checked first because mkdirs returns false for a directory that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(new File(dir, file.getName()))) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream. Writing only len bytes keeps a short final read
            // from adding leftover bytes from the previous pass.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
