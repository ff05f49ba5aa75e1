// Stands for the haibin calendar view library (com.haibin.calendarview, not served on Maven Central): the part its
// month and week views share. Subclasses draw the day cells through callbacks and read the paints and the cell size
// under the names the app's views use: b, c day text, h scheme, i selected background, j scheme text, k selected
// text, l today's text; q cell width, p cell height, r text baseline within a cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import unnamed.CalendarDay;

public abstract class BaseView extends View {
    protected final Paint b = textPaint(Color.parseColor("#333333"));
    protected final Paint c = textPaint(Color.parseColor("#333333"));
    protected final Paint h = fillPaint(Color.parseColor("#FF9800"));
    protected final Paint i = fillPaint(Color.parseColor("#236DFF"));
    protected final Paint j = textPaint(Color.parseColor("#FF9800"));
    protected final Paint k = textPaint(Color.WHITE);
    protected final Paint l = textPaint(Color.parseColor("#236DFF"));
    protected int p;
    protected int q;
    protected float r;
    CalendarView calendarView;
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        // Cell height is fixed at 46dp here; the library reads it from the calendar_height
        // attribute.
        p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
    }

    private Paint textPaint(int color) {
        Paint paint = fillPaint(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getContext().getResources().getDisplayMetrics()));
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** The days drawn, one a cell, row by row; null for an empty cell. */
    abstract List<CalendarDay> days();

    abstract void prepare();

    @Override
    protected void onSizeChanged(int w, int height, int oldw, int oldh) {
        super.onSizeChanged(w, height, oldw, oldh);
        q = w / 7;
        prepare();
        Paint.FontMetrics fm = c.getFontMetrics();
        r = p / 2f - (fm.ascent + fm.descent) / 2f;
    }

    /** In the selectable range (the library's minimum and maximum dates; all days here). */
    protected final boolean d(CalendarDay calendar) {
        return true;
    }

    /** Refused by an interceptor (none here). */
    protected final boolean e(CalendarDay calendar) {
        return false;
    }

    final boolean selected(CalendarDay day) {
        return day != null && calendarView != null && calendarView.isSelected(day);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && calendarView != null && q > 0) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > q && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                // A swipe wider than one cell turns the month here; the library pages months in a
                // ViewPager instead.
                calendarView.turnMonth(dx < 0 ? 1 : -1);
            } else {
                int index = (int) (downY / p) * 7 + (int) (downX / q);
                List<CalendarDay> days = days();
                if (index >= 0 && index < days.size() && days.get(index) != null) {
                    calendarView.onDayClicked(days.get(index));
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
