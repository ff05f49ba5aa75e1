/*
 * Week-row counterpart of CustomRangeMonthView, with the same radius rule and the same order of
 * drawing. No y is passed, so every shape sits on one row at height p / 2. w draws range
 * backgrounds with paint i but sets no colour, so i's current colour is what appears. x picks text
 * paints as the month view does, except that selected days always use k unchanged.
 */
package com.briterel.aa.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.RangeWeekView;

import unnamed.CalendarDay;

public class CustomRangeWeekView extends RangeWeekView {

    public int circleRadius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    public void n() {
        // 半径取格子宽高中较小者的 2/5
        circleRadius = Math.min(q, p) / 5 * 2;

        // 设置画笔 属性
        h.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void v(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme) {
        // 绘制圆形，x坐标点系在 各个 item 左上角所在的点
        canvas.drawCircle(x + q / 2, p / 2, circleRadius, h);
    }

    @Override
    public boolean w(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme, boolean isSelectedPre,
                                  boolean isSelectedNext) {
        int cx = x + q / 2;
        int cy = p / 2;
        // No week or day-of-month cases apply here. A middle day is always a full-width bar, and
        // an end day is a left half-bar plus a circle. A start day is a circle, with a right
        // half-bar only when isSelectedNext is true.
        if (isSelectedPre) {
            if (isSelectedNext) {
                canvas.drawRect(x, cy - circleRadius, x + q, cy + circleRadius, i);
            } else {
                canvas.drawRect(x, cy - circleRadius, cx, cy + circleRadius, i);

                canvas.drawCircle(cx, cy, circleRadius, i);
            }
        } else {
            if (isSelectedNext) {
                canvas.drawRect(cx, cy - circleRadius, x + q, cy + circleRadius, i);
            }
            canvas.drawCircle(cx, cy, circleRadius, i);

        }
        return false;
    }

    @Override
    public void x(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme, boolean isSelectAll) {
        // The baseline is r itself because the single row has no y offset.
        float baselineY = r;
        int cx = x + q / 2;

        boolean isInRange = d(calendar);

        boolean isEnable = !e(calendar);

        if (isSelectAll) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    baselineY,
                    calendar.isCurrentDay() ? l :
                            calendar.hasScheme() ? (isInRange && isEnable) ? j : c :
                                    c);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? l :
                            (isInRange && isEnable) ? b :
                                    c);
        }
    }

}
