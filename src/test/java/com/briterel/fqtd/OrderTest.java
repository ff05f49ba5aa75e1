/*
 * Tests the order screens through the app driver and the test server: the order detail with the
 * labels looked up from the server's dictionaries, access rules for another agent's orders,
 * commission by year, the e-policy, the detail's actions, coverage rights, order search and the
 * native order list. The detail helper builds the same Intent the app's router does, adding the
 * policy number and activityType only when an order has a policy. Tests that show dictionary
 * labels must fetch the remote config and settle first, or the detail shows no labels for relation
 * and card codes. The native order list is not opened from anywhere in the app, so its test hosts
 * the fragment in a bare activity that it pushes onto the driver's stack by hand.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.activities.CommissionActivity;
import com.briterel.aa.ui.activities.InterestActivity;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.order.OrderFragment;
import com.briterel.fqtd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.Router;

/**
 * O2 the native order list, O3 order search, O4 an order's detail and its commission, O5 the e-policy, O6 the
 * detail's actions (re-share, payment link, underwriting progress), O7 coverage rights.
 */
public class OrderTest extends AppTestBase {

    /** The state the start leaves: a stored session and the server's dictionaries (relations, card types). */
    private void signedInWithDictionaries() {
        // The config fetch runs on background work; settle waits for it so the dictionaries are
        // loaded before any detail screen reads them.
        signedIn("agent01");
        ConfigUtils.fetchRemoteConfig();
        app.settle();
    }

    private AppDriver detail(String orderNo, String policyNo) {
        // An order with a policy gets the policy number as id2 and activityType 1, matching the
        // router link used in the first test.
        Intent intent = new Intent().putExtra("id", orderNo);
        if (policyNo != null) {
            intent.putExtra("id2", policyNo).putExtra("activityType", 1);
        }
        return open(OrderDetailsActivity.class, intent);
    }

    @Test
    public void anOrderDetailShowsEachSectionWithTheDictionarysLabels() {
        signedInWithDictionaries();
        detail("O202401002", null);
        // Relation and card-type codes appear as the dictionary's labels, and the ID number is
        // shown masked.
        assertTrue(app.texts().containsAll(Arrays.asList("订单号：O202401002", "子女", "父母", "护照", "E1234****", "100%")));
        // This order has no legal beneficiary, so that label must be absent.
        assertFalse(app.texts().contains("法定受益人"));

        // The router takes the deep link and returns true once it has started the detail screen.
        assertTrue(Router.getInstance().open(app.top(), "fqtd://policyDetail?id=O202401001&id2=PL202401001&activityType=1"));
        app.settle();
        assertTrue(app.top() instanceof OrderDetailsActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("由众安保险承保", "保单号：PL202401001", "136元", "2000000元", "王芳",
                "310101199001011234", "已承保", "本人", "身份证", "法定受益人", "34元")));
        app.tap("copy_bt");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PL202401001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An order number the server does not know shows the not-found text.
        detail("O202409999", null);
        assertTrue(app.texts().contains("订单不存在"));
    }

    @Test
    public void anOrderOfAnotherAgentIsRefusedUnlessTheUserLeadsTheirTeam() {
        signedIn("agent02");
        // Another agent's order is answered as not found.
        detail("O202401001", "PL202401001");
        assertTrue(app.texts().contains("订单不存在"));

        signedIn("agent01");
        // Agent01 can see O202401004, an order of its team, and gets the full detail.
        detail("O202401004", "PL202401004");
        assertTrue(app.texts().contains("由众安保险承保"));
    }

    @Test
    public void theCommissionScreenShowsTheOrdersIncomeYearByYear() {
        signedIn("agent01");
        detail("O202401003", "PL202401003").tap("commission_entry");
        assertTrue(app.top() instanceof CommissionActivity);
        // The total follows from the rows: 420 at 35% gives 147 for the first year.
        assertTrue(app.texts().containsAll(Arrays.asList("首年", "第2年", "合计收益：147元", "守护定期寿险", "420元", "35%")));
        app.tap("第2年");
        // In year 2 the rate is 10%, so 420 gives 42.
        assertTrue(app.texts().containsAll(Arrays.asList("合计收益：42元", "10%")));
    }

    @Test
    public void theEPolicyIsDownloadedFromTheAddressTheServerGives() {
        signedIn("agent01");
        detail("O202401001", "PL202401001").tap("module_view_pdf");
        assertTrue(app.top() instanceof PDFViewActivity);
        assertTrue(app.texts().contains("查看保单"));
        // The file is saved under the policy number, so the path ends in PL202401001.pdf.
        assertTrue(((PDFViewActivity) app.top()).filePath.endsWith("PL202401001.pdf"));
        // pdfium's native renderer does not load on the JVM, so the screen ends in its load-failure message.
        assertEquals("加载pdf失败,请返回重新加载", ShadowToast.getTextOfLatestToast());

        detail("O202401002", null);
        // An order without a policy offers no e-policy entry.
        assertFalse(app.texts().contains("查看电子保单"));
    }

    @Test
    public void theDetailsActionForwardsThePaymentLinkReSharesOrShowsUnderwritingProgress() {
        signedIn("agent01");
        detail("O202401002", null).tap("转发支付链接");
        assertTrue(app.top() instanceof ShareActivity);
        // Forwarding the payment link offers exactly these three channels, in this order.
        assertTrue(Arrays.equals(new String[]{"wx", "dingding", "copy_link"}, app.top().getIntent().getStringArrayExtra("target")));
        Share.Webpage page = app.top().getIntent().getParcelableExtra("share_data");
        assertEquals("您有一笔订单待支付，请及时支付", page.title);
        assertEquals(server.baseUrl() + "/apps/pay/O202401002", page.link);

        detail("O202401006", null);
        assertTrue(app.texts().contains("核保失败原因：被保险人健康告知未通过"));
        app.tap("重新分享");
        page = app.top().getIntent().getParcelableExtra("share_data");
        assertEquals("老年防癌险", page.title);
        // Re-sharing a failed order uses the share screen's default channel list.
        assertTrue(Arrays.equals(ShareActivity.DEFAULT_CHANNELS, app.top().getIntent().getStringArrayExtra("target")));

        detail("O202401005", null).tap("人核进度");
        assertTrue(app.top() instanceof WebActivity);
        // The manual-underwriting link is built from the server base and the order number.
        assertEquals(server.baseUrl() + "/apps/order/manual/O202401005", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void coverageRightsOpenAndTheirRowsExpand() {
        signedIn("agent01");
        detail("O202401001", "PL202401001").tap("info_detail_fh");
        assertTrue(app.top() instanceof InterestActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("保障权益", "一般医疗保险金", "200万", "重疾医疗保险金", "400万")));
        // A coverage row's description stays hidden until its arrow is tapped.
        assertFalse(app.texts().contains("住院及特殊门诊医疗费用，免赔额1万元"));
        app.tap("arrow");
        assertTrue(app.texts().contains("住院及特殊门诊医疗费用，免赔额1万元"));
    }

    @Test
    public void orderSearchFindsOrdersByKeywordAndOpensOne() {
        signedIn("agent01");
        // search_type 2 sets the search screen to orders; typing alone starts the search.
        open(SearchActivity2.class, new Intent().putExtra("search_type", 2)).type("idHCEditSearchX", "康宁");
        assertTrue(app.texts().containsAll(Arrays.asList("待支付", "人核中", "投保人：赵强　被保人：赵小明　保费：3200元", "转发支付链接", "人核进度")));
        // A keyword match is by order content, so orders without it, such as the cancer policy,
        // are left out.
        assertFalse(app.texts().contains("老年防癌险"));
        app.type("idHCEditSearchX", "没有这个订单");
        assertTrue(app.texts().contains("暂无相关订单"));
        // Typing a new keyword replaces the results; tapping a product name opens that order.
        app.type("idHCEditSearchX", "王芳").tap("安心百万医疗险2024");
        assertTrue(app.top() instanceof OrderDetailsActivity);
        assertTrue(app.texts().contains("保单号：PL202401001"));
    }

    @Test
    public void theNativeOrderListFiltersByStatusAndShowsItsTotals() {
        signedIn("agent01");
        // Nothing in the app opens OrderFragment (the order tab is the H5 page), so the test hosts it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        // The app theme is set before setup so the fragment's views inflate with the app's styles.
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        // commitNow attaches the fragment at once so its views exist before the driver reads them.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OrderFragment()).commitNow();
        // The driver's stack, request codes and requesters are kept in step by index, so the host
        // needs one entry in each: no request code (-1) and no requester.
        app.stack.add(host);
        app.requestCodes.add(-1);
        app.requesters.add(null);
        app.settle();
        // The "全部" filter shows all five orders and the first-period income total.
        assertTrue(app.texts().containsAll(Arrays.asList("订单", "全部", "未支付", "已支付", "已退款", "已失效", "共5单", "首期收入", "+34元")));

        app.tap("未支付");
        // The unpaid filter shows three orders across their states, and the payment-link action on
        // the ones it applies to.
        assertTrue(app.texts().containsAll(Arrays.asList("人核中", "核保失败", "已撤单", "共3单", "转发支付链接")));
        app.tap("人核中");
        assertTrue(app.texts().containsAll(Arrays.asList("共1单", "人核进度")));
        // Within underwriting, only the progress action appears, not the payment link.
        assertFalse(app.texts().contains("转发支付链接"));

        app.tap("已支付");
        assertTrue(app.texts().containsAll(Arrays.asList("556.00元", "181.00元")));
        app.tap("已失效");
        // No order is expired, so that filter shows the empty text.
        assertTrue(app.texts().contains("暂无订单"));

        app.tap("action_view");
        assertTrue(app.top() instanceof SearchActivity2);
        // The search button opens order search with search_type 2, the same value the search test
        // passes.
        assertEquals(2, app.top().getIntent().getIntExtra("search_type", 0));
        assertTrue(app.view("idHCEditSearchX").isShown());
    }
}
