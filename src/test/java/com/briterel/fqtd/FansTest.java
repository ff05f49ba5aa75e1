/*
 * Robolectric tests for the fan-chat features, signed in as fixture agents against the fake
 * server's fans tables, which FansApi reads as JSON records. Tests change that data by writing
 * into the returned records, for example a fan's kefu or category, or an agent's enable flag. They
 * then check how the screens and the server's answers react. Chat tests open a conversation with
 * chatWithWang, act through the UI or hand picker results straight to the ChatFragment, then check
 * the newest stored message. poll() and the looper idling push delayed main-thread work forward in
 * simulated time.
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
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.briterel.aa.entry.GraphicMaterialBean;
import com.briterel.aa.entry.PictureMaterialBean;
import com.briterel.aa.entry.fans.Message;
import com.briterel.aa.ui.activities.ChatActivity;
import com.briterel.aa.ui.activities.ChatProductActivity;
import com.briterel.aa.ui.activities.FansActivity;
import com.briterel.aa.ui.activities.FansCustomerServiceSettingsActivity;
import com.briterel.aa.ui.activities.FansLinkSelectorActivity;
import com.briterel.aa.ui.activities.FansNotificationActionActivity;
import com.briterel.aa.ui.activities.GraphicMaterialActivity;
import com.briterel.aa.ui.activities.PictureMaterialActivity;
import com.briterel.aa.ui.activities.QuickReplyActivity;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.TemplateMessageActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.fragments.fans.ChatFragment;
import com.google.gson.JsonObject;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import backend.FansApi;

/** F1-F10: fans management, conversations, the new-fan pool, chat, products, quick replies, materials, templates, statistics. */
public class FansTest extends AppTestBase {

    /**
     * Signs in as agent01, the account whose fans, replies and materials these tests expect, and
     * opens the fans screen.
     */
    private void openFans() {
        signedIn("agent01");
        open(FansActivity.class, new Intent());
    }

    /** The chat with 王女士, a new conversation (the tests that write to her leave her in 有回复). */
    private void chatWithWang() {
        // Setting category 512 on the fan's record before signing in puts her in the list the tap
        // below searches. Earlier tests that write to her leave her elsewhere.
        fan("owang").addProperty("category", 512);
        signedIn("agent01");
        open(FansActivity.class, new Intent());
        app.tap("王女士");
        assertTrue(app.top() instanceof ChatActivity);
    }

    /**
     * Looks up one fansList record by openid. Changes made to it are what the server answers with
     * in the steps that follow.
     */
    private JsonObject fan(String openid) {
        return FansApi.record(server, "fansList", "openid", openid);
    }

    /**
     * Returns the fansMessages records of one fan. The tests treat the last entry as the most
     * recently stored message.
     */
    private List<JsonObject> messages(String openid) {
        return FansApi.records(server, "fansMessages", "openid", openid);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so it is only used after a send.
     */
    private JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    /** Lets the chat's 5-second fetch of new messages run. */
    private void poll() {
        // Six seconds of simulated time move the main looper past one 5-second interval, so
        // exactly one scheduled fetch runs. settle() then lets its result reach the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        app.settle();
    }

    /**
     * Searches the top activity's fragments for the chat. It fails with an AssertionError, and a
     * ClassCastException if top() is not a FragmentActivity, so it is only called once
     * ChatActivity is on top.
     */
    private ChatFragment chat() {
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                return (ChatFragment) f;
            }
        }
        throw new AssertionError("no chat on screen");
    }

    @Test
    public void fansManagementListsConversationsByCategoryAndANotificationOpensTheChat() {
        openFans();
        assertTrue(app.texts().containsAll(List.of("粉丝管理", "新会话", "有回复", "无回复", "是同行", "我的接待", "新粉丝池", "使用设置")));
        // Each category tab shows only its own fans: 陈先生 appears under 无回复 but not under 有回复.
        app.tap("无回复");
        assertTrue(app.texts().containsAll(List.of("陈先生", "示例健康生活号")));
        app.tap("有回复");
        assertTrue(app.texts().contains("李先生"));
        assertFalse(app.texts().contains("陈先生"));

        // A Message naming a conversation is passed as the "data" extra. The notification action
        // screen turns it into the ChatActivity for that fan, showing its account name and the
        // last message.
        Message message = new Message(1, "101_wxa001_oli", "在吗");
        open(FansNotificationActionActivity.class, new Intent().putExtra("data", message));
        assertTrue(app.top() instanceof ChatActivity);
        assertTrue(app.texts().containsAll(List.of("李先生", "公众号:示例保险服务号", "上次说的重疾险还有吗？")));
    }

    @Test
    public void aConversationIsMarkedAsPeerUndoneAndDeletedAndARefusalIsShown() {
        openFans();
        // The long-press item "同行" stores category 4096, and "撤销" on the peer tab sets it back to
        // 1024, returning the fan to 有回复.
        app.tap("有回复").press("李先生").tap("同行");
        assertEquals(4096, fan("oli").get("category").getAsInt());
        app.tap("是同行");
        assertTrue(app.texts().contains("李先生"));
        app.press("李先生").tap("撤销");
        assertEquals(1024, fan("oli").get("category").getAsInt());
        app.tap("有回复");
        assertTrue(app.texts().contains("李先生"));

        // Another agent took the fan meanwhile: the server refuses.
        fan("osun").addProperty("kefu", "10002");
        app.press("孙女士").tap("删除");
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        // With kefu set back to 10001 the delete succeeds. The server clears the fan's kefu and
        // the row leaves the list.
        fan("osun").addProperty("kefu", "10001");
        app.press("孙女士").tap("删除");
        assertTrue(fan("osun").get("kefu").isJsonNull());
        assertFalse(app.texts().contains("孙女士"));
        // Writes back the kefu and category that osun had before the delete.
        fan("osun").addProperty("kefu", "10001");
        fan("osun").addProperty("category", 1024);
    }

    @Test
    public void aMessageVisitorIsAcceptedIntoMyNewConversationsUnlessTakenOrMyAgentIsDisabled() {
        openFans();
        app.tap("新粉丝池");
        assertTrue(app.texts().contains("周先生"));
        // With agent 10001 disabled, accepting is refused with a toast and the fan stays
        // unassigned. Re-enabling the agent restores normal handling.
        FansApi.record(server, "fansKefus", "userId", "10001").addProperty("enable", false);
        app.tap("接入");
        assertEquals("您的客服账号已停用", ShadowToast.getTextOfLatestToast());
        FansApi.record(server, "fansKefus", "userId", "10001").addProperty("enable", true);
        assertTrue(fan("ozhou").get("kefu").isJsonNull());
        app.tap("留言访客接入");
        assertTrue(app.texts().containsAll(List.of("郑先生", "吴女士")));

        // Assigning 郑先生 to another agent before the tap makes the server refuse the acceptance,
        // and his row is dropped from the pool list.
        fan("ozheng").addProperty("kefu", "10002");
        app.tap("接入");
        assertEquals("该粉丝已被其他客服接入", ShadowToast.getTextOfLatestToast());
        assertFalse(app.texts().contains("郑先生"));

        // With 郑先生 gone, the first 接入 button on screen now belongs to 吴女士. Accepting her stores
        // kefu 10001 and category 512.
        app.tap("接入");
        assertEquals("接入成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", fan("owu").get("kefu").getAsString());
        assertEquals(512, fan("owu").get("category").getAsInt());
        // The accepted fan shows under my reception's new conversations together with her last
        // message.
        app.tap("我的接待").tap("新会话");
        assertTrue(app.texts().containsAll(List.of("吴女士", "请问重疾险怎么买？")));
    }

    @Test
    public void chatSendsTextEmojiAndPicturesAndTheFansReplyArrives() throws Exception {
        chatWithWang();
        // The emoji picked here is what the typed text ends with. The stored content has to keep
        // it unchanged.
        app.tap("emoji_button").tap("👍");
        app.type("edit_text", "您好，我是张明👍").tap("btn_send");
        List<JsonObject> sent = messages("owang");
        // The sent text is found at size()-2, so after btn_send one more record follows it. The
        // poll then brings in the fan's reply, which echoes it after "收到：".
        assertEquals("您好，我是张明👍", sent.get(sent.size() - 2).get("content").getAsString());
        poll();
        assertTrue(app.texts().contains("收到：您好，我是张明👍"));

        // Add, image tool, then album opens the picker; pick() supplies the file. The stored
        // message is type 2 with a picUrl under /uploads/ and a picWidth of 240.
        app.tap("btn_add").tap("tool_image_btn").tap("tv_album");
        app.pick(List.of(AppDriver.image("photo.png")));
        JsonObject picture = last(messages("owang"));
        assertEquals(2, picture.get("type").getAsInt());
        assertTrue(picture.get("picUrl").getAsString().contains("/uploads/"));
        assertEquals(240, picture.get("picWidth").getAsInt());
        // Tapping the message's content view opens the picture in ShowGalleryActivity.
        app.view("content").performClick();
        app.settle();
        assertTrue(app.top() instanceof ShowGalleryActivity);
    }

    @Test
    public void expiredFansShowTheirNoticeInsteadOfTheInput() {
        openFans();
        app.tap("有回复").tap("孙女士");
        // For an expired fan, the chat shows the expiry notice and hides bottom_input_bar entirely
        // (GONE). The notice text differs between the unfollowed fan and the one silent for over
        // 48 hours.
        assertTrue(app.texts().contains("访客已失效\n粉丝已取消关注"));
        assertEquals(View.GONE, app.top().findViewById(R.id.bottom_input_bar).getVisibility());
        app.back().tap("无回复").tap("陈先生");
        assertTrue(app.texts().contains("粉丝已失效\n粉丝已超过48小时未回复"));
        assertEquals(View.GONE, app.top().findViewById(R.id.bottom_input_bar).getVisibility());
    }

    @Test
    public void aProductFromTheLibraryIsSentIntoTheChatAsALink() throws Exception {
        chatWithWang();
        app.tap("btn_add").tap("tool_product_btn");
        assertTrue(app.top() instanceof ChatProductActivity);
        // The library filters first by category and then by sub-category. A medical product from
        // another sub-category disappears from the list.
        app.tap("健康险").tap("重疾险");
        assertTrue(app.texts().contains("康宁重大疾病保险"));
        assertFalse(app.texts().contains("安心百万医疗险2024"));
        app.tap("发送");
        assertTrue(app.top() instanceof ChatActivity);
        JsonObject link = last(messages("owang"));
        // The product is stored as a type 5 message whose summary names it. Tapping the message in
        // the chat opens its page in a WebActivity.
        assertEquals(5, link.get("type").getAsInt());
        assertTrue(link.get("summary").getAsString().contains("康宁重大疾病保险"));
        app.tap("康宁重大疾病保险");
        assertTrue(app.top() instanceof WebActivity);
        app.back();

        // The product's own page, in the link selector, sends its link through the plug-in.
        app.tap("btn_add").tap("tool_product_btn").tap("老年防癌险");
        assertTrue(app.top() instanceof FansLinkSelectorActivity);
        CordovaWebView page = app.shownView(SystemWebView.class).getCordovaWebView();
        page.getPluginManager().getPlugin("GeneralPlugin").execute("fansChatSendLink",
                "[\"https%3A%2F%2Fh5.example%2Fp%2F1\",\"%E8%80%81%E5%B9%B4%E9%98%B2%E7%99%8C%E9%99%A9\",\"60-80%E5%B2%81\",\"\"]",
                new CallbackContext("GeneralPlugin1", page));
        // settle() lets the plugin's work finish, closing the selector back to the chat. The
        // stored link's summary and the chat screen both name the product.
        app.settle();
        assertTrue(app.top() instanceof ChatActivity);
        link = last(messages("owang"));
        assertTrue(link.get("summary").getAsString().contains("老年防癌险"));
        assertTrue(app.texts().contains("老年防癌险"));
    }

    @Test
    public void quickRepliesAreAddedEditedSearchedDeletedAndThePickedOneIsTheResult() {
        signedIn("agent01");
        open(QuickReplyActivity.class, new Intent());
        assertTrue(app.texts().contains("感谢您的关注，祝您生活愉快！"));
        // Sending an empty reply is refused with a toast, and the add screen stays open.
        app.tap("tvAdd").tap("sendId");
        assertEquals("请输入快捷回复内容", ShadowToast.getTextOfLatestToast());
        app.type("editTextId", "请问您方便电话沟通吗？").tap("sendId");
        assertTrue(app.top() instanceof QuickReplyActivity);
        assertTrue(app.texts().contains("请问您方便电话沟通吗？"));
        // The id is captured because the content changes in the next step, so later lookups must
        // use the id.
        String id = FansApi.record(server, "fansQuickReplies", "content", "请问您方便电话沟通吗？").get("id").getAsString();

        app.tap("请问您方便电话沟通吗？").tap("edit").type("editTextId", "明天上午方便电话沟通吗？").tap("sendId");
        assertEquals("明天上午方便电话沟通吗？", FansApi.record(server, "fansQuickReplies", "id", id).get("content").getAsString());
        assertTrue(app.texts().contains("明天上午方便电话沟通吗？"));

        app.type("et_search", "电话");
        // The main looper is moved 500 ms on after typing into the search field before the
        // filtered list is checked, and again for each later search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        app.settle();
        assertFalse(app.texts().contains("感谢您的关注，祝您生活愉快！"));
        app.tap("明天上午方便电话沟通吗？").tap("delete");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(FansApi.record(server, "fansQuickReplies", "id", id));

        app.type("et_search", "感谢");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        app.settle();
        // The screen is captured before the taps because "send" finishes it. Its result code and
        // the "QuickReply" extra are then read from the captured activity.
        Activity screen = app.top();
        app.tap("感谢您的关注，祝您生活愉快！").tap("send");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("感谢您的关注，祝您生活愉快！", shadowOf(screen).getResultIntent().getStringExtra("QuickReply"));
    }

    @Test
    public void aGraphicMaterialIsChosenAndSentIntoTheChat() {
        signedIn("agent01");
        // Choosing a material and tapping send sets a result with the material's ID and its
        // article list. The second article of g2 is checked by title.
        Activity graphic = open(GraphicMaterialActivity.class, new Intent()).top();
        assertTrue(app.texts().containsAll(List.of("图文素材", "医疗险怎么选", "重疾险投保指南", "重疾险常见问题")));
        app.tap("重疾险投保指南").tap("send");
        Intent chosen = shadowOf(graphic).getResultIntent();
        assertEquals("g2", chosen.getStringExtra("ID"));
        ArrayList<GraphicMaterialBean.Article> articles = chosen.getParcelableArrayListExtra("GraphicMaterial");
        assertEquals("重疾险常见问题", articles.get(1).getTitle());

        chatWithWang();
        // The picker's result intent is handed straight to ChatFragment.onActivityResult with
        // request code 0x1004. It is stored as a type 3 message carrying id g2.
        chat().onActivityResult(0x1004, Activity.RESULT_OK, chosen);
        app.settle();
        JsonObject sent = last(messages("owang"));
        assertEquals(3, sent.get("type").getAsInt());
        assertEquals("g2", sent.get("id").getAsString());
        assertTrue(app.texts().contains("重疾险常见问题"));
    }

    @Test
    public void atMostNinePictureMaterialsAreChosen() {
        signedIn("agent01");
        Activity pictures = open(PictureMaterialActivity.class, new Intent().putExtra("subscriptionId", "101")).top();
        // Ten items are clicked in a row. scrollToPosition comes first because RecyclerView only
        // binds items that are laid out, and findViewHolderForAdapterPosition returns null for the
        // others.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) app.view("recyclerView");
        for (int i = 0; i < 10; i++) {
            list.scrollToPosition(i);
            app.settle();
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            app.settle();
        }
        // The tenth click is refused with the limit toast. The send button keeps counting 9, and
        // the result list holds nine items.
        assertEquals("最多选择9张", ShadowToast.getTextOfLatestToast());
        assertTrue(app.texts().contains("发送(9)"));
        app.tap("send");
        ArrayList<PictureMaterialBean> picked = shadowOf(pictures).getResultIntent().getParcelableArrayListExtra("PictureMaterial");
        assertEquals(9, picked.size());
    }

    @Test
    public void aTemplateMessageIsChosenAndSentIntoTheChat() {
        signedIn("agent01");
        Activity templates = open(TemplateMessageActivity.class, new Intent()).top();
        assertTrue(app.texts().containsAll(List.of("续保提醒", "保险产品: 安心百万医疗险2024", "缴费成功通知")));
        app.type("et_search", "续保");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        app.settle();
        assertFalse(app.texts().contains("缴费成功通知"));
        app.tap("续保提醒").tap("send");
        Intent template = shadowOf(templates).getResultIntent();
        assertEquals("t1", template.getStringExtra("ID"));
        // The chosen template's result has ID t1 and a two-element INFO array. Delivered with
        // request code 0x1005, it is stored as a type 4 message whose summary contains TPL-RENEW.
        assertEquals(2, template.getStringArrayExtra("INFO").length);

        chatWithWang();
        chat().onActivityResult(0x1005, Activity.RESULT_OK, template);
        app.settle();
        JsonObject sent = last(messages("owang"));
        assertEquals(4, sent.get("type").getAsInt());
        assertTrue(sent.get("summary").getAsString().contains("TPL-RENEW"));
        assertTrue(app.texts().contains("续保提醒"));
    }

    @Test
    public void statisticsAndAgentsForTheLeaderAndAnAgentIsDisabledAndEnabled() {
        openFans();
        // The settings tab shows the day's figures and the team's agents to agent01. 客服设置 opens
        // the screen where btn switches an agent's enable flag.
        app.tap("使用设置");
        assertTrue(app.texts().containsAll(List.of("今日新增", "未接入访客", "粉丝总数", "张明", "李新", "黄伟")));
        app.tap("客服设置");
        assertTrue(app.top() instanceof FansCustomerServiceSettingsActivity);
        // The first btn tap disables the agent and the second enables it again. The server record
        // flips each time.
        app.tap("btn");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(FansApi.record(server, "fansKefus", "name", "张明").get("enable").getAsBoolean());
        app.tap("btn");
        assertTrue(FansApi.record(server, "fansKefus", "name", "张明").get("enable").getAsBoolean());
        // Searching by one character narrows the agent list to the matching names after the looper
        // is moved 500 ms on.
        app.type("et_search", "黄");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        app.settle();
        assertFalse(app.texts().contains("张明"));
        assertTrue(app.texts().contains("黄伟"));
    }

    @Test
    public void anAgentWhoIsNoLeaderHasNoSettingsTab() {
        // agent02 sees the fans screen and the pool tab but not the settings tab, which appears
        // for agent01 in the previous test.
        signedIn("agent02");
        open(FansActivity.class, new Intent());
        assertTrue(app.texts().contains("新粉丝池"));
        assertFalse(app.texts().contains("使用设置"));
    }
}
