// Stands for the haibin calendar view library (com.haibin.calendarview, not served on Maven Central): a month
// calendar whose day cells are drawn by the month view class the layout names (attribute month_view), under an
// optional weekday bar (week_bar_view); select_mode picks one day (single) or a range (range: the first tap starts a
// range, the second ends it). A horizontal swipe turns the month. Members keep the names the app calls them by:
// x/w(year, month, day) set the range's start/end, m(year, month, day) shows that day's month, f() clears the range,
// o() shows today's month; listeners i (a range day tapped) and l (month shown).
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CalendarDay;

public class CalendarView extends LinearLayout {
    private final boolean rangeMode;
    private final int weekStart;
    private WeekBar weekBar;
    private final BaseView monthView;
    private int year;
    private int month;
    private CalendarDay selected;
    private CalendarDay rangeStart;
    private CalendarDay rangeEnd;
    private i rangeListener;
    private l monthListener;
    private OnCalendarSelectListener selectListener;

    /** Told each day tapped in range mode (isEnd: it closed the range) and days outside the allowed range. */
    public interface i {
        void f(CalendarDay calendar, boolean isEnd);

        void q(CalendarDay calendar, boolean isOutOfMinRange);

        void y(CalendarDay calendar);
    }

    /** Told the day tapped in single mode. */
    public interface OnCalendarSelectListener {
        void onCalendarSelect(CalendarDay calendar, boolean isClick);
    }

    /** Told the month shown (month counted from 1). */
    public interface l {
        void i(int year, int month);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        rangeMode = a.getInt(R.styleable.CalendarView_select_mode, 0) == 1;
        weekStart = a.getInt(R.styleable.CalendarView_week_start, 1);
        String monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        String weekBarClass = a.getString(R.styleable.CalendarView_week_bar_view);
        a.recycle();
        java.util.Calendar now = java.util.Calendar.getInstance();
        selected = new CalendarDay(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        year = selected.getYear();
        month = selected.getMonth();
        if (weekBarClass != null) {
            weekBar = (WeekBar) make(weekBarClass, context);
            addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            weekBar.d(weekStart);
            weekBar.c(selected, weekStart, true);
        }
        monthView = (BaseView) make(monthViewClass, context);
        monthView.calendarView = this;
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static View make(String className, Context context) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("calendar view class " + className, e);
        }
    }

    public void setOnCalendarRangeSelectListener(i listener) {
        rangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    /** Single mode: selects the day and shows its month. */
    public void scrollToCalendar(int year, int month, int day) {
        selected = new CalendarDay(year, month, day);
        if (weekBar != null) {
            weekBar.c(selected, weekStart, true);
        }
        show(year, month);
    }

    public void setOnMonthChangeListener(l listener) {
        monthListener = listener;
    }

    /** Range mode: the chosen days from start to end; null while a range is started and not ended, empty when none is. */
    public List<CalendarDay> getSelectCalendarRange() {
        if (rangeStart == null) {
            return new ArrayList<>();
        }
        if (rangeEnd == null) {
            return null;
        }
        List<CalendarDay> days = new ArrayList<>();
        for (CalendarDay day = rangeStart; day.compareTo(rangeEnd) <= 0; day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

    public CalendarDay getSelectedCalendar() {
        return selected;
    }

    public void x(int year, int month, int day) {
        rangeStart = new CalendarDay(year, month, day);
        rangeEnd = null;
        monthView.invalidate();
    }

    public void w(int year, int month, int day) {
        CalendarDay end = new CalendarDay(year, month, day);
        if (rangeStart != null && end.compareTo(rangeStart) >= 0) {
            rangeEnd = end;
        }
        monthView.invalidate();
    }

    public void m(int year, int month, int day) {
        show(year, month);
    }

    public void f() {
        rangeStart = null;
        rangeEnd = null;
        monthView.invalidate();
    }

    public void o() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        show(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1);
    }

    private void show(int year, int month) {
        boolean changed = year != this.year || month != this.month;
        this.year = year;
        this.month = month;
        monthView.invalidate();
        if (changed && monthListener != null) {
            monthListener.i(year, month);
        }
    }

    void turnMonth(int step) {
        int index = year * 12 + month - 1 + step;
        show(index / 12, index % 12 + 1);
    }

    void onDayClicked(CalendarDay day) {
        selected = day;
        if (weekBar != null) {
            weekBar.c(day, weekStart, true);
        }
        if (rangeMode) {
            boolean isEnd = rangeStart != null && rangeEnd == null && day.compareTo(rangeStart) >= 0;
            if (isEnd) {
                rangeEnd = day;
            } else {
                rangeStart = day;
                rangeEnd = null;
            }
            if (rangeListener != null) {
                rangeListener.f(day, isEnd);
            }
        } else if (selectListener != null) {
            selectListener.onCalendarSelect(day, true);
        }
        monthView.invalidate();
    }

    boolean isSelected(CalendarDay day) {
        if (!rangeMode) {
            return day.equals(selected);
        }
        if (rangeStart == null) {
            return false;
        }
        return rangeEnd == null ? day.equals(rangeStart) : day.compareTo(rangeStart) >= 0 && day.compareTo(rangeEnd) <= 0;
    }

    /** The month shown, six rows of seven cells from the week start; days of other months stay empty. */
    List<CalendarDay> monthDays() {
        List<CalendarDay> days = new ArrayList<>();
        CalendarDay first = new CalendarDay(year, month, 1);
        int lead = (first.getWeek() - (weekStart - 1) + 7) % 7;
        for (int index = 0; index < lead; index++) {
            days.add(null);
        }
        for (CalendarDay day = first; day.getMonth() == month; day = day.plusDays(1)) {
            day.setCurrentMonth(true);
            days.add(day);
        }
        return days;
    }

    /** The week of the selected day, from the week start. */
    List<CalendarDay> weekDays() {
        List<CalendarDay> days = new ArrayList<>();
        CalendarDay first = selected.plusDays(-((selected.getWeek() - (weekStart - 1) + 7) % 7));
        for (int index = 0; index < 7; index++) {
            days.add(first.plusDays(index));
        }
        return days;
    }
}
