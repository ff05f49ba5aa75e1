/*
 * Tests staff management for agent01's sub-accounts: the list, its search, the staff products, the
 * ranking, adding an employee, an employee's detail and editing one. Results are checked both on
 * screen and on the accounts that server.user returns. The submit helper taps the confirm button
 * and expects one validation toast. row climbs from a staff member's name to its list row, so that
 * indicators inside the row can be checked. The edit test creates its own account through ask,
 * which keeps its changes away from the listed staff.
 */
package com.briterel.fqtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.briterel.aa.ui.activities.AddEmployeeActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.aa.ui.activities.PerformanceRankActivity;
import com.briterel.aa.ui.activities.StaffDetailActivity;
import com.briterel.aa.ui.activities.StaffDetailEditActivity;
import com.briterel.aa.ui.activities.StaffManagementActivity;
import com.briterel.aa.ui.activities.StaffProductActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Staff (sub-accounts): the list with its search, products and ranking (E1), adding an employee (E2), an employee's
 * detail with policies (E3) and editing one (E4), against the staff the stand-in keeps for agent01.
 */
public class StaffTest extends AppTestBase {

    @Test
    public void theListSearchesGreysTheDisabledAndOpensProductsAndRanking() {
        signedIn("agent01");
        open(MainActivity.class, new Intent()).tap("我的").tap("员工管理");
        assertTrue(app.texts().containsAll(Arrays.asList("刘洋", "13900000101", "陈静", "黄磊", "林晓")));
        // A disabled member's row shows the disabled label, and the name is drawn in the
        // text_disabled color.
        View disabled = row("黄磊");
        assertTrue(disabled.findViewById(R.id.tv_disabled).isShown());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_disabled),
                ((TextView) disabled.findViewById(R.id.tv_name)).getCurrentTextColor());
        assertFalse(row("刘洋").findViewById(R.id.tv_disabled).isShown());
        // The call icon is shown on one row and hidden on another, which is checked per row.
        assertTrue(row("刘洋").findViewById(R.id.iv_call).isShown());
        assertFalse(row("林晓").findViewById(R.id.iv_call).isShown());

        // Searching by a name fragment filters the list. Emptying the field restores the list
        // before the product and ranking entries are used.
        app.type("et_search", "陈");
        assertTrue(app.texts().contains("陈静"));
        assertFalse(app.texts().contains("刘洋"));
        app.type("et_search", "");

        app.tap("员工产品");
        assertTrue(app.top() instanceof StaffProductActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("安心百万医疗险2024", "守护定期寿险", "畅行综合意外险")));
        // The staff product list must leave out one product while it contains the other three.
        assertFalse(app.texts().contains("老年防癌险"));
        app.back();
        app.tap("业绩排行");
        assertTrue(app.top() instanceof PerformanceRankActivity);
        List<String> texts = app.texts();
        // The name right after the text "1" is the top-ranked member. indexOf finds the first
        // exact "1", so this relies on no earlier text being exactly "1".
        assertEquals("陈静", texts.get(texts.indexOf("1") + 1));
        // Amounts are shown with a thousands separator, two decimals and the currency suffix.
        assertTrue(texts.contains("3,298.00元"));
    }

    @Test
    public void addingAnEmployeeChecksEachFieldThenTheNewAccountIsListed() throws Exception {
        signedIn("agent01");
        open(StaffManagementActivity.class, new Intent());
        app.tap("新增员工");
        assertTrue(app.top() instanceof AddEmployeeActivity);
        // Each fix reveals only the next message, which pins the order of the checks. Name comes
        // first, then the phone's presence and format, the password's presence and format, the
        // confirmation's presence and match, and finally whether the phone is already taken.
        submit("请输入员工姓名");
        app.type("et_name", "周敏");
        submit("请输入员工电话号码");
        app.type("et_phone", "1390000");
        submit("您输入手机号格式有误");
        app.type("et_phone", "13900000101");
        submit("请输入登录密码");
        app.type("et_password", "123456");
        // "123456" fails the format check, while "Zm123456" below, with letters and digits, passes
        // it.
        submit("密码格式不正确，请按要求设置");
        app.type("et_password", "Zm123456");
        submit("请输入确认密码");
        app.type("et_confirm_password", "Zm654321");
        submit("密码和确认密码不一致");
        app.type("et_confirm_password", "Zm123456");
        // The phone already belongs to a listed staff member. This is only reported once every
        // local check has passed.
        submit("该手机号已被使用");

        app.type("et_phone", "13900000151");
        app.tap("头像").pick(Arrays.asList(AppDriver.image("zm.png")));
        app.tap("确定");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof StaffManagementActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("周敏", "13900000151")));
        // The account is looked up by phone on the server. Its password is stored as entered,
        // useStatus is "1", and the avatar is uploaded under /uploads/.
        JsonObject account = server.user("13900000151");
        assertEquals("Zm123456", account.get("password").getAsString());
        assertEquals("1", account.get("useStatus").getAsString());
        assertTrue(account.getAsJsonObject("profile").get("icon").getAsString().startsWith(server.baseUrl() + "/uploads/"));
    }

    @Test
    public void theDetailShowsThePoliciesOfEachStatusAndOpensOne() {
        signedIn("agent01");
        // The staffId extra is the account id with an "M" in front, which is why the edit test
        // prefixes its new id.
        open(StaffDetailActivity.class, new Intent().putExtra("staffId", "M10101"));
        assertTrue(app.texts().containsAll(Arrays.asList("刘洋", "13900000101", "614.00", "安心百万医疗险2024", "守护定期寿险", "畅行综合意外险")));
        assertEquals("2", ((TextView) app.view("money0")).getText().toString());
        assertEquals("3", ((TextView) app.view("money1")).getText().toString());

        // The status tabs filter the policies: the surrender tab keeps only the accident product,
        // and the lapsed tab is empty.
        app.tap("已退保");
        assertTrue(app.texts().contains("畅行综合意外险"));
        assertFalse(app.texts().contains("安心百万医疗险2024"));
        app.tap("已失效");
        assertTrue(app.texts().contains("暂无保单"));
        app.tap("保障中");
        assertFalse(app.texts().contains("畅行综合意外险"));

        app.tap("安心百万医疗险2024");
        assertTrue(app.top() instanceof OrderDetailsActivity);
        assertEquals("OS2024001", app.top().getIntent().getStringExtra("id"));
        assertTrue(app.top().getIntent().getBooleanExtra("isStaffDetail", false));
        // The order detail is opened with the policy id, the isStaffDetail flag and activityType
        // 1.
        assertEquals(1, app.top().getIntent().getIntExtra("activityType", 0));
        assertTrue(app.texts().containsAll(Arrays.asList("保单号：PS2024001", "由众安保险承保", "钱多")));
    }

    @Test
    public void eachEditOfAnEmployeeIsCheckedSavedAndReadBack() throws Exception {
        signedIn("agent01");
        // ask posts the JSON to the update endpoint to create a fresh account, and its id sits two
        // "data" levels deep in the reply.
        String id = ask("/app/subAccount/updateMechanSubAccount",
                "{\"name\":\"吴桐\",\"mobile\":\"13900000161\",\"password\":\"Wt123456\",\"useStatus\":1}").getJSONObject("data").getJSONObject("data").getString("id");
        open(StaffDetailActivity.class, new Intent().putExtra("staffId", "M" + id));
        app.tap("编辑");
        assertTrue(app.top() instanceof StaffDetailEditActivity);

        // Toggling the status saves at once and turns useStatus from "1" to "0", which shows as
        // disabled when the test goes back.
        app.tap("iv_status");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.user(id).get("useStatus").getAsString());

        // A name of one space counts as empty.
        app.tap("姓名").type("editText", " ").tap("tvSave");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        app.type("editText", "吴小桐").tap("tvSave");
        assertTrue(app.top() instanceof StaffDetailEditActivity);
        assertTrue(app.texts().contains("吴小桐"));

        // A ten-digit number is refused, and the eleven-digit one below is accepted.
        app.tap("更换手机号").type("mobileEdit", "1390000016");
        app.tap("确定");
        assertEquals("您输入手机号格式有误", ShadowToast.getTextOfLatestToast());
        app.type("mobileEdit", "13900000162").tap("确定");
        assertTrue(app.texts().contains("13900000162"));

        // The confirmation must equal the new password before anything is saved.
        app.tap("修改登录密码").type("passwordEdit0", "Wt888888").type("passwordEdit1", "Wt888889").tap("确定");
        assertEquals("确认密码与新密码不一致", ShadowToast.getTextOfLatestToast());
        app.type("passwordEdit1", "Wt888888").tap("确定");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Picking the avatar uploads it. After that, the server account must hold every edit: the
        // name, mobile and password, plus an icon under /uploads/.
        app.tap("头像").pick(Arrays.asList(AppDriver.image("wt.png")));
        JsonObject account = server.user(id);
        assertEquals("吴小桐", account.getAsJsonObject("profile").get("nickName").getAsString());
        assertEquals("13900000162", account.getAsJsonObject("profile").get("mobile").getAsString());
        assertEquals("Wt888888", account.get("password").getAsString());
        assertTrue(account.getAsJsonObject("profile").get("icon").getAsString().startsWith(server.baseUrl() + "/uploads/"));

        app.back();
        // Back on the detail screen, the edited name, the disabled status and the new phone are
        // shown.
        assertTrue(app.texts().containsAll(Arrays.asList("吴小桐", "已禁用", "13900000162")));
    }

    private void submit(String message) {
        app.tap("确定");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** The list row of the staff member with this name. */
    private View row(String name) {
        // Climbs parent by parent until the view's parent is the RecyclerView, so the returned
        // view is the whole row. The name must therefore sit inside a RecyclerView item.
        View nameView = app.viewWithText(name);
        while (!(nameView.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            nameView = (View) nameView.getParent();
        }
        return nameView;
    }
}
