/*
 * Keeps one ScheduleEvent that holds the picked day, its month and the range, and shows a
 * calendar, a day/month switch and a six-page pager over it. selectDay writes the day and month
 * strings, and selectRange switches the range and repaints the switch through showRange. After a
 * calendar pick or a range change, the same event object is posted on EventBus, while
 * ScheduleFragmentAdapter reads its state whenever it creates a page. The start day is set before
 * the pager gets its adapter, so the first pages already see it.
 */
package com.briterel.aa.ui.activities.scheduleassistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.briterel.aa.entry.ScheduleEvent;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.scheduleassistant.ScheduleAssistantListFragment;
import com.briterel.fqtd.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.haibin.calendarview.CalendarView;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The "日程助理" schedule assistant: a calendar (CalendarLayout) with a day/month switch over one list page per
 * calendarType ("0" all, "1" birthdays, "2" trainings, "3" lives, "4" activities, "5" follow-ups).
 * Picking a day or switching the range posts a ScheduleEvent that every shown page reloads on.
 */
public class ScheduleAssistantActivity extends BaseActivity {
    /**
     * Indexed by page position together with TAB_TITLES, so both arrays must keep the same length
     * and order.
     */
    public static final String[] CALENDAR_TYPES = {"0", "1", "2", "3", "4", "5"};
    public static final int[] TAB_TITLES = {R.string.schedule_tab_all, R.string.schedule_tab_birthday,
            R.string.schedule_tab_train, R.string.schedule_tab_live, R.string.schedule_tab_activity,
            R.string.schedule_tab_follow};

    /**
     * This single instance is changed in place and posted again each time, and the adapter holds
     * the same object.
     */
    public final ScheduleEvent scheduleEvent = new ScheduleEvent();
    public CalendarView calendarView;
    public TextView dayView;
    public TextView monthView;
    public ViewPager2 viewPager;

    /** calendarDate ("yyyy-MM-dd..." or null) is the day the calendar opens on; null opens today. */
    public static void launch(Context context, String calendarDate) {
        Intent intent = new Intent(context, ScheduleAssistantActivity.class);
        intent.putExtra("calendarDate", calendarDate);
        // Starting an activity from a context that is not an Activity requires a new task, hence
        // the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_assistant);
        setSimpleHeader(getString(R.string.schedule_assistant_title));

        calendarView = findViewById(R.id.schedule_calendar);
        dayView = findViewById(R.id.schedule_range_day);
        monthView = findViewById(R.id.schedule_range_month);
        viewPager = findViewById(R.id.schedule_pager);

        Calendar selected = Calendar.getInstance();
        String calendarDate = getIntent().getStringExtra("calendarDate");
        // Only the first ten characters are parsed, so a value with a time after the date still
        // works. A shorter or unparsable value falls back to today.
        if (!TextUtils.isEmpty(calendarDate) && calendarDate.length() >= 10) {
            try {
                selected.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(calendarDate.substring(0, 10)));
            } catch (ParseException e) {
                selected = Calendar.getInstance();
            }
        }
        // selectDay takes Calendar's zero-based month while the calendar widget counts months from
        // 1, hence the +1 on the next line and the -1 in the listener.
        selectDay(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        calendarView.scrollToCalendar(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1, selected.get(Calendar.DAY_OF_MONTH));
        // Registered after the initial scroll. Each later selection rewrites the day and month and
        // posts the event, whether or not it came from a tap.
        calendarView.setOnCalendarSelectListener((day, isClick) -> {
            selectDay(day.getYear(), day.getMonth() - 1, day.getDay());
            EventBus.getDefault().post(scheduleEvent);
        });

        dayView.setOnClickListener(v -> selectRange("1"));
        monthView.setOnClickListener(v -> selectRange("2"));
        // Paints the switch for the event's starting range. Both this method and selectRange call
        // equals on getCalendarRange(), so the event must have a range set from the start.
        showRange();

        // With the limit equal to the page count, all six pages are built and kept rather than
        // recreated as the user swipes.
        viewPager.setOffscreenPageLimit(CALENDAR_TYPES.length);
        viewPager.setAdapter(new ScheduleFragmentAdapter(this, scheduleEvent));
        TabLayout tabLayout = findViewById(R.id.schedule_tabs);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(TAB_TITLES[position])).attach();
    }

    public final void selectDay(int year, int month, int dayOfMonth) {
        // Month index 0 with day 5 gives "-01-05" after the year for the day and "-01" for the
        // month, with the year padded to four digits.
        scheduleEvent.setSelectedDay(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
        scheduleEvent.setSelectedMonth(String.format(Locale.CHINA, "%04d-%02d", year, month + 1));
    }

    /** "1" lists the selected day, "2" the selected day's month. */
    public final void selectRange(String calendarRange) {
        // Tapping the range already chosen changes nothing and posts no event.
        if (calendarRange.equals(scheduleEvent.getCalendarRange())) {
            return;
        }
        scheduleEvent.setCalendarRange(calendarRange);
        showRange();
        // Posted after the range and the switch are updated, so receivers read the new range.
        EventBus.getDefault().post(scheduleEvent);
    }

    public final void showRange() {
        boolean day = scheduleEvent.getCalendarRange().equals("1");
        // The chosen label gets the orange tag and white text, and the other loses its background
        // (resource 0) and turns dark.
        dayView.setBackgroundResource(day ? R.drawable.schedule_tag_orange : 0);
        dayView.setTextColor(day ? Color.WHITE : Color.parseColor("#17233D"));
        monthView.setBackgroundResource(day ? 0 : R.drawable.schedule_tag_orange);
        monthView.setTextColor(day ? Color.parseColor("#17233D") : Color.WHITE);
    }

    /** One ScheduleAssistantListFragment a calendarType; pages start on the range and time chosen when they are made. */
    public static class ScheduleFragmentAdapter extends FragmentStateAdapter {
        public FragmentManager fragmentManager;
        public final ScheduleEvent scheduleEvent;

        public ScheduleFragmentAdapter(FragmentActivity activity, ScheduleEvent scheduleEvent) {
            super(activity);
            this.fragmentManager = activity.getSupportFragmentManager();
            this.scheduleEvent = scheduleEvent;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Read when the page is made: range "1" gives the picked day as yyyy-MM-dd, and range
            // "2" gives its month as yyyy-MM.
            String calendarRange = scheduleEvent.getCalendarRange();
            String calendarTime = calendarRange.equals("1") ? scheduleEvent.getSelectedDay() : scheduleEvent.getSelectedMonth();
            return ScheduleAssistantListFragment.newInstance(CALENDAR_TYPES[position], calendarRange, calendarTime);
        }

        @Override
        public int getItemCount() {
            // Six pages, one for each entry of CALENDAR_TYPES.
            return CALENDAR_TYPES.length;
        }
    }
}
