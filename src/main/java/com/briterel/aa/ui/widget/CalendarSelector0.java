/*
 * Builds three side-by-side wheels for year, month and day from a tree of nodes covering a range
 * of years, and keeps the lower wheels in step with the upper ones. buildYearRange fills the tree.
 * setSelected clamps a time into the tree and loads all three wheels. Scrolling the year or month
 * wheel rebuilds the dependent labels from the tree. A wheel position is an index into the
 * matching tree level: the year index is the year minus the first year, the month index is the
 * 0-based month, and the day index is the day of month minus one.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarSelector0 extends LinearLayout {


    public WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Year nodes in ascending order; each holds 12 month nodes, and each month node holds one node
     * per day of that month.
     */
    public final List<WheelNode> nodes = new ArrayList<>();

    public CalendarSelector0(Context context) {
        super(context);
        initWheels(context);
    }

    public CalendarSelector0(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWheels(context);
    }

    public CalendarSelector0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWheels(context);
    }

    /**
     * 构建 WheelView
     */
    public final void initWheels(Context context) {
        // The tree must be built before setSelected, which reads its first year. Listeners are
        // attached last, after the wheels have been filled.
        setOrientation(HORIZONTAL);
        yearWheel = new WheelView(context);
        monthWheel = new WheelView(context);
        dayWheel = new WheelView(context);
        // The weights give the month wheel 0.8 of the width of each of the other two wheels.
        addView(yearWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(monthWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
        addView(dayWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // 构造日期数据
        buildYearRange(2000, 2020);
        // 默认选择时间
        setSelected(1635820875000L);
        // 监听时间变化
        yearWheel.setOnScrollWheelListener(position -> updateMonths(position));
        monthWheel.setOnScrollWheelListener((position) -> updateDays(position));
        dayWheel.setOnScrollWheelListener((position) -> ignoreScroll(position));
    }

    /**
     * 年范围
     */
    public void buildYearRange(int startYear, int endYear) {
        Calendar calendar = Calendar.getInstance();
        nodes.clear();
        // Both ends of the range are included. If startYear is after endYear the tree stays empty,
        // and setSelected then fails on nodes.get(0). Months are stored 0-based and days 1-based;
        // for example, year 2000, month 1 gets 29 day nodes valued 1 to 29.
        for (int y = startYear; y <= endYear; y++) {
            // One calendar is reused with its day of month held at 1, so getActualMaximum
            // reports the month length for the year and month set.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, y);
            WheelNode yNode = new WheelNode();
            nodes.add(yNode);
            yNode.value = y;
            List<WheelNode> mNodes = yNode.children = new ArrayList<>(12);
            for (int m = 0; m < 12; m++) {
                calendar.set(Calendar.MONTH, m);
                WheelNode mNode = new WheelNode();
                mNodes.add(mNode);
                mNode.value = m;
                int dayMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                List<WheelNode> dNodes = mNode.children = new ArrayList<>(dayMaximum);
                for (int d = 0; d < dayMaximum; d++) {
                    WheelNode dNode = new WheelNode();
                    dNode.value = d + 1;
                    dNodes.add(dNode);
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置默认时间
     */
    public void setSelected(long millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        int year = calendar.get(Calendar.YEAR);
        int startYear = nodes.get(0).value;
        int yearIndex = year - startYear;
        int monthIndex = calendar.get(Calendar.MONTH);
        int dayIndex = calendar.get(Calendar.DAY_OF_MONTH);
        dayIndex = dayIndex - 1;
        // A time before the range selects 1 January of the first year, and a time after it selects
        // the last day of the last year. Inside the range no clamping is needed, because the month
        // and day come from a real date. With 2000 as the first year, 10 March 2005 gives indices
        // 5, 2 and 9.
        if (yearIndex < 0) {
            yearIndex = 0;
            monthIndex = 0;
            dayIndex = 0;
        } else if (yearIndex > nodes.size() - 1) {
            yearIndex = nodes.size() - 1;
            List<WheelNode> mNodes = nodes.get(yearIndex).children;
            monthIndex = mNodes.size() - 1;
            List<WheelNode> dNodes = mNodes.get(monthIndex).children;
            dayIndex = dNodes.size() - 1;
        }
        List<String> yearList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();
        List<String> dayList = new ArrayList<>();
        fillLists(yearList, yearIndex, monthList, monthIndex, dayList, dayIndex);
        // 填充数据后再定位
        yearWheel.setItems(yearList);
        yearWheel.setSelectedIndex(yearIndex, false);
        monthWheel.setItems(monthList);
        monthWheel.setSelectedIndex(monthIndex, false);
        dayWheel.setItems(dayList);
        dayWheel.setSelectedIndex(dayIndex, false);

    }

    /**
     * 生成月份集合
     */
    private void updateMonths(int yearIndex) {
        List<String> monthList = new ArrayList<>();
        List<String> dayList = new ArrayList<>();
        // Switching years rebuilds the month labels and the day list of the selected month.
        fillLists(null, yearIndex, monthList, monthWheel.getSelectedIndex(), dayList, 0);
        monthWheel.setItems(monthList);
        dayWheel.setItems(dayList);
    }

    /**
     * 生成日期集合
     */
    private void updateDays(int monthIndex) {
        List<String> dayList = new ArrayList<>();
        // Only the day list changes; the year comes from the year wheel's current position.
        fillLists(null, yearWheel.getSelectedIndex(), null, monthIndex, dayList, 0);
        dayWheel.setItems(dayList);
    }

    /**
     * 填充年月日的列表数据
     */
    public final void fillLists(List<String> yearList, int yearIndex, List<String> monthList, int monthIndex, List<String> dayList, int dayIndex) {
        // A null list skips that level. The month node is read even when monthList and dayList are
        // null, so yearIndex and monthIndex must always be in range. Month labels add one before
        // the suffix is appended, so value 0 becomes "1月".
        if (yearList != null) {
            yearList.clear();
            for (WheelNode year : nodes) {
                yearList.add(year.value + "年");
            }
        }
        WheelNode selectedYearNode = nodes.get(yearIndex);
        if (monthList != null) {
            monthList.clear();
            for (WheelNode item : selectedYearNode.children) {
                monthList.add(item.value + 1 + "月");
            }
        }
        WheelNode selectedMonthNode = selectedYearNode.children.get(monthIndex);
        if (dayList != null) {
            dayList.clear();
            for (WheelNode item : selectedMonthNode.children) {
                dayList.add(item.value + "日");
            }
        }
    }

    /**
     * Day scrolls change no other wheel, so the day listener does nothing.
     */
    public static void ignoreScroll(int dayIndex) {
    }

    /**
     * One level of the date tree: value is a year, a 0-based month or a 1-based day, and day nodes
     * leave children null.
     */
    public final class WheelNode {
        public int value;
        public List<WheelNode> children;
    }
}
