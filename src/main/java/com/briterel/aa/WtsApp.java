package com.briterel.aa;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.push.PushDialogReceiver;
import com.briterel.aa.services.ForegroundManager;
import com.liulishuo.filedownloader.FileDownloader;

import unnamed.ActivityTracker;
import unnamed.HttpManager;
import unnamed.RequestPreparer;

/**
 * The application base: keeps the instance for the static accessors and does the start-up work that needs no
 * consent (activity tracking, the request preparer, foreground tracking, the push-dialog pool, the user store,
 * the file downloader).
 */
public class WtsApp extends Application {
    /**
     * Stays null until onCreate runs, so the three static accessors below return null before then.
     */
    public static WtsApp instance;

    public static WtsApp getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the start-up calls below, so any of them that reads getInstance() or
        // getContext() gets this object rather than null.
        instance = this;
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        HttpManager.getInstance().setProviderClass(RequestPreparer.class);
        ForegroundManager.getInstance().init(this);
        PushDialogReceiver.register(this);
        UserManager.getInstance();
        FileDownloader.setup(this);
    }

    /**
     * Called once the user has agreed to the privacy policy. The SDKs in this build (WeChat, DingTalk) register
     * when they are first used, so nothing else starts here.
     */
    public void onPrivacyAgreed() {
    }

    /**
     * Reads the debuggable flag from the installed manifest at run time, so the answer follows the
     * build that is actually installed.
     */
    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
