/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, vendor jar not served on Maven):
 * message.BaseReq, a request sent to the DingTalk app.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
    public String mTransaction;
}
