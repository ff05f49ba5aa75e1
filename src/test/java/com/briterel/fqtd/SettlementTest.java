/*
 * Robolectric tests for the settlement screens, run as fixture agents against the fake server's
 * settlement data. The screens covered are the overview, pending, unpaid and paid income lists,
 * per-item detail, the annual and daily statements, and the withdrawal history. It also covers the
 * two withdrawal application forms. Tests mostly count or match visible texts. rows() counts list
 * rows by a leading label, and amounts() picks out the withdrawal amounts. SettlementFixture seeds
 * the withdrawable amount and returns the stored withdrawals, so results can be compared with
 * server data before and after an application.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.User2;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.aa.ui.activities.OrderReceipt2Activity;
import com.briterel.aa.ui.activities.OrderReceiptActivity;
import com.briterel.aa.ui.activities.OrderReceiptPictureActivity;
import com.briterel.aa.ui.activities.OrderReceiptPicturePreViewActivity;
import com.briterel.aa.ui.activities.SettlementActivity;
import com.briterel.aa.ui.activities.SettlementAnnualActivity;
import com.briterel.aa.ui.activities.SettlementCompletedActivity;
import com.briterel.aa.ui.activities.SettlementDailyActivity;
import com.briterel.aa.ui.activities.SettlementDetailActivity;
import com.briterel.aa.ui.activities.SettlementHistoryActivity;
import com.briterel.aa.ui.activities.SettlementInComeDetailActivity;
import com.briterel.aa.ui.activities.SettlementInComeListActivity;
import com.briterel.aa.ui.activities.SettlementRefundActivity;
import com.briterel.aa.ui.activities.SettlementWaitActivity;
import com.briterel.aa.ui.activities.UserBankCardActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import backend.SettlementFixture;

/** W1-W11: settlement overview, pending and paid income, statements, withdrawal history and withdrawals. */
public class SettlementTest extends AppTestBase {

    /**
     * Counts the shown texts that start with the prefix. Each list row carries one such label, for
     * example "共" or "保单号：", so the count stands for the number of rows.
     */
    private long rows(String prefix) {
        return app.texts().stream().filter(t -> t.startsWith(prefix)).count();
    }

    /** The amounts of the withdrawal rows shown. */
    private List<String> amounts() {
        // Keeps texts of digits, a dot, exactly two decimals and "元". "1200.00元" matches, while
        // "12860.50" without 元 and "-100.0元" with one decimal do not.
        return app.texts().stream().filter(t -> t.matches("\\d+\\.\\d\\d元")).collect(Collectors.toList());
    }

    /**
     * Reads the current text of a TextView by id. It fails with a ClassCastException if the view
     * is not a TextView.
     */
    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void overviewShowsTheAmountsAndOpensEachIncomeListAndTheWallet() {
        // The withdrawable amount is seeded before signing in. The overview shows 3260.5 with two
        // decimals as "3260.50元".
        SettlementFixture.withdrawable(server, "agent01", 3260.5);
        signedIn("agent01");
        open(SettlementActivity.class, new Intent());
        assertTrue(app.texts().containsAll(Arrays.asList("3260.50元", "1100.00元", "800.00元", "8000.00元")));

        // Each tile opens its own screen. The pending tile shows four rows; the unpaid list shows
        // the November batch; the paid list shows October and September but not November.
        app.tap("ll_wait_settle");
        assertTrue(app.top() instanceof SettlementWaitActivity);
        assertEquals(4, rows("共"));
        app.back().tap("ll_wait_send");
        assertTrue(app.top() instanceof SettlementInComeListActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("未发放收入", "11月结算")));
        app.back().tap("ll_send");
        assertTrue(app.texts().containsAll(Arrays.asList("已发放收入", "10月结算", "9月结算")));
        assertFalse(app.texts().contains("11月结算"));
        app.back().tap("ll_withdraw");
        assertTrue(app.top() instanceof WebActivity);
        // The wallet page URL is a fixed h5 address rather than one built on server.baseUrl().
        assertEquals("https://h5.app.example/apps/settlement/wallet", app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void pendingIncomeNarrowsByFeeNameAndSettlementPeriod() {
        signedIn("agent01");
        open(SettlementWaitActivity.class, new Intent());
        assertEquals(4, rows("共"));

        // The fee-name menu narrows the four pending rows. One name leaves a single row of 300.00,
        // and the other leaves two rows, 450.00 and 100.00.
        app.tap("settlement_select_menu").tap("推广服务费");
        assertEquals(1, rows("共"));
        assertTrue(app.texts().contains("300.00"));
        app.tap("settlement_select_menu").tap("基础服务费");
        assertEquals(2, rows("共"));
        assertTrue(app.texts().containsAll(Arrays.asList("450.00", "100.00")));

        // the period picker opens on the last month; the item of 45 days ago falls outside it
        app.tap("settlement_menu").tap("confirm_button");
        // After confirming the default period one row remains, holding three items. The 100.00 row
        // is gone.
        assertEquals(1, rows("共"));
        assertTrue(app.texts().contains("共3笔明细"));
        assertFalse(app.texts().contains("100.00"));
    }

    @Test
    public void unpaidIncomeFromTheMeTabOpensItsBreakdownAndPaidIncomeFiltersByBatch() {
        signedIn("agent01");
        // The "未发放" entry on the me tab opens the unpaid income list, the same screen as the
        // overview tile.
        open(MainActivity.class, new Intent()).tap("我的").tap("未发放");
        assertTrue(app.top() instanceof SettlementInComeListActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("未发放收入", "11月结算", "800.00")));

        // The breakdown lists the fees of one batch. rule_name leads to the settlement detail, and
        // a policy row there opens its order.
        app.tap("income_item");
        assertTrue(app.top() instanceof SettlementInComeDetailActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("基础服务费", "700.00", "推广服务费", "300.00")));
        app.tap("rule_name");
        assertTrue(app.top() instanceof SettlementDetailActivity);
        app.tap("保单号：PL202311002");
        assertTrue(app.top() instanceof OrderDetailsActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("保单号：PL202311002", "由泰康人寿承保", "郑爽")));

        // With STATUS 2 the list shows paid batches. Picking one batch in select_settle hides the
        // others.
        open(SettlementInComeListActivity.class, new Intent().putExtra("STATUS", 2));
        app.tap("select_settle").tap("9月结算");
        assertTrue(app.texts().contains("9月结算"));
        assertFalse(app.texts().contains("10月结算"));
    }

    @Test
    public void settlementDetailSearchesByPolicyNumberAndOpensTheOrder() {
        signedIn("agent01");
        open(SettlementDetailActivity.class, new Intent().putExtra("ID", "W01"));
        assertEquals(3, rows("保单号："));

        // Typing a policy number filters the three rows down to that single number. Tapping it
        // opens the order with its order id in "id" and the policy number in "id2".
        app.type("search_edit", "PL202401003");
        assertEquals(Arrays.asList("保单号：PL202401003"), app.texts().stream().filter(t -> t.startsWith("保单号：")).collect(Collectors.toList()));
        app.tap("保单号：PL202401003");
        assertTrue(app.top() instanceof OrderDetailsActivity);
        assertEquals("O202401003", app.top().getIntent().getStringExtra("id"));
        assertEquals("PL202401003", app.top().getIntent().getStringExtra("id2"));

        // an item that is not the agent's: the server's message in place of the list
        open(SettlementDetailActivity.class, new Intent().putExtra("ID", "X99"));
        assertTrue(app.texts().contains("结算项不存在"));
    }

    @Test
    public void annualStatementPagesTheYearsAndOpensTheDayHistoryAndPendingIncome() {
        signedIn("agent01");
        // The sum extra is shown as passed. The withdrawal count shown equals the number of
        // withdrawals stored for the agent.
        open(SettlementAnnualActivity.class, new Intent().putExtra("sum", "12860.50"));
        List<JsonObject> withdrawals = SettlementFixture.withdrawals(server, "agent01");
        assertTrue(app.texts().containsAll(Arrays.asList("12860.50", "6单", withdrawals.size() + "笔")));
        String year = text("current_year_text");
        // On the current year the next-year button is not shown, so the statement cannot move past
        // it.
        assertFalse(app.top().findViewById(R.id.next_year_button).isShown());

        // Going back a year shows the former year as the next-year label. Stepping forward returns
        // the current label to it.
        app.tap("prev_year_button");
        assertEquals(year, text("next_year_text"));
        assertFalse(year.equals(text("current_year_text")));
        app.tap("next_year_button");
        assertEquals(year, text("current_year_text"));

        app.tap("566.00元");
        assertTrue(app.top() instanceof SettlementDailyActivity);
        app.back().tap("history_button");
        assertTrue(app.top() instanceof SettlementHistoryActivity);
        // The history screen opens with startTime set to the day of the earliest withdrawal.
        // createTime values are compared as strings, which keeps chronological order only in a
        // fixed year-first format. Their first ten characters are the date.
        String first = withdrawals.stream().map(o -> o.get("createTime").getAsString()).min(String::compareTo).get();
        assertEquals(first.substring(0, 10), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(app.top().getIntent().getLongExtra("startTime", 0)));
        assertEquals(withdrawals.size(), amounts().size());
        app.back().tap("wait_button");
        assertTrue(app.top() instanceof SettlementWaitActivity);
    }

    @Test
    public void dailyStatementShowsItsAmountsAndStepsToTheNextAndPreviousDay() {
        signedIn("agent01");
        open(SettlementAnnualActivity.class, new Intent().putExtra("sum", "12860.50"));
        app.tap("566.00元");
        // The day opened from the annual screen shows its fee lines, the three-item count and a
        // deduction of 100.00元.
        assertTrue(app.texts().containsAll(Arrays.asList("未发放", "首期服务费", "3756.00元", "661.00元", "5.00元", "共3笔明细", "100.00元")));

        // The next day has one pending item and no deduction entry. prevButton returns to the
        // first day's 566.00 income.
        app.tap("nextButton");
        assertTrue(app.texts().containsAll(Arrays.asList("250.00", "待确认", "第2期服务费", "共1笔明细")));
        assertFalse(app.texts().contains("退保扣减 ›"));
        app.tap("prevButton");
        assertEquals("566.00", text("summaryIncomes"));

        // The policy-count item opens the settled policies of the day, and the exit-deduction item
        // opens its deductions.
        app.tap("policyCountItem");
        assertTrue(app.top() instanceof SettlementCompletedActivity);
        app.back().tap("exitDeductionItem");
        assertTrue(app.top() instanceof SettlementRefundActivity);
    }

    @Test
    public void settledPoliciesOfADayFilterByAccountTypeAndPolicyStatus() {
        signedIn("agent01");
        open(SettlementCompletedActivity.class, new Intent().putExtra("id", "B01"));
        assertEquals(3, rows("投/被保人："));

        // Tapping a policy's premium row expands it to show the new-customer bonus line.
        app.tap("保费：420.00元");
        assertTrue(app.texts().contains("含新客礼奖励：+5元"));
        // The account menu narrows the three policies to the one under an employee account. The
        // status menu's refunded choice then leaves no rows and shows the empty message.
        app.tap("accountMenu").tap("员工账户");
        assertEquals(1, rows("投/被保人："));
        assertTrue(app.texts().contains("员工：刘洋"));
        app.tap("accountMenu").tap("全部账户").tap("statusMenu").tap("已退保");
        assertEquals(0, rows("投/被保人："));
        assertTrue(app.texts().contains("暂无结算保单"));
    }

    @Test
    public void deductionsOfADayShowTheirTotalsAndProducts() {
        signedIn("agent01");
        open(SettlementRefundActivity.class, new Intent().putExtra("id", "B01"));
        assertTrue(app.texts().containsAll(Arrays.asList("扣减保单：1单", "扣减业绩收入：100.00", "扣减保费：250.00", "已退保", "-100.0元")));
        // The deduction row shows -100.0元. expand_toggle reveals the matching +100.0元 line.
        app.tap("expand_toggle");
        assertTrue(app.texts().contains("+100.0元"));
    }

    @Test
    public void withdrawalHistoryFiltersByStatusAndByMonth() {
        signedIn("agent01");
        long now = System.currentTimeMillis();
        // 500L keeps the arithmetic in long. 500*24*3600*1000 is 43,200,000,000, which is far
        // above Integer.MAX_VALUE (2,147,483,647) and would overflow as int.
        open(SettlementHistoryActivity.class, new Intent().putExtra("startTime", now - 500L * 24 * 3600 * 1000).putExtra("endTime", now));
        assertTrue(app.texts().containsAll(Arrays.asList("3000.00元", "4500.00元", "1200.00元", "500.00元", "共4笔")));
        assertTrue(app.texts().stream().anyMatch(text -> text.startsWith("已转账")));

        // The rejected status leaves one withdrawal, 1200.00元, shown together with its rejection
        // reason.
        app.tap("select_menu").tap("驳回");
        assertEquals(Arrays.asList("1200.00元"), amounts());
        assertTrue(app.texts().contains("结算资料图片不清晰，请重新上传"));

        // the calendar dialog opens on the month of the range's end; confirming takes that whole month
        app.tap("select_menu").tap("全部状态").tap("calendar_selector").tap("confirm");
        // The label runs from day 01 to the month's last day. getActualMaximum gives that day, 28
        // to 31 depending on the month.
        Calendar today = Calendar.getInstance();
        String month = new SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(today.getTime());
        assertTrue(app.texts().contains(month + "/01-" + month + "/" + today.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Replacing slashes with dashes gives "yyyy-MM", the form createTime begins with. The
        // stored withdrawals of the current month are counted that way and compared with the rows
        // shown.
        String prefix = month.replace('/', '-');
        assertEquals(SettlementFixture.withdrawals(server, "agent01").stream().filter(o -> o.get("createTime").getAsString().startsWith(prefix)).count(),
                amounts().size());
    }

    @Test
    public void applyingForAWithdrawalUploadsTheReceiptsAndKeepsTheApplication() throws Exception {
        SettlementFixture.withdrawable(server, "agent01", 3260.5);
        signedIn("agent01");
        open(OrderReceiptActivity.class, new Intent());
        // The bound card number is shown with only its first and last four digits.
        assertEquals("6225 **** **** 8888", text("tv_bank_card"));
        app.tap("ll_bank_card");
        assertTrue(app.top() instanceof UserBankCardActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("招商银行", "6225 **** **** 8888", "张明", "上海分行陆家嘴支行")));
        app.back();

        // Submit checks the courier company, then the tracking number, then the images, raising
        // one toast per missing field.
        app.tap("submit_button");
        assertEquals("请填写快递公司", ShadowToast.getTextOfLatestToast());
        app.type("companyInput", "顺丰速运").tap("submit_button");
        assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());
        app.type("courierNumberInput", "SF1234567890").tap("submit_button");
        assertEquals("请上传结算资料图片", ShadowToast.getTextOfLatestToast());

        app.tap("ll_image");
        assertTrue(app.top() instanceof OrderReceiptPictureActivity);
        // Two receipts are picked. Deleting with none selected is refused, one is then deleted,
        // and a third is added, so two images remain. This matches relatedImageUrls.size() of 2
        // checked below.
        app.tap("submitButton").pick(Arrays.asList(AppDriver.image("receipt1.png"), AppDriver.image("receipt2.png")));
        app.tap("pictureImage");
        assertTrue(app.top() instanceof OrderReceiptPicturePreViewActivity);
        app.back().tap("编辑").tap("submitButton");
        assertEquals("请选择需要删除的图片", ShadowToast.getTextOfLatestToast());
        app.tap("pictureImage").tap("submitButton");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        app.tap("取消").tap("submitButton").pick(Arrays.asList(AppDriver.image("receipt3.png")));
        // action_view confirms the pictures. The form then reports the images as uploaded.
        app.tap("action_view");
        assertEquals("已上传", text("tv_image"));

        // The count is taken before submitting. The application is then found as the new last
        // record, holding the whole withdrawable amount, cashStatus 2 and the typed courier
        // details.
        int before = SettlementFixture.withdrawals(server, "agent01").size();
        app.tap("submit_button");
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> after = SettlementFixture.withdrawals(server, "agent01");
        assertEquals(before + 1, after.size());
        JsonObject applied = after.get(after.size() - 1);
        assertEquals("3260.50", applied.get("cashAmount").getAsString());
        assertEquals(2, applied.get("cashStatus").getAsInt());
        assertEquals("顺丰速运", applied.get("company").getAsString());
        assertEquals("SF1234567890", applied.get("courierNumber").getAsString());
        assertEquals(2, applied.getAsJsonArray("relatedImageUrls").size());
    }

    @Test
    public void withdrawingWithoutABoundCardStopsAtTheCard() {
        signedIn("agent02");
        open(OrderReceiptActivity.class, new Intent());
        // agent02 has no bound card. Submit is refused for that, and the card screen shows the
        // empty state.
        assertEquals("未绑定", text("tv_bank_card"));
        app.tap("submit_button");
        assertEquals("请绑定银行卡号", ShadowToast.getTextOfLatestToast());
        app.tap("ll_bank_card");
        assertTrue(app.texts().contains("您还未绑定银行卡"));
    }

    @Test
    public void confirmingAWithdrawalAsksForTheRealNameFirstAndTakesTheWholeAmount() {
        // 1000 is seeded as withdrawable. Submit is refused first because the real name is
        // incomplete.
        SettlementFixture.withdrawable(server, "agent01", 1000);
        signedIn("agent01");
        open(OrderReceipt2Activity.class, new Intent());
        assertTrue(app.texts().containsAll(Arrays.asList("未完善", "02000131000000002026000123", "6225 **** **** 8888")));
        app.tap("submit_button");
        assertEquals("请完善实名认证", ShadowToast.getTextOfLatestToast());

        // Entering the name and ID on the real-name screen returns to the form, which shows the
        // name masked to its last character.
        app.tap("ll_name").type("et_name", "张明").type("et_id_card", "310101199001011234").tap("submit_button");
        assertTrue(app.top() instanceof OrderReceipt2Activity);
        assertEquals("*明", text("tv_name"));
        int before = SettlementFixture.withdrawals(server, "agent01").size();
        app.tap("submit_button");
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> after = SettlementFixture.withdrawals(server, "agent01");
        assertEquals(before + 1, after.size());
        assertEquals("1000.00", after.get(after.size() - 1).get("cashAmount").getAsString());

        // the whole withdrawable amount was taken: a second application is refused by the server
        open(OrderReceipt2Activity.class, new Intent()).tap("submit_button");
        assertEquals("暂无可提现金额", ShadowToast.getTextOfLatestToast());
        // The refused second application adds no record, so the count stays one above the starting
        // value.
        assertEquals(before + 1, SettlementFixture.withdrawals(server, "agent01").size());
    }

    @Test
    public void confirmingAWithdrawalChecksTheCertificateThenTheCard() {
        signedIn("agent02");
        User2 user = UserManager.getInstance().loadUser();
        // Writing a realName into the saved user makes the real-name check pass. Submit therefore
        // stops at the missing certificate instead.
        user.realName = "*新";
        UserManager.getInstance().saveUser(user);
        open(OrderReceipt2Activity.class, new Intent());
        app.tap("submit_button");
        assertEquals("请完善执业资质", ShadowToast.getTextOfLatestToast());

        app.tap("ll_certificate_no").type("et_num", "02000131000000002026000456").tap("submit_button");
        // The certificate number is shown keeping its first four and last four characters, with
        // the twenty-six characters kept in length.
        assertEquals("0200******************0456", text("tv_certificate_no"));
        // Visiting the card screen and coming back binds nothing. Submit is still refused for the
        // missing card.
        app.tap("ll_bank_card").back();
        assertEquals("未绑定", text("tv_bank_card"));
        app.tap("submit_button");
        assertEquals("请绑定银行卡号", ShadowToast.getTextOfLatestToast());
    }
}
