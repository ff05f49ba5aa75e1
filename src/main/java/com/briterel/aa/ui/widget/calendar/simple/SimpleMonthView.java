/*
 * Draws a plain month grid cell. s draws a short line under the day number. t fills a circle and,
 * when isSelector is true, redraws that line in white. u draws the number and rings today with
 * circlePaint. The constructor fixes density-scaled sizes and makes h a round-capped stroke, and o
 * sets circleRadius and the text paints. All three drawing methods centre on x plus half of q, so
 * the fill, ring and line stay aligned.
 */
package com.briterel.aa.ui.widget.calendar.simple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;

import unnamed.CalendarDay;
import unnamed.DensityUtils;

public class SimpleMonthView extends MonthView {

    public int        circleRadius;
    public final Paint circlePaint = new Paint();
    public float   lineLength;
    public float   strokeWidth;
    public float   circleOffset;

    public SimpleMonthView(Context context) {
        super(context);
        circlePaint.setAntiAlias(true);
        // circlePaint is a 1dp blue outline that u uses only to ring today.
        circlePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1f));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#236DFF"));
        lineLength = DensityUtils.dp2px(getContext(), 7f);
        strokeWidth = DensityUtils.dp2px(getContext(), 2.2f);
        circleOffset = DensityUtils.dp2px(getContext(), 1.5f);
        // h draws the short line, so its width is strokeWidth and its ends are rounded.
        h.setStrokeWidth(strokeWidth);
        h.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void o() {
        // dp2px(30) is treated as a diameter: if it returns 90, circleRadius is 45, and an odd 105
        // truncates to 52.
        circleRadius = DensityUtils.dp2px(30) / 2;
        h.setStyle(Paint.Style.STROKE);
        b.setColor(Color.parseColor("#3C464F"));
        b.setTextSize(DensityUtils.dp2px(getContext(), 13));
        k.setTextSize(DensityUtils.dp2px(getContext(), 13));
        l.setColor(Color.parseColor("#236DFF"));
        l.setTextSize(DensityUtils.dp2px(getContext(), 13));
        c.setTextSize(DensityUtils.dp2px(getContext(), 13));
        j.setTextSize(DensityUtils.dp2px(getContext(), 13));

    }

    @Override
    public void n(int w, int h) {
    }

    // 在日期文字下方画一条短线
    @Override
    public void s(Canvas canvas, CalendarDay calendar, int x, int y) {
        int cx = x + q / 2;
        int cy = p / 2;
        float startX = cx - lineLength / 2;
        // The line sits two stroke widths below the baseline r + y and is centred on cx; a
        // lineLength of 21 runs from cx - 10.5 to cx + 10.5.
        float startY = r + y + strokeWidth * 2;
        canvas.drawLine(startX, startY, cx + lineLength / 2, startY, h);
    }

    @Override
    public boolean t(Canvas canvas, CalendarDay calendar, int x, int y, boolean isSelector) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        // The circle is shifted down by circleOffset, and u uses the same offset and radius so
        // today's ring matches this fill.
        canvas.drawCircle(cx, cy + circleOffset, circleRadius, i);
        if (isSelector) {
            // 选中时短线改为白色
            float startX = cx - lineLength / 2;
            // These coordinates match s, so the white line lands exactly over the line s draws.
            float startY = r + y + strokeWidth * 2;
            h.setColor(Color.WHITE);
            canvas.drawLine(startX, startY, cx + lineLength / 2, startY, h);
        }
        return false;
    }

    @Override
    public void u(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baselineY = r + y;
        int cx = x + q / 2;
        int cy = y + p / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, k);
        } else if (hasScheme) {
            // Today takes l, other days of the current month take j, and days outside it take c.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? l :
                            calendar.isCurrentMonth() ? j : c);
            if (calendar.isCurrentDay()) {
                // Today is ringed only when it is not selected, because the selected branch draws
                // text alone.
                canvas.drawCircle(cx, cy + circleOffset, circleRadius, circlePaint);
            }
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? l :
                            calendar.isCurrentMonth() ? b : c);
            if (calendar.isCurrentDay()) {
                canvas.drawCircle(cx, cy + circleOffset, circleRadius, circlePaint);
            }
        }
    }
}
