/*
 * A year-and-month picker made of two LoopView columns, backed by the same kind of year-month-day
 * node tree, covering 2000 to the current year by default. setSelectTime clamps a time into that
 * range and loads both columns. getSelectedTime turns the two positions back into a time by
 * parsing a "yyyyMM" string, so the day is not part of the result. Scrolling either column reports
 * the new year and 0-based month to the listener, with day 0. The inner DateLoopView turns off
 * looping and draws its own two divider lines, reading LoopView's private fields by reflection.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.weigan.loopview.LoopView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DateUtils;
import unnamed.DimenRes;

public class CalendarSelector2 extends LinearLayout {

    public DateLoopView yearLoop, monthLoop;
    public final List<LoopNode> nodes = new ArrayList<>();
    /**
     * Optional; when it is null, scrolls are not reported.
     */
    public OnSelectChangedListener listener;
    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public CalendarSelector2(Context context) {
        super(context);
        initViews(context);
    }

    public CalendarSelector2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CalendarSelector2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 构建 LoopView
     */
    public final void initViews(Context context) {
        // Both columns get the same look: 5 visible rows, dark center text, grey outer text, and a
        // transparent built-in divider because DateLoopView draws its own lines. Padding sits on
        // the outer side of each column. The tree must exist before setSelectTime, which reads its
        // first year.
        setOrientation(HORIZONTAL);
        int loopViewPadding = getResources().getDimensionPixelSize(DimenRes.loopViewPadding);
        // 年
        yearLoop = new DateLoopView(context);
        yearLoop.setTextSize(18);
        yearLoop.setCenterTextColor(Color.parseColor("#3C464F"));
        yearLoop.setItemsVisibleCount(5);
        yearLoop.setOuterTextColor(Color.parseColor("#999999"));
        yearLoop.setDividerColor(Color.TRANSPARENT);
        yearLoop.setPadding(loopViewPadding, 0, 0, 0);
        yearLoop.setListener(this::onYearChanged);
        // 月
        monthLoop = new DateLoopView(context);
        monthLoop.setTextSize(18);
        monthLoop.setCenterTextColor(Color.parseColor("#3C464F"));
        monthLoop.setItemsVisibleCount(5);
        monthLoop.setOuterTextColor(Color.parseColor("#999999"));
        monthLoop.setDividerColor(Color.TRANSPARENT);
        monthLoop.setPadding(0, 0, loopViewPadding, 0);
        monthLoop.setListener(this::onMonthChanged);
        // 添加到布局
        int height = getResources().getDimensionPixelSize(DimenRes.loopViewHeight);
        addView(yearLoop, new LayoutParams(0, height, 1));
        addView(monthLoop, new LayoutParams(0, height, 1));
        // 默认填充范围
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The default range ends at the year of the current time.
        buildYears(2000, calendar.get(Calendar.YEAR));
        setSelectTime(System.currentTimeMillis());
    }

    /**
     * 获取选定的时间
     */
    public long getSelectedTime() {
        // The month value is 0-based, so one is added before formatting. DecimalFormat pads the
        // year to four digits and the month to two, matching the "yyyyMM" pattern; for example,
        // year 2021 with month node 2 gives "202103".
        int yearIndex = yearLoop.getSelectedItem(), monthIndex = monthLoop.getSelectedItem();
        LoopNode yearNode = nodes.get(yearIndex);
        LoopNode monthNode = yearNode.children.get(monthIndex);
        String tempValue = new DecimalFormat("0000").format(yearNode.value);
        tempValue = tempValue + new DecimalFormat("00").format(monthNode.value + 1);
        return DateUtils.parseMillis(tempValue, "yyyyMM");
    }

    /**
     * 年范围
     */
    public void buildYears(int startYear, int endYear) {
        Calendar calendar = Calendar.getInstance();
        // Set once before the loop. Only the year and month change afterwards, so the day stays 1
        // and getActualMaximum gives each month's length, such as 29 for February 2000.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        nodes.clear();
        // The range is inclusive. A start after the end leaves nodes empty, and setSelectTime then
        // fails on nodes.get(0).
        for (int y = startYear; y <= endYear; y++) {
            calendar.set(Calendar.YEAR, y);
            LoopNode yearNode = new LoopNode();
            nodes.add(yearNode);
            yearNode.value = y;
            List<LoopNode> monthNodes = yearNode.children = new ArrayList<>(12);
            for (int m = 0; m < 12; m++) {
                calendar.set(Calendar.MONTH, m);
                LoopNode mNode = new LoopNode();
                monthNodes.add(mNode);
                mNode.value = m;
                int dayMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                List<LoopNode> dayNodes = mNode.children = new ArrayList<>(dayMaximum);
                for (int d = 0; d < dayMaximum; d++) {
                    LoopNode dNode = new LoopNode();
                    dNode.value = d + 1;
                    dayNodes.add(dNode);
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 年份改变后，回调新的年月
     */
    private void onYearChanged(int position) {
        // The month keeps its current index in the new year, and this class always reports the day
        // as 0.
        if (listener != null) {
            LoopNode yearNode = nodes.get(position);
            int monthIndex = monthLoop.getSelectedItem();
            LoopNode monthNode = yearNode.children.get(monthIndex);
            listener.onSelected(yearNode.value, monthNode.value, 0);
        }
    }

    /**
     * 月份改变后，回调新的年月
     */
    private void onMonthChanged(int position) {
        if (listener != null) {
            // Reads the year column's current position to pair with the new month.
            int yearIndex = yearLoop.getSelectedItem();
            LoopNode yearNode = nodes.get(yearIndex);
            LoopNode monthNode = yearNode.children.get(position);
            listener.onSelected(yearNode.value, monthNode.value, 0);
        }
    }

    /**
     * 设置默认时间
     */
    public void setSelectTime(long millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        int year = calendar.get(Calendar.YEAR);
        int startYear = nodes.get(0).value;
        int yearIndex = year - startYear;
        int monthIndex = calendar.get(Calendar.MONTH);
        int dayIndex = calendar.get(Calendar.DAY_OF_MONTH);
        dayIndex = dayIndex - 1;
        // Clamps like the three-wheel picker: a time before the range selects January of the first
        // year, and a time after it selects December of the last year. Inside the range the
        // indices come straight from the date; with 2000 as the first year, May 2021 gives indices
        // 21 and 4.
        if (yearIndex < 0) {
            yearIndex = 0;
            monthIndex = 0;
            dayIndex = 0;
        } else if (yearIndex > nodes.size() - 1) {
            yearIndex = nodes.size() - 1;
            List<LoopNode> mNodes = nodes.get(yearIndex).children;
            monthIndex = mNodes.size() - 1;
            List<LoopNode> dNodes = mNodes.get(monthIndex).children;
            dayIndex = dNodes.size() - 1;
        }
        List<String> yearList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();
        List<String> dayList = new ArrayList<>();
        // The day list is skipped because this picker has no day column. monthIndex must still be
        // in range, since fillLists reads the month node regardless.
        fillLists(yearList, yearIndex, monthList, monthIndex, null, dayIndex);
        // 定位
        yearLoop.setInitPosition(yearIndex);
        yearLoop.setItems(yearList);
        monthLoop.setInitPosition(monthIndex);
        monthLoop.setItems(monthList);
    }

    /**
     * 填充年月日的列表数据
     */
    public final void fillLists(List<String> yearList, int yearIndex, List<String> monthList, int monthIndex, List<String> dayList, int dayIndex) {
        // A null list skips that level. Labels append 年, 月 or 日, and months show their value plus
        // one, so value 0 reads "1月".
        if (yearList != null) {
            yearList.clear();
            for (LoopNode year : nodes) {
                yearList.add(year.value + "年");
            }
        }
        LoopNode selectedYearNode = nodes.get(yearIndex);
        if (monthList != null) {
            monthList.clear();
            for (LoopNode item : selectedYearNode.children) {
                monthList.add(item.value + 1 + "月");
            }
        }
        LoopNode selectedMonthNode = selectedYearNode.children.get(monthIndex);
        if (dayList != null) {
            dayList.clear();
            for (LoopNode item : selectedMonthNode.children) {
                dayList.add(item.value + "日");
            }
        }
    }


    /**
     * A LoopView with looping switched off in its constructor and two extra lines drawn over it.
     */
    public class DateLoopView extends LoopView {

        public DateLoopView(Context context) {
            super(context);
            setLoopEnabled(false);
        }

        public Paint dividerPaint;
        public int dividerTopCache, dividerBottomCache;

        /**
         * Reads LoopView's private int field w once and caches it. Because 0 means "not cached", a
         * stored 0 or a failed read is retried on every call, and a failure returns 0 after
         * printing the stack trace.
         */
        public int getDividerTop() {
            if (0 == dividerTopCache) {
                try {
                    Field wField = LoopView.class.getDeclaredField("w");
                    wField.setAccessible(true);
                    return dividerTopCache = (int) wField.get(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return dividerTopCache;
            }
            return 0;
        }

        /**
         * Same caching as getDividerTop, applied to LoopView's private int field x.
         */
        public int getDividerBottom() {
            if (0 == dividerBottomCache) {
                try {
                    Field xField = LoopView.class.getDeclaredField("x");
                    xField.setAccessible(true);
                    return dividerBottomCache = (int) xField.get(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return dividerBottomCache;
            }
            return 0;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The lines are drawn after super.onDraw so they sit on top. Both columns use the year
            // column's values, so their lines sit at the same heights across the full measured
            // width.
            super.onDraw(canvas);
            ensurePaint();
            canvas.drawLine(0, getYearLoop(CalendarSelector2.this).getDividerTop(), getMeasuredWidth(), getYearLoop(CalendarSelector2.this).getDividerTop(), dividerPaint);
            canvas.drawLine(0, getYearLoop(CalendarSelector2.this).getDividerBottom(), getMeasuredWidth(), getYearLoop(CalendarSelector2.this).getDividerBottom(), dividerPaint);
        }

        /**
         * The paint is created on the first draw only, with its stroke width taken from a
         * dimension resource.
         */
        public final void ensurePaint() {
            if (dividerPaint == null) {
                dividerPaint = new Paint();
                dividerPaint.setAntiAlias(true);
                dividerPaint.setColor(Color.parseColor("#DEE2EA"));
                dividerPaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(DimenRes.dividerWidth));
            }
        }

        /**
         * Writes the flag into LoopView's private boolean field v; if the field cannot be reached,
         * the error is printed and nothing changes.
         */
        public void setLoopEnabled(boolean loopEnabled) {
            try {
                Field wField = LoopView.class.getDeclaredField("v");
                wField.setAccessible(true);
                wField.setBoolean(this, loopEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static accessor for the outer year column, which every DateLoopView reads when drawing.
     */
    public static DateLoopView getYearLoop(CalendarSelector2 s) {
        return s.yearLoop;
    }

    /**
     * One level of the tree: value is a year, a 0-based month or a 1-based day, and day nodes have
     * null children.
     */
    public final class LoopNode {
        public int value;
        public List<LoopNode> children;
    }

    /**
     * month is 0-based, and this class always passes 0 for day.
     */
    public interface OnSelectChangedListener {
        void onSelected(int year, int month, int day);
    }
}
