/*
 * Receives a result callback from the DingTalk share SDK, turns it into a JSON string and relays
 * it inside the app as a local broadcast, then closes itself. onCreate builds the SDK API object
 * and passes it the launching intent with this activity as the handler, so the SDK calls onReq or
 * onResp here. onResp picks one of two broadcast actions, an authorization result or a share
 * result, from the response type. It encodes the error code through buildResult, sends the intent
 * with LocalBroadcastManager and calls finish. Receivers only see it if they register for those
 * exact action strings with LocalBroadcastManager.
 */
package com.briterel.aa.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DDShareActivity extends Activity implements  IDDAPIEventHandler
{
    /**
     * SDK handle, assigned in onCreate; it stays null if createDDShareApi throws.
     */
    public IDDShareApi api;
    /**
     * Packs a status code, a message and a payload into a JSON object string under the keys code,
     * message and result. org.json's put drops the key when the value is null, so buildResult(0,
     * null, "授权取消") yields {"code":0,"result":"授权取消"} with no message key.
     */
    public final String buildResult(int result, String message,Object obj){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",result);
            jsonObject.put("message",message);
            jsonObject.put("result",obj);
            return jsonObject.toString();
        }catch (Exception e){
            // Any JSON error becomes an empty object string, so the broadcast extra is never null.
            return "{}";
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Both SDK calls share one try block: if either throws, the trace is printed and
            // onCreate returns normally. finish is then reached only if onResp is still called.
            api = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", false);
            // Passing this registers the activity as the IDDAPIEventHandler that receives the
            // parsed request or response.
            api.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Incoming requests are ignored; only responses produce a broadcast.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        /*
         * 成功返回：errCode = 0
         * 用户取消：errCode = -2
         * 其他错误码：失败
         */
        int errCode = resp.mErrCode;
        // Starts empty and is overwritten in every switch branch below, so each broadcast carries
        // one of the six status texts.
        String tag = "";
        // A response counts as an authorization result only when both the type is 100 and the
        // object is a SendAuth.Resp. Everything else, including a type-100 response of another
        // class, takes the share branch.
        if (resp.getType() == 100 && resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // Action string that authorization listeners must register for; the result JSON
            // travels in the dd_auth_result_param extra.
            Intent localIntent = new Intent("com.briterel.fqtd.DD_AUTH_RESULT_ACTION");
            localIntent.setPackage("com.briterel.fqtd");
            switch(errCode) {
                case 0:
                    // 授权成功，带上授权码
                    tag = "授权成功";
                    // Only a successful authorization fills message, and it uses the SDK's auth
                    // code for it. code is 1 here and 0 in every other branch, with the Chinese
                    // status text as result.
                    localIntent.putExtra("dd_auth_result_param", buildResult(1,authResp.code,tag));
                    break;
                case -2:
                    // 授权被取消
                    tag = "授权取消";
                    localIntent.putExtra("dd_auth_result_param", buildResult(0,null,tag));
                    break;
                // Any errCode other than 0 or -2 falls here and is reported as an exception case
                // with code 0.
                default:
                    tag = "授权异常";
                    localIntent.putExtra("dd_auth_result_param", buildResult(0,null,tag));
                    break;
            }
            // The broadcast stays inside this app's process, since it goes through
            // LocalBroadcastManager rather than the system.
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        } else {
            // Share listeners register for this action and read the dd_share_result_param extra.
            Intent localIntent = new Intent("com.briterel.fqtd.DD_SHARE_RESULT_ACTION");
            localIntent.setPackage("com.briterel.fqtd");
            switch(errCode) {
                case 0:
                    tag = "分享成功";
                    // A share success carries no message, so its JSON holds only code 1 and the
                    // status text.
                    localIntent.putExtra("dd_share_result_param", buildResult(1,null,tag));
                    break;
                case -2:
                    tag = "分享取消";
                    localIntent.putExtra("dd_share_result_param", buildResult(0,null,tag));
                    break;
                default:
                    tag = "分享失败";
                    localIntent.putExtra("dd_share_result_param", buildResult(0,null,tag));
                    break;
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }
        // Runs after either branch, so the activity closes once exactly one result has been
        // broadcast.
        finish();
    }
}
