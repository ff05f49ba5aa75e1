/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, vendor jar not served on Maven):
 * IDDAPIEventHandler, the receiver of what DingTalk hands back to the app's callback screen.
 */
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public interface IDDAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
