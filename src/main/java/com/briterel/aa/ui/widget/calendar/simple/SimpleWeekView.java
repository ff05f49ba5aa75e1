/*
 * Week-row counterpart of SimpleMonthView. It uses the same density-scaled sizes, the same
 * round-capped paint h, and the same text and ring rules. Without a y argument, every shape is
 * placed relative to p / 2 and the baseline r. s draws the short line under the number. t fills
 * the selection circle and turns that line white. u draws the number and rings today with
 * circlePaint.
 */
package com.briterel.aa.ui.widget.calendar.simple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;

import unnamed.CalendarDay;
import unnamed.DensityUtils;

public class SimpleWeekView extends WeekView {

    public int    circleRadius;
    public Paint  circlePaint;
    public float lineLength;
    public float strokeWidth;
    public float circleOffset;


    public SimpleWeekView(Context context) {
        super(context);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(DensityUtils.dp2px(getContext(),1f));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#236DFF"));
        lineLength = DensityUtils.dp2px(getContext(),7f);
        strokeWidth = DensityUtils.dp2px(getContext(),2.2f);
        circleOffset = DensityUtils.dp2px(getContext(),1.5f);
        h.setStrokeWidth(strokeWidth);
        h.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void n() {
        // As in the month view, dp2px(30) is the diameter: 90 gives a radius of 45.
        circleRadius =  DensityUtils.dp2px(30) / 2 ;
        h.setStyle(Paint.Style.STROKE);
        b.setColor(Color.parseColor("#3C464F"));
        b.setTextSize(DensityUtils.dp2px(getContext(),13));
        k.setTextSize(DensityUtils.dp2px(getContext(),13));
        l.setColor(Color.parseColor("#236DFF"));
        l.setTextSize(DensityUtils.dp2px(getContext(),13));
        c.setTextSize(DensityUtils.dp2px(getContext(),13));
        j.setTextSize(DensityUtils.dp2px(getContext(),13));

    }


    // 在日期文字下方画一条短线
    @Override
    public void s(Canvas canvas, CalendarDay calendar, int x) {
        int cx = x + q / 2;
        int cy = p / 2;
        float startX = cx - lineLength / 2;
        // The line sits two stroke widths below r, with no row offset, and is centred on cx.
        float startY =  r + strokeWidth * 2;
        canvas.drawLine(startX, startY, cx + lineLength / 2, startY, h);
    }

    @Override
    public boolean t(Canvas canvas, CalendarDay calendar, int x, boolean isSelector) {
        int cx = x + q / 2;
        int cy = p / 2;
        // circleOffset moves the fill down, and u uses the same offset so today's ring coincides
        // with it.
        canvas.drawCircle(cx, cy + circleOffset, circleRadius, i);
        if (isSelector) {
            // 选中时短线改为白色
            float startX = cx - lineLength / 2;
            // This matches s, so the white line covers the line s draws.
            float startY = r + strokeWidth * 2;

            h.setColor(Color.WHITE);
            canvas.drawLine(startX, startY, cx + lineLength / 2, startY, h);
        }
        return false;
    }

    @Override
    public void u(Canvas canvas, CalendarDay calendar, int x, boolean hasScheme, boolean isSelected) {
        float baselineY = r;
        int cx = x + q / 2;
        int cy = p / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, k);
        } else if (hasScheme) {
            // Unless the day is today, both arms of calendar.hasScheme() pick j, so every other
            // scheme day uses j; non-scheme days likewise always use b.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? l :
                            calendar.hasScheme() ? j : j);
            if (calendar.isCurrentDay()) {
                // Today is ringed only when not selected, with the same centre, offset and radius
                // as t's fill.
                canvas.drawCircle(cx, cy + circleOffset, circleRadius, circlePaint);
            }
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? l :
                    calendar.hasScheme() ? b : b);
            if (calendar.isCurrentDay()) {
                canvas.drawCircle(cx, cy + circleOffset, circleRadius, circlePaint);
            }
        }
    }
}
