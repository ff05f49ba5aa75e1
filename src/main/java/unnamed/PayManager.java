/*
 * Starts a payment through the Alipay PayTask on a background executor and reports the outcome to
 * a callback on the activity's UI thread. pay queues runPayTask, which blocks on payV2 and then
 * posts handlePayResult to the UI thread; that forwards to dispatchResult with type 1, where the
 * result status decides between success and failure. One shared instance is created lazily by
 * getInstance.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class PayManager {
    public static PayManager instance;

    public interface PayCallback {
        void onFailure(String errorMsg);

        void onSuccess();
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void pay(final Activity activity, final String orderInfo, final PayCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                PayManager.this.runPayTask(activity, orderInfo, callback);
            }
        };
        // The request does not run on the calling thread; pay returns before the payment finishes,
        // and the callback fires later.
        BackgroundExecutor.getInstance().execute(runnable);
    }

    // Runs the blocking Alipay request off the main thread, then reports back on the UI thread.
    private void runPayTask(final Activity activity, String str, final PayCallback payCallback) {
        final Map<String, String> resultMap = new PayTask(activity).payV2(str, true);
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                PayManager.this.handlePayResult(activity, resultMap, payCallback);
            }
        });
    }

    private void handlePayResult(Activity activity, Map map, PayCallback payCallback) {
        dispatchResult(activity, 1, map, payCallback);
    }

    /**
     * For type 1, a status of "9000" calls onSuccess, and any other status, null included, calls
     * onFailure with that raw status string; a null callback drops the result without notice.
     */
    public final void dispatchResult(Activity activity, int callbackType, Map<String, String> resultMap, PayCallback callback) {
        if (callbackType != 1) {
            if (callbackType == 2) {
                AuthResult authResult = new AuthResult(resultMap, true);
                String resultStatus = authResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    return;
                }
                return;
            }
            return;
        }
        PayResult payResult = new PayResult(resultMap);
        payResult.getResult();
        String resultStatus2 = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus2, "9000")) {
            if (callback != null) {
                callback.onSuccess();
                return;
            }
            return;
        }
        if (callback != null) {
            callback.onFailure(resultStatus2);
        }
    }
}
