package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.briterel.aa.WtsApp;

/** The app's notifications, cleared when the agent leaves a chat with a fan. */
public final class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void clear() {
        ((NotificationManager) WtsApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
