/*
 * Paints one day cell of a month grid in which a date range can be selected. It does this by
 * overriding the RangeMonthView hooks o, v, w and x. o computes circleRadius once, and v, w and x
 * reuse it so outlines, range backgrounds and text share one centre: x plus half of q, and y plus
 * half of p. w paints the range background and the end circles through paint i, setting i's colour
 * before each draw. x then picks a text paint from the same isSelectedPre and isSelectedNext
 * flags.
 */
package com.briterel.aa.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.RangeMonthView;

import unnamed.CalendarDay;

public class CustomRangeMonthView extends RangeMonthView {

    public int circleRadius;

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    @Override
    public void o() {
        // 半径取格子宽高中较小者的 2/5
        circleRadius = Math.min(q, p) / 5 * 2;

        // 设置画笔 属性
        h.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void v(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme) {
        // 绘制圆形，x、y坐标点系在 各个 item 左上角所在的点
        canvas.drawCircle(x + q / 2,   // 圆心
                y + p / 2,            // 圆心
                circleRadius,                   // 半径
                h);
    }

    /**
     * 绘制选中范围的背景
     */
    @Override
    public boolean w(Canvas canvas, CalendarDay calendar, int x, int y, boolean hasScheme, boolean isSelectedPre, boolean isSelectedNext) {
        int day = calendar.getDay();


        System.out.println(" day =   " + day + "   "
                + "isSelectedPre =    " + isSelectedPre + "  isSelectedNext = " + isSelectedNext);

        int week = calendar.getWeek();

        // Every circle and half-cell rectangle uses this centre, and each rectangle spans cy ±
        // circleRadius, so it meets the circle at its widest point.
        int cx = x + q / 2;
        int cy = y + p / 2;

        // The two flags set this day's role. Both true marks a middle day. Only isSelectedPre
        // marks the range end. Otherwise the day is the range start, or a single-day range when
        // isSelectedNext is also false.
        if (isSelectedPre) {
            if (isSelectedNext) {
                i.setColor(Color.parseColor("#eff2ff"));
                // When week is 0, a middle day draws a circle plus a rectangle from the centre to
                // x + q, so it joins only rightwards; both isWeekend branches draw the same
                // shapes.
                if (week == 0) {
                    if (calendar.isWeekend()) {
                        canvas.drawCircle(cx, cy, circleRadius, i);
                        canvas.drawRect(cx, cy - circleRadius, cx + q / 2, cy + circleRadius, i);
                    } else {
                        // 圆形右侧补半格矩形，与右边相连
                        canvas.drawCircle(cx, cy, circleRadius, i);
                        canvas.drawRect(cx, cy - circleRadius, cx + q / 2, cy + circleRadius, i);
                    }
                } else if (week == 6) {
                    // When week is 6, day 1 is a lone circle, and any other middle day adds a
                    // rectangle from x to the centre so it joins only leftwards.
                    if (calendar.getDay() == 1) {
                         canvas.drawCircle(cx, cy, circleRadius, i);
                    } else {
                        // 圆形左侧补半格矩形，与左边相连
                        canvas.drawRect(x, cy - circleRadius, x + q / 2, cy + circleRadius, i);
                        canvas.drawCircle(cx, cy, circleRadius, i);
                    }
                } else {
                    // In other columns, day 1 joins only rightwards and a weekend day only
                    // leftwards. Every other middle day is a full-width bar with no circle.
                    if (calendar.getDay() == 1) {
                        // 圆形右侧补半格矩形，与右边相连
                        canvas.drawCircle(cx, cy, circleRadius, i);
                        canvas.drawRect(cx, cy - circleRadius, cx + q / 2, cy + circleRadius, i);
                    } else if (calendar.isWeekend()) {
                        // 圆形左侧补半格矩形，与左边相连
                        canvas.drawRect(x, cy - circleRadius, x + q / 2, cy + circleRadius, i);
                        canvas.drawCircle(cx, cy, circleRadius, i);
                    } else {
                        // 整格矩形，左右两边都相连
                        canvas.drawRect(x, cy - circleRadius, x + q, cy + circleRadius, i);
                    }
                }
            } else {
                // The left half-bar linking the end circle to the previous day is skipped when
                // week is 0 or the day is 1, which leaves a plain circle.
                if (week != 0 && calendar.getDay() != 1) {
                    i.setColor(Color.parseColor("#eff2ff"));
                    canvas.drawRect(x, cy - circleRadius, cx, cy + circleRadius, i);
                }
                // 放在后面绘制，保证圆形盖在矩形之上
                i.setColor(Color.parseColor("#1c97fe"));
                canvas.drawCircle(cx, cy, circleRadius, i);
            }
        } else {
            if (isSelectedNext) {
                // A start day gets a rightward half-bar unless week is 6; a single-day selection
                // gets only the circle.
                if (week != 6) {
                    i.setColor(Color.parseColor("#eff2ff"));
                    canvas.drawRect(cx, cy - circleRadius, x + q, cy + circleRadius, i);
                }
            }
            // 放在后面绘制，保证圆形盖在矩形之上
            i.setColor(Color.parseColor("#1c97fe"));
            canvas.drawCircle(cx, cy, circleRadius, i);
        }
        return false;
    }


    @Override
    public void x(Canvas canvas, CalendarDay calendar, int x, int y,
                              boolean hasScheme, boolean isSelectAll, boolean isSelectedPre, boolean isSelectedNext) {
        float baselineY = r + y;
        int cx = x + q / 2;

        String cur = String.valueOf(calendar.getDay());

        // Unselected days use the in-range paints j or b only when d is true and e is false;
        // otherwise they use c.
        boolean isInRange = d(calendar);

        boolean isEnable = !e(calendar);

        // k's colour is reset on every selected call, so a white end-day colour never carries over
        // to a middle day.
        if (isSelectAll) {
            if (isSelectedPre && isSelectedNext) {
                // 范围中间的日期文字用 #1c97fe
                k.setColor(Color.parseColor("#1c97fe"));
            } else {
                // 范围两端画有实心圆，文字用白色
                k.setColor(Color.WHITE);

            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, k);
        } else if (hasScheme) {
            // For scheme days, today uses l first. Next, a day that has a scheme and is in range
            // and enabled uses j. All others use c.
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
