/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, vendor jar not served on Maven):
 * message.BaseResp, a response DingTalk hands back (0 = success, -2 = cancelled, else failed). In the intent it
 * travels as the extras named here.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseResp {
    public static final String EXTRA_TYPE = "dd_resp_type";
    public static final String EXTRA_ERR_CODE = "dd_resp_err_code";

    public int mErrCode;

    public abstract int getType();
}
