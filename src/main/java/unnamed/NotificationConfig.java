/*
 * Abstract holder of a notification's channel id, numeric id, title and content. Subclasses turn
 * these into a platform Notification in buildNotification. The id starts at 0 until setId changes
 * it; the other fields start null.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationConfig {
    public String channelId;
    public int id = 0;
    public String title;
    public String content;

    public abstract Notification buildNotification(Context context);

    public String getChannelId() {
        return channelId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent(){
        return content;
    }
}
