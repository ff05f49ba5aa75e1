/*
 * A horizontal view that shows a date range next to a down arrow; a tap opens a full-width
 * drop-down with a calendar, start and end tabs and a confirm button for picking a new range.
 * showMenu inflates the calendar layout into the container from createPopupContainer and wires its
 * listeners. The tab handlers choose which tab is being edited, onDateChanged writes calendar
 * picks into that tab's text, and onConfirm parses both texts back to times, checks their order
 * and commits them. The popup field, set in showPopup and cleared in onPopupDismissed, is the
 * state that isShowing, hideAfter and the Back handling read, and while the popup is open the
 * widget holds focus so Back reaches onKeyPreIme.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.Drawables;
import unnamed.DateUtils;
import unnamed.DrawableRes;
import unnamed.SelectCalendarLayoutBinding;
import unnamed.DimenRes;
import unnamed.AttrIds;

public class SettlementCalendarSelectMenu extends LinearLayout implements View.OnClickListener {

    public TextView rangeText;
    public ImageView arrow;
    public LayoutInflater inflater;

    public int normalColor;
    public int activeColor;
    public int textColor;
    /**
     * Start and end of the committed range in milliseconds, used to fill the tabs each time the
     * popup opens; only setRange and a confirm that passes its check change them.
     */
    public long startTime;
    public long endTime;

    public PopupWindow popup;
    public ShowingListener showingListener;
    public PopupWindow.OnDismissListener dismissListener;
    /**
     * Receives the confirmed range as yyyy-MM-dd strings.
     */
    public OnCalendarSelectedListener calendarSelectedListener;

    public SettlementCalendarSelectMenu(Context context) {
        this(context, null);
    }

    public SettlementCalendarSelectMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettlementCalendarSelectMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SettlementCalendarSelectMenu(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
        init(context, attrs, defStyle, styleRes);
    }

    /**
     * Discards outside listeners, so the handler that init installs through super, which opens the
     * menu, stays the only click handler.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {

    }

    /**
     * Consumes Back while the popup is open: the first down press starts tracking, and the
     * matching up, if still tracked and not canceled, closes the popup at once. Anything else
     * falls through to the default handling.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.startTracking(event, this);
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.handleUpEvent(event);
                }
                if (event.isTracking() && !event.isCanceled()) {
                    hideAfter(0);
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Stores the range and shows rangeTitle, or, when the title is null or empty, both times as
     * yyyy/MM/dd joined by a hyphen. An open popup is closed and rebuilt so that its tabs show the
     * new times.
     */
    public void setRange(String rangeTitle, long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (TextUtils.isEmpty(rangeTitle)) {
            this.rangeText.setText(String.format("%s-%s",
                    DateUtils.format(startTime, "yyyy/MM/dd"),
                    DateUtils.format(endTime, "yyyy/MM/dd")));
        } else {
            this.rangeText.setText(rangeTitle);
        }

        if (isShowing()) {
            hideAfter(0);
            showMenu();
        }
    }

    public void hideDelayed() {
        hideAfter(50L);
    }

    /**
     * A positive delay posts dismissPopup, which checks again when it runs whether a popup is
     * still open; zero or a negative delay dismisses at once if one is open.
     */
    public void hideAfter(long milliSecond) {
        if (milliSecond > 0L) {
            postDelayed(this::dismissPopup, milliSecond);
        } else {
            if (isShowing()) {
                popup.dismiss();
            }
        }
    }

    /**
     * Reads the same SelectMenu color attributes as the list menu, without items or index, then
     * adds the range text at position 0 and the arrow at position 1. The text stays empty until
     * setRange or a confirm.
     */
    public final void init(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.SelectMenu, 0, 0);
        normalColor = typedArray.getColor(AttrIds.SelectMenu_sm_normal_color, Color.parseColor("#3C464F"));
        activeColor = typedArray.getColor(AttrIds.SelectMenu_sm_active_color, Color.parseColor("#236DFF"));
        textColor = typedArray.getColor(AttrIds.SelectMenu_sm_text_color, Color.parseColor("#3C464F"));
        typedArray.recycle();

        inflater = LayoutInflater.from(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        rangeText = new TextView(context);
        rangeText.setTextColor(textColor);
        rangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.fs_14));
        rangeText.setFocusable(false);
        addView(rangeText, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrow = new ImageView(context);
        arrow.setImageResource(DrawableRes.btn_arrow_down);
        arrow.setColorFilter(normalColor);
        arrow.setFocusable(false);

        int arrowSize = context.getResources().getDimensionPixelSize(DimenRes.icon_size);
        LayoutParams layoutParams = new LayoutParams(arrowSize, arrowSize);
        layoutParams.leftMargin = context.getResources().getDimensionPixelSize(DimenRes.gap_10);
        addView(arrow, 1, layoutParams);

        setClickable(true);
        super.setOnClickListener(this);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Container with one vertical LinearLayout as its first child, which showMenu reaches through
     * getChildAt(0). There is no scroll view here, so the calendar layout is not height-capped as
     * the list is.
     */
    public final ViewGroup createPopupContainer() {
        float radius = getResources().getDimensionPixelOffset(DimenRes.corner_size);
        OutlineFrameLayout popupContainer = new OutlineFrameLayout(getContext());
        popupContainer.setBottomLeftRadius(radius);
        popupContainer.setBottomRightRadius(radius);
        popupContainer.setBackgroundResource(Drawables.bg_white);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        popupContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return popupContainer;
    }

    /**
     * Toggles like the list menu: an open popup is only closed. Otherwise it inflates the calendar
     * layout into the container, fills both tabs from startTime and endTime, opens with the start
     * tab being edited, tints and flips the arrow and shows the popup.
     */
    public final void showMenu() {
        if (isShowing()) {
            hideAfter(0);
            return;
        }
        hideAfter(0);
        ViewGroup container = createPopupContainer();
        LinearLayout content = (LinearLayout) container.getChildAt(0);

        SelectCalendarLayoutBinding selectCalendarLayoutBinding = SelectCalendarLayoutBinding.inflate(LayoutInflater.from(getContext()));
        content.addView(selectCalendarLayoutBinding.getRoot());

        // The calendar is first set to the current time, before the change listener exists. It
        // moves to startTime only after the start tab is marked selected, so if that move reports
        // a change, onDateChanged writes into the start tab.
        selectCalendarLayoutBinding.calendarView.setSelectTime(System.currentTimeMillis());
        selectCalendarLayoutBinding.startTimeText.setText(DateUtils.format(startTime, "yyyy\u5e74MM\u6708dd\u65e5"));
        selectCalendarLayoutBinding.endTimeText.setText(DateUtils.format(endTime, "yyyy\u5e74MM\u6708dd\u65e5"));
        selectCalendarLayoutBinding.calendarView.setOnSelectChangedListener((year, month, day) -> {
            onDateChanged(selectCalendarLayoutBinding, year, month, day);
        });

        selectCalendarLayoutBinding.startTimeText.setSelected(true);
        selectCalendarLayoutBinding.calendarView.setSelectTime(startTime);
        selectCalendarLayoutBinding.startTimeText.setOnClickListener(v -> onStartTabClick(selectCalendarLayoutBinding, v));
        selectCalendarLayoutBinding.endTimeText.setOnClickListener(v -> onEndTabClick(selectCalendarLayoutBinding, v));
        selectCalendarLayoutBinding.confirmButton.setOnClickListener(v -> onConfirm(selectCalendarLayoutBinding, v));

        arrow.setColorFilter(activeColor);
        arrow.setRotation(180);

        // The popup covers the area between this view and the bottom of the content view
        int yOffset = 0;
        // yOffset becomes the popup height: the distance from this view's visible bottom to the
        // content view's visible bottom. Example: 1800 - 300 = 1500. Without a content view in the
        // window it stays 0.
        View contentView = getRootView().findViewById(android.R.id.content);
        if (contentView != null) {
            Rect visibleContentRect = new Rect();
            contentView.getGlobalVisibleRect(visibleContentRect);
            int visibleHeight = visibleContentRect.bottom;
            getGlobalVisibleRect(visibleContentRect);
            yOffset = visibleHeight - visibleContentRect.bottom;
        }

        showPopup(this, container, yOffset);
    }

    /**
     * The tab texts, not the calendar, hold the picked dates, so both are parsed back with the
     * same pattern used to write them. A start later than the end shows a toast and leaves the
     * popup open with nothing changed; equal dates pass. On success the fields and range text are
     * updated, always in date form even if setRange had shown a title, the popup closes after 50
     * ms and the listener gets yyyy-MM-dd strings.
     */
    private void onConfirm(SelectCalendarLayoutBinding selectCalendarLayoutBinding, View v) {
        long selectStartTime = DateUtils.parseMillis(selectCalendarLayoutBinding.startTimeText.getText().toString().trim(), "yyyy\u5e74MM\u6708dd\u65e5");
        long selectEndTime = DateUtils.parseMillis(selectCalendarLayoutBinding.endTimeText.getText().toString().trim(), "yyyy\u5e74MM\u6708dd\u65e5");
        if (selectStartTime > selectEndTime) {
            Toast.makeText(getContext(), "起始时间不得大于结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = selectStartTime;
        endTime = selectEndTime;
        rangeText.setText(DateUtils.format(startTime, "yyyy/MM/dd") + "-" + DateUtils.format(endTime, "yyyy/MM/dd"));
        hideDelayed();
        if (calendarSelectedListener != null) {
            calendarSelectedListener.onCalendarSelected(DateUtils.format(startTime, "yyyy-MM-dd"), DateUtils.format(endTime, "yyyy-MM-dd"));
        }
    }

    /**
     * Makes the end tab the one being edited: swaps the selected flags, colors and bold weight of
     * the two tabs, then moves the calendar to the date parsed from the end tab's text.
     * onDateChanged reads the start tab's selected flag to pick where calendar picks go.
     */
    public static void onEndTabClick(SelectCalendarLayoutBinding selectCalendarLayoutBinding, View v) {
        selectCalendarLayoutBinding.startTimeText.setSelected(false);
        selectCalendarLayoutBinding.endTimeText.setSelected(true);
        selectCalendarLayoutBinding.startTimeText.setTextColor(Color.parseColor("#B1B5B9"));
        selectCalendarLayoutBinding.endTimeText.setTextColor(Color.parseColor("#3C464F"));
        selectCalendarLayoutBinding.startTimeText.setTypeface(null, Typeface.NORMAL);
        selectCalendarLayoutBinding.endTimeText.setTypeface(null, Typeface.BOLD);
        selectCalendarLayoutBinding.calendarView.setSelectTime(DateUtils.parseMillis(selectCalendarLayoutBinding.endTimeText.getText().toString().trim(), "yyyy\u5e74MM\u6708dd\u65e5"));

    }

    /**
     * Mirror of onEndTabClick for the start tab, moving the calendar to the date parsed from the
     * start tab's text.
     */
    public static void onStartTabClick(SelectCalendarLayoutBinding selectCalendarLayoutBinding, View v) {
        selectCalendarLayoutBinding.startTimeText.setSelected(true);
        selectCalendarLayoutBinding.endTimeText.setSelected(false);
        selectCalendarLayoutBinding.startTimeText.setTextColor(Color.parseColor("#3C464F"));
        selectCalendarLayoutBinding.endTimeText.setTextColor(Color.parseColor("#B1B5B9"));
        selectCalendarLayoutBinding.startTimeText.setTypeface(null, Typeface.BOLD);
        selectCalendarLayoutBinding.endTimeText.setTypeface(null, Typeface.NORMAL);
        selectCalendarLayoutBinding.calendarView.setSelectTime(DateUtils.parseMillis(selectCalendarLayoutBinding.startTimeText.getText().toString().trim(), "yyyy\u5e74MM\u6708dd\u65e5"));
    }

    /**
     * The y, m and d arguments are not read. The date comes from the calendar's selected time,
     * formatted with the tab pattern, and goes into the start tab if it is selected and otherwise
     * into the end tab.
     */
    public static void onDateChanged(SelectCalendarLayoutBinding selectCalendarLayoutBinding, int y, int m, int d) {
        String date = DateUtils.format(selectCalendarLayoutBinding.calendarView.getSelectedTime(), "yyyy\u5e74MM\u6708dd\u65e5");
        if (selectCalendarLayoutBinding.startTimeText.isSelected()) {
            selectCalendarLayoutBinding.startTimeText.setText(date);
        } else {
            selectCalendarLayoutBinding.endTimeText.setText(date);
        }
    }

    @Override
    public void onClick(View view) {
        showMenu();
    }

    private void dismissPopup() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Calls showingListener first, then makes this view focusable and focused, so Back reaches
     * onKeyPreIme while the non-focusable popup is up. The popup is full width with height
     * yOffset, anchored just below attachView, with a dimmed root holding children at the top.
     */
    public final void showPopup(View attachView, View children, int yOffset) {
        if (showingListener != null) {
            showingListener.onShow();
        }

        setFocusableEnabled(true);

        PopupWindow pop = new PopupWindow(getContext());
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(yOffset);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.update();
        pop.setBackgroundDrawable(new ColorDrawable());

        DimFrameLayout root = new DimFrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Set before showing, so every way of dismissing resets the arrow and clears the popup
        // field.
        pop.setOnDismissListener(() -> onPopupDismissed(pop));

        popup = pop;
        // A click that no clickable view inside the calendar layout consumes, such as one on the
        // dimmed area, reaches the root and closes the popup.
        root.setOnClickListener(v -> onOutsideClick(pop, v));

        root.addView(children, layoutParams);
        pop.setContentView(root);
        pop.showAsDropDown(attachView);
    }

    /**
     * Undoes showMenu and showPopup: the arrow points down again with the normal tint, the popup
     * field is cleared so isShowing returns false, and focusability is dropped.
     */
    private void onPopupDismissed(PopupWindow popup) {
        arrow.setRotation(0);
        arrow.setColorFilter(normalColor);

        popup.setTouchInterceptor(null);
        this.popup = null;
        setFocusableEnabled(false);
    }

    /**
     * Closes the popup if it is still open, which also runs onPopupDismissed, then notifies
     * dismissListener; this is the only place dismissListener is called.
     */
    private void onOutsideClick(PopupWindow popup, View view) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void setFocusableEnabled(boolean focusable) {
        setFocusable(focusable);
        setFocusableInTouchMode(focusable);

        if (focusable) {
            requestFocus();
        }
    }

    public void setOnShowingListener(ShowingListener listener) {
        this.showingListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnCalendarSelectedListener(OnCalendarSelectedListener listener) {
        this.calendarSelectedListener = listener;
    }

    public interface OnCalendarSelectedListener {
        void onCalendarSelected(String startTime, String endTime);
    }

    /**
     * Full-size root of the popup, drawn with a translucent background behind the content; its
     * touch overrides only pass through to FrameLayout.
     */
    public class DimFrameLayout extends FrameLayout {

        public DimFrameLayout(Context context) {
            super(context);
            setBackgroundColor(Color.parseColor("#99000000"));
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }
    }

    public interface ShowingListener {
        void onShow();
    }
}
