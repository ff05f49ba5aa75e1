/*
 * Decides whether a pushed dialog message can be shown now or must wait. A broadcast carrying a
 * parcelled PushDialog is shown through ShowPushDialogActivity when the app is in front and
 * neither the splash nor the guide screen is on top. Otherwise it is saved as JSON in the
 * "push_dialog_pool" preferences file, keyed by message id. The shared instance listens to
 * ForegroundManager, and each time the app comes to the foreground it empties the pool and runs
 * every saved message back through the same check, dropping expired ones.
 */
package com.briterel.aa.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.briterel.aa.entry.PushDialog;
import com.briterel.aa.services.ForegroundManager;
import com.briterel.aa.ui.activities.GuideActivity;
import com.briterel.aa.ui.activities.SplashActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import unnamed.ActivityTracker;

/**
 * 推送弹窗消息的接收者
 */
public class PushDialogReceiver extends BroadcastReceiver implements ForegroundManager.ForegroundListener {

    /**
     * Shared instance created lazily by getInstance; register and unregister both use it, so the
     * same object is added to and removed from ForegroundManager.
     */
    public static PushDialogReceiver instance;

    /**
     * 应用切换前后台的管理者放到前台的时候调用的方法
     */
    @Override
    public void onForeground() {
        // Flushes with the tracker's application context, since this callback carries no context
        // of its own.
        flushPool(ActivityTracker.getInstance().getApplication());
    }

    /**
     * 应用切换前后台的管理者放到后台的时候调用的方法
     */
    @Override
    public void onBackground() {

    }

    /**
     * Reads the class name of the top activity of the first running task; returns an empty string
     * when no task is reported.
     */
    public final String getTopActivityName(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos.isEmpty()) {
            return "";
        } else {
            ActivityManager.RunningTaskInfo info = runningTaskInfos.get(0);
            ComponentName componentName = info.topActivity;
            String className = componentName.getClassName();
            return className;
        }
    }

    /**
     * 判断App是否在前台
     */
    public final boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            Field processStateField = null;
            //校验对象是否可用
            try {
                // processState is read by reflection; if the lookup fails the field stays null,
                // and the read below then throws and is caught.
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer state = null;
                    try {
                        state = processStateField.getInt(processInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A process counts only when its reflected state equals 2 and its name equals
                    // the package name; a failed read leaves state null and the process is
                    // skipped.
                    if (state != null && state == 2) {
                        if (context.getPackageName().equals(processInfo.processName)) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // Before API 21 the app is in front when the top task's top activity belongs to this
            // package.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (!runningTaskInfos.isEmpty()) {
                if (runningTaskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保存 push 到消息池
     *
     * @param message 消息
     */
    public final void saveToPool(final Context context, final PushDialog message) {
        if (message == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("push_dialog_pool", Context.MODE_PRIVATE);
        // The message id is the key, so a second message with the same id replaces the one saved
        // before it.
        sharedPreferences.edit().putString(message.messageId, message.toJson()).apply();
    }

    public final void dispatchDialog(Context context, PushDialog dialog) {
        if (dialog == null) {
            return;
        }
        // Messages wait in the pool while the app is in the background or the splash or guide
        // screen is on top.
        if (!isAppForeground(context) || SplashActivity.class.getName().equals(getTopActivityName(context)) || GuideActivity.class.getName().equals(getTopActivityName(context))) {
            saveToPool(context, dialog);
        } else {
            // A delay of -1 means no expiry; otherwise the message is shown only while its expiry
            // time has not passed, and an expired one is dropped rather than pooled again.
            if (dialog.delayed == -1) {
                showDialog(context, dialog);
            } else {
                if (dialog.delayed >= System.currentTimeMillis()) {
                    showDialog(context, dialog);
                }
            }
        }
    }

    /**
     * 显示对话框
     *
     * @param context     上下文
     * @param pushDialog  数据
     */
    public final void showDialog(Context context, PushDialog pushDialog) {
        Intent pushSystemService = new Intent();
        pushSystemService.setAction("com.briterel.fqtd.pushMessage.receiver");
        pushSystemService.putExtra("title", pushDialog.title);
        pushSystemService.putExtra("content", pushDialog.content);
        pushSystemService.setClass(context, ShowPushDialogActivity.class);
        // The new-task flag is needed because the context here may be a receiver or application
        // context rather than an activity.
        pushSystemService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(pushSystemService);
    }

    /**
     * 将消息池里的消息展示出来
     */
    public final void flushPool(Context context) {
        synchronized (this) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("push_dialog_pool", Context.MODE_PRIVATE);

            // All entries are copied first and the pool is cleared before dispatching, so a
            // message that dispatchDialog saves again stays in the pool instead of being wiped.
            Map<String, ?> items = sharedPreferences.getAll();
            sharedPreferences.edit().clear().apply();
            for (String key : items.keySet()) {
                dispatchDialog(context, PushDialog.toPushDialog((String) items.get(key)));
            }
        }
    }

    public static PushDialogReceiver getInstance() {
        if (instance == null) {
            instance = new PushDialogReceiver();
        }
        return instance;
    }

    public static void register(Context context) {
        final PushDialogReceiver receiver = getInstance();
        ForegroundManager.getInstance().addListener(context, receiver);
        // Calls onForeground right away so that messages pooled before registration are flushed
        // now; addListener ignores the receiver until ForegroundManager.init has run.
        receiver.onForeground();
    }

    public static void unregister(Context context) {
        ForegroundManager.getInstance().removeListener(context, getInstance());
    }

    /**
     * 监听系统推送消息
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.briterel.fqtd.push.DIALOG_MESSAGE".equals(intent.getAction()) && intent.hasExtra("entity_key")) {
            PushDialog dialog = intent.getParcelableExtra("entity_key");
            String topActivityName = getTopActivityName(context);
            // Messages arriving by broadcast are shown without the expiry check, which only runs
            // when the pool is flushed.
            if (!isAppForeground(context) || SplashActivity.class.getName().equals(topActivityName) || GuideActivity.class.getName().equals(topActivityName)) {
                saveToPool(context, dialog);
            } else {
                showDialog(context, dialog);
            }
        }
    }
}
