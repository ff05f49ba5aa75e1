package com.briterel.fqtd;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.push.PushDialogReceiver;
import com.briterel.aa.services.ForegroundManager;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.WebActivity;

import java.io.File;

import unnamed.ActivityTracker;
import unnamed.FansManager;
import unnamed.HttpManager;
import unnamed.ServiceLocator;

/**
 * The app's own application, with the singletons that a previous test in the same sandbox left behind cleared
 * first, so that each test starts the app as a new process would.
 */
public class TestApplication extends BJSApplication {
    @Override
    public void onCreate() {
        // Cleared before the app's own onCreate, so its start code builds these again for this
        // test's sandbox and not on the previous one's objects.
        HttpManager.instance = null;
        ForegroundManager.instance = null;
        PushDialogReceiver.instance = null;
        MainActivity.checkedAdTriggers.clear();
        WebActivity.whitelistPattern = null;
        ActivityTracker.getInstance().activities.clear();
        ActivityTracker.getInstance().topActivity = null;
        // Registered before the app's onCreate, so HostState's callbacks come ahead of any the app
        // registers and it sees the first activity.
        registerActivityLifecycleCallbacks(new HostState(this));
        ServiceLocator.instances.clear();
        ServiceLocator.database = null;
        FansManager.getInstance().fans.clear();
        // FileProvider keeps the roots of the first sandbox's directories; each test has its own.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        super.onCreate();
        // UserManager keeps the data directory of the sandbox's first test, so a user stored by an earlier test
        // would still be there.
        new File(UserManager.DATA_DIR, "user2.dat").delete();
        // Cleared after the app's onCreate, so a user its start may have read from the file is
        // dropped as well.
        UserManager.getInstance().user = null;
    }
}
