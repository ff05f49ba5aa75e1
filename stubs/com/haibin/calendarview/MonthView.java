// Stands for the haibin calendar view library (com.haibin.calendarview, not served on Maven Central): the month page
// of a calendar in single-day mode. o() and n(w, h) are set-up hooks; for each day s draws its scheme, t its
// selection, u its text.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

import unnamed.CalendarDay;

public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    public void o() {
    }

    public void n(int w, int h) {
    }

    public abstract void s(Canvas canvas, CalendarDay calendar, int x, int y);

    public abstract boolean t(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme);

    public abstract void u(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    List<CalendarDay> days() {
        return calendarView.monthDays();
    }

    @Override
    void prepare() {
        o();
        n(q, p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), p * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<CalendarDay> days = days();
        for (int index = 0; index < days.size(); index++) {
            CalendarDay day = days.get(index);
            if (day == null) {
                continue;
            }
            int x = index % 7 * q;
            int y = index / 7 * p;
            boolean hasScheme = day.hasScheme();
            boolean isSelected = selected(day);
            if (hasScheme) {
                s(canvas, day, x, y);
            }
            if (isSelected) {
                // t's result is ignored and s runs first; the library draws s after t, and only if
                // t returns true.
                t(canvas, day, x, y, hasScheme);
            }
            u(canvas, day, x, y, hasScheme, isSelected);
        }
    }
}
