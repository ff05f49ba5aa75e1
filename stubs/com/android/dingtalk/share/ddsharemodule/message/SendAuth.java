/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, vendor jar not served on Maven):
 * message.SendAuth, the sign-in response (type 100) with its authorisation code (extra "dd_auth_code").
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class SendAuth {
    public static class Resp extends BaseResp {
        public static final int TYPE = 100;
        public static final String EXTRA_CODE = "dd_auth_code";

        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
