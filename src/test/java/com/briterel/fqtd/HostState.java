package com.briterel.fqtd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The system's part that Robolectric's ActivityManager does not follow by itself: the top activity of the app's task
 * and whether the app's process is in the foreground (process state TOP while one of its activities is resumed), as
 * the app reads them (the push pop-ups). Registered by TestApplication before the app's own lifecycle callbacks.
 */
final class HostState implements Application.ActivityLifecycleCallbacks {
    /** ActivityManager.PROCESS_STATE_TOP and PROCESS_STATE_CACHED_ACTIVITY. */
    private static final int TOP = 2, CACHED = 16;
    private final Application application;
    /**
     * Number of activities resumed but not yet paused; the process counts as foreground while it
     * is above zero.
     */
    private int resumed;

    HostState(Application application) {
        this.application = application;
        // Starts as cached, so the app sees itself in the background until its first activity
        // resumes.
        report(false);
    }

    private void report(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(application.getPackageName(),
                Process.myPid(), new String[]{application.getPackageName()});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // processState is set through reflection; it is not among the fields the public API lets a
        // caller set.
        ReflectionHelpers.setField(process, "processState", foreground ? TOP : CACHED);
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        task.baseActivity = activity.getComponentName();
        // One task only, with the resumed activity as both top and base; it replaces the list set
        // by the previous resume.
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Incremented before the comparison, so the first resume already reports foreground.
        report(++resumed > 0);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // While switching, the old activity pauses before the new one resumes, so background can
        // be reported briefly in between.
        report(--resumed > 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
