package com.briterel.fqtd;

import android.content.Context;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.User2;
import com.briterel.aa.ui.activities.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import unnamed.JsonHelper;
import unnamed.PreferenceStore2;

/**
 * Every test runs the app against the backend stand-in, started once per sandbox; the app's HOST setting points
 * at it before the app's first request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = TestApplication.class, shadows = WebHost.LoadingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * Static, so the server and its data outlive single tests; later tests see changes earlier
     * ones made to its records.
     */
    public static BackendServer server;
    public AppDriver app;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so HOST is stored before the app reads it for its first
        // request.
        context.getSharedPreferences("ConfigUtils", Context.MODE_PRIVATE).edit().putString("HOST", server.baseUrl()).commit();
        app = new AppDriver();
        MediaStoreHost.install();
        // The device's media player: a video at the stand-in's address opens and plays for 15 s; no other source opens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> ReflectionHelpers.<String>getField(source, "dataSource")
                .startsWith(server.baseUrl() + "/") ? new ShadowMediaPlayer.MediaInfo(15000, 0) : null);
    }

    /** Starts the app, agrees to the privacy policy and logs in with the account and the captcha's answer. */
    public AppDriver loginAs(String account, String password) {
        launch();
        app.tap("btn_agree");
        // The captcha answer is read only after the login screen is up, so it is the answer to the
        // captcha that screen fetched.
        app.type("accountInput", account).type("passwordInput", password).type("captchaInput", server.lastCaptchaAnswer());
        return app.tap("agreeCheckBox").tap("loginButton");
    }

    /**
     * The state a login of this account leaves: its user stored with a session token, the privacy policy agreed.
     * A test then starts the screen where its job begins.
     */
    public void signedIn(String account) {
        // Writes the stored state directly, without driving the login screen.
        UserManager.getInstance().saveUser(JsonHelper.getInstance().fromJson(server.signIn(account), User2.class));
        PreferenceStore2.getInstance().putBoolean("showPrivacyPolicyDialog", true);
    }

    /**
     * The stand-in's answer (the whole JSON envelope) to a request that the app would send, with the signed-in
     * user's token if one is stored.
     */
    public static JSONObject ask(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // The token header is sent only when a user is stored.
        if (UserManager.getInstance().loadUser() != null) {
            connection.setRequestProperty("token", UserManager.getInstance().loadUser().getToken());
        }
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        // Writing a body through the output stream turns the request into a POST.
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, so only a successful reply is parsed.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static int accounts;

    /**
     * A new account (password Abc123456), registered at the stand-in as the register screen does it: an SMS code
     * for its mobile, then the form. Returns the mobile, which is also its login name.
     */
    public String registered() throws Exception {
        // Each call gives a new mobile. The first is 13700000001; past 9999 the number gets
        // longer.
        String mobile = String.format("1370000%04d", ++accounts);
        ask("/app/user/sendCode", "{\"mobile\":\"" + mobile + "\"}");
        JSONObject reply = ask("/app/user/register", "{\"phoneCode\":\"" + server.smsCode(mobile) + "\",\"registerUser\":{\"industry\":2,"
                + "\"province\":\"浙江省\",\"city\":\"杭州市\",\"realName\":\"林晓\",\"mobile\":\"" + mobile + "\",\"password\":\"Abc123456\"}}");
        // Any httpCode other than 1 is treated as a failed registration.
        if (reply.getInt("httpCode") != 1) {
            throw new AssertionError(reply);
        }
        return mobile;
    }

    /** Starts one screen of the app, as the system or another screen starts it. */
    public AppDriver open(Class<? extends Activity> screen, Intent intent) {
        // setClass replaces any component the given intent already names.
        return app.start(intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the app from its launcher activity. */
    public AppDriver launch() {
        Context context = RuntimeEnvironment.getApplication();
        return app.start(new Intent(context, SplashActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }
}
