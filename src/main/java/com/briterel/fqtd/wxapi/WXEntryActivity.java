/*
 * Receives results the WeChat SDK delivers through the launching intent and passes them on inside
 * the app as local broadcasts. Both onCreate and onNewIntent hand the current intent to an IWXAPI,
 * which calls back onReq or onResp on this activity. Login responses become a JSON string built by
 * buildResult and are sent under the auth result action. Share responses send a bare share action.
 * The activity finishes after each onReq or onResp callback, so it keeps no state between
 * deliveries.
 */
package com.briterel.fqtd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Packs code, message and result into one JSON object string; for example, (0, "x", "abc")
     * gives an object with code 0, message "x" and result "abc". A null result leaves the result
     * key out, because JSONObject.put with null removes the mapping. Any JSON failure yields "{}".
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
            // handleIntent parses the intent and calls onReq or onResp here; exceptions are only
            // printed, and the activity is then left open.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that getIntent below returns this delivery rather than
        // the one that created the activity.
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
        // Incoming requests are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only login and share responses are broadcast; any other response type just finishes the
        // activity.
        if (baseResp instanceof SendAuth.Resp) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                    // Each auth broadcast carries the JSON string under the extra
                    // wx_auth_result_param and is limited to this package.
                    Intent intent = new Intent("com.briterel.fqtd.WX_AUTH_RESULT_ACTION");
                    intent.setPackage("com.briterel.fqtd");
                    intent.putExtra("wx_auth_result_param",
                            buildResult(BaseResp.ErrCode.ERR_AUTH_DENIED, "用户拒绝授权", null));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    Intent intent = new Intent("com.briterel.fqtd.WX_AUTH_RESULT_ACTION");
                    intent.setPackage("com.briterel.fqtd");
                    intent.putExtra("wx_auth_result_param",
                            buildResult(BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消授权", null));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                }
                case BaseResp.ErrCode.ERR_OK: {
                    // A success without a code is still reported with ERR_OK but with no result,
                    // so receivers must check the result and not only the code.
                    String code = ((SendAuth.Resp) baseResp).code;
                    if (code != null) {
                        Intent intent = new Intent("com.briterel.fqtd.WX_AUTH_RESULT_ACTION");
                        intent.setPackage("com.briterel.fqtd");
                        intent.putExtra("wx_auth_result_param",
                                buildResult(BaseResp.ErrCode.ERR_OK, "授权成功", code));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("com.briterel.fqtd.WX_AUTH_RESULT_ACTION");
                        intent.setPackage("com.briterel.fqtd");
                        intent.putExtra("wx_auth_result_param",
                                buildResult(BaseResp.ErrCode.ERR_OK, "未知错误", null));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }

                    break;
                }
                default: {
                    Intent intent = new Intent("com.briterel.fqtd.WX_AUTH_RESULT_ACTION");
                    intent.setPackage("com.briterel.fqtd");
                    intent.putExtra("wx_auth_result_param",
                            buildResult(baseResp.errCode, baseResp.errStr, null));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                }
            }
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            // Share broadcasts carry no payload, so receivers learn only that a share finished,
            // not how it ended.
            Intent intent = new Intent("com.briterel.fqtd.WX_SHARE_RESULT_ACTION");
            intent.setPackage("com.briterel.fqtd");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Reached for every response type, so the activity never stays open after a response.
        finish();
    }
}
