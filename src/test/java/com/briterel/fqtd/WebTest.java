/*
 * Drives the in-app web page screen and its script plug-in through the test harness, with pages
 * served by the local test server on 127.0.0.1. Most tests first call openPage, which signs in,
 * stores the share whitelist and opens a WebActivity on a server path. Plug-in actions are sent
 * with app.plugin as a JSON argument array built by args. Replies come back as result strings, and
 * later messages are read through app.pageReceived. Intents handed off to other apps are read from
 * the end of app.handedOff, so each check sees the newest one.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.activities.ExcelViewActivity;
import com.briterel.aa.ui.activities.FansLinkSelectorActivity;
import com.briterel.aa.ui.activities.FeedbackActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.VideoPlayerActivity;
import com.briterel.aa.ui.activities.WebActivity;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.PreferenceStore2;

/** Web pages (B1), PDF (B4), documents (B5), downloads (B6), agreements (B7) and the H5 plug-in's actions. */
public class WebTest extends AppTestBase {
    private static final String WHITELIST = "^https?://127\\.0\\.0\\.1.*";

    /**
     * The whitelist is stored after signing in and before the activity opens, so the page is
     * created with it in place. The result is whatever screen is on top once open returns.
     */
    private WebActivity openPage(String path) {
        signedIn("agent01");
        // The whitelist the stand-in hands the home screen, which keeps it.
        PreferenceStore2.getInstance().put("appShareWhileList", WHITELIST);
        open(WebActivity.class, new Intent().putExtra("url", server.baseUrl() + path));
        return (WebActivity) app.top();
    }

    /**
     * Builds the plug-in's argument text in call order, as JSON. For example, args("a", 1, true)
     * gives ["a",1,true] and args(102) gives [102]. Numbers and booleans stay unquoted.
     */
    private static String args(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return array.toString();
    }

    @Test
    public void aPageShowsItsTitleAndItsDocumentLinksOpenThePdfViewOrAskToDownload() throws Exception {
        WebActivity page = openPage("/apps/docs");
        assertTrue(app.texts().contains("资料下载"));
        // The page's HTML was fetched from the stand-in with Cordova's script put in.
        try (InputStream cached = page.openCache(page.url)) {
            assertTrue(new String(cached.readAllBytes(), StandardCharsets.UTF_8).contains("https://injection/www/cordova.js"));
        }

        // A link to an .xlsx file does not load in the page. It raises the download prompt
        // instead.
        app.web(server.baseUrl() + "/files/report.xlsx");
        assertTrue(app.texts().contains("下载提示"));
        app.tap("下载");
        // The last handed-off intent is the one the download button just sent.
        Intent browser = app.handedOff.get(app.handedOff.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "/files/report.xlsx", browser.getDataString());

        // A PDF is downloaded into the cache and handed to the PDF view; pdfium has no native library here.
        app.web(server.baseUrl() + "/files/terms.pdf");
        PDFViewActivity pdf = (PDFViewActivity) app.top();
        // The path is the assertion message, so a failure shows where the file went.
        assertTrue(pdf.filePath, pdf.filePath.startsWith(pdf.getExternalCacheDir().getPath()) && pdf.filePath.endsWith(".pdf"));
        assertEquals("加载pdf失败,请返回重新加载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksLeavingTheSiteGoThroughTheRouterAndAFailedLoadShowsTheNotFoundPage() {
        openPage("/apps/business/home");
        // A link on the app's fqtd scheme opens a native screen instead of a page.
        app.web("fqtd://feedBack");
        assertTrue(app.top() instanceof FeedbackActivity);
        app.back();

        // Port 1 on the local host refuses the connection, so this load always fails.
        app.web("http://127.0.0.1:1/apps/kefu");
        WebActivity outside = (WebActivity) app.top();
        assertEquals("http://127.0.0.1:1/apps/kefu", outside.url);
        // Cordova reports the error over the page, which the app has turned to its not-found page.
        assertTrue(app.texts().contains("Application Error"));
        assertEquals("file:///android_asset/www/notfind.html", ((WebView) outside.findViewById(100)).getUrl());
    }

    @Test
    public void aForcedPageOnAWhitelistedHostAsksForTheLoginFirst() {
        // Starts from the splash with the agreement accepted and no user signed in. Only then is
        // the whitelist stored.
        launch().tap("btn_agree");
        PreferenceStore2.getInstance().put("appShareWhileList", WHITELIST);
        String url = server.baseUrl() + "/apps/my/customers";
        // The force extra set to "1" makes a whitelisted page require a session before it shows.
        app.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url).putExtra("force", "1"));
        assertTrue(app.top() instanceof LoginActivity);

        // The login screen closes every other screen when it shows (ActivityTracker), the page included.
        for (int i = 0; i < app.stack.size(); i++) {
            assertFalse(app.stack.get(i).get() instanceof WebActivity);
        }
    }

    @Test
    public void agreementsOpenInADialogFromTheSplash() {
        launch().tap("《隐私政策》");
        assertTrue(app.texts().contains("隐私政策"));
        List<String> urls = new ArrayList<>();
        // Agreement pages open in a dialog, so every window root is searched for web views, not
        // only the top screen. The collected URLs serve as the failure message.
        for (View root : app.windows()) {
            for (WebView view : WebHost.webViews(root, new ArrayList<>())) {
                urls.add(view.getUrl());
            }
        }
        assertTrue(urls.toString(), urls.contains(server.baseUrl() + "/apps/public/app/privacy.html"));
        app.back();
        assertFalse(app.texts().contains("隐私政策"));
    }

    @Test
    public void thePageTalksToTheUserThroughToastsDialogsAndTitleMenus() throws Exception {
        openPage("/apps/docs");
        app.plugin("showToast", args("已保存"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        app.plugin("showLoading", args("加载中"));
        assertTrue(app.texts().contains("加载中"));
        // Literal "[]" is used where the action takes no arguments.
        app.plugin("dismissLoading", "[]");
        assertFalse(app.texts().contains("加载中"));

        // The first reply to showDialog is kept open for later answers. Its text ends with "OK
        // (kept): 100".
        List<String> shown = app.plugin("showDialog", args("提示", "确定删除吗？", "确定", "取消"));
        assertTrue(shown.get(0), shown.get(0).endsWith("OK (kept): 100"));
        app.tap("确定");
        // The button tapped decides the value sent to the page. Confirm gives 1 here, and Back on
        // the next dialog gives 0.
        assertTrue(app.pageReceived().get(0).endsWith(": 1"));
        app.plugin("showDialog", args("提示", "内容", "好的", "算了"));
        app.back();
        assertTrue(app.pageReceived().get(0).endsWith(": 0"));
        app.plugin("showDialog", args("提示", "内容", "好的", ""));
        // Dismissing through the plug-in answers with 3. A second dismiss with the same argument
        // gets an ERROR reply, so a dialog can be dismissed only once.
        assertTrue(app.plugin("dismissDialog", args(102)).get(0).endsWith(": 3"));
        assertTrue(app.plugin("dismissDialog", args(102)).get(0).contains("ERROR"));

        // One title menu item of type 1. Tapping it sends its router value to the page as a JSON
        // string.
        app.plugin("titleMenu", args(new JSONArray().put(new JSONObject().put("type", 1).put("content", "筛选").put("router", "filter"))));
        app.tap("筛选");
        assertTrue(app.pageReceived().get(0).endsWith(": \"filter\""));
        // An empty menu list removes the items shown before.
        app.plugin("titleMenu", "[]");
        assertFalse(app.texts().contains("筛选"));
    }

    @Test
    public void thePageReadsTheUserDeviceAndContactsOnlyFromTheAppsOwnPages() throws Exception {
        openPage("/apps/docs");
        String info = app.plugin("getUserInfo", "[]").get(0);
        // The token in the reply must equal the one stored for the signed-in user.
        assertTrue(info, info.contains("\"token\":\"" + UserManager.getInstance().loadUser().getToken() + "\""));
        // The remote config is fetched and the harness settled before the dictionary is read. The
        // RELATION entries only come from that config.
        ConfigUtils.fetchRemoteConfig();
        app.settle();
        assertTrue(app.plugin("getSystemReadDic", args("RELATION")).get(0).contains("配偶"));
        assertTrue(app.plugin("getServicerPhone", "[]").get(0).endsWith(": \"400-000-0000\""));
        assertTrue(app.plugin("getDeviceInfo", "[]").get(0).contains("\"platform\":\"Android\""));
        // On a whitelisted page, checkAccount sends no reply at all.
        assertTrue(app.plugin("checkAccount", "[]").isEmpty());
        WebHost.addContact("张三", "13900000000", "13900000001");
        assertTrue(app.plugin("getAddressBook", "[]").get(0).contains("{\"fullName\":\"张三\",\"phones\":[{\"phone\":\"13900000000\"},{\"phone\":\"13900000001\"}]}"));
        assertTrue(app.plugin("faceAuthentication", args(new JSONObject().put("faceId", "f1"))).get(0).contains("ERROR"));

        // The same site under another host name is outside the whitelist.
        app.web(server.baseUrl().replace("127.0.0.1", "localhost") + "/apps/docs");
        assertTrue(app.plugin("getUserInfo", "[]").get(0).contains("ERROR"));
        // Logout is refused here, so the user is still stored afterwards.
        assertTrue(app.plugin("logout", "[]").get(0).contains("ERROR"));
        // This action answers INVALID_ACTION outside the whitelist, not ERROR.
        assertTrue(app.plugin("checkAccount", "[]").get(0).contains("INVALID_ACTION"));
        assertNotNull(UserManager.getInstance().loadUser());
    }

    @Test
    public void thePageOpensDocumentsDownloadsAndScreens() throws Exception {
        openPage("/apps/docs");
        // The apiPermissionCode query parameter reaches the server, which records it among its
        // audits.
        String poster = server.baseUrl() + "/static/poster.png?apiPermissionCode=APP_POSTER";
        String done = app.plugin("download", args(poster, "image/png", true)).get(0);
        assertTrue(done, done.contains("\"code\":1,\"message\":\"下载成功\""));
        assertTrue(server.audits().toString(), server.audits().contains("APP_POSTER"));
        boolean inGallery = false;
        // A saved image counts as in the gallery when any content insert targeted the external
        // images URI.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            inGallery |= insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        assertTrue(inGallery);
        // A failed download only tells the user (the result carries no intent for the plug-in to answer with).
        app.plugin("download", args("http://127.0.0.1:1/files/a.pdf", "pdf", false));
        assertEquals("下载失败，请检查您的网络链接状态", ShadowToast.getTextOfLatestToast());
        // An empty URL fails before any request, with its own toast.
        app.plugin("download", args("", "pdf", false));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

        app.plugin("readExcel", args(server.baseUrl() + "/files/report.xlsx", "报表"));
        assertTrue(app.top() instanceof ExcelViewActivity);
        Intent viewer = app.handedOff.get(app.handedOff.size() - 1);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", viewer.getType());
        app.back();
        // A query string after the file name still gives the spreadsheet MIME type, so the type
        // comes from the path part.
        app.plugin("readExcel", args(server.baseUrl() + "/files/report.xlsx?v=1.2", "报表"));
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", app.handedOff.get(app.handedOff.size() - 1).getType());
        app.back();
        app.plugin("readPdf", args(server.baseUrl() + "/files/terms.pdf", "条款"));
        assertTrue(app.top() instanceof PDFViewActivity && app.texts().contains("条款"));
        app.back();
        // Text that is not a link never opens the PDF view. Only a toast is shown.
        app.plugin("readPdf", args("not a link", "条款"));
        assertEquals("PDF链接错误", ShadowToast.getTextOfLatestToast());

        // The arguments are the URL, an empty string, a position rectangle as JSON text, and 375.
        app.plugin("playVideo", args(server.baseUrl() + "/files/intro.mp4", "", "{\"left\":0,\"top\":0,\"right\":300,\"bottom\":200}", 375));
        assertTrue(app.top() instanceof VideoPlayerActivity);
        app.back();
        // The arguments are the start index 0, the image URLs as JSON text, one rectangle per
        // image, and 375.
        app.plugin("showGallery", args(0, "[\"" + server.baseUrl() + "/static/g1.png\"]", "[{\"left\":0,\"top\":0,\"right\":100,\"bottom\":100}]", 375));
        assertTrue(app.top() instanceof ShowGalleryActivity);
        app.back();
        app.plugin("uploadRecognition", "[]");
        // The picker is identified only by its package prefix.
        assertTrue(app.handedOff.get(app.handedOff.size() - 1).getComponent().getClassName().startsWith("com.luck.picture.lib."));
        // Feeding a picked image back makes its file name reach the page.
        app.pick(Collections.singletonList(AppDriver.image("clip.png")));
        assertTrue(app.pageReceived().toString().contains("clip.png"));

        // Routing with second argument 1 replies OK, opens the target, and leaves no WebActivity
        // in the stack.
        assertTrue(app.plugin("router", args("fqtd://feedBack", 1)).get(0).contains("OK"));
        assertTrue(app.top() instanceof FeedbackActivity);
        for (int i = 0; i < app.stack.size(); i++) {
            assertFalse(app.stack.get(i).get() instanceof WebActivity);
        }
    }

    @Test
    public void aChatLinkPageHandsTheChosenLinkBackAndThePageCanLogOutOrClose() {
        signedIn("agent01");
        PreferenceStore2.getInstance().put("appShareWhileList", WHITELIST);
        // The isH5=1 page opens in the link selector screen rather than in WebActivity.
        open(FansLinkSelectorActivity.class, new Intent().putExtra("url", server.baseUrl() + "/apps/product/P1001?isH5=1"));
        Activity selector = app.top();
        // The arguments are URL, title, a content line and an image URL. Choosing a link closes
        // the selector with TITLE and URL extras in its result.
        app.plugin("fansChatSendLink", args(server.baseUrl() + "/apps/product/P1001", "安心百万医疗险2024", "住院医疗", server.baseUrl() + "/static/p1001.png"));
        assertTrue(selector.isDestroyed());
        Intent chosen = shadowOf(selector).getResultIntent();
        assertEquals("安心百万医疗险2024", chosen.getStringExtra("TITLE"));
        assertEquals(server.baseUrl() + "/apps/product/P1001", chosen.getStringExtra("URL"));

        open(WebActivity.class, new Intent().putExtra("url", server.baseUrl() + "/apps/docs"));
        // Outside the selector screen the same action is not offered.
        assertTrue(app.plugin("fansChatSendLink", args("u", "t", "c", "i")).get(0).contains("INVALID_ACTION"));
        Activity page = app.top();
        app.plugin("close", "[]");
        assertTrue(page.isDestroyed());

        open(WebActivity.class, new Intent().putExtra("url", server.baseUrl() + "/apps/docs"));
        // Logout from a page clears the stored user and leaves the login screen on top.
        app.plugin("logout", "[]");
        assertNull(UserManager.getInstance().loadUser());
        assertTrue(app.top() instanceof LoginActivity);
    }
}
