/*
 * Opened when a notification delivered through the system channel is tapped. The SDK's click
 * handler parses the launch intent and calls onSysNoticeOpened, which forwards the "action" extra
 * to ActionProxyActivity. The handler then finishes this activity.
 */
package com.briterel.aa.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.alibaba.sdk.android.push.popup.PopupNotifyClickListener;

import java.util.Map;

import unnamed.ActivityTracker;

public class SystemPushActivity extends AndroidPopupActivity implements PopupNotifyClickListener {

    /**
     * An inner class, so it can finish this activity; this activity is passed in as its listener.
     */
    public final PopupNotifyClick clickHandler = new PopupClickHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clickHandler.onCreate(this, this.getIntent());
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets later launches here, and they are parsed the same way.
        clickHandler.onNewIntent(intent);
    }

    @Override
    public void onSysNoticeOpened(String s, String s1, Map<String, String> map) {
        // A missing "action" entry yields null, which is passed on as the Action extra.
        String actionValue = map.get("action");
        Log.d("SystemPushActivity", "actionValue: " + actionValue);
        ActivityTracker.getInstance().setActivity(this);

        Intent intent = new Intent(this, ActionProxyActivity.class);
        intent.putExtra("Action", actionValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public class PopupClickHandler extends PopupNotifyClick {

        public PopupClickHandler(PopupNotifyClickListener listener) {
            super(listener);
        }

        @Override
        public void onMessage(Intent intent) {
            try {
                super.onMessage(intent);
            } finally {
                // Runs in finally, so the activity closes even if parsing throws.
                SystemPushActivity.this.finish();
            }
        }

    }


}
