/*
 * Returns the device's brand, model and Android release string straight from android.os.Build,
 * with no caching or formatting.
 */
package unnamed;

import android.os.Build;

/** The device's brand, model and Android version. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
