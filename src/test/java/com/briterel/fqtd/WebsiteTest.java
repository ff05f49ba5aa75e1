/*
 * Tests of the micro-website screens that drive the app as a user would (tap, type, pick images),
 * then check what the app saved by posting straight to the app's own endpoints with the signed-in
 * user's token. toSettings, call, site and products open the screens and read the saved state
 * back. toasts records which messages a single step showed, so each form's checks can be asserted
 * in the order the form applies them. list and tapRow reach into RecyclerView rows that have no
 * text of their own to tap.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebsiteCategoryActivity;
import com.briterel.aa.ui.activities.WebsiteChooseProductActivity;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.aa.ui.activities.WebsiteHomeActivity;
import com.briterel.aa.ui.activities.WebsiteProductActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * X1-X9, the micro-website: the preview and its share, and each editor of the settings menu, against the stand-in.
 * agent01's seeded site is read and its products and tools changed; agent02's site is new (no theme, banners or share
 * settings yet) and takes the other edits, each test a part of its own.
 */
public class WebsiteTest extends AppTestBase {

    /** The preview of this agent's site, with the settings menu open. */
    private void toSettings(String account) {
        // Sign-in comes first: the screens open for this user, and call() reads the token of
        // whichever user UserManager has loaded.
        signedIn(account);
        open(WebsiteHomeActivity.class, new Intent());
        app.tap("website_settings_button");
    }

    /** What the stand-in answers the app's endpoint for the signed-in user. */
    private JsonElement call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", UserManager.getInstance().loadUser().getToken());
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // The reply is read as one JSON object whatever the endpoint, since each answers with
        // httpCode and data.
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The whole reply is the failure message, so a refused request shows what the server said.
        assertEquals(reply.toString(), 1, reply.get("httpCode").getAsInt());
        JsonElement data = reply.get("data");
        // Some endpoints wrap their payload twice, for example {"data":{"data":[...]}}, which
        // gives the inner array; an object with no "data" key, such as the site itself, is
        // returned as it stands.
        return data.isJsonObject() && data.getAsJsonObject().has("data") ? data.getAsJsonObject().get("data") : data;
    }

    private JsonObject site() throws Exception {
        // Each call fetches the site again, so checks made after a UI step see what that step
        // saved.
        return call("/app/custom/query", "{}").getAsJsonObject();
    }

    /** The names of the products of a type, in their order. */
    private List<String> products(String typeId) throws Exception {
        List<String> names = new ArrayList<>();
        // The server returns the products of one type in their display order, which is what the
        // ordering checks compare against.
        for (JsonElement e : call("/app/custom/queryCustomProductByType", "{\"customProductTypeId\":\"" + typeId + "\"}").getAsJsonArray()) {
            names.add(e.getAsJsonObject().get("productName").getAsString());
        }
        return names;
    }

    private List<String> toasts(Runnable step) {
        // Only toasts shown during the step are returned. List.of(x) therefore fails on no toast,
        // on a different toast, and on a second toast alike.
        int before = AppDriver.toastCount();
        step.run();
        return AppDriver.toastsSince(before);
    }

    private static int id(String name) {
        // Returns 0 when the app has no id of this name, which tapRow takes as a tap on the row
        // itself.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.briterel.fqtd");
    }

    /** The first shown list in this view. */
    private static RecyclerView list(View root) {
        // Depth-first in child order, so the first shown list in layout order wins; returns null
        // when none is shown.
        if (root instanceof RecyclerView && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row of a list (or the view with this id inside it), as a user does. */
    private void tapRow(RecyclerView list, int row, int id) {
        // row indexes the list's attached child views, not adapter positions, so only rows that
        // are laid out can be tapped.
        View view = list.getChildAt(row);
        (id == 0 ? view : view.findViewById(id)).performClick();
        // Lets the app run what the click set off before the test looks at the screen or the
        // server.
        app.settle();
    }

    @Test
    public void previewShowsTheSiteTypesAndProductsAndSharesItsPage() throws Exception {
        signedIn("agent01");
        open(WebsiteHomeActivity.class, new Intent());
        // agent01's seeded site must show its category tabs before a second-level tab is chosen
        // below.
        assertTrue(app.texts().containsAll(List.of("微店预览", "全部", "健康险", "意外险", "装修微店")));
        app.tap("健康险").tap("重疾险");
        assertTrue(app.texts().contains("康宁重大疾病保险"));

        app.tap("menu_layout");
        assertTrue(app.top() instanceof ShareActivity);
        Intent intent = app.top().getIntent();
        // The share screen gets its data from the preview's intent, so the extras are checked
        // against the site the server holds.
        assertEquals("APP_MICROSTORE_SHARE", intent.getStringExtra("apiPermissionCode"));
        Share.Webpage page = intent.getParcelableExtra("share_data");
        assertEquals(site().get("indexUrl").getAsString(), page.link);
        assertEquals(site().get("websiteName").getAsString(), page.title);
    }

    @Test
    public void aThemeMustBePickedAndIsSaved() throws Exception {
        toSettings("agent02");
        app.tap("页面配色");
        // agent02's new site has no theme, so confirming before a colour is picked must be
        // refused.
        assertEquals(List.of("请选择颜色后再提交"), toasts(() -> app.tap("confirm")));
        RecyclerView colours = list(app.view("previewContainer"));
        assertEquals(5, colours.getAdapter().getItemCount());
        // Picking the second of the five colours must save the theme with id "th2".
        tapRow(colours, 1, 0);
        assertEquals(List.of("修改成功"), toasts(() -> app.tap("confirm")));
        assertEquals("th2", site().getAsJsonObject("theme").get("id").getAsString());
    }

    @Test
    public void renamingNeedsANewNameAndSavesIt() throws Exception {
        toSettings("agent02");
        app.tap("页面标题");
        // Three checks in order: an empty name, the name already stored, then a new name, which is
        // the only one saved.
        app.type("et_website_name", "");
        assertEquals(List.of("请填写网站名称"), toasts(() -> app.tap("tv_confirm")));
        app.type("et_website_name", site().get("websiteName").getAsString());
        assertEquals(List.of("请您修改后再提交"), toasts(() -> app.tap("tv_confirm")));
        app.type("et_website_name", "李新的微店");
        assertEquals(List.of("修改成功"), toasts(() -> app.tap("tv_confirm")));
        assertEquals("李新的微店", site().get("websiteName").getAsString());
    }

    @Test
    public void bannersAreAddedWithAnImageAndALinkOrAProductAndDeleted() throws Exception {
        toSettings("agent02");
        // New banners are appended, so the two added here end up at positions before and before +
        // 1.
        int before = site().getAsJsonArray("banner").size();
        app.tap("Banner").tap("+ 添加banner");
        assertEquals(List.of("请选择banner"), toasts(() -> app.tap("保存")));
        app.tap("imageview_banner").pick(List.of(AppDriver.image("banner.png")));
        app.type("edittext_content", "ftp://example.org/a");
        assertEquals(List.of("跳转链接地址必须是http://或者https://开头"), toasts(() -> app.tap("保存")));
        app.type("edittext_content", "https://example.org/a");
        assertEquals(List.of("添加成功！"), toasts(() -> app.tap("保存")));

        app.tap("+ 添加banner").tap("imageview_banner").pick(List.of(AppDriver.image("banner2.png")));
        // The second banner links to a product chosen from the library instead of a URL; its code
        // must come back as P1003.
        app.tap("checkbox_product").tap("选择产品");
        assertTrue(app.top() instanceof WebsiteChooseProductActivity);
        app.tap("康宁重大疾病保险");
        assertTrue(app.texts().contains("康宁重大疾病保险"));
        app.tap("保存");
        JsonArray banners = site().getAsJsonArray("banner");
        assertEquals(before + 2, banners.size());
        JsonObject link = banners.get(before).getAsJsonObject(), product = banners.get(before + 1).getAsJsonObject();
        assertEquals("https://example.org/a", link.get("link").getAsString());
        assertTrue(link.get("bannerImg").getAsString().startsWith(server.baseUrl() + "/uploads/"));
        assertEquals("P1003", product.get("productCode").getAsString());

        app.tap("选择");
        // After the deletion, position before holds the product banner, which shows the link
        // banner was the one removed.
        tapRow((RecyclerView) app.view("recyclerview"), before + 1, 0);
        assertEquals(List.of("修改成功"), toasts(() -> app.tap("textview_delete")));
        assertEquals(before + 1, site().getAsJsonArray("banner").size());
        assertEquals("P1003", site().getAsJsonArray("banner").get(before).getAsJsonObject().get("productCode").getAsString());
    }

    @Test
    public void theToolbarEditorStartsFromTheSiteToolsAndTakesUpToFour() throws Exception {
        toSettings("agent01");
        app.tap("工具栏");
        // agent01's site starts with two tools, followed by the add tile.
        assertEquals(List.of("电话咨询", "加我微信", "添加"), AppDriver.textsOf(app.view("previewContainer")));
        app.tap("添加").tap("添加系统工具");
        // Each system tool shows three texts (name, description, state), so the first nine texts
        // cover three tools; only the third is not yet added.
        assertEquals(List.of("电话咨询", "客户一键拨打您的电话", "已添加", "加我微信", "展示您的微信二维码", "已添加", "我的名片", "展示您的电子名片", "添加"),
                AppDriver.textsOf(app.view("recyclerview")).subList(0, 9));
        // Adds the third system tool by tapping the add button inside its row, which makes three
        // tools.
        tapRow((RecyclerView) app.view("recyclerview"), 2, id("toolbar_add"));
        app.tap("添加").tap("自定义工具");
        // The custom tool's fields are checked in this order: name, link, link scheme, icon.
        assertEquals(List.of("请输入工具名称"), toasts(() -> app.tap("保存")));
        app.type("edittext_content", "在线投保");
        assertEquals(List.of("请输入链接地址"), toasts(() -> app.tap("保存")));
        app.type("edittext_link", "ftp://example.org/t");
        assertEquals(List.of("链接地址必须是http或者https开头"), toasts(() -> app.tap("保存")));
        app.type("edittext_link", "https://example.org/t");
        assertEquals(List.of("请选择工具图标"), toasts(() -> app.tap("保存")));
        app.tap("imageview_icon").pick(List.of(AppDriver.image("tool.png")));
        app.tap("保存");
        // The custom tool makes four, so the editor refuses any further tool.
        assertEquals(List.of("最多只能添加4个工具"), toasts(() -> app.tap("添加")));
        assertEquals(List.of("修改成功"), toasts(() -> app.tap("confirm")));

        app.tap("工具栏");
        assertEquals(List.of("电话咨询", "加我微信", "我的名片", "在线投保", "添加"), AppDriver.textsOf(app.view("previewContainer")));
        List<String> names = new ArrayList<>();
        for (JsonElement t : site().getAsJsonArray("toolbar")) names.add(t.getAsJsonObject().get("name").getAsString());
        assertEquals(List.of("电话咨询", "加我微信", "我的名片", "在线投保"), names);
        // The custom tool is last, at index 3, and is marked as not a default tool.
        JsonObject custom = site().getAsJsonArray("toolbar").get(3).getAsJsonObject();
        assertEquals(0, custom.get("isDefault").getAsInt());
        assertTrue(custom.get("icon").getAsString().startsWith(server.baseUrl() + "/uploads/"));
    }

    @Test
    public void categoriesTakeTwoLevelsANavStyleAndDeletion() throws Exception {
        toSettings("agent02");
        app.tap("产品分类");
        assertTrue(app.top() instanceof WebsiteCategoryActivity);
        // A name of one space counts as empty.
        app.tap("layout_add").type("et_name", " ");
        assertEquals(List.of("分类名不能为空"), toasts(() -> app.tap("tv_confirm")));
        app.type("et_name", "养老险").tap("tv_confirm");
        app.tap("养老险");
        // The sub-category is added through the add button in the first row of the second-level
        // list, under the category just opened.
        tapRow((RecyclerView) app.view("rv_more_tab"), 0, id("layout_add"));
        app.type("et_name", "养老年金").tap("tv_confirm");
        JsonArray tabs = call("/app/custom/queryCustomProductType", "{}").getAsJsonArray();
        // The category just added is the last type the server returns, with its child under
        // children.
        JsonObject added = tabs.get(tabs.size() - 1).getAsJsonObject();
        assertEquals("养老险", added.get("name").getAsString());
        assertEquals("养老年金", added.getAsJsonArray("children").get(0).getAsJsonObject().get("name").getAsString());

        app.tap("仅一级分类");
        // Choosing one level of categories stores navBtnStyle 2.
        assertEquals(2, site().get("navBtnStyle").getAsInt());

        app.tap("编辑").tap("删除/排序").tap("iv_delete");
        assertEquals(List.of("保存成功"), toasts(() -> app.tap("完成")));
        tabs = call("/app/custom/queryCustomProductType", "{}").getAsJsonArray();
        // After deleting and saving, only the "全部" type is left.
        assertEquals(1, tabs.size());
        assertEquals("全部", tabs.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void productsAreAddedFromTheLibraryPinnedAndDeleted() throws Exception {
        toSettings("agent01");
        app.tap("产品网站");
        assertTrue(app.top() instanceof WebsiteProductActivity);
        app.tap("健康险");
        // The server's order before pinning; the screen must list the same names.
        List<String> medical = products("wc11");
        app.tap("排序");
        assertTrue(app.texts().containsAll(medical));
        // List rows sit one place after a product's position in products(), as the delete step
        // below also assumes. Pinning row 2 therefore moves the second product to the top, hence
        // the swap.
        assertEquals(List.of("置顶成功"), toasts(() -> tapRow((RecyclerView) app.view("product_list"), 2, id("productMenu"))));
        Collections.swap(medical, 0, 1);
        assertEquals(medical, products("wc11"));

        app.tap("完成排序").tap("添加产品");
        assertTrue(app.top() instanceof WebsiteChooseProductActivity);
        // The button's label counts the products picked, here one.
        app.tap("老年防癌险").tap("添加(1)");
        assertTrue(products("wc11").contains("老年防癌险"));
        assertTrue(app.texts().contains("老年防癌险"));

        app.tap("编辑");
        // The added product is found by name, so the row works wherever the server placed it.
        tapRow((RecyclerView) app.view("product_list"), 1 + products("wc11").indexOf("老年防癌险"), id("productSelect"));
        app.tap("删除(1)");
        assertTrue(app.texts().contains("确定删除？"));
        assertEquals(List.of("删除成功！"), toasts(() -> app.tap("确定")));
        // Deleting the added product leaves the order from after the pin.
        assertEquals(medical, products("wc11"));
        assertTrue(!app.texts().contains("老年防癌险"));
    }

    @Test
    public void aCustomProductHasEachFieldCheckedAndIsSaved() throws Exception {
        signedIn("agent01");
        WebsiteContent target = new WebsiteContent();
        target.typeId = "wc2";
        target.websiteId = "w10001";
        // Opens the editor directly as the type-6 form for type wc2 of site w10001, with no
        // settings menu in between.
        open(WebsiteEditActivity.class, new Intent().putExtra("type", 6).putExtra("title", "自定义产品").putExtra("callback_data", target));
        // The fields are checked top to bottom: name, description, link, price, image.
        assertEquals(List.of("请输入产品名称"), toasts(() -> app.tap("保存")));
        app.type("edittext_content", "家庭理财规划");
        assertEquals(List.of("请输入产品描述"), toasts(() -> app.tap("保存")));
        app.type("edittext_link", "资产配置咨询");
        assertEquals(List.of("请输入产品链接"), toasts(() -> app.tap("保存")));
        app.type("edittext_product_url", "https://example.org/plan");
        assertEquals(List.of("请输入产品价格"), toasts(() -> app.tap("保存")));
        app.type("edittext_product_price", "199");
        assertEquals(List.of("请上传产品图片"), toasts(() -> app.tap("保存")));
        app.tap("imageview_icon").pick(List.of(AppDriver.image("cover.png")));
        app.tap("保存");

        JsonObject saved = null;
        for (JsonElement e : call("/app/custom/queryCustomProductByType", "{\"customProductTypeId\":\"wc2\"}").getAsJsonArray()) {
            // The saved product is found by name among the type's products.
            if ("家庭理财规划".equals(e.getAsJsonObject().get("productName").getAsString())) saved = e.getAsJsonObject();
        }
        assertEquals("199", saved.get("price").getAsString());
        // The text typed into edittext_link is stored as the product's profile.
        assertEquals("资产配置咨询", saved.get("profile").getAsString());
        assertTrue(saved.get("shortMobImg").getAsString().startsWith(server.baseUrl() + "/uploads/"));
        // After saving, the editor has closed and no screen is left open.
        assertTrue(app.stack.isEmpty());
    }

    @Test
    public void shareSettingsNeedATextAndAnIconAndThePreviewSharesThem() throws Exception {
        toSettings("agent02");
        app.tap("微信分享设置");
        // The text is checked before the icon.
        assertEquals(List.of("请填写分享内容"), toasts(() -> app.tap("保存")));
        app.type("edittext_content", "来我的微店看看吧");
        assertEquals(List.of("请上传图标"), toasts(() -> app.tap("保存")));
        app.tap("imageview_icon").pick(List.of(AppDriver.image("share.png")));
        assertEquals(List.of("修改成功"), toasts(() -> app.tap("保存")));
        assertEquals("来我的微店看看吧", site().get("wechatShareDescribe").getAsString());
        String icon = site().get("wechatShareIcon").getAsString();
        assertTrue(icon.startsWith(server.baseUrl() + "/uploads/"));

        // Reopening the menu and sharing must carry the saved text and icon into the share data.
        app.tap("website_settings_button").tap("menu_layout");
        Share.Webpage page = app.top().getIntent().getParcelableExtra("share_data");
        assertEquals("来我的微店看看吧", page.content);
        assertEquals(icon, page.logo);
    }
}
