/*
 * Keeps process-wide analytics settings in static fields, shared by every caller: an app name, an
 * on/off switch that starts on, a debug flag and a user id.
 */
package unnamed;

public class Analytics {
    public static final String TAG = "de1";

    public static String appName;
    public static boolean enabled = true;
    public static boolean debug;

    public static String userId;

    public static String getAppName() {
        return appName;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setAppName(String appName) {
        Analytics.appName = appName;
    }

    //调用这个方法保存用户ID:
    public static void setUserId(String userId) {
        Analytics.userId = userId;
        // The id is kept here for the getter-free field and also forwarded to AnalyticsState.
        AnalyticsState.setUserId(userId);
    }

    public static void setEnabled(boolean enabled) {
        Analytics.enabled = enabled;

        // Only switching off is logged; turning back on is silent.
        if (!enabled) {
            AnalyticsLog.i(TAG, "!!!!!!WBAnalyticsService has been disabled!!!!!!");
        }
    }

    public static void setDebug(boolean debug) {
        Analytics.debug = debug;
    }
}
