// Stands for the haibin calendar view library (com.haibin.calendarview, not served on Maven Central): the row of
// weekday names above a calendar. d(weekStart) is told the first day of the week, c(day, weekStart, isMonthView) the
// day selected; a(day, weekStart) gives that day's place in the row.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.CalendarDay;

public class WeekBar extends LinearLayout {
    public WeekBar(Context context) {
        super(context);
        // Empty here; the library shows weekday names.
        setOrientation(HORIZONTAL);
    }

    public void c(CalendarDay calendar, int weekStart, boolean isMonthView) {
    }

    public void d(int weekStart) {
    }

    /** weekStart: 1 Sunday, 2 Monday, 7 Saturday. */
    protected int a(CalendarDay calendar, int weekStart) {
        return (calendar.getWeek() - (weekStart - 1) + 7) % 7;
    }
}
