package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * The default handling of the outcomes that RuntimePermissionHelper reports. Each returns whether it
 * dealt with the outcome itself.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** A refusal that may still be asked again: left to the caller. */
    public static boolean handleDenied(Activity activity, int requestCode) {
        // false leaves the refusal for the caller to handle.
        return false;
    }

    /** A refusal with "don't ask again": offers the app's settings page, where it can be granted. */
    public static boolean handleNeverAskAgain(final Activity activity, int requestCode) {
        // Cancel only closes the dialog; the positive button opens this app's details page in
        // system settings.
        new AlertDialog.Builder(activity)
                .setMessage("所需权限已被禁止，请在设置中开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
        // true: the dialog is the handling, so the caller does nothing more.
        return true;
    }

    /** The rationale was turned down: left to the caller. */
    public static boolean handleRationale(Activity activity, int requestCode) {
        // false leaves the turned-down rationale for the caller to handle.
        return false;
    }
}
