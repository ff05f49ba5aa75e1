/*
 * Drives the marketing screens end to end through the shared app driver and the test server: the
 * share sheet and share activity, the share card, the moments assistant with its search and card
 * settings, the poster centre, the gallery, the video player, the mini-program proxy and the
 * college tabs. Each test signs in, opens a screen with an Intent, taps by view id or visible
 * text, and checks texts, toasts, the clipboard, the activity stack or the server's own records.
 * The server's audit list and share counts are shared across taps, so tests take a size or count
 * before acting and compare only what was added. The WeChat and DingTalk callback test instead
 * registers a local receiver and checks the broadcasts those callback activities send.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.briterel.aa.ddshare.DDShareActivity;
import com.briterel.aa.entry.Share;
import com.briterel.aa.ui.activities.CollegeActivity;
import com.briterel.aa.ui.activities.OpenProxyActivity;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.ShareCardActivity;
import com.briterel.aa.ui.activities.ShareHelperActivity;
import com.briterel.aa.ui.activities.ShareHelperSettingsActivity;
import com.briterel.aa.ui.activities.SharePopupWindow;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.VideoPlayerActivity;
import com.briterel.aa.ui.activities.poster.PosterCenterActivity;
import com.briterel.fqtd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * K1-K9 and the WeChat and DingTalk callbacks: share sheet, share card, moments assistant, business card, posters,
 * gallery, video, mini program, college, the callbacks' broadcasts.
 */
public class MarketingTest extends AppTestBase {

    @Test
    public void momentsAssistantListsCollectsAndSharesAnArticle() {
        // Every test except the callback one starts from a stored session for the same account, so
        // the server answers with that account's data.
        signedIn("agent01");
        open(ShareHelperActivity.class, new Intent());
        List<String> texts = app.texts();
        // The list of visible texts is passed as the failure message so a missing title shows what
        // the screen did hold.
        assertTrue(texts.toString(), texts.contains("重疾险的三个误区，你中了几个？"));
        // The share line is built from the server's own count for post m2, so the test does not
        // depend on the count left by other tests.
        assertTrue(texts.contains(shareTimes("m2") + "次分享"));

        // Collecting the post and then switching to the collection tab must show it there, which
        // proves the collect call reached the server.
        app.tap("collect").tap("我的收藏");
        assertTrue(app.texts().toString(), app.texts().contains("重疾险的三个误区，你中了几个？"));

        app.tap("保险知识");
        assertTrue(app.texts().toString(), app.texts().contains("医疗险报销的5个细节"));
        // Sharing a text post first copies its text and shows a confirmation; only "确定" moves on
        // to ShareActivity.
        app.tap("分享");
        assertTrue(app.texts().toString(), app.texts().contains("文字复制保存成功"));
        app.tap("确定");
        assertTrue(app.top() instanceof ShareActivity);
    }

    @Test
    public void businessCardIsSavedAndReadBackAndRefusesAnEmptyName() {
        signedIn("agent01");
        open(ShareHelperSettingsActivity.class, new Intent());
        assertEquals("张明", ((EditText) app.view("edtName")).getText().toString());

        // Toasts are counted before the first submit, so toastsSince returns only the refusals
        // caused by this test.
        int toasts = AppDriver.toastCount();
        // A name of a single space counts as empty: the refusal toast appears and the settings
        // screen stays on top.
        app.type("edtName", " ").tap("verifySubmit");
        assertEquals(List.of("姓名不能为空"), AppDriver.toastsSince(toasts));
        assertTrue(app.top() instanceof ShareHelperSettingsActivity);

        // The name is now valid but the phone is cleared, so the second refusal is about the
        // phone.
        app.type("edtName", "王五").type("edtPhone", "").tap("verifySubmit");
        assertTrue(AppDriver.toastsSince(toasts).contains("手机号不能为空"));

        app.type("edtPhone", "13900000009").tap("verifySubmit");
        // With both fields filled the submit closes the screen, leaving no activity on the
        // driver's stack.
        assertTrue(app.stack.isEmpty());

        // Reopening reads the card back from the server, so the saved name and phone must come
        // back unchanged.
        open(ShareHelperSettingsActivity.class, new Intent());
        assertEquals("王五", ((EditText) app.view("edtName")).getText().toString());
        assertEquals("13900000009", ((EditText) app.view("edtPhone")).getText().toString());
    }

    @Test
    public void weChatAndDingTalkResponsesBecomeLocalBroadcasts() throws Exception {
        // Broadcasts are collected in arrival order; the assertions below depend on that order.
        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter("com.briterel.fqtd.WX_AUTH_RESULT_ACTION");
        filter.addAction("com.briterel.fqtd.DD_AUTH_RESULT_ACTION");
        filter.addAction("com.briterel.fqtd.DD_SHARE_RESULT_ACTION");
        // The receiver is registered before any callback activity opens, since a local broadcast
        // sent earlier would not be delivered to it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp auth = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        // The response is built with the OpenSDK's own model so its toBundle writes the extras the
        // entry activity reads back.
        auth.errCode = ErrCode.ERR_OK;
        auth.code = "wx-code-1";
        Bundle bundle = new Bundle();
        auth.toBundle(bundle);
        // The content, SDK version and package passed to the call on the checksum line are the
        // same values as the extras next to it; change them together or the entry activity's check
        // of the message no longer matches.
        Intent wx = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", "weixin://sendresp?appid=YOUR_WX_APP_ID")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("weixin://sendresp?appid=YOUR_WX_APP_ID", 0x27000D00, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        open(WXEntryActivity.class, wx);

        // A DingTalk auth response with error code 0 and a code; it must produce the second
        // broadcast, carrying that code under "message".
        open(DDShareActivity.class, new Intent().putExtra(BaseResp.EXTRA_TYPE, SendAuth.Resp.TYPE)
                .putExtra(BaseResp.EXTRA_ERR_CODE, 0).putExtra(SendAuth.Resp.EXTRA_CODE, "dd-code-1"));
        // The third response uses type 1 and error code -2, which the assertion below expects to
        // come out as the share result "分享取消".
        open(DDShareActivity.class, new Intent().putExtra(BaseResp.EXTRA_TYPE, 1).putExtra(BaseResp.EXTRA_ERR_CODE, -2));

        // Exactly three broadcasts, in the order the three callbacks were opened: WeChat auth,
        // DingTalk auth, DingTalk share.
        assertEquals(3, received.size());
        JSONObject wxResult = new JSONObject(received.get(0).getStringExtra("wx_auth_result_param"));
        assertEquals("wx-code-1", wxResult.getString("result"));
        JSONObject ddAuth = new JSONObject(received.get(1).getStringExtra("dd_auth_result_param"));
        assertEquals("dd-code-1", ddAuth.getString("message"));
        JSONObject ddShare = new JSONObject(received.get(2).getStringExtra("dd_share_result_param"));
        assertEquals("分享取消", ddShare.getString("result"));
        // Each callback activity finishes itself after broadcasting, so none is left on the stack.
        assertTrue(app.stack.isEmpty());
    }

    @Test
    public void shareSheetCopiesTheLinkOpensThePosterAndAuditsEachTap() {
        signedIn("agent01");
        // The comma-separated target string decides which channel buttons appear and in what
        // order; apiPermissionCode is what the sheet reports to the audit endpoint on a tap.
        open(SharePopupWindow.class, new Intent().putExtra("type", "1").putExtra("title", "百万医疗").putExtra("link", "https://example.org/p/1")
                .putExtra("target", "wx,pyq,copy_link").putExtra("apiPermissionCode", "APP_PRODUCT_SHARE"));
        // The sheet shows only the three requested channels, in the same order as the target
        // string.
        assertEquals(List.of("微信好友", "微信朋友圈", "复制链接"), app.texts());
        // The audit list is shared across tests, so only entries added after this size are
        // compared.
        int audits = server.audits().size();

        app.tap("复制链接");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/p/1", clipboard.getText().toString());
        // One tap produces exactly one audit entry, the permission code from the Intent.
        assertEquals(List.of("APP_PRODUCT_SHARE"), server.audits().subList(audits, server.audits().size()));

        // A second sheet with a poster JSON whose "has" is 1; tapping "海报" opens a screen whose
        // url extra is the JSON's "action".
        open(SharePopupWindow.class, new Intent().putExtra("type", "2").putExtra("link", server.baseUrl() + "/static/a.png")
                .putExtra("target", "wx").putExtra("poster", "{\"has\":1,\"action\":\"https://example.org/poster\"}"));
        app.tap("海报");
        assertEquals("https://example.org/poster", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void shareSheetRefusesMissingDataOrChannelsAndTellsWhyThereIsNoPoster() {
        signedIn("agent01");
        int toasts = AppDriver.toastCount();
        // A share with no share_data is refused with "参数异常".
        open(ShareActivity.class, new Intent().putExtra("target", new String[]{"wx"}));
        // A share whose only target is "dingding" is refused with "至少选择一个分享渠道", so that target
        // alone does not count as a usable channel.
        open(ShareActivity.class, new Intent().putExtra("target", new String[]{"dingding"})
                .putExtra("share_data", new Share.Webpage("t", "c", "https://example.org", null)));
        // With "has" 0 the poster button shows the JSON's "message" text instead of opening
        // anything.
        open(SharePopupWindow.class, new Intent().putExtra("type", "1").putExtra("title", "t").putExtra("link", "https://example.org")
                .putExtra("target", "wx").putExtra("poster", "{\"has\":0,\"message\":\"该产品暂无海报\"}"));
        app.tap("海报");
        // The three toasts come in the order the screens were opened.
        assertEquals(List.of("参数异常", "至少选择一个分享渠道", "该产品暂无海报"), AppDriver.toastsSince(toasts));
        // All three refusals also close their screens.
        assertTrue(app.stack.isEmpty());
    }

    @Test
    public void shareCardSavesItsImageToTheGallery() {
        signedIn("agent01");
        // The logo is served by the test server; the w and h query values are passed along with
        // its URL.
        open(ShareCardActivity.class, new Intent().putExtra("logo", server.baseUrl() + "/static/card.png?w=540&h=800").putExtra("title", "我的名片"));
        assertTrue(app.texts().contains("我的名片"));
        app.tap("保存图片");
        // Saving writes the card image into the media store; the toast confirms the insert went
        // through.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        app.tap("微信好友");
        // WeChat is not installed on the test device, so the WeChat channel stops at this toast.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void momentsSearchFindsPostsByHotOrTypedWordsAndKeepsTheHistory() {
        signedIn("agent01");
        open(ShareHelperActivity.class, new Intent());
        // Tapping a hot word runs the search with that word without any typing.
        app.tap("searchButton").tap("医疗险");
        List<String> texts = app.texts();
        // The results must span the product and knowledge categories and leave out the
        // morning-greeting category.
        assertTrue(texts.toString(), texts.contains("产品推荐") && texts.contains("保险知识") && !texts.contains("早安问候"));
        assertTrue(texts.contains("医疗险怎么选？一张图看懂百万医疗的保障范围，转给家人看看。"));

        // enter on the input submits the typed keyword the same way a hot-word tap does.
        app.tap("clearButton").type("keywordInput", "早安").enter("keywordInput");
        assertTrue(app.texts().contains("早安！新的一天，从一份安心开始。"));
        app.tap("clearButton").type("keywordInput", "年金").enter("keywordInput");
        // A word that matches no post shows the empty-list text.
        assertTrue(app.texts().contains("暂无数据"));

        app.tap("clearButton").tap("clearButton").tap("searchButton");
        texts = app.texts();
        assertTrue(texts.toString(), texts.contains("搜索历史"));
        // The check is limited to texts after the history heading, because "医疗险" is also shown as
        // a hot word above it and would otherwise match by itself.
        List<String> history = texts.subList(texts.indexOf("搜索历史"), texts.size());
        assertTrue(history.toString(), history.contains("早安") && history.contains("医疗险"));
        // Clearing the history removes the whole section, heading included.
        app.tap("清空");
        assertTrue(!app.texts().contains("搜索历史"));
    }

    @Test
    public void momentsImagePostGetsTheCardDrawnUploadedAndShared() {
        signedIn("agent01");
        open(ShareHelperActivity.class, new Intent());
        // The "医疗险" post is an image post, so sharing it draws a card image before handing off.
        app.tap("医疗险").tap("分享");
        assertTrue(app.texts().toString(), app.texts().contains("文字复制保存成功"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the post's text itself, read from the first item of the primary clip.
        assertEquals("医疗险怎么选？一张图看懂百万医疗的保障范围，转给家人看看。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.tap("确定");
        // After confirming, the share screen's image URL points under /uploads/ on the test
        // server, which shows the drawn card was uploaded before sharing.
        Share.Image shared = app.top().getIntent().getParcelableExtra("share_data");
        assertTrue(shared.image, shared.image.startsWith(server.baseUrl() + "/uploads/"));
        // An image share offers exactly these three channels, download included.
        assertEquals(List.of("微信好友", "微信朋友圈", "下载图片"), app.texts());
        app.tap("下载图片");
        assertEquals("下载完毕", ShadowToast.getTextOfLatestToast());
        // After downloading, the share screen closes and the moments screen is on top again.
        assertTrue(app.top() instanceof ShareHelperActivity);
    }

    @Test
    public void momentsImagesOrVideoAreCopiedDownloadedAndHandedToWeChat() throws Exception {
        signedIn("agent01");
        // Share counts are read before sharing so the checks below look only for an increase of
        // one.
        int images = shareTimes("m2"), video = shareTimes("m3");
        open(ShareHelperActivity.class, new Intent());
        app.tap("重疾险").tap("分享");
        // A post with images copies the text and saves the images, shown in a combined message.
        assertTrue(app.texts().contains("文字、图片复制保存成功"));
        app.tap("确定");
        assertEquals("下载完毕", ShadowToast.getTextOfLatestToast());
        // The last Intent handed to another app must target WeChat's launcher activity, since
        // images are passed to WeChat directly rather than through the share sheet.
        assertEquals("com.tencent.mm.ui.LauncherUI", app.handedOff.get(app.handedOff.size() - 1).getComponent().getClassName());
        // Handing the post to WeChat also records one more share on the server for m2.
        assertEquals(images + 1, shareTimes("m2"));

        app.tap("早安问候").tap("分享");
        assertTrue(app.texts().contains("文字、视频复制保存成功"));
        // The hand-off list is sized before the video share so exactly one new Intent is expected.
        int handedOff = app.handedOff.size();
        app.tap("确定");
        assertEquals("下载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(handedOff + 1, app.handedOff.size());
        // The video post's share count rises by one as well.
        assertEquals(video + 1, shareTimes("m3"));
    }

    @Test
    public void businessCardTakesAPickedAvatarAndQrCodeAndRefusesAMissingOne() throws Exception {
        signedIn("agent01");
        open(ShareHelperSettingsActivity.class, new Intent());
        int toasts = AppDriver.toastCount();
        // The title row opens an input dialog; a blank title is refused with a toast.
        app.tap("titleContainer").type("editInput", " ").tap("确定");
        // After cancelling the dialog, submitting with no QR code set is refused with the second
        // toast.
        app.tap("取消").tap("backQrCode").tap("verifySubmit");
        // Both refusals, in the order they were triggered.
        assertEquals(List.of("职位不能未空", "请上传个人微信二维码"), AppDriver.toastsSince(toasts));

        // pick hands the given picked images back to the screen as the result of its picker.
        app.tap("addIcon").pick(List.of(AppDriver.image("avatar.png")));
        app.tap("uploadQrCode").pick(List.of(AppDriver.image("qr.png")));
        // With avatar and QR code picked, submit uploads both and closes the screen.
        app.tap("verifySubmit");
        assertTrue(app.stack.isEmpty());
        // The card is read straight from the server so the check does not depend on what the
        // screen shows.
        JSONObject card = ask("/api/userCarte/query/detail", "{}").getJSONObject("data");
        assertTrue(card.toString(), card.getString("icon").startsWith(server.baseUrl() + "/uploads/"));
        assertTrue(card.getString("qrCode").startsWith(server.baseUrl() + "/uploads/"));
        // A QR code picked from the gallery is stored with type "2".
        assertEquals("2", card.getString("qrCodeType"));

        open(ShareHelperSettingsActivity.class, new Intent());
        // Once a QR code is stored, reopening shows the change-QR label instead of the upload one.
        assertTrue(app.texts().contains("变更二维码"));
    }

    @Test
    public void posterCardsAreSavedOrUploadedAndSharedWithTheAudit() {
        signedIn("agent01");
        open(PosterCenterActivity.class, new Intent());
        // Both posters from the server are listed by title.
        assertTrue(app.texts().containsAll(List.of("百万医疗 守护全家", "早安 · 立冬")));
        // "保存" on the first poster opens a chooser of card kinds plus a save button.
        app.tap("保存");
        assertTrue(app.texts().containsAll(List.of("产品卡片", "个人名片", "海报", "保存图片")));
        app.tap("保存图片");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        app.tap("icon");

        int audits = server.audits().size();
        // Sharing a poster to WeChat audits before the install check, so the audit is recorded
        // even though WeChat is missing.
        app.tap("分享").tap("微信好友");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // The audit code carries the poster's id after the dash.
        assertEquals(List.of("APP_PROMOTEBUSINESS_POSTER-pt1"), server.audits().subList(audits, server.audits().size()));
    }

    @Test
    public void posterWithoutAProductTellsWhyThereIsNoProductCard() {
        signedIn("agent01");
        // open returns the driver; its top() is the poster activity just started.
        PosterCenterActivity posters = (PosterCenterActivity) open(PosterCenterActivity.class, new Intent()).top();
        ((RecyclerView) posters.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.posterSave).performClick();
        // The second poster has no product, so the personal card is preselected; settle lets the
        // click's work finish first.
        assertTrue(app.settle().viewWithText("个人名片").isSelected());
        app.tap("产品卡片");
        // Choosing the product card for that poster is refused with a toast saying why.
        assertEquals("该海报没有关联产品，暂无产品卡片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPagesSavesAndSharesTheImage() {
        signedIn("agent01");
        String base = server.baseUrl() + "/static/";
        // The images extra is a JSON array of three URLs and position 1 selects the second, shown
        // 1-based as "2/3".
        open(ShowGalleryActivity.class, new Intent().putExtra("images", "[\"" + base + "g1.png\",\"" + base + "g2.png\",\"" + base + "g3.png\"]")
                .putExtra("position", 1).putExtra("share", true));
        assertTrue(app.texts().contains("2/3"));
        // One scroll of the pager moves to the next image, "3/3".
        app.scroll("VIEW_PAGER");
        assertTrue(app.texts().contains("3/3"));
        app.tap("保存");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        app.tap("分享");
        assertTrue(app.top() instanceof ShareActivity);
        // Share passes the currently shown image, the third one, not the one the gallery opened
        // on.
        assertEquals(base + "g3.png", ((Share.Image) app.top().getIntent().getParcelableExtra("share_data")).image);
    }

    @Test
    public void videoPlaysTheStandInsFileAndRefusesNoUrlOrNoNetwork() {
        signedIn("agent01");
        // The player shows the file's length, 00:15, once the server's video is loaded.
        open(VideoPlayerActivity.class, new Intent().putExtra("url", server.baseUrl() + "/static/morning.mp4"));
        assertTrue(app.texts().toString(), app.texts().contains("00:15"));
        app.tap("iv_play");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next play tap find no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int toasts = AppDriver.toastCount();
        app.tap("iv_play");
        // Opening the player with no url is refused with "参数异常".
        open(VideoPlayerActivity.class, new Intent());
        assertEquals(List.of("当前没有可用的网络", "参数异常"), AppDriver.toastsSince(toasts));
    }

    @Test
    public void miniProgramLinkGoesToWeChatOrRefusesMissingParameters() {
        signedIn("agent01");
        int toasts = AppDriver.toastCount();
        // "#" set to "xcx" sends the proxy to the mini-program path; with a path, it stops because
        // WeChat is missing.
        open(OpenProxyActivity.class, new Intent().putExtra("#", "xcx").putExtra("userName", "gh_1").putExtra("path", "pages/index").putExtra("type", 0));
        // The same request without a path is refused as bad parameters.
        open(OpenProxyActivity.class, new Intent().putExtra("#", "xcx").putExtra("userName", "gh_1").putExtra("type", 0));
        assertEquals(List.of("您还没有安装微信", "参数异常"), AppDriver.toastsSince(toasts));
        // The proxy closes itself in both cases.
        assertTrue(app.stack.isEmpty());
    }

    @Test
    public void collegeShowsItsTabs() {
        signedIn("agent01");
        open(CollegeActivity.class, new Intent());
        // All category tabs load, and the first list shown is empty.
        assertTrue(app.texts().containsAll(List.of("文章素材", "海报中心", "产品解读", "理赔科普", "热点资讯", "全部", "重疾", "暂无数据")));
        app.tap("理赔科普").tap("医疗");
        // Tapping a top tab and then a sub-tab leaves both selected at once.
        assertTrue(app.viewWithText("理赔科普").isSelected() && app.viewWithText("医疗").isSelected());
    }

    /** How often the stand-in says the moments post was shared. */
    private static int shareTimes(String id) {
        try {
            // Only the first 50 posts are searched; a post further down the list would end in the
            // missing-post error.
            JSONObject page = ask("/api/assistants/list/bak", "{\"pageSize\":50}");
            org.json.JSONArray posts = page.getJSONArray("data");
            for (int i = 0; i < posts.length(); i++) {
                if (id.equals(posts.getJSONObject(i).getString("id"))) {
                    return posts.getJSONObject(i).getInt("shareTimes");
                }
            }
        } catch (Exception e) {
            // Any JSON or request failure is turned into an assertion error so the test fails
            // instead of erroring.
            throw new AssertionError(e);
        }
        // Reached only when no post in the page has the given id.
        throw new AssertionError("no post " + id);
    }
}
