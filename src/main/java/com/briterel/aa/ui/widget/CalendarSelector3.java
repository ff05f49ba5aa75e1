/*
 * Shows a date picker made of three LoopView wheel columns for year, month and day, backed by a
 * tree of DateNode values from 2000 through the current year. init styles and wires the wheels,
 * builds the tree, then selects today. A year change makes the month wheel re-notify its
 * selection. A month change rebuilds the day labels and makes the day wheel re-notify. A day
 * change reports year, zero-based month and day to the registered listener. getSelectedTime turns
 * the three selected indexes back into a time value, and each column draws two lines at positions
 * read from the year wheel.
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
import com.weigan.loopview.OnItemSelectedListener;

/**
 * 时间选择
 */
public class CalendarSelector3 extends LinearLayout {

    /**
     * Every constructor ends in init, so the wheels, the year tree and today's selection exist as
     * soon as the view is created.
     */
    public CalendarSelector3(Context context) {
        super(context);
        init(context);
    }

    public CalendarSelector3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarSelector3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Created once in init; each wheel's selected index is an index into the matching level of the
     * years tree.
     */
    public LoopWheelColumn yearWheel, monthWheel, dayWheel;
    /**
     * Holds one node per year, each with 12 month nodes (value 0 to 11), each with one node per
     * day (value 1 to the month's length); buildYears rebuilds it in place, and setSelectTime
     * measures its year offset from the first entry.
     */
    public final List<DateNode> years = new ArrayList<>();
    public OnSelectChangedListener selectListener;

    /**
     * value is the year, the zero-based month or the one-based day; day nodes never get a children
     * list, so it stays null for them.
     */
    public final class DateNode {
        public int value;
        public List<DateNode> children;
    }

    /**
     * Receives the year, the zero-based month (0 for January) and the one-based day of month.
     */
    public interface OnSelectChangedListener {
        void onSelectChanged(int y, int m, int d);
    }

    /**
     * Refills each non-null label list from the tree: all years, the months of the year at
     * yearLoc, and the days of that month at monthLoc. yearLoc and monthLoc must be valid even
     * when their lists are null, because they are used to walk down to the next level.
     */
    public final void fillLists(List<String> yearLabels, int yearLoc,
                                List<String> monthLabels, int monthLoc,
                                List<String> dayLabels, int dayLoc) {
        if (yearLabels != null) {
            yearLabels.clear();
            for (DateNode year : years) {
                yearLabels.add(year.value + "年");
            }
        }
        DateNode year = years.get(yearLoc);
        if (monthLabels != null) {
            monthLabels.clear();
            for (DateNode month : year.children) {
                // Months are stored zero-based, so value 0 is labeled 1月 and value 11 is labeled
                // 12月.
                monthLabels.add((month.value + 1) + "月");
            }
        }
        DateNode month = year.children.get(monthLoc);
        if (dayLabels != null) {
            dayLabels.clear();
            for (DateNode day : month.children) {
                dayLabels.add(day.value + "日");
            }
        }
    }

    /**
     * The index is ignored; the month wheel re-notifies its current selection so its listener can
     * rebuild the day list for the new year, where February changes between 28 and 29 days.
     */
    private void onYearChanged(int loc) {
        monthWheel.notifySelected();
    }

    /**
     * Builds day labels for the selected year and the month at loc, replaces the day wheel's items
     * and re-notifies the day wheel. Example: year 2001 with loc 1 gives 28 labels, 1日 to 28日.
     */
    private void onMonthChanged(int loc) {
        List<String> dayLabels = new ArrayList<>();
        fillLists(null, yearWheel.getSelectedItem(), null, loc, dayLabels, 0);
        dayWheel.setItemsAndNotify(dayLabels);
    }

    /**
     * Takes the year and month from their wheels' indexes and the day from loc, then reports the
     * stored values; nothing happens while no listener is set.
     */
    private void onDayChanged(int loc) {
        if (selectListener != null) {
            DateNode year = years.get(yearWheel.getSelectedItem());
            DateNode month = year.children.get(monthWheel.getSelectedItem());
            DateNode day = month.children.get(loc);
            selectListener.onSelectChanged(year.value, month.value, day.value);
        }
    }

    /**
     * All three wheels get the same text styling, but only the year wheel gets left padding and
     * only the day wheel right padding; listeners are hooked up before the tree is built and today
     * is selected.
     */
    public final void init(Context context) {
        setOrientation(HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(DimenRes.calendarWheelPadding);
        yearWheel = new LoopWheelColumn(context);
        yearWheel.setTextSize(18);
        yearWheel.setCenterTextColor(Color.parseColor("#3C464F"));
        yearWheel.setItemsVisibleCount(5);
        yearWheel.setOuterTextColor(Color.parseColor("#999999"));
        yearWheel.setDividerColor(Color.TRANSPARENT);
        yearWheel.setPadding(padding, 0, 0, 0);
        monthWheel = new LoopWheelColumn(context);
        monthWheel.setTextSize(18);
        monthWheel.setCenterTextColor(Color.parseColor("#3C464F"));
        monthWheel.setItemsVisibleCount(5);
        monthWheel.setOuterTextColor(Color.parseColor("#999999"));
        monthWheel.setDividerColor(Color.TRANSPARENT);
        dayWheel = new LoopWheelColumn(context);
        dayWheel.setTextSize(18);
        dayWheel.setCenterTextColor(Color.parseColor("#3C464F"));
        dayWheel.setItemsVisibleCount(5);
        dayWheel.setOuterTextColor(Color.parseColor("#999999"));
        dayWheel.setDividerColor(Color.TRANSPARENT);
        dayWheel.setPadding(0, 0, padding, 0);
        yearWheel.setListener(this::onYearChanged);
        monthWheel.setListener(this::onMonthChanged);
        dayWheel.setListener(this::onDayChanged);
        // Width 0 with weights 1, 0.8 and 1 splits the row in those proportions, so the month
        // column gets 0.8 of 2.8 of the width.
        int h = getResources().getDimensionPixelSize(DimenRes.calendarWheelHeight);
        addView(yearWheel, new LayoutParams(0, h, 1));
        addView(monthWheel, new LayoutParams(0, h, 0.8f));
        addView(dayWheel, new LayoutParams(0, h, 1));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The tree must exist before setSelectTime, which reads years.get(0).
        buildYears(2000, calendar.get(Calendar.YEAR));
        setSelectTime(System.currentTimeMillis());
    }

    /**
     * Maps the three indexes to node values and parses them as yyyyMMdd, adding 1 to the
     * zero-based month. Example: year 2024, month value 1, day value 9 become 20240209.
     */
    public long getSelectedTime() {
        int y = yearWheel.getSelectedItem();
        int m = monthWheel.getSelectedItem();
        int d = dayWheel.getSelectedItem();
        DateNode year = years.get(y);
        DateNode month = year.children.get(m);
        DateNode day = month.children.get(d);
        String strY = new DecimalFormat("0000").format(year.value);
        DecimalFormat df2 = new DecimalFormat("00");
        String strM = df2.format(month.value + 1);
        String strD = df2.format(day.value);
        String time = strY + strM + strD;
        return DateUtils.parseMillis(time, "yyyyMMdd");
    }

    /**
     * Calendar fields are set one by one, with the day of month held at 1 so the day count is the
     * month's own length. Each level is a fresh list, and an end before start leaves years empty,
     * which setSelectTime then cannot index.
     */
    public void buildYears(int start, int end) {
        Calendar calendar = Calendar.getInstance();
        years.clear();
        for (int y = start; y <= end; y++) {
            calendar.set(Calendar.YEAR, y);
            DateNode year = new DateNode();
            years.add(year);
            year.value = y;
            year.children = new ArrayList<>(12);
            for (int m = 0; m < 12; m++) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, m);
                DateNode month = new DateNode();
                year.children.add(month);
                month.value = m;
                // Reads the length of the year and month just set, e.g. 29 for February 2000 and
                // 28 for February 2001 in a Gregorian calendar.
                int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                month.children = new ArrayList<>(days);
                for (int d = 0; d < days; d++) {
                    DateNode day = new DateNode();
                    month.children.add(day);
                    day.value = d + 1;
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener l) {
        this.selectListener = l;
    }

    /**
     * Converts a time into wheel indexes: the year's offset from the first tree year, the
     * calendar's zero-based month, and the day minus 1. Example with a tree from 2000: 5 March
     * 2010 gives y 10, m 2, d 4.
     */
    public void setSelectTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int y = calendar.get(Calendar.YEAR) - years.get(0).value;
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        // A year before the tree selects its first day; a year after it selects the last year's
        // last month and day, e.g. m 11 and d 30 for 31 December.
        if (y < 0) {
            y = m = d = 0;
        } else if (y > years.size() - 1) {
            y = years.size() - 1;
            m = years.get(y).children.size() - 1;
            d = years.get(y).children.get(m).children.size() - 1;
        }
        List<String> yearLabels = new ArrayList<>();
        List<String> monthLabels = new ArrayList<>();
        List<String> dayLabels = new ArrayList<>();
        fillLists(yearLabels, y, monthLabels, m, dayLabels, d);
        // Each wheel's items are set before its position so the index refers to the new label
        // list.
        yearWheel.setItems(yearLabels);
        yearWheel.setCurrentPosition(y);

        monthWheel.setItems(monthLabels);
        monthWheel.setCurrentPosition(m);

        dayWheel.setItems(dayLabels);
        dayWheel.setCurrentPosition(d);
    }

    /**
     * 年月日滚轮
     */
    public class LoopWheelColumn extends LoopView {
        //第一根线
        public Paint linePaint;
        /**
         * 0 means not read yet, so a read value of 0 is looked up again on every call.
         */
        public int firstLineY;
        //第二根线
        public int secondLineY;
        /**
         * Filled by getItemListener and reused once non-null.
         */
        public OnItemSelectedListener itemListener;


        public LoopWheelColumn(Context context) {
            super(context);
        }

        /**
         * Fires the wheel's selection listener with its current selection, as if the user had just
         * chosen it; this is how a year or month change cascades to the next wheel.
         */
        public void notifySelected() {
            OnItemSelectedListener listener = getItemListener();
            if (listener != null) {
                listener.onItemSelected(getSelectedItem());
            }
        }

        /**
         * Reads LoopView's private field w as an int by reflection and caches it; if the lookup or
         * cast fails, the stack trace is printed and 0 is returned.
         */
        public int getFirstLineY() {
            if (firstLineY == 0) {
                try {
                    Field field = LoopView.class.getDeclaredField("w");
                    field.setAccessible(true);
                    firstLineY = (int) field.get(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return firstLineY;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The lines are drawn after the base wheel so they sit on top of its text; initPaint
            // runs on every draw but builds the paint only once.
            super.onDraw(canvas);
            initPaint();
            // 所有列都按年份滚轮的位置画线
            //第一根线
            canvas.drawLine(0, yearWheel.getFirstLineY(), getMeasuredWidth(), yearWheel.getFirstLineY(), linePaint);
            //第二根线
            canvas.drawLine(0, yearWheel.getSecondLineY(), getMeasuredWidth(), yearWheel.getSecondLineY(), linePaint);
        }

        /**
         * Returns the cached listener or reads LoopView's private field g as an
         * OnItemSelectedListener; a failed lookup prints the stack trace and returns null, so
         * notifySelected then does nothing.
         */
        public OnItemSelectedListener getItemListener() {
            OnItemSelectedListener listener = this.itemListener;
            if (listener == null) {
                try {
                    Field field = LoopView.class.getDeclaredField("g");
                    field.setAccessible(true);
                    listener = (OnItemSelectedListener) field.get(this);
                    this.itemListener = listener;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return listener;
        }

        /**
         * Same lazy reflective read and caching as getFirstLineY, from field x.
         */
        public int getSecondLineY() {
            if (secondLineY == 0) {
                try {
                    Field field = LoopView.class.getDeclaredField("x");
                    field.setAccessible(true);
                    secondLineY = (int) field.get(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return secondLineY;
        }

        /**
         * 初始化画笔
         */
        public final void initPaint() {
            // The stroke width comes from a dimension resource, in pixels.
            if (linePaint == null) {
                linePaint = new Paint();
                linePaint.setAntiAlias(true);
                linePaint.setColor(Color.parseColor("#DEE2EA"));
                linePaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(DimenRes.dividerLineWidth));
            }
        }

        /**
         * Replaces the items, then fires the listener at once with the selection as it stands
         * after the swap.
         */
        public final void setItemsAndNotify(List<String> items) {
            setItems(items);
            notifySelected();
        }

    }


}
