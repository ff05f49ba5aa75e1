/*
 * Starts the app from the splash screen and checks the privacy consent. Agreeing stores the
 * consent flag and the ALL_CONFIG dictionaries in the ConfigUtils preferences, then opens the
 * login screen with a captcha fetched from the server. A second driver launches again and must
 * skip the consent. Disagreeing must leave no activities.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.SplashActivity;

import org.junit.Test;

/** S1: starting the app, the privacy consent, and the way to the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void agreeingLoadsTheDictionariesAndOpensTheLoginScreenWithItsCaptcha() {
        launch();
        assertTrue(app.top() instanceof SplashActivity);
        assertTrue(app.texts().contains("同意"));

        app.tap("btn_agree");

        Context context = RuntimeEnvironment.getApplication();
        // The consent flag defaults to false here, so only a stored true passes.
        assertTrue(context.getSharedPreferences("ConfigUtils", Context.MODE_PRIVATE).getBoolean("showPrivacyPolicyDialog", false));
        assertNotNull(context.getSharedPreferences("ConfigUtils", Context.MODE_PRIVATE).getString("ALL_CONFIG", null));
        assertTrue(app.top() instanceof LoginActivity);
        assertNotNull(((ImageView) app.view("captchaImage")).getDrawable());
        // A recorded answer shows the captcha was actually requested from the server.
        assertNotNull(server.lastCaptchaAnswer());

        // A new driver replaces app while the preferences remain, so the consent dialog must not
        // show again.
        AppDriver second = new AppDriver();
        app = second;
        launch();
        assertFalse(app.texts().contains("同意"));
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void disagreeingEndsTheApp() {
        launch();
        app.tap("btn_disagree");
        // An empty activity stack means disagreeing finished every activity.
        assertEquals(0, app.stack.size());
    }
}
