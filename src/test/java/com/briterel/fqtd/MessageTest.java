/*
 * Tests the message centre and push handling through the app driver and the test server: the home
 * badge, the centre's tabs and read-all, paged message lists that mark shown rows read, row
 * actions such as copying and following links, and push messages shown as dialogs or opened from
 * notification taps. Unread counts are checked against the server's own answers, read through
 * unreadOf, rather than only against what the screens show. Push tests feed the driver text
 * commands: "message" followed by a title and JSON for a pushed message, and "tap" followed by
 * JSON for a notification tap. Messages that arrive before sign-in or while the app is in the
 * background are held and shown as dialogs when it returns, unless their expiry has passed.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.push.ShowPushDialogActivity;
import com.briterel.aa.push.SystemPushActivity;
import com.briterel.aa.ui.activities.AppmsgInfoActivity;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.MessageActivity;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.aa.ui.activities.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Messages and push: the message centre from home's badge and "read all" (H4, M1), message lists with their paging,
 * read marks, copy and links (M2), and push messages and notification taps (M3).
 */
public class MessageTest extends AppTestBase {

    @Test
    public void theHomeBadgeOpensTheCentreWhereReadAllClearsTheTabShown() throws Exception {
        signedIn("agent01");
        open(MainActivity.class, new Intent());
        // The home ad is closed first so that taps and reads reach the home screen beneath it.
        app.tap("home_ads_close");
        int unread = Integer.parseInt(((TextView) app.view("unreadCount")).getText().toString());
        // The badge must equal the server's unread total.
        assertEquals(ask("/app/newMsg/queryUnRead", "{}").getInt("data"), unread);

        app.tap("messageLayout");
        assertTrue(app.top() instanceof MessageActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("业务提醒", "商品公告", "系统公告", "日程提醒", "客户动态", "订单消息", "订单支付成功")));
        app.tap("系统公告");
        assertTrue(app.texts().containsAll(Arrays.asList("平台通知", "系统维护通知", "活动公告")));
        // fragments[2] is the third tab's page, the one just selected; its first row's count badge
        // shows 1.
        TextView count = ((MessageActivity) app.top()).fragments[2].recyclerView.getChildAt(0).findViewById(R.id.tv_count);
        assertEquals("1", count.getText().toString());
        assertTrue(count.isShown());

        // Read-all applies to the tab on screen only.
        app.tap("全部已读");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        count = ((MessageActivity) app.top()).fragments[2].recyclerView.getChildAt(0).findViewById(R.id.tv_count);
        assertFalse(count.isShown());
        // Every list in tab "3" must now report zero unread on the server.
        JSONArray rows = ask("/app/newMsg/queryByFirstType", "{\"firstTab\":\"3\"}").getJSONObject("data").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            assertEquals(0, rows.getJSONObject(i).getInt("count"));
        }

        app.back();
        // That tab held a single unread message, so going back drops the home badge by exactly
        // one.
        assertEquals(String.valueOf(unread - 1), ((TextView) app.view("unreadCount")).getText().toString());
    }

    @Test
    public void aListLoadsTwentyAtATimeAndMarksTheRowsItShowsRead() throws Exception {
        signedIn("agent01");
        open(MessageActivity.class, new Intent());
        app.tap("客户动态");
        assertTrue(app.top() instanceof AppmsgInfoActivity);
        RecyclerView list = (RecyclerView) app.view("recycler_view");
        // The first page holds 20 messages.
        assertEquals(20, ((AppmsgInfoActivity) app.top()).adapter.getData().size());
        int shownUnread = unreadOf("4", "客户动态");
        // Some of the list's messages are still unread after the first page, so showing a page
        // marks only the rows on it.
        assertTrue(shownUnread > 0 && shownUnread < 18);
        // The first row is shown, so it is already marked read and its unread dot is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.point_tips).getVisibility());

        app.scroll("recycler_view");
        // Scrolling to the end loads the next page, here the last 2 messages for 22 in all, and
        // marks more of them read.
        assertEquals(22, ((AppmsgInfoActivity) app.top()).adapter.getData().size());
        assertTrue(unreadOf("4", "客户动态") < shownUnread);

        // Scrolling back to the top lays the target row out again before it is tapped.
        list.scrollToPosition(0);
        app.settle().tap("客户王芳浏览了您分享的产品");
        assertTrue(app.top() instanceof WebActivity);
        assertEquals(server.baseUrl() + "/apps/my/visitors?id=v01", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void aTappedRowIsMarkedReadAndOpensItsLinkAndItsExtraCanBeCopied() throws Exception {
        signedIn("agent01");
        open(MessageActivity.class, new Intent());
        app.tap("订单消息");
        assertTrue(app.texts().containsAll(Arrays.asList("订单待支付", "支付链接", server.baseUrl() + "/apps/pay/O202401002")));
        // Copy puts the row's extra, the payment link, on the clipboard.
        app.tap("复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "/apps/pay/O202401002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.tap("订单支付成功");
        assertTrue(app.top() instanceof OrderDetailsActivity);
        assertEquals("O202401001", app.top().getIntent().getStringExtra("id"));
        // Opening the paid order marks that row read, leaving one unread in the list.
        assertEquals(1, unreadOf("4", "订单消息"));
        // Two backs return from the order detail and the order list to the centre.
        app.back();
        app.back();

        // An appointment reminder is marked read but leads nowhere.
        app.tap("预约提醒").tap("客户王芳预约了保险咨询");
        // The tapped reminder opens nothing, so the list stays on top.
        assertTrue(app.top() instanceof AppmsgInfoActivity);
        assertEquals(0, unreadOf("4", "预约提醒"));
    }

    @Test
    public void aScheduleReminderReadsWhereItLeadsFromTheServer() throws Exception {
        signedIn("agent01");
        open(MessageActivity.class, new Intent());
        app.tap("日程提醒").tap("客户生日");
        // Each reminder row shows a button text the server supplied.
        assertTrue(app.texts().containsAll(Arrays.asList("客户王女士明天生日", "送祝福", "客户赵先生今天生日", "客户详情")));
        app.tap("送祝福");
        assertTrue(app.top() instanceof WebActivity);
        assertEquals(server.baseUrl() + "/apps/schedule/1", app.top().getIntent().getStringExtra("url"));
        // Following one reminder clears the list's unread count on the server.
        assertEquals(0, unreadOf("5", "客户生日"));
    }

    @Test
    public void aPushMessageShowsInTheForegroundAndANotificationTapOpensItsLink() {
        signedIn("agent01");
        open(MainActivity.class, new Intent());
        // The expireDate, in epoch milliseconds, is set far ahead so the message is not dropped as
        // expired.
        app.push("message 系统通知={\"expireDate\":4102444800000,\"content\":\"今晚22:00系统升级\"}");
        assertTrue(app.top() instanceof ShowPushDialogActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("系统通知", "今晚22:00系统升级")));
        app.tap("确定");
        // Confirming the dialog returns to the screen beneath.
        assertTrue(app.top() instanceof MainActivity);

        // A notification tap opens the app link in its url.
        app.push("tap {\"push_type\":1,\"url\":\"fqtd://message\"}");
        assertTrue(app.top() instanceof MessageActivity);

        // The phone maker's channel opens the pop-up activity with the notification's extras.
        open(SystemPushActivity.class, new Intent().putExtra("title", "订单提醒").putExtra("action", "fqtd://orderDetail?id=O202401003"));
        assertTrue(app.top() instanceof OrderDetailsActivity);
        assertEquals("O202401003", app.top().getIntent().getStringExtra("id"));
    }

    @Test
    public void messagesPooledOnTheSplashOrInTheBackgroundShowOnReturnUnlessExpired() {
        // launch starts from the splash screen with no session.
        launch();
        app.push("message 活动通知={\"expireDate\":4102444800000,\"content\":\"开门红活动开启\"}");
        // A message pushed on the splash screen is held, not shown.
        assertFalse(app.top() instanceof ShowPushDialogActivity);
        app.tap("btn_agree");
        assertTrue(app.top() instanceof LoginActivity);

        // home sends the app to the background; messages pushed now are held as well.
        app.home();
        app.push("message 系统通知={\"expireDate\":4102444800000,\"content\":\"今晚22:00系统升级\"}");
        // An expireDate of 1000 ms after the epoch is long past, so this message is dropped.
        app.push("message 旧通知={\"expireDate\":1000,\"content\":\"已过期的通知\"}");
        assertTrue(app.top() instanceof LoginActivity);

        app.returnToApp();
        Set<String> shown = new HashSet<>();
        // The held dialogs come one at a time, in no asserted order; each is read and confirmed
        // until none is left.
        while (app.top() instanceof ShowPushDialogActivity) {
            shown.addAll(app.texts());
            app.tap("确定");
        }
        assertTrue(shown.containsAll(Arrays.asList("开门红活动开启", "今晚22:00系统升级")));
        assertFalse(shown.contains("已过期的通知"));
        assertTrue(app.top() instanceof LoginActivity);
    }

    /** The unread count the server gives a list (by its name) of a centre tab. */
    private static int unreadOf(String tab, String list) throws Exception {
        // Rows are matched by their subTitle; a name not found in the tab fails the test.
        JSONArray rows = ask("/app/newMsg/queryByFirstType", "{\"firstTab\":\"" + tab + "\"}").getJSONObject("data").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (list.equals(row.getString("subTitle"))) {
                return row.getInt("count");
            }
        }
        throw new AssertionError("no list " + list);
    }
}
