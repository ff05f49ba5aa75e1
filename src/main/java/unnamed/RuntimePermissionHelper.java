package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests a group of runtime permissions under a request code of its own. Before asking again for a permission
 * the user has refused once, it shows that permission's rationale text (rationales are index-aligned with the
 * permissions). The outcome goes to the Callback: granted, denied, denied for good ("don't ask again"), rationale
 * shown or rationale cancelled. The host activity forwards onRequestPermissionsResult here.
 */
public class RuntimePermissionHelper {
    /**
     * Each helper takes the next code from this shared counter, starting at 0x3100. Helpers in one
     * activity therefore don't take each other's results.
     */
    public static final AtomicInteger NEXT_REQUEST_CODE = new AtomicInteger(0x3100);

    public final Activity activity;
    public final String[] permissions;
    public final String[] rationales;
    public final Callback callback;
    public final int requestCode;

    public RuntimePermissionHelper(Activity activity, String[] permissions, String[] rationales, Callback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.rationales = rationales;
        this.callback = callback;
        this.requestCode = NEXT_REQUEST_CODE.getAndIncrement();
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        String rationale = null;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permissions[i]);
                // Only the first missing permission with a rationale to show is explained. The
                // system wants a rationale only after the user has refused once.
                if (rationale == null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])
                        && rationales != null && i < rationales.length) {
                    rationale = rationales[i];
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionsGranted(requestCode);
            return;
        }
        // Only the permissions not yet granted are requested.
        final String[] toRequest = missing.toArray(new String[0]);
        if (rationale == null) {
            ActivityCompat.requestPermissions(activity, toRequest, requestCode);
            return;
        }
        // The dialog can't be cancelled by back or an outside tap, so the user must choose OK or
        // Cancel, and either one reaches the callback.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> ActivityCompat.requestPermissions(activity, toRequest, requestCode))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> callback.onRationaleCancelled(requestCode))
                .show();
        // This fires as soon as the dialog is shown, before the user answers it.
        callback.onRationaleShown(requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results under other codes are ignored, so one activity can forward every result to all
        // of its helpers.
        if (requestCode != this.requestCode) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as denied.
        boolean denied = grantResults.length == 0;
        boolean deniedForever = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // A refused permission for which no rationale is wanted is taken as "don't ask
                // again". One such permission makes the whole outcome denied for good.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    deniedForever = true;
                }
            }
        }
        if (!denied) {
            callback.onPermissionsGranted(requestCode);
        } else if (deniedForever) {
            callback.onDeniedForever(requestCode);
        } else {
            callback.onPermissionDenied(requestCode);
        }
    }

    public boolean isRequestCode(int requestCode) {
        return this.requestCode == requestCode;
    }

    /** Asks for the missing permissions through the requester (a host that routes the results itself). */
    public void request(Requester requester) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!requester.checkPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionsGranted(requestCode);
        } else {
            requester.requestPermission(missing.toArray(new String[0]), requestCode);
        }
    }

    /** Checks and requests permissions on behalf of the helper. */
    public interface Requester {
        boolean checkPermission(String perm);

        void requestPermission(String[] perms, int requestCode);
    }

    /**
     * The outcome of a request, each with the helper's request code. The boolean results tell whether the
     * callback has dealt with the outcome itself.
     */
    public interface Callback {
        void onPermissionsGranted(int requestCode);

        boolean onPermissionDenied(int requestCode);

        /**
         * Unless overridden, denied for good and a cancelled rationale are both reported as a
         * plain denial.
         */
        default boolean onDeniedForever(int requestCode) {
            return onPermissionDenied(requestCode);
        }

        default void onRationaleShown(int requestCode) {
        }

        default boolean onRationaleCancelled(int requestCode) {
            return onPermissionDenied(requestCode);
        }
    }
}
