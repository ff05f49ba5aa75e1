package unnamed;

import android.text.TextUtils;
import android.content.pm.PackageManager;
import android.content.Context;

/** String and validation helpers. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String s) {
        // matches needs the whole string to match, so spaces or a "+86" prefix fail.
        return s != null && s.matches("1\\d{10}");
    }

    /** 6 to 20 characters with at least one letter and one digit. */
    public static boolean isValidPassword(String pwd) {
        // Whitespace is refused and symbols are allowed: "abc123" passes, "abcdef" fails.
        return pwd != null && pwd.matches("(?=.*[A-Za-z])(?=.*\\d)\\S{6,20}");
    }

    /** The extension of the url's file name with its dot (".apk"), or "" when it has none. */
    public static String getFileExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** The app's versionName, or "" when the package info cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The number in the text, or 0 when it is empty or not a whole number. */
    public static int toInt(String s) {
        try {
            // " 42 " gives 42; "4.5" and values past the int range give 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
