/*
 * Stand-in for the push SDK's listener of a vendor-channel notification tap (com.alibaba.sdk.android.push, not served;
 * the push service can't be had).
 */
package com.alibaba.sdk.android.push.popup;

import java.util.Map;

public interface PopupNotifyClickListener {
    void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
