// Stands for the haibin calendar view library (com.haibin.calendarview, not served on Maven Central): the one-week
// row of a calendar in single-day mode (the week of the selected day). n() is the set-up hook; for each day s draws
// its scheme, t its selection, u its text.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

import unnamed.CalendarDay;

public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    public void n() {
    }

    public abstract void s(Canvas canvas, CalendarDay calendar, int x);

    public abstract boolean t(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme);

    public abstract void u(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    List<CalendarDay> days() {
        return calendarView.weekDays();
    }

    @Override
    void prepare() {
        n();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<CalendarDay> days = days();
        for (int index = 0; index < days.size(); index++) {
            CalendarDay day = days.get(index);
            int x = index * q;
            boolean hasScheme = day.hasScheme();
            boolean isSelected = selected(day);
            if (hasScheme) {
                s(canvas, day, x);
            }
            if (isSelected) {
                // t's result is ignored; the library draws s after t, and only if t returns true.
                t(canvas, day, x, hasScheme);
            }
            u(canvas, day, x, hasScheme, isSelected);
        }
    }
}
