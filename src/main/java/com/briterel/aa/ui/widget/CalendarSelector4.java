/*
 * Offers the same year, month and day picker as a row of three contrarywind WheelView columns,
 * backed by a DateNode tree from 2000 through the current year. init wires the wheels, builds the
 * tree and selects today. A year change schedules the month wheel to re-notify, and a month change
 * rebuilds the day list and schedules the day wheel to re-notify. Each scheduled notification runs
 * 100 ms later through the view's message queue. A day change reports the values to the listener.
 * Each column draws two lines at positions read from WheelView by reflection, and labels reach
 * each wheel through a list-backed adapter.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DateUtils;
import unnamed.DimenRes;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * 时间选择
 */
public class CalendarSelector4 extends LinearLayout {

    /**
     * Each constructor runs init, so the picker is filled and set to today as soon as it is
     * created.
     */
    public CalendarSelector4(Context context) {
        super(context);
        init(context);
    }

    public CalendarSelector4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarSelector4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WheelColumn yearWheel, monthWheel, dayWheel;
    /**
     * Wheel indexes map onto this tree: the year wheel indexes years, the month wheel that year's
     * 12 children, and the day wheel that month's days.
     */
    public final List<DateNode> years = new ArrayList<>();
    public OnSelectChangedListener selectListener;

    /**
     * value holds the year, the zero-based month or the one-based day; day nodes are never given a
     * children list.
     */
    public static final class DateNode {
        public int value;
        public List<DateNode> children;
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(int y, int m, int d);
    }

    //构造年月日列表
    public final void fillLists(List<String> yearLabels, int yearLoc,
                                List<String> monthLabels, int monthLoc,
                                List<String> dayLabels, int dayLoc) {
        // A null list skips that level's labels, but yearLoc and monthLoc are still used to walk
        // down, so they must be valid indexes.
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
                // Month values run 0 to 11, so labels run from 1月 to 12月.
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
     * The index is ignored; 100 ms later the month wheel's listener runs again with its current
     * selection, so the day list follows the new year.
     */
    private void onYearChanged(int loc) {
        monthWheel.scheduleNotify();
    }

    /**
     * Rebuilds day labels for the selected year and the month at loc, swaps them into the day
     * wheel and schedules its notification. Example: year 2000 with loc 1 yields 29 labels.
     */
    private void onMonthChanged(int loc) {
        List<String> dayLabels = new ArrayList<>();
        fillLists(null, yearWheel.getSelectedIndex(), null, loc, dayLabels, 0);
        dayWheel.setItemsAndNotify(dayLabels);
    }

    /**
     * The day comes from loc rather than the day wheel's index; the month is reported zero-based
     * and the day one-based, and only when a listener is set.
     */
    private void onDayChanged(int loc) {
        if (selectListener != null) {
            DateNode year = years.get(yearWheel.getSelectedIndex());
            DateNode month = year.children.get(monthWheel.getSelectedIndex());
            DateNode day = month.children.get(loc);
            selectListener.onSelectChanged(year.value, month.value, day.value);
        }
    }

    /**
     * Styling is applied in WheelColumn's constructor, so init only sets edge padding, listeners
     * and layout before building the tree and selecting today.
     */
    public final void init(Context context) {
        setOrientation(HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(DimenRes.wheelEdgePadding);
        yearWheel = new WheelColumn(context);
        yearWheel.setPadding(padding, 0, 0, 0);
        monthWheel = new WheelColumn(context);
        dayWheel = new WheelColumn(context);
        dayWheel.setPadding(0, 0, padding, 0);
        yearWheel.setOnItemSelectedListener(this::onYearChanged);
        monthWheel.setOnItemSelectedListener(this::onMonthChanged);
        dayWheel.setOnItemSelectedListener(this::onDayChanged);
        // Width 0 with weights 1, 0.8 and 1 shares the row, giving the month column 0.8 of 2.8;
        // the height wraps the wheel's own measured height.
        addView(yearWheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(monthWheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.8f));
        addView(dayWheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // years must be filled before setSelectTime reads years.get(0).
        buildYears(2000, calendar.get(Calendar.YEAR));
        setSelectTime(System.currentTimeMillis());
    }

    /**
     * Turns the selected node values into a yyyyMMdd string and parses it, adding 1 to the
     * zero-based month; e.g. year 2023, month value 11, day value 31 give 20231231.
     */
    public long getSelectedTime() {
        int y = yearWheel.getSelectedIndex();
        int m = monthWheel.getSelectedIndex();
        int d = dayWheel.getSelectedIndex();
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
     * Calendar fields are set one by one with the day of month held at 1, so no month rolls over
     * into the next; an end before start leaves years empty.
     */
    public void buildYears(int start, int end) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        years.clear();
        for (int y = start; y <= end; y++) {
            calendar.set(Calendar.YEAR, y);
            DateNode year = new DateNode();
            years.add(year);
            year.value = y;
            year.children = new ArrayList<>(12);
            for (int m = 0; m < 12; m++) {
                calendar.set(Calendar.MONTH, m);
                DateNode month = new DateNode();
                year.children.add(month);
                month.value = m;
                // In a Gregorian calendar this gives 31 for January, 29 for February 2000 and 28
                // for February 2001.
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

    public void setSelectTime(long time) {
        //获取指定时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        //设置指定位置
        int y = calendar.get(Calendar.YEAR) - years.get(0).value;
        // Calendar months are zero-based like the tree's month indexes, and the day is one-based,
        // hence the minus 1. Example with a tree from 2000: 5 March 2010 gives y 10, m 2, d 4.
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        // A year before the tree selects its first day; a year after it selects the last year's
        // December and its last day, index 30.
        if (y < 0) {
            y = m = d = 0;
        } else if (y > years.size() - 1) {
            y = years.size() - 1;
            m = years.get(y).children.size() - 1;
            d = years.get(y).children.get(m).children.size() - 1;
        }
        //填充数据
        List<String> yearLabels = new ArrayList<>();
        List<String> monthLabels = new ArrayList<>();
        List<String> dayLabels = new ArrayList<>();
        fillLists(yearLabels, y, monthLabels, m, dayLabels, d);
        // Each wheel gets its items before its current item, so the index applies to the new
        // adapter.
        yearWheel.setItems(yearLabels);
        yearWheel.setCurrentItem(y);
        monthWheel.setItems(monthLabels);
        monthWheel.setCurrentItem(m);
        dayWheel.setItems(dayLabels);
        dayWheel.setCurrentItem(d);
    }

    /**
     * 年月日滚轮
     */
    public static class WheelColumn extends com.contrarywind.view.WheelView {
        public Paint linePaint;
        //第一根线
        public float firstLineY;
        //第二根线
        public float secondLineY;
        /**
         * Filled by getItemListener and reused once non-null.
         */
        public OnItemSelectedListener itemListener;

        /**
         * Styling runs in the constructor, so every column looks the same without init repeating
         * it.
         */
        public WheelColumn(Context context) {
            super(context);
            initStyle();
        }

        public final void initStyle() {
            setTextSize(18);
            setTextColorCenter(Color.parseColor("#3C464F"));
            // Three visible rows, and with cyclic off, scrolling stops at the first and last
            // label.
            setItemsVisibleCount(3);
            setTextColorOut(Color.parseColor("#999999"));
            setDividerColor(Color.TRANSPARENT);
            setLineSpacingMultiplier(3);
            setCyclic(false);
        }

        /**
         * Calls the listener found by getItemListener with the current index; nothing happens if
         * none is found.
         */
        private void notifySelected() {
            OnItemSelectedListener listener = getItemListener();
            if (listener != null) {
                listener.onItemSelected(getSelectedIndex());
            }
        }

        /**
         * Defers notifySelected by 100 ms through the view's message queue, so it reads the
         * selection as it stands when it runs.
         */
        public void scheduleNotify() {
            postDelayed(this::notifySelected, 100);
        }

        /**
         * Reads WheelView's private float field firstLineY from the runtime class's direct
         * superclass and caches it. A failed lookup prints the stack trace and returns 0, and a 0
         * value is looked up again on the next call.
         */
        public float getFirstLineY() {
            if (firstLineY == 0) {
                try {
                    Field field = getClass().getSuperclass().getDeclaredField("firstLineY");
                    field.setAccessible(true);
                    firstLineY = (float) field.get(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return firstLineY;
        }

        /**
         * Returns the cached listener or reads WheelView's private field onItemSelectedListener by
         * the same reflective lookup; on failure it prints the stack trace and returns null.
         */
        public OnItemSelectedListener getItemListener() {
            OnItemSelectedListener listener = this.itemListener;
            if (listener == null) {
                try {
                    Field field = getClass().getSuperclass().getDeclaredField("onItemSelectedListener");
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
         * Same lazy read and caching as getFirstLineY, from field secondLineY.
         */
        public float getSecondLineY() {
            if (secondLineY == 0) {
                try {
                    Field field = getClass().getSuperclass().getDeclaredField("secondLineY");
                    field.setAccessible(true);
                    secondLineY = (float) field.get(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return secondLineY;
        }

        /**
         * The selected index is the wheel's current item.
         */
        public int getSelectedIndex() {
            return getCurrentItem();
        }

        /**
         * 初始化画笔
         */
        public final void initPaint() {
            if (linePaint == null) {
                linePaint = new Paint();
                linePaint.setAntiAlias(true);
                linePaint.setColor(Color.parseColor("#DEE2EA"));
                linePaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(DimenRes.dividerLineWidth));
            }
        }

        /**
         * Wraps the list in a new ListAdapter that keeps the same list object, so later changes to
         * that list show up in the wheel.
         */
        public void setItems(List<String> items) {
            super.setAdapter(new ListAdapter(items));
        }

        /**
         * Swaps the items and schedules the notification instead of firing it at once.
         */
        public final void setItemsAndNotify(List<String> items) {
            setItems(items);
            scheduleNotify();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The wheel content is shifted by left padding minus right padding inside a saved
            // canvas state: right by the padding on the year column, left on the day column, and
            // not at all on the month column. The state is restored before the lines are drawn, so
            // they span the full measured width unshifted.
            int count = canvas.save();
            canvas.translate(getPaddingLeft() - getPaddingRight(), 0);
            super.onDraw(canvas);
            canvas.restoreToCount(count);
            initPaint();
            //第一根线
            canvas.drawLine(0, getFirstLineY(), getMeasuredWidth(), getFirstLineY(), linePaint);
            //第二根线
            canvas.drawLine(0, getSecondLineY(), getMeasuredWidth(), getSecondLineY(), linePaint);
        }

        /**
         * Serves count and items straight from the list it was given.
         */
        public static class ListAdapter implements WheelAdapter<String> {
            public final List<String> items;

            public ListAdapter(List<String> items) {
                this.items = items;
            }

            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public String getItem(int index) {
                return items.get(index);
            }
        }

    }


}
