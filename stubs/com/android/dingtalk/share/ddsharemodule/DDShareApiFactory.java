/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, a vendor jar that no Maven repository
 * serves): DDShareApiFactory. Plain stand-in that lets the code run: it sees whether the DingTalk app is installed,
 * and a request counts as sent when it is; nothing is handed to DingTalk.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class DDShareApiFactory {
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";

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
        };
    }
}
