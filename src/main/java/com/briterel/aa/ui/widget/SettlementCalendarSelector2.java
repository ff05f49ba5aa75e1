/*
 * Presents year, month and day wheels built on the contrarywind WheelView and keeps the day column
 * consistent with the chosen year and month. initView builds the years tree from 2000 to next year
 * and selects the current time through setSelectTime. Changes cascade: the year callback schedules
 * a month notification, the month callback rebuilds the day list and schedules a day notification,
 * and the day callback reports the full selection. Each picker index is used directly as an index
 * into the tree.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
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
 * @noinspection ALL
 */
public class SettlementCalendarSelector2 extends LinearLayout {


    public final List<Node> years = new ArrayList<>();
    public CalendarWheelView yearPicker;
    public CalendarWheelView monthPicker;
    public CalendarWheelView dayPicker;
    public SelectChangedListener listener;

    public SettlementCalendarSelector2(Context context) {
        super(context);
        initView(context);
    }

    /**
     * A year change only re-fires the month picker's listener after a delay, so the day list is
     * rebuilt for the new year. The month list stays as it was, since every year has the same
     * twelve month nodes.
     */
    private void onYearChanged(int index) {
        monthPicker.scheduleNotify();
    }

    /**
     * Rebuilds the day labels for the selected year and this month, passing null for the year and
     * month lists so only days are refilled. It then swaps them into dayPicker and schedules its
     * listener. Switching from January to February 2024 shrinks the list from 31 to 29 entries.
     */
    private void onMonthChanged(int monthIndex) {
        ArrayList<String> list = new ArrayList<>();
        fillItemLists(null, yearPicker.getSelectedIndex(),
                null, monthIndex,
                list, 0);
        dayPicker.updateItems(list);
    }

    /**
     * Reports the year value, the 0-based month value and the 1-based day value. Nothing happens
     * without a listener.
     */
    private void onDayChanged(int index) {
        if (listener != null) {
            Node curYear = years.get(yearPicker.getSelectedIndex());
            Node curMonth = curYear.children.get(monthPicker.getSelectedIndex());
            Node curDay = curMonth.children.get(index);
            listener.onSelected(curYear.value, curMonth.value, curDay.value);
        }
    }

    /**
     * 根据选中的年、月填充年、月、日的显示列表
     */
    public final void fillItemLists(List<String> childYear, int index,
                                    List<String> childMonth, int monthIdx,
                                    List<String> childDay, int dayIdx) {
        // Each non-null list is cleared and refilled, and null lists are skipped. index and
        // monthIdx are still used to look up nodes, so both must be valid even when their lists
        // are null. dayIdx is not read.
        if (childYear != null) {
            childYear.clear();
            for (Node year : years) {
                childYear.add(year.value + "年");
            }
        }

        Node curYear = years.get(index);

        if (childMonth != null) {
            childMonth.clear();
            for (Node module : curYear.children) {
                // Month labels are 1-based: the node at index 0 becomes "1月".
                childMonth.add((module.value + 1) + "月");
            }
        }

        Node curModule = curYear.children.get(monthIdx);
        if (childDay != null) {
            childDay.clear();
            for (Node module : curModule.children) {
                childDay.add(module.value + "日");
            }
        }
    }

    public final void initView(Context context) {
        setOrientation(HORIZONTAL);

        int padding = getResources().getDimensionPixelSize(DimenRes.wheelPadding);

        yearPicker = new CalendarWheelView(context);
        yearPicker.setPadding(padding, 0, 0, 0);


        monthPicker = new CalendarWheelView(context);

        dayPicker = new CalendarWheelView(context);
        dayPicker.setPadding(0, 0, padding, 0);

        // getItemSelectedListener later reads these back reflectively so scheduleNotify can replay
        // them without a scroll.
        yearPicker.setOnItemSelectedListener(this::onYearChanged);
        monthPicker.setOnItemSelectedListener(this::onMonthChanged);
        dayPicker.setOnItemSelectedListener(this::onDayChanged);

        // The month column gets weight 0.8 against 1 for year and day. In a 560 px row it is 160
        // px wide and the others are 200 px each.
        LayoutParams lp1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        LayoutParams lp2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f);
        LayoutParams lp3 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(yearPicker, lp1);
        addView(monthPicker, lp2);
        addView(dayPicker, lp3);


        // One year past the current one is included, so dates up to next December can be selected.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.YEAR, 1);

        buildDateTree(2000, c.get(Calendar.YEAR));

        // Must follow buildDateTree, because setSelectTime reads years.get(0) and would throw on
        // an empty list.
        setSelectTime(System.currentTimeMillis());

    }

    /**
     * Same mapping into the tree, down to the day: 2024 with month index 1 and day index 28 gives
     * "20240229".
     */
    public long getSelectedTime() {
        int yearIdx = yearPicker.getSelectedIndex();
        int monthIdx = monthPicker.getSelectedIndex();
        int dayIdx = dayPicker.getSelectedIndex();

        Node year = years.get(yearIdx);
        Node month = year.children.get(monthIdx);
        Node day = month.children.get(dayIdx);

        // "0000" pads the year to four digits and "00" pads month and day to two, so the string
        // matches yyyyMMdd.
        DecimalFormat df = new DecimalFormat("0000");

        String value = df.format(year.value);
        df = new DecimalFormat("00");
        value += df.format(month.value + 1);
        value += df.format(day.value);
        return DateUtils.parseMillis(value, "yyyyMMdd");
    }

    /**
     * Same construction as the two-level selector: years from start to end inclusive, twelve
     * 0-based months each, and 1-based day nodes sized by the calendar's actual month length, so
     * leap Februaries get 29.
     */
    public void buildDateTree(int start, int end) {

        Calendar c = Calendar.getInstance();
        // Day 1 keeps the lenient calendar from rolling a 31st into the following month while the
        // month length is computed.
        c.set(Calendar.DAY_OF_MONTH, 1);
        years.clear();

        while (start <= end) {//年
            c.set(Calendar.YEAR, start);
            Node yearNode = new Node();
            years.add(yearNode);

            yearNode.value = start;
            yearNode.children = new ArrayList<>(12);

            for (int i = 0; i < 12; i++) {//月
                c.set(Calendar.MONTH, i);
                Node monthNode = new Node();
                yearNode.children.add(monthNode);

                monthNode.value = i;
                int d = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                monthNode.children = new ArrayList<>(d);

                for (int j = 0; j < d; j++) {
                    Node dayNode = new Node();
                    monthNode.children.add(dayNode);
                    dayNode.value = j + 1;
                }
            }

            start++;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnSelectChangedListener(SelectChangedListener l) {
        this.listener = l;
    }

    /**
     * Converts a timestamp into three picker indices, fills all three label lists and applies
     * them. Years before the first tree year select the first day of the first year, and years
     * after the last select the last day of the last year. Otherwise the month and day are used as
     * they are.
     */
    public void setSelectTime(long time) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        int year = c.get(Calendar.YEAR);
        int mon = c.get(Calendar.MONTH);
        // Day of month is shifted to a 0-based index, so the 15th becomes 14.
        int day = c.get(Calendar.DAY_OF_MONTH) - 1;

        // With the tree starting at 2000, a time in 2030 gives x = 30. If the tree ends at 2025,
        // that exceeds size - 1 = 25, so the selection clamps to index 25, month 11 and day 30.
        int x = year - years.get(0).value;

        int x1, x2, x3;
        if (x < 0) {
            x1 = 0;
            x2 = 0;
            x3 = 0;
        } else if (x > years.size() - 1) {
            x1 = years.size() - 1;
            Node curYear = years.get(x1);

            x2 = curYear.children.size() - 1;
            Node curMonth = curYear.children.get(x2);

            x3 = curMonth.children.size() - 1;
        } else {
            x1 = x;
            x2 = mon;
            x3 = day;
        }

        List<String> l1 = new ArrayList<>();
        List<String> l2 = new ArrayList<>();
        List<String> l3 = new ArrayList<>();

        // Called once for all three lists so the month and day labels match the chosen year and
        // month.
        fillItemLists(l1, x1, l2, x2, l3, x3);


        // Each column gets its items before its current index, so the index refers to the new
        // list.
        yearPicker.setItems(l1);
        yearPicker.setCurrentItem(x1);

        monthPicker.setItems(l2);
        monthPicker.setCurrentItem(x2);


        dayPicker.setItems(l3);
        dayPicker.setCurrentItem(x3);
    }

    public SettlementCalendarSelector2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettlementCalendarSelector2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public interface SelectChangedListener {
        void onSelected(int year, int month, int day);
    }

    /**
     * value holds a year, a 0-based month or a 1-based day according to depth. Day nodes have null
     * children.
     */
    public static final class Node {
        public int value;
        public List<Node> children;
    }

    /**
     * WheelView subclass with a fixed non-cyclic style and list-based items. It can also replay
     * its own selection listener after a delay.
     */
    public static class CalendarWheelView extends com.contrarywind.view.WheelView {

        public Paint dividerPaint;
        public OnItemSelectedListener changeListener;

        public CalendarWheelView(Context context) {
            super(context);
            applyStyle();
        }

        /**
         * Three visible rows with tripled line spacing and transparent built-in dividers.
         */
        public final void applyStyle() {
            setTextSize(18);
            setTextColorCenter(Color.parseColor("#3C464F"));
            setItemsVisibleCount(3);
            setTextColorOut(Color.parseColor("#999999"));
            setDividerColor(Color.TRANSPARENT);
            setLineSpacingMultiplier(3f);
            setCyclic(false);
        }

        public final void ensureDividerPaint() {
            if (dividerPaint == null) {
                dividerPaint = new Paint();
                dividerPaint.setAntiAlias(true);
                dividerPaint.setColor(Color.parseColor("#DEE2EA"));
                dividerPaint.setStrokeWidth(getContext().getResources()
                        .getDimensionPixelSize(DimenRes.dividerWidth));
            }
        }

        public void setItems(List<String> list) {
            super.setAdapter(new StringListAdapter(list));
        }

        public int getSelectedIndex() {
            return getCurrentItem();
        }

        /**
         * Reports the current index to the listener found reflectively, so it fires even when no
         * user scroll occurred.
         */
        private void notifyListener() {
            OnItemSelectedListener l = getItemSelectedListener();
            if (l != null) {
                l.onItemSelected(getSelectedIndex());
            }
        }

        /**
         * Runs the notification 100 ms later on the view's queue. The index is read at that time,
         * not when the call is scheduled.
         */
        public void scheduleNotify() {
            postDelayed(this::notifyListener, 100L);
        }

        /**
         * Replaces the items and then schedules a notification, so listeners see an index within
         * the new list.
         */
        public final void updateItems(List<String> items) {
            setItems(items);
            scheduleNotify();
        }

        /**
         * Reads the private onItemSelectedListener field from the runtime class's direct
         * superclass and caches it once it is non-null. That superclass is WheelView only for
         * instances created exactly as CalendarWheelView. On failure null is returned and
         * notifyListener does nothing.
         */
        public OnItemSelectedListener getItemSelectedListener() {
            if (changeListener == null) {
                try {
                    Field s = this.getClass().getSuperclass().getDeclaredField("onItemSelectedListener");
                    s.setAccessible(true);
                    changeListener = (OnItemSelectedListener) s.get(this);
                    return changeListener;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return changeListener;
        }

        @Override
        public void onDraw(Canvas canvas) {
            int c = canvas.save();
            // Shifts drawing right by the left padding and left by the right padding, so the year
            // column's content moves right and the day column's moves left. save and
            // restoreToCount keep the shift from reaching later drawing.
            int off = getPaddingLeft() - getPaddingRight();
            canvas.translate(off, 0);
            super.onDraw(canvas);
            canvas.restoreToCount(c);
            ensureDividerPaint();
        }

        /**
         * Adapter over the caller's list as given, without copying, so later changes to that list
         * are visible to the wheel.
         */
        public static class StringListAdapter implements WheelAdapter<String> {

            public final List<String> list;

            public StringListAdapter(List<String> data) {
                list = data;
            }

            @Override
            public int getItemsCount() {
                return list.size();
            }

            @Override
            public String getItem(int index) {
                return list.get(index);
            }
        }
    }
}
