/*
 * Turns a byte count into a short size string with two decimals and a binary unit step of 1024.
 */
package unnamed;

import java.util.Locale;

public final class FileSizeFormatter {
    private FileSizeFormatter() {
    }

    /**
     * e.g. 512 -> "512B", 1536 -> "1.50KB", 1258291 -> "1.20MB"; a negative (unknown) length gives "未知".
     */
    public static String format(long bytes) {
        if (bytes < 0) {
            return "未知";
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB. For example, 1258291 /
        // 1024 = 1228.8 KB, which is still ≥ 1024, so it becomes 1.2 MB and prints "1.20MB".
        // Larger values stay in TB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps '.' as the decimal separator whatever the device locale is.
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
