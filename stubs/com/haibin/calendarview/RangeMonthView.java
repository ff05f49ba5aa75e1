// Stands for the haibin calendar view library (com.haibin.calendarview, not served on Maven Central): the month page
// of a calendar in range mode. o() is the set-up hook; for each day v draws its scheme, w its place in the chosen
// range (whether the days before and after it are in the range too), x its text.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

import unnamed.CalendarDay;

public abstract class RangeMonthView extends BaseView {
    public RangeMonthView(Context context) {
        super(context);
    }

    public void o() {
    }

    public abstract void v(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme);

    public abstract boolean w(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext);

    public abstract void x(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isSelectedPre, boolean isSelectedNext);

    @Override
    List<CalendarDay> days() {
        return calendarView.monthDays();
    }

    @Override
    void prepare() {
        o();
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
            boolean pre = isSelected && selected(day.plusDays(-1));
            boolean next = isSelected && selected(day.plusDays(1));
            if (hasScheme) {
                v(canvas, day, x, y, hasScheme);
            }
            if (isSelected) {
                // w's result is ignored and v runs first; the library draws v after w, only when w
                // returns true.
                w(canvas, day, x, y, hasScheme, pre, next);
            }
            x(canvas, day, x, y, hasScheme, isSelected, pre, next);
        }
    }
}
