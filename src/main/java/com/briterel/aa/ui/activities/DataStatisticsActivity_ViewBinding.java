/*
 * Butter Knife binding for DataStatisticsActivity: the constructor looks up each required view in
 * source by its id and stores it in the matching activity field, and unbind clears those same
 * fields. Binding must happen before the activity uses these fields, and unbind may run only once.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;

import unnamed.ViewIds;

public class DataStatisticsActivity_ViewBinding implements Unbinder {


    /**
     * Held only between construction and unbind; the null check in unbind relies on this.
     */
    public DataStatisticsActivity activity;


    public DataStatisticsActivity_ViewBinding(DataStatisticsActivity activity, View source) {

        this.activity = activity;
        // Each findRequired call fails with an IllegalStateException naming the quoted field when
        // the view is absent, and the AsType variants also fail when the view has another class.
        activity.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recycler_view, "field 'recyclerView'",
                RecyclerView.class);

        activity.tvTime = Utils.findRequiredViewAsType(source, ViewIds.tv_time, "field 'tvTime'", TextView.class);
        activity.tv1 = Utils.findRequiredViewAsType(source, ViewIds.tv1, "field 'tv1'", TextView.class);
        activity.tv2 = Utils.findRequiredViewAsType(source, ViewIds.tv2, "field 'tv2'", TextView.class);
        activity.tv3 = Utils.findRequiredViewAsType(source, ViewIds.tv3, "field 'tv3'", TextView.class);
        // viewSumIncome and calendarView use plain findRequiredView, since their fields are typed
        // View and need no cast.
        activity.viewSumIncome = Utils.findRequiredView(source, ViewIds.view_sum_income, "field 'viewSumIncome'");
        activity.llSumIncome = Utils.findRequiredViewAsType(source, ViewIds.ll_sum_income, "field 'llSumIncome'",
                LinearLayout.class);

        activity.tvHeaderFee = Utils.findRequiredViewAsType(source, ViewIds.tv_header_fee, "field 'tvHeaderFee'",
                TextView.class);

        activity.llExplain = Utils.findRequiredViewAsType(source, ViewIds.ll_explain, "field 'llExplain'", LinearLayout.class);
        activity.llRoot = Utils.findRequiredViewAsType(source, ViewIds.ll_root, "field 'llRoot'", LinearLayout.class);
        activity.calendarView = Utils.findRequiredView(source, ViewIds.calendar_view, "field 'calendarView'");
        activity.llCalendar = Utils.findRequiredViewAsType(source, ViewIds.ll_calendar, "field 'llCalendar'", LinearLayout.class);
        activity.mCalendarView = Utils.findRequiredViewAsType(source, ViewIds.calendar_picker, "field 'mCalendarView'",
                CalendarView.class);
        activity.arrow = Utils.findRequiredViewAsType(source, ViewIds.arrow, "field 'arrow'", ImageView.class);

        activity.calendarReset = Utils.findRequiredViewAsType(source, ViewIds.calendar_reset, "field 'calendarReset'",
                TextView.class);
        activity.calendarSure = Utils.findRequiredViewAsType(source, ViewIds.calendar_sure, "field 'calendarSure'",
                TextView.class);

        activity.clHeader = Utils.findRequiredViewAsType(source, ViewIds.cl_header, "field 'clHeader'",
                ConstraintLayout.class);

    }

    @Override
    public void unbind() {
        DataStatisticsActivity activity = this.activity;
        // A second unbind finds the field already null and throws instead of clearing again.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the views, so any later call is caught by the check above.
        this.activity = null;


        // Nulling each field drops the activity's references to its views.
        activity.recyclerView = null;

        activity.tvTime = null;
        activity.tv1 = null;
        activity.tv2 = null;
        activity.tv3 = null;
        activity.viewSumIncome = null;
        activity.llSumIncome = null;
        activity.tvHeaderFee = null;
        activity.llExplain = null;
        activity.llRoot = null;
        activity.calendarView = null;
        activity.llCalendar = null;
        activity.mCalendarView = null;
        activity.arrow = null;

        activity.calendarReset = null;
        activity.calendarSure = null;

        activity.clHeader = null;
    }
}
