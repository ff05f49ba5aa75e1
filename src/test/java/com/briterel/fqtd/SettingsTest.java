package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.briterel.aa.data.UserManager;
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

/** T1, the settings hub, and A7, logging out from it or through fqtd://logout. */
public class SettingsTest extends AppTestBase {

    private void toSettings() {
        loginAs("agent01", "Abc123456");
        app.tap("我的").tap("设置");
        assertTrue(app.top() instanceof SettingActivity);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndClearingTheCacheAsksFirst() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache");
        Files.write(cached.toPath(), new byte[4096]);
        toSettings();
        app.tap("rl_message_setting");
        assertTrue(app.top() instanceof MessageSettingActivity);
        app.back();

        app.tap("ll_clear_cache");
        assertTrue(app.texts().contains("确定要清除缓存吗?"));
        app.tap("confirm_ok");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00M", ((TextView) app.view("tv_cache")).getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void loggingOutEndsTheSessionOnTheServerAndReturnsToTheLoginEntry() {
        toSettings();
        String token = UserManager.getInstance().loadUser().getToken();
        app.tap("tv_logout");
        assertTrue(app.texts().contains("确定退出当前用户?"));
        app.tap("confirm_ok");

        assertFalse(server.isTokenValid(token));
        assertFalse(UserManager.getInstance().isLoggedIn(RuntimeEnvironment.getApplication()));
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void theLogoutRouteOpensTheSameConfirmation() {
        loginAs("agent01", "Abc123456");
        assertTrue(Router.getInstance().open(app.top(), "fqtd://logout"));
        app.settle();
        assertTrue(app.top() instanceof LogoutActivity);
        assertTrue(app.texts().contains("确定退出当前用户?"));
    }
}
