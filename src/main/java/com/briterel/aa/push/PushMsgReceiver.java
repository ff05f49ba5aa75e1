/*
 * Receives callbacks from the push SDK. Custom messages become PushDialog objects and go as an
 * explicit broadcast to PushDialogReceiver, which decides whether to show them. A notification
 * clicked without its own action launches ActionProxyActivity with the "url" value from its
 * extras. The other callbacks only log.
 */
package com.briterel.aa.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.briterel.aa.entry.PushDialog;

import java.util.Map;

import org.json.JSONObject;

import androidx.core.app.ActivityOptionsCompat;

public class PushMsgReceiver extends MessageReceiver {

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Any failure while converting or sending is logged here, so the SDK callback does not
        // throw.
        try {
            Log.d("AppPushReceiver", "onMessage" + cPushMessage.getTitle());
            forwardMessage(context, cPushMessage);
        } catch (Exception e) {
            Log.e("AppPushReceiver", e.toString());
        }
    }

    /**
     * 推送通知接收方法
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i("AppPushReceiver", "收到一条推送通知 ： " + title);
    }

    /**
     * 通知打开方法
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i("AppPushReceiver", "onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 处理没有Action的Notification的点击事件
     */
    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMaps) {
        // Null, unparsable or empty extras launch nothing.
        if (extraMaps == null) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(extraMaps);
        } catch (Exception e) {
            Log.e("AppPushReceiver", "Parser Json error: ", e);
            return;
        }
        if (jsonObject.length() == 0) {
            return;
        }
        int pushType = jsonObject.optInt("push_type");
        // optString yields an empty string when "url" is absent, so ActionProxyActivity then
        // receives an empty action.
        String url = jsonObject.optString("url");
        Intent actionProxyActivity = new Intent(context,ActionProxyActivity.class);
        actionProxyActivity.putExtra("Action",url);
        actionProxyActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A custom animation with resource ids 0 and 0 opens the proxy without any transition.
        context.startActivity(actionProxyActivity, ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle());
    }

    /**
     * 处理收到消息的回调方法
     */
    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extras, int openType, String openActivity, String openUrl) {
        Log.i("AppPushReceiver", "onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extras + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    /**
     * 通知被移除
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i("AppPushReceiver", "onNotificationRemoved ： " + messageId);

    }

    @Override
    public boolean showNotificationNow(Context context, Map<String, String> extraMap) {
        return super.showNotificationNow(context, extraMap);
    }

    // 将消息转换为弹窗数据并转发给 PushDialogReceiver
    public final void forwardMessage(final Context context, final CPushMessage msg) {
        PushDialog dialog = new PushDialog();
        try {
            JSONObject object = new JSONObject(msg.getContent());
            // JSON content supplies expireDate and content; a missing expireDate defaults to now
            // plus 259200000 ms, which is 72 hours (259200000 / 3600000).
            dialog.delayed = object.optLong("expireDate", System.currentTimeMillis() + 259200000);
            dialog.content = object.optString("content");
        } catch (Exception e) {
            e.printStackTrace();
            // Content that is not JSON is shown as plain text with the same 72-hour expiry.
            dialog.delayed = System.currentTimeMillis() + 259200000;
            dialog.content = msg.getContent();
        }
        dialog.messageId = msg.getMessageId();
        dialog.appId = msg.getAppId();
        dialog.title = msg.getTitle();
        dialog.traceInfo = msg.getTraceInfo();
        Intent intent = new Intent();
        // PushDialogReceiver reads this with getParcelableExtra under the same "entity_key" key
        // and checks the action set below.
        intent.putExtra("entity_key", dialog);
        intent.setAction("com.briterel.fqtd.push.DIALOG_MESSAGE");
        // The explicit component limits delivery to PushDialogReceiver in this app's package.
        intent.setComponent(new ComponentName(context.getPackageName(), PushDialogReceiver.class.getName()));
        context.sendBroadcast(intent);
    }
}
