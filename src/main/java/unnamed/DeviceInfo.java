package unnamed;

import android.os.Build;

/** The device description sent with every request. */
public final class DeviceInfo {
    public static String getDeviceType() {
        // Manufacturer and model, separated by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
