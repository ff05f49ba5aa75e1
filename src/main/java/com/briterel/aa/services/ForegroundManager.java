/*
 * Tracks whether the app is in the foreground and tells listeners in each process. In the first
 * process named in targetPackages, resumed activities are counted. The first resume fires
 * onForeground, and onBackground fires once the pauses' 600 ms delayed decrements bring the count
 * back to zero. Each transition notifies local listeners, then sends a permission-protected
 * PERFORM_ACTION broadcast that PerformReceiver in other processes turns into the same calls. A
 * listed process other than the first forwards its lifecycle events to the first through
 * HandlerReceiver. init must run before addListener has any effect.
 */
package com.briterel.aa.services;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 管理进程的前后台事件.
 */
public final class ForegroundManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Lazily created shared instance; every receiver and callback here reaches the state through
     * getInstance.
     */
    public static ForegroundManager instance;

    /**
     * 控制哪些进程需要监听前后台
     */
    public static final String[] targetPackages = {"com.briterel.fqtd"};

    /**
     * 当前进程名
     */
    public String currentProcessName;

    public Application application;

    /**
     * Resumes minus the delayed pause decrements already run; only lifecycleCallbacks changes it.
     */
    public int activityCount;

    /**
     * Set once by init; blocks repeat registration and gates addListener.
     */
    public boolean started;

    /**
     * new Handler() binds to the calling thread's Looper when the instance is built, so the first
     * getInstance call needs a Looper thread; pause delays and remote listener calls run on it.
     */
    public final Handler handler = new Handler();

    /**
     * Non-null while this process has listeners and receives state from other processes.
     */
    public PerformReceiver performReceiver;

    public static String getProcessName(Context context) {
        return queryProcessName(context);
    }

    /**
     * Holds the counting logic; HandlerReceiver calls it with a null activity for events from
     * other processes, so these methods must not use their activity argument.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Foreground fires only on the move from zero to one resumed activity, before the
            // count rises.
            if (activityCount == 0) {
                dispatchForeground();
            }
            activityCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The decrement is delayed 600 ms so switching screens does not look like leaving: A
            // pauses (decrement queued), B resumes and the count goes from 1 to 2, then the
            // decrement brings it to 1 and no background event fires.
            handler.postDelayed(this::checkBackground, 600);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        private void checkBackground() {
            activityCount--;
            // Background fires only when a decrement reaches exactly zero.
            if (activityCount == 0) {
                dispatchBackground();
            }
        }
    };

    /**
     * Listeners notified on each transition; add and remove also lock on the manager.
     */
    public final List<ForegroundListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public static ForegroundManager getInstance() {
        if (instance == null) {
            instance = new ForegroundManager();
        }
        return instance;
    }

    public static String queryProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        // Returns null when the system gives no process list or no process has this pid.
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public void addListener(final Context context, ForegroundListener listener) {
        // Before init has run the listener is dropped; adding the same listener twice stores it
        // twice, so it is notified twice.
        if (started) {
            synchronized (this) {
                listeners.add(listener);
            }
            if (performReceiver == null) {
                // The first listener registers the receiver for state broadcasts from other
                // processes.
                performReceiver = PerformReceiver.register(context);
            }
        }
    }

    public void init(Application application) {
        // Process name and application are overwritten on every call, but receivers and callbacks
        // are registered only the first time.
        this.currentProcessName = queryProcessName(application);
        this.application = application;
        if (!started) {
            // Only the counting process listens for forwarded lifecycle events.
            if (targetPackages[0].equals(this.currentProcessName)) {
                HandlerReceiver.register(application);
            }
            if (Arrays.asList(targetPackages).contains(currentProcessName)) {
                application.registerActivityLifecycleCallbacks(this);
            }
            started = true;
        }
    }

    public void dispatchBackground() {
        for (ForegroundListener listener : listeners) {
            listener.onBackground();
        }
        // Local listeners run first, then the new state goes to other processes.
        PerformReceiver.broadcastState(application, false);
    }

    public void dispatchForeground() {
        for (ForegroundListener listener : listeners) {
            listener.onForeground();
        }
        PerformReceiver.broadcastState(application, true);
    }

    public void removeListener(final Context context, ForegroundListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
        // The receiver is unregistered once the last listener is gone; a later addListener
        // registers a new one.
        if (listeners.size() == 0) {
            if (performReceiver != null) {
                PerformReceiver.unregister(context, performReceiver);
                performReceiver = null;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The counting process handles the event directly; any other listed process forwards it by
        // broadcast.
        if (targetPackages[0].equals(currentProcessName)) {
            lifecycleCallbacks.onActivityStarted(activity);
        } else {
            HandlerReceiver.sendStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (targetPackages[0].equals(currentProcessName)) {
            lifecycleCallbacks.onActivityResumed(activity);
        } else {
            HandlerReceiver.sendResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (targetPackages[0].equals(currentProcessName)) {
            lifecycleCallbacks.onActivityPaused(activity);
        } else {
            HandlerReceiver.sendPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (targetPackages[0].equals(currentProcessName)) {
            lifecycleCallbacks.onActivityStopped(activity);
        } else {
            HandlerReceiver.sendStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Activities that act as listeners are removed automatically when destroyed.
        if (activity instanceof ForegroundListener) {
            removeListener(activity, (ForegroundListener) activity);
        }
    }

    /**
     * 应用前后台变化监听器
     */
    public interface ForegroundListener {
        /* 切到后台时执行 */
        void onBackground();

        /* 切到前台时执行 */
        void onForeground();
    }

    /**
     * 用于其他进程向主进程通知activity的生命周期事件的广播.
     */
    public static class HandlerReceiver extends BroadcastReceiver {

        public static void register(final Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.briterel.fqtd.foreground.manager.ACTION_EVENT");
            HandlerReceiver receiver = new HandlerReceiver();
            // Only senders holding the FOREGROUND_MANAGER permission can deliver events.
            context.getApplicationContext().registerReceiver(receiver, filter, "com.briterel.fqtd.permission.FOREGROUND_MANAGER", null);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.briterel.fqtd.foreground.manager.ACTION_EVENT".equals(intent.getAction())) {
                return;
            }

            String from = intent.getStringExtra("from");
            // Events whose from extra matches this process are ignored.
            if (TextUtils.equals(ForegroundManager.getInstance().currentProcessName, from)) {
                return;
            }
            // Codes 2 to 5 match sendStarted, sendResumed, sendPaused and sendStopped; a missing
            // event reads as 0 and is ignored.
            int event = intent.getIntExtra("event", 0);
            switch (event) {
                case 2:
                    ForegroundManager.getInstance().lifecycleCallbacks.onActivityStarted(null);
                    break;
                case 3:
                    ForegroundManager.getInstance().lifecycleCallbacks.onActivityResumed(null);
                    break;
                case 4:
                    ForegroundManager.getInstance().lifecycleCallbacks.onActivityPaused(null);
                    break;
                case 5:
                    ForegroundManager.getInstance().lifecycleCallbacks.onActivityStopped(null);
                    break;
                default:
                    break;
            }
        }

        public static void sendStarted(final Context context) {
            Intent intent = new Intent("com.briterel.fqtd.foreground.manager.ACTION_EVENT");
            // The broadcast goes only to the app's package, and receivers must hold the
            // permission.
            intent.setPackage("com.briterel.fqtd");
            intent.putExtra("from", ForegroundManager.getProcessName(context));
            intent.putExtra("event", 2);
            context.sendBroadcast(intent, "com.briterel.fqtd.permission.FOREGROUND_MANAGER");
        }

        public static void sendResumed(final Context context) {
            Intent intent = new Intent("com.briterel.fqtd.foreground.manager.ACTION_EVENT");
            intent.setPackage("com.briterel.fqtd");
            intent.putExtra("from", ForegroundManager.getProcessName(context));
            intent.putExtra("event", 3);
            context.sendBroadcast(intent, "com.briterel.fqtd.permission.FOREGROUND_MANAGER");
        }

        public static void sendPaused(final Context context) {
            Intent intent = new Intent("com.briterel.fqtd.foreground.manager.ACTION_EVENT");
            intent.setPackage("com.briterel.fqtd");
            intent.putExtra("from", ForegroundManager.getProcessName(context));
            intent.putExtra("event", 4);
            context.sendBroadcast(intent, "com.briterel.fqtd.permission.FOREGROUND_MANAGER");
        }

        public static void sendStopped(final Context context) {
            Intent intent = new Intent("com.briterel.fqtd.foreground.manager.ACTION_EVENT");
            intent.setPackage("com.briterel.fqtd");
            intent.putExtra("from", ForegroundManager.getProcessName(context));
            intent.putExtra("event", 5);
            context.sendBroadcast(intent, "com.briterel.fqtd.permission.FOREGROUND_MANAGER");
        }
    }

    /**
     * 用于主进程通知其他进程是否处于前台的广播.
     */
    public static class PerformReceiver extends BroadcastReceiver {

        public static PerformReceiver register(final Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.briterel.fqtd.foreground.manager.PERFORM_ACTION");
            PerformReceiver receiver = new PerformReceiver();
            context.getApplicationContext().registerReceiver(receiver, filter, "com.briterel.fqtd.permission.FOREGROUND_MANAGER", null);
            return receiver;
        }

        public static void unregister(final Context context, PerformReceiver receiver) {
            context.getApplicationContext().unregisterReceiver(receiver);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.briterel.fqtd.foreground.manager.PERFORM_ACTION".equals(intent.getAction())) {
                return;
            }

            String from = intent.getStringExtra("from");
            if (TextUtils.equals(ForegroundManager.getInstance().currentProcessName, from)) {
                return;
            }

            List<ForegroundListener> listeners = ForegroundManager.getInstance().listeners;
            // A missing flag is read as foreground.
            boolean isForeground = intent.getBooleanExtra("isForeground", true);
            if (isForeground) {
                for (ForegroundListener listener : listeners) {
                    // Each call is posted to the manager's handler rather than run inside
                    // onReceive.
                    ForegroundManager.getInstance().handler.post(listener::onForeground);
                }
            } else {
                for (ForegroundListener listener : listeners) {
                    ForegroundManager.getInstance().handler.post(listener::onBackground);
                }
            }
        }

        public static void broadcastState(final Context context, boolean isForeground) {
            Intent intent = new Intent("com.briterel.fqtd.foreground.manager.PERFORM_ACTION");
            // The sender's process name lets each PerformReceiver, including one in the sending
            // process, skip the broadcast its own process sent.
            intent.putExtra("from", ForegroundManager.getInstance().currentProcessName);
            intent.putExtra("isForeground", isForeground);
            context.sendBroadcast(intent, "com.briterel.fqtd.permission.FOREGROUND_MANAGER");
        }
    }
}
