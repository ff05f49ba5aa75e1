/*
 * Answers the CalendarLayout.j query a. It looks up the fragment on the current page of the fourth
 * child, a ViewPager2, and asks it whether it is at the top. Any other layout or fragment type
 * yields false.
 */
package com.briterel.aa.ui.widget.calendar.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.haibin.calendarview.CalendarLayout;
import com.briterel.aa.ui.activities.scheduleassistant.ScheduleAssistantActivity;
import com.briterel.aa.ui.fragments.scheduleassistant.ScheduleAssistantListFragment;

public class CalendarLinearLayout extends LinearLayout implements CalendarLayout.j {

    public CalendarLinearLayout(Context context) {
        super(context);
    }

    public CalendarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleAssistantActivity.ScheduleFragmentAdapter pagerAdapter;

    // 第 4 个子 View 是 ViewPager2 时，由其当前页的列表 Fragment 判断是否已在顶部
    @Override
    public boolean a() {
        // getChildAt returns null past the last child, so with only two or three children the
        // instanceof check fails and false is returned.
        if (getChildCount() > 1 && getChildAt(3) instanceof ViewPager2) {
            ViewPager2 viewPager = (ViewPager2) getChildAt(3);
            // The cast assumes the pager's adapter is a ScheduleFragmentAdapter, and each call
            // overwrites pagerAdapter with it.
            pagerAdapter = (ScheduleAssistantActivity.ScheduleFragmentAdapter) viewPager.getAdapter();
            // 按 "f" + itemId 的 tag 取当前页的 Fragment
            Fragment currentFragment = pagerAdapter.fragmentManager.findFragmentByTag("f" + pagerAdapter.getItemId(viewPager.getCurrentItem()));
            // A missing fragment gives null, which fails instanceof and falls through to false.
            if (currentFragment instanceof ScheduleAssistantListFragment) {
                return ((ScheduleAssistantListFragment) currentFragment).isAtTop();
            }
        }
        return false;
    }
}
