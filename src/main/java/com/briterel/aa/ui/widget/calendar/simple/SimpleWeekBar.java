/*
 * Header row of weekday names. The constructor inflates the row's TextViews into this view,
 * colours children 5 and 6 blue and makes the background white. d writes each child's name in an
 * order shifted by the first day of the week. c moves the selected state to the child that a
 * returns for a date.
 */
package com.briterel.aa.ui.widget.calendar.simple;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;

import unnamed.ArrayRes;
import unnamed.CalendarDay;
import unnamed.LayoutRes;

public class SimpleWeekBar extends WeekBar {
    public int selectedIndex;

    public SimpleWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutRes.weekBar, this, true);
        ((TextView) getChildAt(6)).setTextColor(Color.parseColor("#236DFF"));
        ((TextView) getChildAt(5)).setTextColor(Color.parseColor("#236DFF"));
        // 设置背景色是白色的
        setBackgroundColor(Color.WHITE);
    }

    // 按一周的起始日调整星期文字的顺序
    private String getWeekText(int index, int firstDayOfWeek) {
        String[] weeks = getContext().getResources().getStringArray(ArrayRes.weekDayNames);
        // With 1 the array is used in its stored order.
        if (firstDayOfWeek == 1) {
            return weeks[index];
        }
        if (firstDayOfWeek == 2) {
            // With 2, index 0 reads weeks[1], and index 6 wraps to weeks[0].
            return weeks[index == 6 ? 0 : index + 1];
        }
        // Any other value shifts the other way: index 0 reads weeks[6], and index 3 reads
        // weeks[2].
        return weeks[index != 0 ? index - 1 : 6];
    }

    @Override
    public void c(CalendarDay calendar, int firstDayOfWeek, boolean isMonthView) {
        // 取消上一个选中项，选中当前日期对应的项
        getChildAt(selectedIndex).setSelected(false);
        int index = a(calendar, firstDayOfWeek);
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    @Override
    public void d(int firstDayOfWeek) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child must be a TextView, or the cast throws.
            TextView tv = (TextView) getChildAt(i);
            tv.setText(getWeekText(i, firstDayOfWeek));
        }
    }
}
