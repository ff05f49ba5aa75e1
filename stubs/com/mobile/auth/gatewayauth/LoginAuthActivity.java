package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the carrier one-click login screen of the number-authentication SDK, which is not available
 * here: it answers at once that one-click login is unavailable (RESULT_CANCELED).
 */
public class LoginAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
