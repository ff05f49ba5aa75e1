/*
 * Drives Home and the screens it leads to against the shared backend server, with a user stored by
 * signedIn. Most tests open their screen directly with open() and skip the taps through Home. They
 * then check the shown texts, the latest toast, the top activity or an adapter's data.
 * Expectations that depend on the date come from the current date through day() and sameMonth(),
 * so the expected counts change near a month boundary. The helpers at the end search view and
 * fragment trees and synthesize a finger tap on a calendar cell.
 */
package com.briterel.fqtd;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briterel.aa.entry.HomeBottomTabInfo;
import com.briterel.aa.ui.activities.AllToolsActivity;
import com.briterel.aa.ui.activities.DataStatisticsActivity;
import com.briterel.aa.ui.activities.DataStatisticsListActivity;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.activities.MainActivity;
import com.briterel.aa.ui.activities.NewProductPreviewActivity;
import com.briterel.aa.ui.activities.ProductRateDetailActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.activities.scheduleassistant.ScheduleAssistantActivity;
import com.briterel.aa.ui.fragments.home.HomeFragment;
import com.briterel.aa.ui.fragments.home.HomeListFragment;
import com.briterel.aa.ui.fragments.scheduleassistant.ScheduleAssistantListFragment;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Home's jobs: hot products by category (H2), new products (H3), the schedule assistant (H5), all tools (H6) and
 * the performance statistics (H9).
 */
public class HomeTest extends AppTestBase {

    @Test
    public void eachHotProductTabLoadsItsCategoryAndItsButtonsSayWhatAProductLacks() {
        signedIn("agent01");
        open(MainActivity.class, new Intent());
        app.tap("home_ads_close").tap("健康险");
        // HomeFragment sits inside MainActivity's fragments, so find searches the child fragment
        // managers too; the test relies on index 1 of mFragments being the 健康险 page and index 2
        // the 人寿险 page.
        HomeFragment home = find(app.top(), HomeFragment.class);
        assertEquals(Arrays.asList("安心百万医疗险2024", "康宁重大疾病保险"), names(home.mFragments.get(1)));
        app.tap("人寿险");
        assertEquals(Arrays.asList("守护定期寿险"), names(home.mFragments.get(2)));

        // The 人寿险 page's one product has neither material nor a process, so each button only shows
        // a toast; withText returns the label's nearest clickable ancestor, which is the view that
        // takes the click.
        View lifePage = home.mFragments.get(2).getView();
        withText(lifePage, "产品资料").performClick();
        assertEquals("该产品暂无产品资料", ShadowToast.getTextOfLatestToast());
        withText(lifePage, "投保流程").performClick();
        assertEquals("该产品暂无投保流程", ShadowToast.getTextOfLatestToast());

        // The first 产品资料 found depth-first on the 健康险 page belongs to a product that has material,
        // so the tap starts WebActivity; settle lets that start finish before top() is read.
        app.tap("健康险");
        withText(home.mFragments.get(1).getView(), "产品资料").performClick();
        app.settle();
        assertTrue(app.top() instanceof WebActivity);
    }

    @Test
    public void urgingANewProductIsRecordedAndAskedOnlyOnce() {
        signedIn("agent01");
        open(NewProductPreviewActivity.class, new Intent());
        assertTrue(app.texts().contains("传世终身寿险"));
        // The server is started once and shared by all tests, so earlier urges may already show;
        // counting first makes the check relative to that.
        int urged = count(app.texts(), "已催上架");
        app.tap("催上架");
        assertEquals("催上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(urged + 1, count(app.texts(), "已催上架"));
        // an urged product asks no more: its button is off
        assertFalse(app.viewWithText("已催上架").isEnabled());

        // the server holds the urge: a new visit shows it urged
        app.back();
        // Opening the screen again reloads the list from the server, so the extra 已催上架 proves the
        // server kept the urge.
        open(NewProductPreviewActivity.class, new Intent());
        assertEquals(urged + 1, count(app.texts(), "已催上架"));
    }

    @Test
    public void notLoggedInAnUrgeLeadsToTheLoginEntry() {
        // No signedIn here, so the urge should not be sent; either login screen is accepted as the
        // entry.
        open(NewProductPreviewActivity.class, new Intent());
        app.tap("催上架");
        assertTrue(app.top() instanceof LoginProxyActivity || app.top() instanceof com.briterel.aa.ui.activities.LoginActivity);
    }

    @Test
    public void theScheduleAssistantListsEachTypeForTheDayAndTheMonth() {
        signedIn("agent01");
        open(ScheduleAssistantActivity.class, new Intent());
        app.tap("客户生日");
        assertTrue(app.texts().contains("当日有1位客户生日"));
        assertTrue(app.texts().contains("客户姓名：李先生"));

        app.tap("schedule_range_month");
        // Expects two birthdays in the month when tomorrow is in the same month as today,
        // otherwise one; on a month's last day tomorrow falls in the next month, so the
        // expectation is 1.
        int birthdays = sameMonth(1) ? 2 : 1;
        assertTrue(app.texts().toString(), app.texts().contains("当月有" + birthdays + "位客户生日"));
        app.tap("客户姓名：李先生");
        assertTrue(app.top() instanceof WebActivity);

        // back leaves WebActivity for the assistant, and the month range is expected to still
        // hold, as the 当月 text shows.
        app.back().tap("客户跟进");
        assertTrue(app.texts().toString(), app.texts().contains("当月有1个客户需要跟进"));
    }

    @Test
    public void allToolsOpenTheirLinksAndSayWhenOneIsNotReady() {
        signedIn("agent01");
        // The tool list reaches the screen only through the ALL_TOOLS parcelable extra; the second
        // tool has an empty URL.
        ArrayList<HomeBottomTabInfo.DataBean.ChildrenBean> tools = new ArrayList<>();
        tools.add(tool("消息中心", "fqtd://message"));
        tools.add(tool("职业培训", ""));
        open(AllToolsActivity.class, new Intent().putParcelableArrayListExtra("ALL_TOOLS", tools));
        // A row width above zero shows the tool's cell was really laid out before it is tapped.
        assertTrue(((View) app.viewWithText("职业培训").getParent()).getWidth() > 0);
        app.tap("职业培训");
        assertEquals("即将上线，敬请期待!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof AllToolsActivity);
        app.tap("消息中心");
        assertFalse(app.top() instanceof AllToolsActivity);
    }

    @Test
    public void performanceStatisticsTotalTheRangeAndOpenADaysPolicies() {
        signedIn("agent01");
        open(DataStatisticsActivity.class, new Intent());
        String today = day(0);
        List<String> texts = app.texts();
        assertTrue(texts.contains(today));
        assertTrue(texts.contains("136.00"));
        boolean sixDaysAgoInMonth = sameMonth(-6);
        // The total count is 2 when six days ago is in this month, otherwise 1; on the 3rd of a
        // month six days ago lies in the previous month, so 1 is expected.
        assertTrue(texts.contains(sixDaysAgoInMonth ? "2" : "1"));

        app.tap(today);
        assertTrue(app.top() instanceof DataStatisticsListActivity);
        assertTrue(app.texts().contains("安心百万医疗险2024"));
        assertTrue(app.texts().contains("投保人：王芳"));
    }

    @Test
    public void aRangeMustBeClosedBeforeItIsQueried() {
        signedIn("agent01");
        open(DataStatisticsActivity.class, new Intent());
        app.tap("tv_time");
        // The picker is a CalendarView whose first child is taken below as the current month's
        // grid.
        CalendarView calendar = (CalendarView) app.view("calendar_picker");
        // one day tapped starts a new range that has no end yet
        tapDay(calendar.getChildAt(0), 1);
        // The range has a start but no end, so confirming must only show the toast and query
        // nothing.
        app.tap("calendar_sure");
        assertEquals("请选择时间区域", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static HomeBottomTabInfo.DataBean.ChildrenBean tool(String name, String url) {
        // Builds a tool with only a name and URL set, as AllToolsActivity reads them.
        HomeBottomTabInfo.DataBean.ChildrenBean tool = new HomeBottomTabInfo.DataBean.ChildrenBean();
        tool.name = name;
        tool.url = url;
        return tool;
    }

    private static List<String> names(HomeListFragment page) {
        List<String> names = new ArrayList<>();
        // Every adapter item is cast to HomeListInfo; an item of another type would throw
        // ClassCastException.
        for (Object item : page.adapter.getData()) {
            names.add(((com.briterel.aa.entry.HomeListInfo) item).productName);
        }
        return names;
    }

    private static int count(List<String> texts, String text) {
        int n = 0;
        // Counts exact, whole-string matches only; each duplicate adds one.
        for (String t : texts) if (t.equals(text)) n++;
        return n;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over into the month and year, so a negative offset near the 1st
        // gives a day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    private static boolean sameMonth(int offset) {
        // The first seven characters of yyyy-MM-dd are year and month, so a day in the same month
        // of another year does not match.
        return day(offset).substring(0, 7).equals(day(0).substring(0, 7));
    }

    /** Taps the cell of this day of the month shown (a finger down and up on it). */
    private void tapDay(View month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Calendar first = (Calendar) c.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1, so the first day's weekday minus one is the count of
        // empty cells before it, assuming weeks start on Sunday; when the 1st is a Wednesday (4),
        // day 1 lands in cell 3, column 3 of row 0.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + dayOfMonth - 1;
        // The grid is assumed to be 7 columns by 6 rows of equal cells, and the tap goes to a
        // cell's centre.
        float w = month.getWidth() / 7f, h = month.getHeight() / 6f;
        float x = (cell % 7 + 0.5f) * w, y = (cell / 7 + 0.5f) * h;
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down at the same point, so the view reads a
        // short tap and not a move.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.settle();
    }

    private static View withText(View root, String text) {
        // Matches only a shown TextView whose whole text equals the given one; the search is
        // depth-first and returns the first match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when no shown view in the tree carries the text, so a caller's click then throws
        // NullPointerException.
        return null;
    }

    private static <T extends Fragment> T find(android.app.Activity activity, Class<T> type) {
        // The activity must be a FragmentActivity, or the cast throws.
        return find(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        // Depth-first: a fragment is tested before its children, and the first instance of the
        // type found is returned.
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
