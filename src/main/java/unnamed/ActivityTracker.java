/*
 * Keeps one shared instance that records each created activity until it is destroyed, and the last
 * resumed one. It only sees the activities that Application.registerActivityLifecycleCallbacks
 * delivers to it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.briterel.aa.WtsApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app-wide stack of live activities, fed by the application's lifecycle callbacks. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final ActivityTracker instance = new ActivityTracker();
    public final List<Activity> activities = new ArrayList<>();
    /**
     * Set on resume and kept through pause and stop. It is cleared only when that activity is
     * destroyed or by exitApp.
     */
    public Activity topActivity;

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** The resumed activity on top, or null when none is. */
    public Activity getTopActivity() {
        return topActivity;
    }

    public Application getApplication() {
        return WtsApp.getApplication();
    }

    public void setActivity(Activity activity) {
        topActivity = activity;
    }

    public void finishAllExcept(Class<?>... keep) {
        // Loops over a copy, so the list can change while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches exact classes, so a subclass of a kept class is still finished; with no
            // classes given, every activity is finished.
            if (!Arrays.asList(keep).contains(activity.getClass())) {
                activity.finish();
            }
        }
    }

    /** Finishes every activity; used when the user refuses the privacy policy. */
    public void exitApp() {
        finishAllExcept();
        // Cleared at once, since the finished activities are destroyed only later.
        topActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
