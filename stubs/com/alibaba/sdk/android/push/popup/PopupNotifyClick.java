/*
 * Stand-in for the push SDK's reader of a vendor-channel notification tap (com.alibaba.sdk.android.push, not served;
 * the push service can't be had): the intent that opened the pop-up activity carries the notification's title and
 * summary extras, and its other string extras are the notification's extras (action, ...), handed to the listener.
 */
package com.alibaba.sdk.android.push.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class PopupNotifyClick {
    private final PopupNotifyClickListener listener;

    public PopupNotifyClick(PopupNotifyClickListener listener) {
        this.listener = listener;
    }

    public void onCreate(Activity activity, Intent intent) {
        onMessage(intent);
    }

    public void onNewIntent(Intent intent) {
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
        Map<String, String> extras = new HashMap<>();
        Bundle bundle = intent.getExtras();
        for (String key : bundle == null ? new java.util.HashSet<String>() : bundle.keySet()) {
            if (!key.equals("title") && !key.equals("summary") && bundle.get(key) instanceof String) {
                extras.put(key, bundle.getString(key));
            }
        }
        listener.onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), extras);
    }
}
