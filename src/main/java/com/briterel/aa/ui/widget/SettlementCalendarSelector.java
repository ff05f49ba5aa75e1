/*
 * Presents a two-column year and month wheel built on LoopView and reports the chosen pair to a
 * SelectChangedListener. initView creates both pickers, wires their selection callbacks and fills
 * the years tree from 2000 to the current year. The callbacks and getSelectedTime then map each
 * picker's selected index into that tree. The inner CalendarLoopView reads several private
 * LoopView fields by reflection to paint a background band and to draw a unit label beside the
 * centered text.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.weigan.loopview.LoopView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DateUtils;
import unnamed.DensityUtils;
import unnamed.DimenRes;

public class SettlementCalendarSelector extends LinearLayout {

    /**
     * Year nodes in ascending order. A year picker index is used directly as an index into this
     * list, and a month index as an index into that year's children.
     */
    public final List<Node> years = new ArrayList<>();

    public CalendarLoopView yearPicker;
    public CalendarLoopView monthPicker;

    public SelectChangedListener changeListener;

    public SettlementCalendarSelector(Context context) {
        super(context);
        initView(context);
    }

    public SettlementCalendarSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettlementCalendarSelector(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Fired by the month picker with the new month index. The year comes from the year picker's
     * current selection, the month is reported 1-based (index 2 becomes 3) and day is always 0.
     * Nothing happens when no listener is set.
     */
    private void onMonthSelected(int index) {
        if (changeListener != null) {
            Node curYear = years.get(yearPicker.getSelectedItem());
            Node curMonth = curYear.children.get(index);
            changeListener.onSelected(curYear.value, curMonth.value + 1, 0);
        }
    }

    /**
     * Mirror of onMonthSelected for the year picker: the new year index is paired with the month
     * picker's current index and reported the same way.
     */
    private void onYearSelected(int curIndex) {
        if (changeListener != null) {
            Node curYear = years.get(curIndex);
            Node curMonth = curYear.children.get(monthPicker.getSelectedItem());
            changeListener.onSelected(curYear.value, curMonth.value + 1, 0);
        }
    }

    public final void initView(Context context) {
        setOrientation(HORIZONTAL);

        int padding = getResources().getDimensionPixelSize(DimenRes.calendarPadding);

        // The value string given here is only measured by computeTextOffsets, so its width decides
        // where the unit label is drawn.
        yearPicker = new CalendarLoopView(context, "2022", "年");
        yearPicker.setTextSize(18);
        yearPicker.setCenterTextColor(Color.parseColor("#236DFF"));
        yearPicker.setItemsVisibleCount(5);
        yearPicker.setOuterTextColor(Color.parseColor("#999999"));
        yearPicker.setDividerColor(Color.TRANSPARENT);
        yearPicker.setPadding(padding, 0, 0, 0);

        monthPicker = new CalendarLoopView(context, "12", "月");
        monthPicker.setTextSize(18);
        monthPicker.setCenterTextColor(Color.parseColor("#236DFF"));
        monthPicker.setItemsVisibleCount(5);
        monthPicker.setOuterTextColor(Color.parseColor("#999999"));
        monthPicker.setDividerColor(Color.TRANSPARENT);
        monthPicker.setPadding(0, 0, padding, 0);


        yearPicker.setListener(this::onYearSelected);
        monthPicker.setListener(this::onMonthSelected);

        int height = getResources().getDimensionPixelSize(DimenRes.calendarHeight);
        // Zero widths with equal weights of 1 split the row evenly between the two pickers.
        LayoutParams lp1 = new LayoutParams(0, height, 1);
        LayoutParams lp2 = new LayoutParams(0, height, 1);
        addView(yearPicker, lp1);
        addView(monthPicker, lp2);

        // The tree runs from 2000 through the current year. Calling buildDateTree again with other
        // bounds replaces it in place.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        buildDateTree(2000, c.get(Calendar.YEAR));


    }

    public void setOnSelectChangedListener(SelectChangedListener listener) {
        changeListener = listener;
    }

    /**
     * Rebuilds years as a three-level tree: one node per year from start to end inclusive, twelve
     * month nodes with 0-based values, and day nodes valued 1 up to the month's length. For
     * buildDateTree(2000, 2001) this gives 2 years and 24 months, with February 2000 holding 29
     * days and February 2001 holding 28. If start is greater than end, the list ends up empty.
     */
    public void buildDateTree(int start, int end) {

        Calendar c = Calendar.getInstance();
        // Pinning the day to 1 keeps the lenient Calendar from rolling into the next month when
        // today's day number does not exist in the month being set (such as the 31st in February),
        // which would give the wrong month length.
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
                // getActualMaximum accounts for leap years, so the day count comes from the
                // calendar rather than from a fixed table.
                int d = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                monthNode.children = new ArrayList<>(d);

                for (int j = 0; j < d; j++) {
                    Node dayNode = new Node();
                    dayNode.value = j + 1;
                    monthNode.children.add(dayNode);
                }
            }

            start++;
        }
    }

    /**
     * Builds a yyyyMM string from the two selected indices and parses it with
     * DateUtils.parseMillis. Year 2023 with month index 2 yields "202303". An index outside the
     * tree throws from List.get.
     */
    public long getSelectedTime() {
        int i1 = yearPicker.getSelectedItem();
        int i2 = monthPicker.getSelectedItem();

        Node year = years.get(i1);
        Node month = year.children.get(i2);
        DecimalFormat df = new DecimalFormat("0000");
        String value = df.format(year.value);
        DecimalFormat df2 = new DecimalFormat("00");
        value += df2.format(month.value + 1);
        return DateUtils.parseMillis(value, "yyyyMM");
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    /**
     * Tree node whose value holds a year, a 0-based month or a 1-based day depending on its depth.
     * Day nodes keep children null.
     */
    public final class Node {
        public int value;
        public List<Node> children;
    }

    /**
     * As called from this class, month is 1-based and day is always 0.
     */
    public interface SelectChangedListener {
        void onSelected(int year, int month, int day);
    }

    /**
     * LoopView subclass with looping turned off at construction. It paints a band and a unit label
     * around the base class drawing, taking positions from private LoopView fields read by name.
     */
    public class CalendarLoopView extends LoopView {

        public String valueText = "";
        public String unitText = "";

        public Rect textBounds = new Rect();

        /**
         * Cached reflective reads where zero or null means not yet read, so a field whose real
         * value is zero is read again on every call.
         */
        public float textScale;
        public int topBound;
        public int bottomBound;
        public Paint textPaint;
        public Paint backgroundPaint;

        public CalendarLoopView(Context context, String value, String unit) {
            super(context);
            valueText = value;
            unitText = unit;
            setLoopEnabled(false);
        }

        /**
         * Writes the flag into LoopView's private boolean field "v". Any reflection failure is
         * printed and otherwise ignored, leaving the base default in place.
         */
        public void setLoopEnabled(boolean enable) {
            try {
                Field s = LoopView.class.getDeclaredField("v");
                s.setAccessible(true);
                s.setBoolean(this, enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads LoopView's float field "a" once and caches it. On failure the result stays 0,
         * which makes computeTextOffsets treat the text as zero width.
         */
        public float getTextScale() {
            if (textScale == 0) {
                try {
                    Field s = LoopView.class.getDeclaredField("a");
                    s.setAccessible(true);
                    textScale = (float) s.get(this);
                    return textScale;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return textScale;
        }

        /**
         * Fetches and caches LoopView's Paint field "l". If that fails it returns null, and
         * computeTextOffsets and onDraw would then throw when they use it.
         */
        public Paint getTextPaint() {
            if (textPaint == null) {
                try {
                    Field s = LoopView.class.getDeclaredField("l");
                    s.setAccessible(true);
                    textPaint = (Paint) s.get(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return textPaint;
        }

        /**
         * Returns {start x, scaled width} for valueText centered in the area right of the left
         * padding. With a view width of 300, left padding 20 and a scaled width of 60, start is
         * (300 - 20 - 60) / 2 + 20 = 130.
         */
        public final int[] computeTextOffsets() {

            Paint p = getTextPaint();
            p.getTextBounds(valueText, 0, valueText.length(), textBounds);
            int textW = (int) (textBounds.width() * getTextScale());
            int start = (getViewWidth() - getPaddingLeft() - textW) / 2 + getPaddingLeft();

            return new int[]{start, textW};
        }

        /**
         * Read fresh on every call, not cached, from LoopView's int field "F". Returns 0 if
         * reflection fails.
         */
        public int getViewWidth() {
            int value = 0;
            try {
                Field s = LoopView.class.getDeclaredField("F");
                s.setAccessible(true);
                value = (int) s.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        /**
         * Caches LoopView's int field "w", using the same zero-means-unread rule as the other
         * caches.
         */
        public int getTopBound() {
            if (topBound == 0) {
                try {
                    Field s = LoopView.class.getDeclaredField("w");
                    s.setAccessible(true);
                    topBound = (int) s.get(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return topBound;
        }

        /**
         * Caches LoopView's int field "x", using the same zero-means-unread rule.
         */
        public int getBottomBound() {
            if (bottomBound == 0) {
                try {
                    Field s = LoopView.class.getDeclaredField("x");
                    s.setAccessible(true);
                    bottomBound = (int) s.get(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return bottomBound;
        }

        /**
         * Built once on the first draw and reused for every later frame.
         */
        public final void ensureBackgroundPaint() {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint();
                backgroundPaint.setAntiAlias(true);
                backgroundPaint.setColor(Color.parseColor("#F8F9FB"));
                backgroundPaint.setStrokeWidth(getContext().getResources()
                        .getDimensionPixelSize(DimenRes.dividerWidth));
            }
        }

        @Override
        public void onDraw(Canvas canvas) {

            ensureBackgroundPaint();
            // The band is painted before super.onDraw, so the items are drawn on top of it.
            canvas.drawRect(0, yearPicker.getTopBound(), getMeasuredWidth(), yearPicker.getBottomBound(), backgroundPaint);

            super.onDraw(canvas);

            Paint p = getTextPaint();
            Paint.FontMetrics m = p.getFontMetrics();
            // Baseline that centers the unit text vertically. With measured height 200, top -20
            // and bottom 5, height is 195 and y = (195 - 20) / 2 + 20 = 107 after truncation.
            float height = getMeasuredHeight() - m.bottom;
            int y = (int) ((height + m.top) / 2 - m.top);

            int[] pos = computeTextOffsets();
            // The unit label starts 20 dp to the right of the right edge of the centered value
            // text.
            float x = pos[0] + pos[1] + DensityUtils.dp2px(this.getContext(), 20f);
            canvas.drawText(unitText, x, y, getTextPaint());


        }
    }
}
