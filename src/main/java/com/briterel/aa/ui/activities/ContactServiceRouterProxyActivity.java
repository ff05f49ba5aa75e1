package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.briterel.aa.data.UserManager;

import unnamed.ApiEndpoints;
import unnamed.Router;

/**
 * Route {@code fqtd://contactService}: opens the customer-service page (login first when logged
 * out), then closes.
 */
public class ContactServiceRouterProxyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserManager.getInstance().isLoggedIn(this)) {
            LoginProxyActivity.launch(this);
        } else {
            Router.getInstance().open(this, ApiEndpoints.baseUrl + "/apps/kefu");
        }
        // Both paths finish, so this screen never stays in the back stack.
        finish();
    }
}
