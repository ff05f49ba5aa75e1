/*
 * Drives the product screens through the app driver against the test server, and each test first
 * signs in agent01. Each test taps views by id or by visible text, then checks what the screen
 * ends on: the visible texts, the activity on top, its intent extras, or the latest toast.
 * Expected URLs are built from server.baseUrl(), so they follow whichever address the test server
 * runs on.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.OutLineWebActivity;
import com.briterel.aa.ui.activities.ProductRateDetailActivity;
import com.briterel.aa.ui.activities.ProductSearchActivity;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** P1 the product tab's filters, P2 product search, P3 service-fee rates, P4 a product page and its share (also B2). */
public class ProductTest extends AppTestBase {

    @Test
    public void theProductTabsFiltersChangeWhatTheServerReturns() {
        signedIn("agent01");
        // open returns the driver, so the taps chain; the home ad is closed before the tab bar is
        // used.
        open(MainActivity.class, new Intent()).tap("home_ads_close").tap("产品").tap("健康险");
        // Sorting by lowest premium must put the children's medical product above the other
        // medical product.
        app.tap("综合排序").tap("保费最低");
        List<String> texts = app.texts();
        // The index of the first product must be at least 0, so it has to be present. If the
        // second product were missing, its indexOf would be -1 and the order check would fail.
        assertTrue(texts.indexOf("少儿超能宝医疗险") >= 0 && texts.indexOf("少儿超能宝医疗险") < texts.indexOf("安心百万医疗险2024"));

        // The category filter takes effect only after sureButton is tapped. The second product
        // drops out, and the first stays.
        app.tap("类别").tap("合作渠道").tap("在售").tap("sureButton");
        assertTrue(app.texts().contains("少儿超能宝医疗险"));
        assertFalse(app.texts().contains("安心百万医疗险2024"));

        // Adding the insurer filter shows the empty-list text and removes the product that the
        // category filter kept.
        app.tap("保司").tap("众安保险").tap("confirmButton");
        assertTrue(app.texts().contains("暂无产品"));
        assertFalse(app.texts().contains("少儿超能宝医疗险"));
    }

    @Test
    public void productSearchFindsProductsByNameAndOpensOne() {
        signedIn("agent01");
        open(MainActivity.class, new Intent()).tap("home_ads_close").tap("产品").tap("searchButton");
        assertTrue(app.top() instanceof SearchActivity2);
        app.type("searchInput", "医疗");
        // The count line must match the two products whose names contain the query.
        assertTrue(app.texts().containsAll(Arrays.asList("共搜索到2个产品", "安心百万医疗险2024", "少儿超能宝医疗险")));
        app.tap("安心百万医疗险2024");
        assertTrue(app.top() instanceof WebActivity);
        // The check uses startsWith because the product page URL may carry query parameters after
        // the product path.
        assertTrue(app.top().getIntent().getStringExtra("url").startsWith(server.baseUrl() + "/apps/product/P1001"));

        // ProductSearchActivity is started directly from the current top activity, not through a
        // tap.
        app.start(new Intent(app.top(), ProductSearchActivity.class));
        assertTrue(app.texts().contains("搜索全部产品库"));
        app.type("clear_edit_input", "寿险");
        assertTrue(app.texts().containsAll(Arrays.asList("共搜索到2个产品", "守护定期寿险", "传世终身寿险")));
        // A query that matches nothing shows the empty-result text instead of a count.
        app.type("clear_edit_input", "没有这个产品");
        assertTrue(app.texts().contains("暂无相关产品"));
    }

    @Test
    public void theRateSheetShowsEachTabsYearTableAndTheServersRefusal() {
        signedIn("agent01");
        // The rate sheet is keyed by the PRODUCT_ID extra, and the name extra goes with it.
        open(ProductRateDetailActivity.class, new Intent().putExtra("PRODUCT_ID", "P1003").putExtra("PRODUCT_NAME", "康宁重大疾病保险"));
        assertTrue(app.texts().containsAll(Arrays.asList("业务员服务费", "团队长服务费", "结算规则", "首年", "第2年", "第3年", "10年", "12%")));
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("活动时间：")));
        // Switching to the team-leader tab replaces the table, so the agent tab's 12% disappears.
        app.tap("团队长服务费");
        assertTrue(app.texts().containsAll(Arrays.asList("6%", "2%")));
        assertFalse(app.texts().contains("12%"));
        app.tap("结算规则");
        assertTrue(app.texts().stream().anyMatch(t -> t.contains("回执回访完成后结算")));

        // This product's table has an extra deferred first-year row between the first and second
        // years.
        open(ProductRateDetailActivity.class, new Intent().putExtra("PRODUCT_ID", "P2002").putExtra("PRODUCT_NAME", "传世终身寿险"));
        assertTrue(app.texts().containsAll(Arrays.asList("首年", "首年后置佣金", "第2年", "10%", "8%")));

        open(ProductRateDetailActivity.class, new Intent().putExtra("PRODUCT_ID", "P2001").putExtra("PRODUCT_NAME", "守护定期寿险"));
        // This product has no fee configured, so the server's refusal reaches the user only as a
        // toast.
        assertEquals("该产品暂未配置服务费", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProductPageSharesTheProductsPageWithItsPermissionCode() {
        signedIn("agent01");
        // The URL carries isShare=1 and zyxx. The share built from the menu item must keep this
        // whole URL as its link.
        open(WebActivity.class, new Intent().putExtra("url", server.baseUrl() + "/apps/product/P1001?isShare=1&zyxx=P1001"));
        app.tap("menuItem");
        assertTrue(app.top() instanceof ShareActivity);
        Intent share = app.top().getIntent();
        assertEquals("APP_PRRODUCTLIBRARY_SHARE", share.getStringExtra("apiPermissionCode"));
        // Arrays.equals compares the channel arrays by content, not by reference.
        assertTrue(Arrays.equals(ShareActivity.DEFAULT_CHANNELS, share.getStringArrayExtra("target")));
        Share.Webpage page = share.getParcelableExtra("share_data");
        assertEquals("安心百万医疗险2024", page.title);
        assertEquals(server.baseUrl() + "/apps/product/P1001?isShare=1&zyxx=P1001", page.link);

        open(OutLineWebActivity.class, new Intent().putExtra("url", server.baseUrl() + "/apps/product/P2001?isShare=1&id=P2001"));
        // The outline web screen shares through its second action view rather than menuItem, and
        // it takes the description as the share content.
        app.tap("action_view#2");
        assertTrue(app.top() instanceof ShareActivity);
        page = app.top().getIntent().getParcelableExtra("share_data");
        assertEquals("守护定期寿险", page.title);
        assertEquals("身故全残保障", page.content);
    }
}
