/*
 * Opens a pushed action: hands this activity to the activity tracker, asks the router to open the
 * "Action" extra in a new task, then finishes at once.
 */
package com.briterel.aa.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ActivityTracker;
import unnamed.Router;

public class ActionProxyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().setActivity(this);
        String value = getIntent().getStringExtra("Action");
        Router.getInstance().openAction(this,value, Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
    }
}
