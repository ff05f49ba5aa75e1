/*
 * Stand-in for the push SDK's message receiver (com.alibaba.sdk.android.push, served by no Maven repository; the push
 * service can't be had): a BroadcastReceiver that turns the two broadcasts below into the callbacks an app's receiver
 * overrides. ACTION_MESSAGE carries a message (extras messageId, appId, title, content, traceInfo); ACTION_NOTIFICATION_CLICKED
 * a tap on a notification that names no action (extras title, summary, extraMap: the notification's extras as JSON text).
 * The runner's push: step sends them, as the SDK would on a message from the push service.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.alibaba.sdk.android.push.NOTIFICATION_CLICKED";

    /**
     * Only these two actions reach a callback here; the SDK also calls onNotification,
     * onNotificationOpened, onNotificationReceivedInApp and onNotificationRemoved.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), intent.getStringExtra("appId"),
                    intent.getStringExtra("title"), intent.getStringExtra("content"), intent.getStringExtra("traceInfo")));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            onNotificationClickedWithNoAction(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    intent.getStringExtra("extraMap"));
        }
    }

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
            int openType, String openActivity, String openUrl);

    public abstract void onNotificationRemoved(Context context, String messageId);

    /** Whether a notification is shown at once: always, here. */
    public boolean showNotificationNow(Context context, Map<String, String> extraMap) {
        return true;
    }
}
