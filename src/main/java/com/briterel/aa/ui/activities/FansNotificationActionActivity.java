/*
 * Opens a chat screen from a notification without showing a layout of its own. It reads a Message
 * from the "data" extra, finds the matching Fans by the message's talker, opens one of two router
 * routes for that user id, and finishes on every path.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import com.briterel.aa.entry.fans.Fans;
import com.briterel.aa.entry.fans.Message;

import unnamed.FansManager;
import unnamed.Router;

public class FansNotificationActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable data = getIntent().getParcelableExtra("data");
        if (data instanceof Message) {
            Message message = (Message) data;
            Fans fans = FansManager.getInstance().findByUserId(message.getTalker());
            // An unknown talker closes the activity without navigating.
            if (fans == null) {
                finish();
                return;
            }
            Router router = Router.getInstance();
            // The route is picked by masking the flags with 0xff00 and comparing the result to
            // 4096.
            if ((fans.getFlags() & 0xff00) == 4096) {
                router.open(FansNotificationActionActivity.this, "fqtd://peer?talker=" + fans.getUserid());
            } else {
                router.open(FansNotificationActionActivity.this, "fqtd://chatting?talker=" + fans.getUserid());
            }
        }
        // Also reached when the extra is missing or not a Message.
        finish();
    }
}
