package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.auth.gatewayauth.LoginAuthActivity;

import unnamed.Router;

/**
 * The login entry that every not-logged-in path opens. It offers the carrier's one-click login first; when that
 * is not available (or the user leaves it) it goes on to the account login, which then hides its own one-click
 * entry.
 */
public class LoginProxyActivity extends Activity {
    public static final int REQUEST_ONE_KEY_LOGIN = 1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginProxyActivity.class);
        // A context that is not an Activity has no task to join, so the new activity needs one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; a recreated proxy waits for the one-click result already
        // requested instead of opening a second.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, LoginAuthActivity.class), REQUEST_ONE_KEY_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result, the account login follows, with the same extras this proxy was
        // given.
        Intent intent = new Intent(this, LoginActivity.class);
        Router.getInstance().copyExtras(getIntent(), intent);
        // Tells LoginActivity to hide its own one-click entry.
        intent.putExtra("ifOnKeyFiled", true);
        startActivity(intent);
        finish();
        // No transition, so the hand-over from this proxy does not animate.
        overridePendingTransition(0, 0);
    }
}
