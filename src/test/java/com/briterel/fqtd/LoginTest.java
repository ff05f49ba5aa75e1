/*
 * Covers logging in from the launcher: account login with the captcha answer, following the link
 * that launched the app, field checks and wrong answers, setting a new password at first login,
 * and SMS login. toLoginScreen launches the app and agrees to the privacy dialog before most
 * flows. The server hands over the captcha and SMS codes a user would read. Results are checked
 * through the top activity, the latest toast, UserManager and the server's records.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.LoginSmsActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.ModifyPwdActivity2;
import com.briterel.aa.ui.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A1, A2, A4: logging in with account and captcha, with an SMS code, and setting the password at first login. */
public class LoginTest extends AppTestBase {

    private void toLoginScreen() {
        // A launch first shows the privacy dialog; agreeing to it must lead to LoginActivity.
        launch();
        app.tap("btn_agree");
        assertTrue(app.top() instanceof LoginActivity);
    }

    private void fillIn(String account, String password, String captcha) {
        app.type("accountInput", account).type("passwordInput", password).type("captchaInput", captcha);
    }

    @Test
    public void accountLoginStoresTheUserAndOpensTheMainScreen() {
        toLoginScreen();
        // The captcha answer is read after the screen loaded its image, so it answers the image on
        // screen.
        fillIn("agent01", "Abc123456", server.lastCaptchaAnswer());
        app.tap("agreeCheckBox").tap("loginButton");

        assertTrue(app.top() instanceof MainActivity);
        assertTrue(UserManager.getInstance().isLoggedIn(RuntimeEnvironment.getApplication()));
        // The stored token must be one the server issued and still accepts, not only a stored
        // value.
        assertTrue(server.isTokenValid(UserManager.getInstance().loadUser().getToken()));
    }

    @Test
    public void aLinkThatOpenedTheAppIsFollowedAfterTheLogin() {
        // Started with a data URI rather than the launcher action; the same URI is expected on
        // MainActivity's intent after login.
        app.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).setData(Uri.parse("fqtd://usercenter")));
        app.tap("btn_agree");
        fillIn("agent01", "Abc123456", server.lastCaptchaAnswer());
        app.tap("agreeCheckBox").tap("loginButton");
        assertTrue(app.top() instanceof MainActivity);
        assertEquals(Uri.parse("fqtd://usercenter"), app.top().getIntent().getData());
    }

    @Test
    public void accountLoginRefusesMissingFieldsAndWrongAnswers() {
        toLoginScreen();
        // Blank spaces count as empty input; each field is then filled in turn to reach the next
        // field's toast.
        fillIn(" ", " ", " ");
        app.tap("loginButton");
        assertEquals("请输入账号/手机号", ShadowToast.getTextOfLatestToast());
        app.type("accountInput", "agent01").tap("loginButton");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        app.type("passwordInput", "Abc123456").tap("loginButton");
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());

        // The drawable is kept so that a refreshed captcha can be told apart by object identity.
        Drawable firstCaptcha = captchaImage();
        app.type("captchaInput", "999").tap("loginButton");
        // A wrong captcha brings up a dialog with 取消; confirming it keeps the user on
        // LoginActivity.
        assertTrue(app.texts().contains("取消"));
        app.tap("confirm_ok");
        assertTrue(app.top() instanceof LoginActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码"));
        assertNotSame(firstCaptcha, captchaImage());

        // The answer is read again because the wrong try replaced the captcha.
        fillIn("agent01", "wrong-password", server.lastCaptchaAnswer());
        app.tap("loginButton");
        assertTrue(app.top() instanceof LoginActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
    }

    private Drawable captchaImage() {
        return ((ImageView) app.view("captchaImage")).getDrawable();
    }

    @Test
    public void firstLoginAsksForAWellFormedNewPasswordTwice() {
        toLoginScreen();
        // agent02 still has its initial password, so the login leads to ModifyPwdActivity2 instead
        // of the main screen.
        fillIn("agent02", "Init123456", server.lastCaptchaAnswer());
        app.tap("agreeCheckBox").tap("loginButton");
        assertTrue(app.top() instanceof ModifyPwdActivity2);

        // abcdefgh is refused for its format, while New123456 below passes; the two fields must
        // then also match.
        app.type("et_new_password", "abcdefgh").type("et_confirm_password", "abcdefgh").tap("btn_submit");
        assertEquals("密码格式不正确，请按要求设置", ShadowToast.getTextOfLatestToast());
        app.type("et_new_password", "New123456").type("et_confirm_password", "Other123456").tap("btn_submit");
        assertEquals("确认密码与新密码不一致", ShadowToast.getTextOfLatestToast());
        app.type("et_confirm_password", "New123456").tap("btn_submit");

        assertTrue(app.top() instanceof MainActivity);
        // After the change the server's profile records firstLogin as "0".
        assertEquals("0", server.user("agent02").getAsJsonObject("profile").get("firstLogin").getAsString());
    }

    @Test
    public void smsLoginSendsACodeAfterTheCaptchaAndLogsIn() {
        toLoginScreen();
        app.tap("smsLoginEntry");
        assertTrue(app.top() instanceof LoginSmsActivity);
        // Seven digits are refused before any captcha is asked; the eleven-digit number below is
        // accepted.
        app.type("et_phone", "1380000").tap("tv_get_code");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        app.type("et_phone", "13800000001").tap("tv_get_code");
        // The captcha dialog comes before the code is sent; a button text starting with 重新发送 shows
        // the code went out.
        app.type("captcha_input", server.lastCaptchaAnswer()).tap("captcha_confirm");
        assertTrue(app.texts().stream().anyMatch(text -> text.startsWith("重新发送")));

        app.type("et_code", server.smsCode("13800000001")).tap("iv_agreement_check").tap("btn_login");
        assertTrue(app.top() instanceof MainActivity);
        assertTrue(UserManager.getInstance().isLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
