package unnamed;

import android.provider.Settings;

import com.briterel.aa.WtsApp;

/** The device number sent with every request: the Android id. */
public final class DeviceNumber {
    public static String getDeviceNo() {
        // Read through the application context, so callers need no Context.
        return Settings.Secure.getString(WtsApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
