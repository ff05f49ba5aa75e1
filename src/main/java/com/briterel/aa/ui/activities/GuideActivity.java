package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.briterel.aa.data.UserManager;

import unnamed.Router;

/** The first-launch guide: it hands on to the main screen or the login entry with the extras it was given. */
public class GuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, UserManager.getInstance().isLoggedIn(this) ? MainActivity.class : LoginProxyActivity.class);
        // Extras are copied so whatever started the guide reaches the main screen or the login
        // entry.
        Router.getInstance().copyExtras(getIntent(), intent);
        startActivity(intent);
        finish();
    }
}
