/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, a vendor jar that no Maven repository
 * serves): DDShareApiFactory. Plain stand-in that lets the code run: it sees whether the DingTalk app is installed,
 * and a request counts as sent when it is; nothing is handed to DingTalk. A response comes back in the intent's extras
 * (BaseResp.EXTRA_TYPE, BaseResp.EXTRA_ERR_CODE, SendAuth.Resp.EXTRA_CODE).
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";

    /**
     * The appId and checkSignature arguments are ignored in this stub, while the DingTalk SDK
     * registers requests under the app id.
     */
    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return isDDAppInstalled();
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey(BaseResp.EXTRA_TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (extras.getInt(BaseResp.EXTRA_TYPE) == SendAuth.Resp.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = extras.getString(SendAuth.Resp.EXTRA_CODE);
                    resp = auth;
                } else {
                    resp = new SendMessageToDD.Resp();
                }
                resp.mErrCode = extras.getInt(BaseResp.EXTRA_ERR_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
