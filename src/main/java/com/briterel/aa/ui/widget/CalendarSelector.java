/*
 * Shows a date range as a "yyyy/MM/dd-yyyy/MM/dd" title with an arrow, and on click opens a bottom
 * dialog for picking a new range. The dialog has two tabs. The start tab shows a year-month picker
 * and confirms a whole month. The end tab shows a day picker with start and end date texts and
 * confirms an explicit range. The date texts double as state: the day picker writes into whichever
 * text is selected, and confirmSelection parses them back with the same pattern. The fields
 * startTime, endTime and startSelected carry the range and the last tab from one dialog to the
 * next.
 */
package com.briterel.aa.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import unnamed.AttrIds;
import unnamed.DateUtils;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.PictureTheme;
import unnamed.ViewIds;

public class CalendarSelector extends LinearLayout implements View.OnClickListener {

    /**
     * Scratch calendar used only by confirmSelection to find the last day of a month; it is
     * cleared before each use so no earlier fields leak into the result.
     */
    public final Calendar calendar = Calendar.getInstance();

    public TextView titleView;
    public ImageView arrowView;
    /**
     * Confirmed range in milliseconds, set by setTimeRange or confirmSelection and shown in
     * titleView; both stay 0 until one of those runs.
     */
    public long startTime;
    public long endTime;
    /**
     * Which dialog tab was active last: true for the year-month tab, false for the day-range tab.
     * The tab activators update it, and onClick reopens the dialog on that tab.
     */
    public boolean startSelected = true;
    public LayoutInflater inflater;
    /**
     * Colors read from attributes: normalColor tints the arrow while the dialog is closed,
     * accentColor while it is open, and textColor is the title color.
     */
    public int normalColor, accentColor, textColor;

    public OnCalendarSelectedListener listener;

    public void setOnCalendarSelectedListener(OnCalendarSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * onDialogOpen runs before the dialog is built, onRangeConfirmed only after a confirm that
     * passes the order check, and onDismiss whenever the dialog closes, including after cancel or
     * confirm.
     */
    public interface OnCalendarSelectedListener {
        void onDismiss();
        void onDialogOpen(long startTime, long endTime);
        void onRangeConfirmed(long startTime, long endTime);
    }

    public CalendarSelector(Context context) {
        this(context, null);
    }

    public CalendarSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CalendarSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the three colors, each with a fixed default when the attribute is absent, then builds
     * the row with the title at child index 0 and the arrow at index 1 with a left margin. The row
     * is made clickable and listens to itself, so a tap anywhere on it opens the dialog.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.calendarSelector, 0, 0);
        normalColor = a.getColor(AttrIds.calendarSelector_cs_normal_color, Color.parseColor("#3C464F"));
        accentColor = a.getColor(AttrIds.calendarSelector_cs_accent_color, Color.parseColor("#236DFF"));
        textColor = a.getColor(AttrIds.calendarSelector_cs_text_color, Color.parseColor("#3C464F"));
        // The TypedArray is recycled only after all three colors have been read from it.
        a.recycle();

        inflater = LayoutInflater.from(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.textSizeNormal));
        // Neither child takes focus, which leaves focus and clicks to the row itself.
        titleView.setFocusable(false);
        addView(titleView, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrowView = new ImageView(context);
        arrowView.setImageResource(DrawableRes.arrow);
        arrowView.setColorFilter(normalColor);
        arrowView.setFocusable(false);
        int rectSize = context.getResources().getDimensionPixelSize(DimenRes.arrowSize);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(rectSize, rectSize);
        arrowParams.leftMargin = context.getResources().getDimensionPixelSize(DimenRes.arrowMarginLeft);
        addView(arrowView, 1, arrowParams);

        setClickable(true);
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reopens on the tab used last, seeded with the currently confirmed range.
        showDialog(startSelected, startTime, endTime);
    }

    /**
     * 设置时间范围
     */
    public void setTimeRange(long startTimeRange, long endTimeRange) {
        // Updates the stored range and the title only; the listener is not told, and an open
        // dialog keeps the values it was built with.
        this.startTime = startTimeRange;
        this.endTime = endTimeRange;
        titleView.setText(DateUtils.format(startTime, "yyyy/MM/dd") + "-" + DateUtils.format(endTime, "yyyy/MM/dd"));
    }

    /**
     * Builds a fresh dialog on every call. The year-month picker starts on the month of
     * endTimeRange, and the day picker starts on startTimeRange with the start text selected. Both
     * tab listeners run once by hand before being attached, so the right panel is visible on open.
     * The context must be an Activity, because it is cast to read the display size.
     */
    public final void showDialog(boolean startSelected, long startTimeRange, long endTimeRange) {
        // Reports the stored fields rather than the parameters; when called from onClick they hold
        // the same values.
        if (listener != null) listener.onDialogOpen(startTime, endTime);
        Dialog dialog = new Dialog(getContext(), PictureTheme.calendarDialog);
        View container = inflater.inflate(LayoutRes.calendarSelectorDialog, null);
        // 年月
        CalendarSelector2 yearMonthPicker = container.findViewById(ViewIds.yearMonthPicker);
        yearMonthPicker.setSelectTime(endTimeRange);

        // 日
        View dayPickerRoot = container.findViewById(ViewIds.dayPickerRoot);
        CalendarSelector4 dayPickerView = dayPickerRoot.findViewById(ViewIds.dayPicker);
        final TextView startTimeText = dayPickerRoot.findViewById(ViewIds.startTime);
        final TextView endTimeText = dayPickerRoot.findViewById(ViewIds.endTime);
        // 时间
        startTimeText.setText(DateUtils.format(startTimeRange, "yyyy年MM月dd日"));
        endTimeText.setText(DateUtils.format(endTimeRange, "yyyy年MM月dd日"));
        // The selected flag marks which text updateSelectedDate writes the day picker's choice
        // into.
        startTimeText.setSelected(true);
        dayPickerView.setSelectTime(startTimeRange);
        // Every day pick overwrites the start or end text, whichever one is currently selected.
        dayPickerView.setOnSelectChangedListener((year, month, day) -> updateSelectedDate(dayPickerView, startTimeText,endTimeText, year, month, day));
        // 点击事件
        startTimeText.setOnClickListener(v -> selectStartTab(startTimeText,endTimeText, dayPickerView, v));
        endTimeText.setOnClickListener(v -> selectEndTab(startTimeText,endTimeText,dayPickerView, v));

        // 切换按钮
        View startTab = container.findViewById(ViewIds.startTab);
        TextView startTabText = startTab.findViewById(ViewIds.startTabText);
        View startTabIndicator = startTab.findViewById(ViewIds.startTabIndicator);
        View endTab = container.findViewById(ViewIds.endTab);
        TextView endTabText = endTab.findViewById(ViewIds.endTabText);
        View endTabIndicator = endTab.findViewById(ViewIds.endTabIndicator);
        // Sizes and colors are resolved once and passed to both tab listeners. The start listener
        // receives the selected size and dark color for the start tab, and the end listener
        // receives them for the end tab.
        float normalTextSize = getResources().getDimensionPixelSize(DimenRes.textSizeNormal);
        float selectedTextSize = getResources().getDimensionPixelSize(DimenRes.textSizeSelected);
        int grayColor =  Color.parseColor("#888888");
        int darkColor = Color.parseColor("#3C464F");
        OnClickListener startTabClickListener = new StartTabListener(
                this,
                startTabText, selectedTextSize, darkColor, startTabIndicator,
                endTabText, normalTextSize, grayColor, endTabIndicator,
                yearMonthPicker, dayPickerRoot
        );
        OnClickListener endTabClickListener = new EndTabListener(
                this,
                startTabText, normalTextSize, grayColor, startTabIndicator,
                endTabText, selectedTextSize, darkColor, endTabIndicator,
                yearMonthPicker, dayPickerRoot
        );
        // Calling a listener directly applies that tab's styles and panel visibility, and sets
        // startSelected, before the user sees the dialog.
        if (startSelected) {
            startTabClickListener.onClick(startTab);
        } else {
            endTabClickListener.onClick(endTab);
        }
        startTab.setOnClickListener(startTabClickListener);
        endTab.setOnClickListener(endTabClickListener);

        container.findViewById(ViewIds.cancel).setOnClickListener(v -> dismissDialog(dialog, v));
        container.findViewById(ViewIds.confirm).setOnClickListener(v -> confirmSelection(yearMonthPicker, startTimeText, endTimeText, dialog, v));
        // 弹窗关闭
        dialog.setOnDismissListener(dialog1 -> onDialogDismissed(dialog1));
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window layout is set after setContentView so the dialog spans the full display width
        // in pixels, taken from size.x.
        dialog.getWindow().setLayout(size.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        // 箭头颜色
        arrowView.setColorFilter(accentColor);
        arrowView.setRotation(180);
    }

    /**
     * 更新选定的日期
     */
    public static void updateSelectedDate(CalendarSelector4 dayPickerView, TextView startTimeText, TextView endTimeText, int cy, int cm, int cd) {
        // The year, month and day arguments are not read; the date comes from the day picker
        // itself and is formatted with the pattern the date texts use.
        String selectedDate = DateUtils.format(dayPickerView.getSelectedTime(), "yyyy年MM月dd日");
        if (startTimeText.isSelected()) {
            startTimeText.setText(selectedDate);
        } else {
            endTimeText.setText(selectedDate);
        }
    }

    /**
     * 点击开始时间
     */
    public static void selectStartTab(TextView startTimeText,TextView endTimeText, CalendarSelector4 dayPickerView, View v) {
        // Makes the start text the target for day picks and styles it bold and dark while dimming
        // the end text. It then moves the day picker to the date parsed from the start text, so
        // switching texts shows each text's own date.
        startTimeText.setSelected(true);
        endTimeText.setSelected(false);
        startTimeText.setTextColor(Color.parseColor("#3C464F"));
        endTimeText.setTextColor(Color.parseColor("#B1B5B9"));
        startTimeText.setTypeface(null, Typeface.BOLD);
        endTimeText.setTypeface(null, Typeface.NORMAL);
        dayPickerView.setSelectTime(DateUtils.parseMillis(startTimeText.getText().toString().trim(), "yyyy年MM月dd日"));
    }

    /**
     * 点击结束时间
     */
    public static void selectEndTab(TextView startTimeText,TextView endTimeText, CalendarSelector4 dayPickerView, View v) {
        // Mirrors selectStartTab for the end text: later day picks go into the end text, and the
        // picker jumps to the date it holds.
        startTimeText.setSelected(false);
        endTimeText.setSelected(true);
        startTimeText.setTextColor(Color.parseColor("#B1B5B9"));
        endTimeText.setTextColor(Color.parseColor("#3C464F"));
        startTimeText.setTypeface(null, Typeface.NORMAL);
        endTimeText.setTypeface(null, Typeface.BOLD);
        dayPickerView.setSelectTime(DateUtils.parseMillis(endTimeText.getText().toString().trim(), "yyyy年MM月dd日"));
    }

    /**
     * 设置开始的Tab
     */
    private void activateStartTab(TextView startTabText, float selectedTextSize, int darkColor, View startTabIndicator,
                                  TextView endTabText, float normalTextSize, int grayColor, View endTabIndicator,
                                  CalendarSelector2 yearMonthPicker, View dayPickerRoot) {
        // Start tab: shows the year-month picker and hides the day panel, so confirmSelection will
        // take a whole month; startSelected records this for the next open.
        startTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        startTabText.setTextColor(darkColor);
        startTabText.setTypeface(null, Typeface.BOLD);
        startTabIndicator.setVisibility(VISIBLE);
        endTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        endTabText.setTextColor(grayColor);
        endTabText.setTypeface(null, Typeface.NORMAL);
        endTabIndicator.setVisibility(GONE);
        yearMonthPicker.setVisibility(VISIBLE);
        dayPickerRoot.setVisibility(GONE);
        startSelected = true;
    }

    /**
     * 设置结束的Tab
     */
    private void activateEndTab(TextView startTabText, float normalTextSize, int grayColor, View startTabIndicator,
                                TextView endTabText, float selectedTextSize, int darkColor, View endTabIndicator,
                                CalendarSelector2 yearMonthPicker, View dayPickerRoot) {
        // End tab: hides the year-month picker and shows the day panel, so confirmSelection will
        // use the two date texts; startSelected becomes false.
        startTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        startTabText.setTextColor(grayColor);
        startTabText.setTypeface(null, Typeface.NORMAL);
        startTabIndicator.setVisibility(GONE);
        endTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        endTabText.setTextColor(darkColor);
        endTabText.setTypeface(null, Typeface.BOLD);
        endTabIndicator.setVisibility(VISIBLE);
        yearMonthPicker.setVisibility(GONE);
        dayPickerRoot.setVisibility(VISIBLE);
        startSelected = false;
    }

    /**
     * 销毁弹窗
     */
    public static void dismissDialog(Dialog dialog, View v) {
        // Closing goes through the dialog's dismiss listener, which resets the arrow and calls
        // onDismiss.
        dialog.dismiss();
    }

    /**
     * 确定选择，未开启范围选择时，取一个月的范围值
     */
    private void confirmSelection(CalendarSelector2 yearMonthPicker, TextView startTimeText, TextView endTimeText, Dialog dialog, View v) {
        // The visible panel picks the mode: if the year-month picker is showing, a whole month is
        // taken; otherwise the explicit dates in the two texts are used.
        if (yearMonthPicker.getVisibility() == VISIBLE) {
            startTime = yearMonthPicker.getSelectedTime();
            // Clearing first zeroes every field, so the calendar holds exactly the picker's time.
            calendar.clear();
            calendar.setTimeInMillis(startTime);
            int cy = calendar.get(Calendar.YEAR);
            int cm = calendar.get(Calendar.MONTH);
            // Cleared again so the date set below has a time of day of zero, which makes endTime
            // midnight at the start of the month's last day.
            calendar.clear();
            // Moves to the first day of the next month, rolling over to January of the next year
            // for December, and then steps back one day to reach the month's last day. For March
            // 2021 (cm = 2) this is 1 April 2021 minus a day, giving 31 March. For December 2021
            // (cm = 11) it is 1 January 2022 minus a day, giving 31 December 2021.
            if (cm == 11) {
                calendar.set(cy + 1, 0, 1);
            } else {
                calendar.set(cy, cm + 1, 1);
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endTime = calendar.getTimeInMillis();
        } else {
            long tempStart = DateUtils.parseMillis(startTimeText.getText().toString().trim(), "yyyy年MM月dd日");
            long tempEnd = DateUtils.parseMillis(endTimeText.getText().toString().trim(), "yyyy年MM月dd日");
            // If the start is after the end, the dialog stays open and the range, title and
            // listener are left untouched. Equal dates are accepted as a one-day range.
            if (tempStart > tempEnd) {
                Toast.makeText(getContext(), "起始时间不得大于结束时间", Toast.LENGTH_SHORT).show();
                return;
            }
            startTime = tempStart;
            endTime = tempEnd;
        }
        // The title uses the same format as setTimeRange and is updated only after the new range
        // is stored.
        titleView.setText(DateUtils.format(startTime, "yyyy/MM/dd") + "-" + DateUtils.format(endTime, "yyyy/MM/dd"));
        dialog.dismiss();
        if (listener != null) {
            listener.onRangeConfirmed(startTime, endTime);
        }
    }

    /**
     * 弹窗消失回调
     */
    private void onDialogDismissed(DialogInterface dialog) {
        // Restores the closed look from initView before telling the listener.
        arrowView.setRotation(0);
        arrowView.setColorFilter(normalColor);
        if (listener != null) listener.onDismiss();
    }

    /**
     * Holds the views and styles for one tab switch, so a single object can run both at open and
     * on each tap. It is static, so it keeps an explicit reference to the outer view to reach
     * activateStartTab.
     */
    private static class StartTabListener implements OnClickListener {
        private final CalendarSelector calendarSelector;
        private final TextView startTabText;
        private final float selectedTextSize;
        private final int darkColor;
        private final View startTabIndicator;
        private final TextView endTabText;
        private final float normalTextSize;
        private final int grayColor;
        private final View endTabIndicator;
        private final CalendarSelector2 yearMonthPicker;
        private final View dayPickerRoot;

        StartTabListener(CalendarSelector calendarSelector, TextView startTabText, float selectedTextSize, int darkColor, View startTabIndicator, TextView endTabText, float normalTextSize, int grayColor, View endTabIndicator, CalendarSelector2 yearMonthPicker, View dayPickerRoot) {
            this.calendarSelector = calendarSelector;
            this.startTabText = startTabText;
            this.selectedTextSize = selectedTextSize;
            this.darkColor = darkColor;
            this.startTabIndicator = startTabIndicator;
            this.endTabText = endTabText;
            this.normalTextSize = normalTextSize;
            this.grayColor = grayColor;
            this.endTabIndicator = endTabIndicator;
            this.yearMonthPicker = yearMonthPicker;
            this.dayPickerRoot = dayPickerRoot;
        }

        @Override
        public void onClick(View v) {
            calendarSelector.activateStartTab(startTabText, selectedTextSize, darkColor, startTabIndicator,
                    endTabText, normalTextSize, grayColor, endTabIndicator,
                    yearMonthPicker, dayPickerRoot);
        }
    }

    /**
     * Same as StartTabListener with the selected and normal styles swapped, calling
     * activateEndTab.
     */
    private static class EndTabListener implements OnClickListener {
        private final CalendarSelector calendarSelector;
        private final TextView startTabText;
        private final float normalTextSize;
        private final int grayColor;
        private final View startTabIndicator;
        private final TextView endTabText;
        private final float selectedTextSize;
        private final int darkColor;
        private final View endTabIndicator;
        private final CalendarSelector2 yearMonthPicker;
        private final View dayPickerRoot;

        EndTabListener(CalendarSelector calendarSelector, TextView startTabText, float normalTextSize, int grayColor, View startTabIndicator, TextView endTabText, float selectedTextSize, int darkColor, View endTabIndicator, CalendarSelector2 yearMonthPicker, View dayPickerRoot) {
            this.calendarSelector = calendarSelector;
            this.startTabText = startTabText;
            this.normalTextSize = normalTextSize;
            this.grayColor = grayColor;
            this.startTabIndicator = startTabIndicator;
            this.endTabText = endTabText;
            this.selectedTextSize = selectedTextSize;
            this.darkColor = darkColor;
            this.endTabIndicator = endTabIndicator;
            this.yearMonthPicker = yearMonthPicker;
            this.dayPickerRoot = dayPickerRoot;
        }

        @Override
        public void onClick(View v) {
            calendarSelector.activateEndTab(startTabText, normalTextSize, grayColor, startTabIndicator,
                    endTabText, selectedTextSize, darkColor, endTabIndicator,
                    yearMonthPicker, dayPickerRoot);
        }
    }
}
