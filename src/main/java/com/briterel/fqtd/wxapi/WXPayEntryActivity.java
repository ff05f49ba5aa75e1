/*
 * Receives WeChat payment results delivered through an intent and turns them into local broadcasts
 * carrying a JSON string. onCreate and onNewIntent pass the current intent to an IWXAPI, which
 * calls onReq or onResp here. Only responses whose type is the pay command are broadcast, each
 * under the payment result action with JSON from buildResult. The activity finishes after each
 * callback.
 */
package com.briterel.fqtd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Builds the same JSON shape as the auth entry activity: code, message and result, or "{}" if
     * building fails. A null result drops the key.
     */
    public final String buildResult(int code, String message, Object result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            jsonObject.put("result", result);
            return jsonObject.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            // Exceptions from parsing the intent are only printed, and the activity is then left
            // open.
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced so that getIntent returns this delivery.
        setIntent(intent);
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Payment requests are not handled; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A null response, or one for another command type, sends nothing and only finishes.
        if (baseResp != null && baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                // Error code 0 is success, and the prepay id from the PayResp becomes the result.
                // A pay-typed response that is not a PayResp is reported with its own code and
                // errStr instead.
                case 0: {
                    if (baseResp instanceof PayResp) {
                        PayResp payResp = (PayResp) baseResp;
                        // Unlike the auth broadcasts, these intents set no package. The JSON goes
                        // under the extra wx_payment_result_param.
                        Intent intent = new Intent("com.briterel.fqtd.WX_PAYMENT_RESULT_ACTION");
                        intent.putExtra("wx_payment_result_param",
                                buildResult(0, "支付成功", payResp.prepayId));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("com.briterel.fqtd.WX_PAYMENT_RESULT_ACTION");
                        intent.putExtra("wx_payment_result_param",
                                buildResult(baseResp.errCode, baseResp.errStr, null));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                    break;
                }
                // Each failure branch forwards the SDK's errStr as the message, so the message key
                // may be absent when errStr is null.
                case BaseResp.ErrCode.ERR_COMM: {
                    Intent intent = new Intent("com.briterel.fqtd.WX_PAYMENT_RESULT_ACTION");
                    intent.putExtra("wx_payment_result_param",
                            buildResult(BaseResp.ErrCode.ERR_COMM, baseResp.errStr, null));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    Intent intent = new Intent("com.briterel.fqtd.WX_PAYMENT_RESULT_ACTION");
                    intent.putExtra("wx_payment_result_param",
                            buildResult(BaseResp.ErrCode.ERR_USER_CANCEL, baseResp.errStr, null));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                }
                default: {
                    Intent intent = new Intent("com.briterel.fqtd.WX_PAYMENT_RESULT_ACTION");
                    intent.putExtra("wx_payment_result_param",
                            buildResult(baseResp.errCode, baseResp.errStr, null));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                }
            }
        }
        // Runs for every response, broadcast or not.
        finish();
    }
}
