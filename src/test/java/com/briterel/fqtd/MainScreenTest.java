package com.briterel.fqtd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.activities.FeedbackActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import unnamed.Router;

/**
 * The main screen: its five tabs (H1, P1, B3, O1, H8) with the home pop-up ad, the links in its web tabs, the route hosts
 * that pick a tab, and an expired session.
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void eachTabShowsWhatItLoadsFromTheServer() {
        loginAs("agent01", "Abc123456");
        assertTrue(app.top() instanceof MainActivity);
        // The pop-up ad shows right after login and is closed before any tab is tapped.
        assertTrue(app.view("home_ads_image").isShown());
        app.tap("home_ads_close");
        assertTrue(app.texts().containsAll(Arrays.asList("首页", "产品", "展业", "订单", "我的")));
        assertTrue(app.texts().contains("安心医疗险2024版上架"));
        assertTrue(app.texts().contains("客户生日"));

        app.tap("产品");
        assertTrue(app.texts().contains("免费意外险"));

        app.tap("展业");
        // startsWith only checks the page path under the server's base URL; anything after it is
        // not compared.
        assertTrue(loadedUrl().startsWith(server.baseUrl() + "/apps/business/home"));
        app.tap("订单");
        assertTrue(loadedUrl().startsWith(server.baseUrl() + "/apps/order/index"));

        app.tap("我的");
        assertTrue(app.texts().contains("张明"));
    }

    @Test
    public void linksInTheWebTabsGoThroughTheRouter() {
        loginAs("agent01", "Abc123456");
        app.tap("home_ads_close").tap("展业").web("fqtd://feedBack");
        assertTrue(app.top() instanceof FeedbackActivity);
        app.back().tap("订单").web("fqtd://product");
        assertTrue(app.texts().contains("免费意外险"));
        // 订单 is tapped again because the previous link left that tab.
        app.tap("订单").web("fqtd://orderDetail?id=O202401001");
        assertTrue(app.top() instanceof OrderDetailsActivity);
        assertTrue(app.texts().contains("保单号：PL202401001"));
    }

    @Test
    public void aRouteHostOpensTheMainScreenOnItsTab() {
        loginAs("agent01", "Abc123456");
        // Router.open is called directly and returns true when it takes the link; settle lets the
        // started activity come up.
        assertTrue(Router.getInstance().open(app.top(), "fqtd://userCenter"));
        app.settle();
        assertTrue(app.top() instanceof MainActivity);
        assertTrue(app.texts().contains("张明"));
        // The 我的 tab's 张明 shows while Home's 客户生日 does not, so the route picked that tab.
        assertFalse(app.texts().contains("客户生日"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsTheUserBackToTheLoginEntry() {
        loginAs("agent01", "Abc123456");
        // Once the server forgets the token, the next request, from tapping 我的, should clear the
        // stored user and show LoginActivity.
        server.expireToken(UserManager.getInstance().loadUser().getToken());
        app.tap("我的");
        assertTrue(app.top() instanceof LoginActivity);
        assertFalse(UserManager.getInstance().isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    /** The URL that the shown tab's web view was last asked to load. */
    private String loadedUrl() {
        // shownView finds the visible WebView, whose shadow records the last URL passed to it for
        // loading.
        return shadowOf(app.shownView(WebView.class)).getLastLoadedUrl();
    }
}
