// Stands for the haibin calendar view library (com.haibin.calendarview, not served on Maven Central): the one-week
// row of a calendar in range mode. n() is the set-up hook; for each day v draws its scheme, w its place in the chosen
// range, x its text.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

import unnamed.CalendarDay;

public abstract class RangeWeekView extends BaseView {
    public RangeWeekView(Context context) {
        super(context);
    }

    public void n() {
    }

    public abstract void v(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme);

    public abstract boolean w(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext);

    public abstract void x(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme, boolean isSelected);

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
                v(canvas, day, x, hasScheme);
            }
            if (isSelected) {
                // w's result is ignored; the library draws v after w, and only if w returns true.
                w(canvas, day, x, hasScheme, selected(day.plusDays(-1)), selected(day.plusDays(1)));
            }
            x(canvas, day, x, hasScheme, isSelected);
        }
    }
}
