/*
 * Robolectric tests that drive the account screens through the shared app driver and check each
 * step against the fake server. The flows are registering, binding a phone on a forced page,
 * changing the password and the mobile, deleting the account, editing the profile and submitting
 * qualification data. A typical test gets an account from registered() or a fixture account, signs
 * in, and opens a screen with open(). It then taps and types by view id or visible text and checks
 * the toast that each refused input raises. It ends by reading the stored record back from the
 * server or the locally saved user.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.activities.BindPhoneActivity;
import com.briterel.aa.ui.activities.CertificationActivity;
import com.briterel.aa.ui.activities.DeleteAccountCheckActivity;
import com.briterel.aa.ui.activities.DeleteAccountSubmitActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.ModifyPwdActivity;
import com.briterel.aa.ui.activities.RegisterActivity;
import com.briterel.aa.ui.activities.RegisterVerifyActivity;
import com.briterel.aa.ui.activities.SettingActivity;
import com.briterel.aa.ui.activities.UserCertificateNoActivity;
import com.briterel.aa.ui.activities.UserInfoDetailActivity;
import com.briterel.aa.ui.activities.UserRealNameActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import unnamed.Router;

/** A5, A6, A8-A14: register, two-factor binding, password, mobile, deleting the account, profile, qualification. */
public class AccountTest extends AppTestBase {

    /**
     * Returns the nested profile object of the server's record for the account. Tests that expect
     * the user to be gone call server.user directly, because calling getAsJsonObject on its null
     * result would throw a NullPointerException.
     */
    private JsonObject profile(String account) {
        return server.user(account).getAsJsonObject("profile");
    }

    /**
     * Compares only against the most recent toast, so each check has to come right after the tap
     * that raised it. An earlier message is no longer visible once a later one has been shown.
     */
    private void toast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** The register form up to its password, with the dictionaries that the start loads. */
    private void fillRegisterForm(String industry, String mobile, String password) {
        // Works through the industry, user-type and two-level province and city pickers by visible
        // text. The city list can only be reached after a province has been chosen, as the toast
        // in the second test shows.
        app.tap("ll_industry").tap(industry).tap("ll_userType").tap("个人");
        app.tap("ll_province").tap("浙江省").tap("杭州市");
        // The code is read from the server only after tv_code has been tapped, because that tap is
        // what requests the code for the typed number.
        app.type("realName", "孙悦").type("et_mobile", mobile).tap("tv_code");
        app.type("et_code", server.smsCode(mobile)).type("et_password", password);
    }

    /**
     * Launches the app, taps btn_agree, then opens the register screen with an empty intent on
     * top.
     */
    private void toRegister() {
        launch();
        app.tap("btn_agree");
        open(RegisterActivity.class, new Intent());
    }

    @Test
    public void registeringOpensAnAccountThatThenLogsIn() {
        toRegister();
        fillRegisterForm("保险代理", "13900000011", "abc123");
        // The countdown label after requesting a code is "剩余" followed by a number of seconds. The
        // regex accepts any count, since the remaining time depends on when the check runs.
        assertTrue(app.texts().stream().anyMatch(text -> text.matches("剩余\\d+秒")));
        app.tap("submit");

        // A successful registration lands on the login screen. The server profile then holds the
        // realName typed into the form as nickName, together with the mainType this form produced.
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("孙悦", profile("13900000011").get("nickName").getAsString());
        assertEquals("2", profile("13900000011").get("mainType").getAsString());
        // The captcha answer is fetched from the server after the login screen has requested it.
        // agreeCheckBox has to be ticked before loginButton, or no MainActivity appears.
        app.type("accountInput", "13900000011").type("passwordInput", "abc123").type("captchaInput", server.lastCaptchaAnswer());
        app.tap("agreeCheckBox").tap("loginButton");
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void registerChecksTheFormAndShowsTheReviewResult() {
        toRegister();
        app.tap("ll_city");
        toast("请您先选择省份");
        // Choosing the self-media industry adds a media-name field. fillRegisterForm then picks
        // another industry, which removes that field again.
        app.tap("ll_industry").tap("自媒体");
        assertTrue(app.texts().contains("自媒体名称"));

        fillRegisterForm("保险代理", "13900000003", "abc12");
        assertFalse(app.texts().contains("自媒体名称"));
        // Submit checks the password before the SMS code. "abc12" has five characters and is
        // refused for being under six; "abc123" then passes, and the wrong code "000000" is
        // refused next.
        app.tap("submit");
        toast("密码长度不能小于6位");
        app.type("et_password", "abc123").type("et_code", "000000").tap("submit");
        toast("短信验证码错误");
        app.type("et_code", server.smsCode("13900000003")).tap("submit");

        // For this number the flow ends on the review screen with a rejection and its reason. The
        // server keeps no user record for it, unlike the first test, where the same form opens an
        // account.
        assertTrue(app.top() instanceof RegisterVerifyActivity);
        assertTrue(app.texts().contains("审核未通过"));
        assertTrue(app.texts().contains("原因：身份信息与执业证书不一致，请核对后重新提交"));
        assertNull(server.user("13900000003"));
    }

    @Test
    public void aForceLoginPageHasAnAccountWithoutMobileBindOne() {
        // Opening WebActivity with force "1" for agent03 brings up BindPhoneActivity instead of
        // the page, because this account has no mobile to show.
        signedIn("agent03");
        launch();
        open(WebActivity.class, new Intent().putExtra("url", server.baseUrl() + "/apps/my/page").putExtra("force", "1"));
        assertTrue(app.top() instanceof BindPhoneActivity);

        // The code button checks in this order: an empty field, a seven-digit number, a number
        // already bound to another account, and finally a free number. Only the free number starts
        // the "重新发送(" countdown.
        app.tap("btnCode");
        toast("请输手机号");
        app.type("edtPhoneNumber", "1380000").tap("btnCode");
        toast("请输入正确的手机号");
        app.type("edtPhoneNumber", "13800000001").tap("btnCode");
        toast("该手机号已绑定其他账号");
        app.type("edtPhoneNumber", "13700009991").tap("btnCode");
        assertTrue(app.texts().stream().anyMatch(text -> text.startsWith("重新发送(")));
        app.type("edtCode", "000000").tap("txtChagePhoneNumber");
        toast("短信验证码错误");
        // The correct code returns to the web page. The new mobile is then stored both in the
        // locally saved user and in the server profile.
        app.type("edtCode", server.smsCode("13700009991")).tap("txtChagePhoneNumber");

        assertTrue(app.top() instanceof WebActivity);
        assertEquals("13700009991", UserManager.getInstance().loadUser().getMobile());
        assertEquals("13700009991", profile("agent03").get("mobile").getAsString());
    }

    @Test
    public void changingThePasswordChecksTheOldOneAndLogsOut() throws Exception {
        String account = registered();
        signedIn(account);
        open(UserInfoDetailActivity.class, new Intent()).tap("modify_pwd_item");
        assertTrue(app.top() instanceof ModifyPwdActivity);
        // With a wrong old password and a confirmation that differs, the mismatch toast comes
        // first. So the two new fields are compared before the old password is checked against the
        // server.
        app.type("passwordEdit0", "Wrong1234").type("passwordEdit1", "New123456").type("passwordEdit2", "New654321").tap("submitButton");
        toast("确认密码与新密码不一致");
        app.type("passwordEdit2", "New123456").tap("submitButton");
        toast("原密码错误");
        // "Abc123456" is the password the registered() account accepts as the old one.
        app.type("passwordEdit0", "Abc123456").tap("submitButton");

        // A successful change signs the user out to the login screen. The server stores the new
        // password exactly as typed, and logging in with it reaches MainActivity.
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("New123456", server.user(account).get("password").getAsString());
        app.tap("agreeCheckBox").type("accountInput", account).type("passwordInput", "New123456")
                .type("captchaInput", server.lastCaptchaAnswer()).tap("loginButton");
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void changingTheMobileQueriesItSendsACodeAndBindsIt() throws Exception {
        String account = registered();
        signedIn(account);
        open(UserInfoDetailActivity.class, new Intent());
        // The change-phone screen is opened through the router link on top of the detail screen.
        // settle() lets it come up before its texts are read.
        assertTrue(Router.getInstance().open(app.top(), "fqtd://changePhone"));
        app.settle();
        assertTrue(app.texts().contains("修改手机号"));

        // tvSendCode checks in this order: an empty field, a seven-digit number, a number
        // registered elsewhere, and the account's own number, which is also its mobile. Only then
        // is the code sent.
        app.tap("tvSendCode");
        toast("请输入手机号");
        app.type("edtPhoneNumber", "1381111").tap("tvSendCode");
        toast("请输入正确的手机号");
        app.type("edtPhoneNumber", "13800000002").tap("tvSendCode");
        toast("该手机号已被注册");
        app.type("edtPhoneNumber", account).tap("tvSendCode");
        toast("新手机号不能与当前手机号相同");
        app.type("edtPhoneNumber", "13811112222").tap("tvSendCode");
        assertTrue(app.texts().stream().anyMatch(text -> text.matches("剩余\\d+秒")));
        // Submit is tapped by its visible label "提交" rather than by an id.
        app.type("edtCode", server.smsCode("13811112222")).tap("提交");

        // On success the change screen closes back to the detail screen. That screen already shows
        // the new number, which the server profile also holds.
        toast("修改成功");
        assertTrue(app.top() instanceof UserInfoDetailActivity);
        assertTrue(app.texts().contains("13811112222"));
        assertEquals("13811112222", profile(account).get("mobile").getAsString());
    }

    @Test
    public void deletingTheAccountAfterAnSmsCheckRemovesIt() throws Exception {
        String account = registered();
        signedIn(account);
        // The token is read before deletion so the test can show afterwards that the server no
        // longer accepts it.
        String token = UserManager.getInstance().loadUser().getToken();
        open(SettingActivity.class, new Intent()).tap("rl_delete_account");
        // Without agree_check ticked, submit_button does not move on to the check screen.
        app.tap("submit_button");
        assertFalse(app.top() instanceof DeleteAccountCheckActivity);
        app.tap("agree_check").tap("submit_button");
        assertTrue(app.top() instanceof DeleteAccountCheckActivity);

        // The check screen refuses an empty code first. send_code_button opens a captcha prompt,
        // where "99" is refused and the server's answer sends the SMS. Only that SMS code moves
        // the flow on to the submit screen.
        app.tap("submit_button");
        toast("请输入验证码");
        app.tap("send_code_button").type("captcha_input", "99").tap("captcha_confirm");
        toast("验证码错误");
        app.type("captcha_input", server.lastCaptchaAnswer()).tap("captcha_confirm");
        app.type("verify_input", server.smsCode(account)).tap("submit_button");
        assertTrue(app.top() instanceof DeleteAccountSubmitActivity);
        app.tap("confirm_delete_button");

        // Confirming removes the user from the server and invalidates the token captured earlier.
        assertTrue(app.texts().contains("您的账号已成功注销"));
        assertNull(server.user(account));
        assertFalse(server.isTokenValid(token));
    }

    @Test
    public void deletingWithoutARecentCheckGoesBackToItAndClosingLeavesTheThreeScreens() throws Exception {
        String account = registered();
        signedIn(account);
        // Opened directly with type 2 and change_type true, and with no check passed in this run,
        // confirm sends the user back to the check screen. That screen shows the login-password
        // variant.
        open(DeleteAccountSubmitActivity.class, new Intent().putExtra("type", 2).putExtra("change_type", true));
        app.tap("confirm_delete_button");
        assertTrue(app.top() instanceof DeleteAccountCheckActivity);
        assertTrue(app.texts().contains("登录密码验证"));

        app.back();
        // The flow is entered again from the settings screen, ticking agree_check before submit as
        // the rules above require.
        open(SettingActivity.class, new Intent()).tap("rl_delete_account").tap("agree_check").tap("submit_button");
        // switch_type_button replaces the SMS check with a password check. verify_input then masks
        // its input with PasswordTransformationMethod.
        app.tap("switch_type_button");
        assertTrue(app.texts().contains("登录密码验证"));
        assertTrue(((EditText) app.view("verify_input")).getTransformationMethod() instanceof PasswordTransformationMethod);
        app.type("verify_input", "Wrong1234").tap("submit_button");
        toast("密码错误");
        app.type("verify_input", "Abc123456").tap("submit_button");
        // After the password check passes, close_button leaves all three deletion screens and
        // returns to settings. The account is still on the server because nothing was confirmed.
        app.tap("close_button");

        assertTrue(app.top() instanceof SettingActivity);
        assertNotNull(server.user(account));
        // The settings screen is captured first, because after the action_view tap it is finishing
        // and may no longer be top().
        Activity settings = app.top();
        app.tap("action_view");
        assertTrue(settings.isFinishing());
    }

    @Test
    public void profileNameAndAvatarAreSavedAndItsWebPagesOpen() throws Exception {
        String account = registered();
        signedIn(account);
        open(SettingActivity.class, new Intent());
        // The personal-info router link opens UserInfoDetailActivity. settle() lets it come up
        // before the instanceof check.
        assertTrue(Router.getInstance().open(app.top(), "fqtd://personalInfo"));
        app.settle();
        assertTrue(app.top() instanceof UserInfoDetailActivity);

        // A nickname of a single space is refused as empty, so blank input is not accepted as a
        // name.
        app.tap("name_item").type("et_nickname", " ").tap("btn_confirm");
        toast("请输入姓名");
        app.type("et_nickname", "林晓晓").tap("btn_confirm");
        toast("修改成功");
        assertEquals("林晓晓", ((TextView) app.view("name")).getText().toString());
        assertEquals("林晓晓", profile(account).get("nickName").getAsString());

        // The picked image is uploaded. The stored icon URL lies under the server's /uploads/
        // path, and the same URL is saved on the local user.
        app.tap("avatar_item").pick(Collections.singletonList(AppDriver.image("avatar.png")));
        assertTrue(profile(account).get("icon").getAsString().startsWith(server.baseUrl() + "/uploads/"));
        assertEquals(profile(account).get("icon").getAsString(), UserManager.getInstance().loadUser().getIcon());

        // The bank-card and wkno_two rows each open a page whose url extra is built on
        // server.baseUrl(). back() returns to the detail screen between the two checks.
        app.tap("bank_card_item");
        assertEquals(server.baseUrl() + "/apps/my/bankSet", app.top().getIntent().getStringExtra("url"));
        app.back().tap("wkno_two");
        assertEquals(server.baseUrl() + "/apps/my/upstreamNum", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void qualificationIsCheckedSubmittedAndThenPending() throws Exception {
        String account = registered();
        signedIn(account);
        // Confirm checks the name, then that an ID number is present, then its format. A ten-digit
        // value is refused and an eighteen-character one is accepted.
        open(CertificationActivity.class, new Intent()).tap("tv_confirm");
        toast("请填写姓名");
        app.type("et_name", "林晓").tap("tv_confirm");
        toast("请填写身份证号码");
        app.type("et_id", "3301021990").tap("tv_confirm");
        toast("身份证号码格式不正确");
        app.type("et_id", "330102199001011234").tap("tv_confirm");

        // After submitting, qualificationFlag becomes "2" both locally and on the server. The
        // detail screen then shows the 认证中 status.
        assertEquals("2", UserManager.getInstance().loadUser().getQualificationFlag());
        assertEquals("2", profile(account).get("qualificationFlag").getAsString());
        open(UserInfoDetailActivity.class, new Intent());
        assertTrue(app.texts().contains("认证中"));
    }

    @Test
    public void realNameAndCertificateNumberAreCheckedAndSubmitted() throws Exception {
        String account = registered();
        signedIn(account);
        // Submit checks the name, then that an ID number is present. A seventeen-character value
        // is refused as malformed and an eighteen-character one is accepted.
        open(UserRealNameActivity.class, new Intent()).tap("submit_button");
        toast("请输入姓名");
        app.type("et_name", "林晓").tap("submit_button");
        toast("请输入身份证号");
        app.type("et_id_card", "33010219900101123").tap("submit_button");
        toast("请输入正确的身份证号");
        app.type("et_id_card", "330102199001011234").tap("submit_button");
        // Leaving the real-name screen shows the submission went through. The full number is
        // stored on the server unmasked.
        assertFalse(app.top() instanceof UserRealNameActivity);
        assertEquals("330102199001011234", server.user(account).get("idCardNo").getAsString());
        // When the screen is reopened, the name shows only its last character, and the ID number
        // keeps its first four and last four characters with asterisks between.
        open(UserRealNameActivity.class, new Intent());
        assertTrue(app.texts().contains("*晓"));
        assertTrue(app.texts().contains("3301**********1234"));

        // The certificate number is refused when empty and when it has five digits. The 26-digit
        // value is accepted and stored on the server as typed.
        open(UserCertificateNoActivity.class, new Intent()).tap("submit_button");
        toast("请输入执业证编号");
        app.type("et_num", "12345").tap("submit_button");
        toast("请输入正确的执业证编号");
        app.type("et_num", "00020133000000008000123456").tap("submit_button");
        assertFalse(app.top() instanceof UserCertificateNoActivity);
        assertEquals("00020133000000008000123456", server.user(account).get("certificateNo").getAsString());
    }
}
