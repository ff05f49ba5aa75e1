/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, vendor jar not served on Maven):
 * IDDShareApi, the members the app calls.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    boolean sendReq(BaseReq req);

    /** Hands the response that DingTalk put in the intent to the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
