/*
 * Exercises the settings hub, logout, do-not-disturb, feedback, about, customer service, service
 * settings and the update flow. Each test does this by tapping through screens and asserting on
 * the top activity, toasts, view states and server state. Intents that the app hands to other apps
 * are collected in app.handedOff, and the last helper reads the newest one. The update tests
 * change the version the server publishes and restore 1.1.8 in a finally block, so a failed
 * assertion still leaves later tests with no update on offer. Some tests log in through the login
 * screen and others use signedIn, depending on what the test needs.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.briterel.aa.ui.activities.AboutActivity;
import com.briterel.aa.ui.activities.FeedbackActivity;
import com.briterel.aa.ui.activities.PermissionMessageActivity;
import com.briterel.aa.ui.activities.ServiceAuthActivity;
import com.briterel.aa.util.update.UpdateActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.StringResources;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.LogoutActivity;
import com.briterel.aa.ui.activities.MessageSettingActivity;
import com.briterel.aa.ui.activities.SettingActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * T1, the settings hub (with its permissions row), and A7, logging out from it or through fqtd://logout; T2-T6,
 * do-not-disturb, feedback, about, customer service and service settings; S2, the update.
 */
public class SettingsTest extends AppTestBase {

    /**
     * Returns the newest intent. The list must not be empty, or get(-1) throws, so this is only
     * called after a tap that hands off.
     */
    private static Intent last(List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }

    /**
     * Logs in through the real login screen with a password, then reaches settings through the
     * profile tab. The assertion makes sure the later taps land on SettingActivity.
     */
    private void toSettings() {
        loginAs("agent01", "Abc123456");
        app.tap("我的").tap("设置");
        assertTrue(app.top() instanceof SettingActivity);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndClearingTheCacheAsksFirst() throws Exception {
        // A 4096-byte file is placed in the cache directory before settings opens. Clearing
        // therefore has something to delete, and the test can check that the file is gone.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        Files.write(cached.toPath(), new byte[4096]);
        toSettings();
        app.tap("rl_message_setting");
        assertTrue(app.top() instanceof MessageSettingActivity);
        app.back();
        app.tap("rl_privacy_manager");
        assertTrue(app.top() instanceof PermissionMessageActivity);
        assertTrue(app.texts().contains("已开启"));
        app.tap("相机");
        // A permission row hands off to the system app-details settings rather than opening an
        // in-app screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, last(app.handedOff).getAction());
        app.back();

        // Clearing asks first, and the cache is only cleared after confirm_ok.
        app.tap("ll_clear_cache");
        assertTrue(app.texts().contains("确定要清除缓存吗?"));
        app.tap("confirm_ok");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // Once cleared, the size label reads 0.00M.
        assertEquals("0.00M", ((TextView) app.view("tv_cache")).getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void loggingOutEndsTheSessionOnTheServerAndReturnsToTheLoginEntry() {
        toSettings();
        // The token is read before logout, because logout ends the session that holds it.
        String token = UserManager.getInstance().loadUser().getToken();
        app.tap("tv_logout");
        assertTrue(app.texts().contains("确定退出当前用户?"));
        app.tap("confirm_ok");

        // Logout must invalidate the token on the server as well as locally, and leave the login
        // screen on top.
        assertFalse(server.isTokenValid(token));
        assertFalse(UserManager.getInstance().isLoggedIn(RuntimeEnvironment.getApplication()));
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void theLogoutRouteOpensTheSameConfirmation() {
        loginAs("agent01", "Abc123456");
        // Router.open returns true when the route is handled. settle() then runs the pending work
        // so the new activity is on top before the assertions.
        assertTrue(Router.getInstance().open(app.top(), "fqtd://logout"));
        app.settle();
        assertTrue(app.top() instanceof LogoutActivity);
        assertTrue(app.texts().contains("确定退出当前用户?"));
    }

    @Test
    public void doNotDisturbSwitchesAreSavedAndReadBack() throws Exception {
        // Uses the account returned by registered(), whose switches start unselected, as the next
        // assertion requires.
        signedIn(registered());
        open(MessageSettingActivity.class, new Intent());
        assertFalse(app.view("orderNoticeSwitch").isSelected());
        app.tap("orderNoticeSwitch");
        assertEquals("订单提醒勿扰模式已开启", ShadowToast.getTextOfLatestToast());
        // Two taps turn the switch on and off again, and the toast reports the final off state.
        app.tap("systemNoticeSwitch").tap("systemNoticeSwitch");
        assertEquals("系统通知勿扰模式已关闭", ShadowToast.getTextOfLatestToast());

        app.back();
        // Reopening the screen reads the saved states back, so the check proves they were stored
        // and not just toggled on screen.
        open(MessageSettingActivity.class, new Intent());
        assertTrue(app.view("orderNoticeSwitch").isSelected());
        assertFalse(app.view("systemNoticeSwitch").isSelected());
    }

    @Test
    public void feedbackRefusesEmptyTextAndEmojiThenIsSent() {
        signedIn("agent01");
        open(FeedbackActivity.class, new Intent());
        assertTrue(app.texts().containsAll(Arrays.asList("功能建议", "产品问题", "其他")));
        // An empty submission is refused before anything is sent.
        app.tap("submitButton");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The surrogate pair puts an emoji into the content, which the screen refuses.
        app.tap("产品问题").type("contentEdit", "很好用\uD83D\uDE00").tap("submitButton");
        assertEquals("不支持发送表情", ShadowToast.getTextOfLatestToast());
        app.type("contentEdit", "希望增加产品对比功能").tap("submitButton");

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After a successful submission, the feedback screen is no longer on top.
        assertFalse(app.top() instanceof FeedbackActivity);
    }

    @Test
    public void aboutShowsTheVersionOpensTheDocumentsAndFindsNoUpdate() {
        signedIn("agent01");
        open(AboutActivity.class, new Intent());
        // 1.1.8 is the version that the update tests restore on the server, so the check below
        // finds no update.
        assertTrue(app.texts().contains("版本 1.1.8"));
        app.tap("rl_privacy_policy");
        assertEquals(server.baseUrl() + "/apps/public/app/privacy.html", app.top().getIntent().getStringExtra("url"));
        app.back().tap("rl_user_agreement");
        assertEquals(server.baseUrl() + "/apps/public/agreement.html", app.top().getIntent().getStringExtra("url"));
        app.back().tap("ll_checkUpdate");

        assertTrue(app.top() instanceof AboutActivity);
        assertTrue(app.texts().contains("当前已是最新版本。"));
    }

    @Test
    public void anOptionalUpdateIsOfferedAtTheLoginOnceIn12HoursAndDownloadsForTheInstaller() {
        // Publishes a newer optional version. Both flags are false here, while the forced test
        // below sets both to true.
        server.publishVersion("1.2.0", false, false);
        try {
            launch();
            // Agreeing on the splash screen triggers the update check, which puts UpdateActivity
            // above the login screen.
            app.tap("btn_agree");
            assertTrue(app.top() instanceof UpdateActivity);
            assertTrue(app.texts().contains("V1.2.0"));
            app.tap("closeButton");
            assertTrue(app.top() instanceof LoginActivity);
            // Opening the login screen again must not offer the update a second time within the
            // 12-hour window.
            open(LoginActivity.class, new Intent());
            assertTrue(app.top() instanceof LoginActivity);

            // The manual check in About still offers the update. Downloading it hands an
            // ACTION_VIEW intent with the APK MIME type to the installer.
            open(AboutActivity.class, new Intent()).tap("ll_checkUpdate").tap("updateButton");
            Intent install = last(app.handedOff);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.publishVersion("1.1.8", false, false);
        }
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndABrokenDownloadFails() {
        // Both flags set: the update is forced and its download is broken, as the next steps
        // expect.
        server.publishVersion("1.2.1", true, true);
        try {
            signedIn("agent01");
            open(AboutActivity.class, new Intent()).tap("ll_checkUpdate");
            assertTrue(app.top() instanceof UpdateActivity);
            assertFalse(app.texts().contains("取消"));
            // A forced update has no cancel button, and going back does not leave the update
            // screen.
            app.back();
            assertTrue(app.top() instanceof UpdateActivity);

            app.tap("updateButton");
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            server.publishVersion("1.1.8", false, false);
        }
    }

    @Test
    public void aFailedOptionalDownloadOffersItsButtonsAgainAndCanBeLeft() {
        // Builds the Upgrade by hand, with strategy 1 and an APK URL that the server does not
        // serve, and passes it through the APP_VERSION extra without asking the server.
        Upgrade upgrade = new Upgrade();
        upgrade.updateStrategy = 1;
        upgrade.appVersion = new Upgrade.Version();
        upgrade.appVersion.version = "1.2.2";
        upgrade.appVersion.updateUrl = server.baseUrl() + "/uploads/missing_fqtd-1.2.2.apk";
        signedIn("agent01");
        // About is opened first, so leaving the update screen has somewhere to return to.
        open(AboutActivity.class, new Intent());
        open(UpdateActivity.class, new Intent().putExtra("APP_VERSION", upgrade)).tap("updateButton");
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // After a failed optional download, both buttons come back, and going back leaves for
        // About.
        assertTrue(app.texts().containsAll(List.of("立即更新", "取消")));
        app.back();
        assertTrue(app.top() instanceof AboutActivity);
    }

    @Test
    public void customerServiceEntriesShowTheServicePageAndTheContactRowDials() {
        signedIn("agent01");
        // The service icon on the main screen, the profile tab's service row and the
        // contactService route must all open the same service page URL.
        launch();
        app.tap("serviceIcon");
        assertEquals(server.baseUrl() + "/apps/kefu", app.top().getIntent().getStringExtra("url"));
        app.back().tap("我的").tap("user_kefu");
        assertEquals(server.baseUrl() + "/apps/kefu", app.top().getIntent().getStringExtra("url"));
        app.back();
        assertTrue(Router.getInstance().open(app.top(), "fqtd://contactService"));
        app.settle();
        assertEquals(server.baseUrl() + "/apps/kefu", app.top().getIntent().getStringExtra("url"));

        open(SettingActivity.class, new Intent()).tap("rl_contact_us");
        assertEquals(Intent.ACTION_DIAL, last(app.handedOff).getAction());
        // The contact row hands off a dial intent whose data is "tel:" followed by the
        // service_phone string resource.
        assertEquals("tel:" + app.top().getString(StringResources.service_phone), last(app.handedOff).getDataString());
    }

    @Test
    public void serviceSettingsEditTheWechatContactAndReadItBack() throws Exception {
        // Service settings start off for the account returned by registered(), so the screen shows
        // the not-enabled text.
        signedIn(registered());
        open(SettingActivity.class, new Intent());
        assertTrue(Router.getInstance().open(app.top(), "fqtd://serviceSetting"));
        app.settle();
        assertTrue(app.top() instanceof ServiceAuthActivity);
        assertTrue(app.texts().contains("未开启"));

        app.tap("service_auth_wechat");
        // Fills the WeChat number and the guide text and turns the switch on, then picks a QR
        // image through the driver's picker.
        app.type("wechat_no", "lin_xiao_2024").type("wechat_guide", "扫码加我微信").tap("switch_wx");
        app.tap("qrcode").pick(Collections.singletonList(AppDriver.image("qr.png")));
        // A successful save stays on the service settings screen and only shows a toast.
        app.tap("submit");
        assertTrue(app.top() instanceof ServiceAuthActivity);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        app.back();
        // Reopening the screen through the route reloads the saved values. The enabled text, both
        // fields and the switch must all come back as entered.
        assertTrue(Router.getInstance().open(app.top(), "fqtd://serviceSetting"));
        app.settle();
        assertTrue(app.texts().contains("已开启"));
        app.tap("service_auth_wechat");
        assertEquals("lin_xiao_2024", ((TextView) app.view("wechat_no")).getText().toString());
        assertEquals("扫码加我微信", ((TextView) app.view("wechat_guide")).getText().toString());
        assertTrue(app.view("switch_wx").isSelected());
    }
}
