/*
 * A dropdown selector: a horizontal row with a title TextView and an arrow ImageView that, when
 * tapped, opens a PopupWindow below itself listing string items over a dimmed backdrop that
 * reaches down to the bottom of the content area. showPopup builds the list through
 * createPopupContainer, measures the gap to the content bottom and passes both to showPopupWindow,
 * which stores the live popup in popupWindow; onPopupDismissed clears it, restores the arrow and
 * drops focus. selectedIndex, the title text and the rows' selected state are kept in step by
 * setItems and onItemSelected. setItems must run before the first tap, because showPopup iterates
 * items.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import unnamed.AttrIds;
import unnamed.DensityUtils;
import unnamed.Drawables;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.ViewIds;

public class SettlementSelectMenu extends LinearLayout implements View.OnClickListener {

    /**
     * Held by reference as passed to setItems; showPopup reads it afresh on each open, so edits to
     * the list appear the next time the popup opens.
     */
    public List<String> items;
    public LayoutInflater inflater;
    /**
     * Non-null only from showPopupWindow until the dismiss callback runs; isPopupShowing checks
     * both null and isShowing.
     */
    public PopupWindow popupWindow;
    /**
     * Index into items of the current choice; it comes from the selectedIndex attribute, then from
     * setItems or a row tap, and is not range-checked here.
     */
    public int selectedIndex = 0;
    public OnItemClickListener itemClickListener;
    public TextView titleView;
    public ImageView arrowView;
    /**
     * Arrow tint while closed; showPopup switches it to selectedColor and onPopupDismissed
     * switches it back.
     */
    public int arrowColor;
    public int selectedColor;
    public int textColor;
    /**
     * Pixel side of the square arrow view; onMeasure also reserves one extra arrowSize of width
     * beside the arrow.
     */
    public int arrowSize;
    /**
     * Notified only when the dimmed backdrop is tapped, not on every dismissal.
     */
    public PopupWindow.OnDismissListener dismissListener;
    /**
     * Notified at the start of showPopupWindow, before the popup is created.
     */
    public OnShowingListener showingListener;

    public interface OnItemClickListener {
        void onItemClick(int selectedIndex);
    }

    public interface OnShowingListener {
        void onShowing();
    }

    public SettlementSelectMenu(Context context) {
        this(context, null);
    }

    public SettlementSelectMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettlementSelectMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SettlementSelectMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // init runs after super so the LinearLayout exists before children are added.
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Closes after 50 ms; onItemSelected uses this, so its listener call happens while the popup
     * is still visible.
     */
    public void dismissDelayed() {
        dismissDelayed(50);
    }

    /**
     * A positive delay posts dismissIfShowing on this view's queue, which re-checks the state when
     * it fires; zero or less closes at once, and with no popup open nothing happens.
     */
    public void dismissDelayed(long delayMs) {
        if (delayMs > 0) {
            // 延迟关闭浮层
            postDelayed( this :: dismissIfShowing, delayMs);
        } else {
            if (isPopupShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Reads colors and the initial index from attrs, falling back to the given defaults, then adds
     * the title at child index 0 and the arrow at index 1; onMeasure relies on that order.
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // 根据传入的自定义属性构造
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AttrIds.SettlementSelectMenu, 0, 0);
        // The arrow tint is read from the titleColor attribute.
        arrowColor = typedArray.getColor(AttrIds.SettlementSelectMenu_titleColor, Color.parseColor("#3C464F"));
        selectedColor = typedArray.getColor(AttrIds.SettlementSelectMenu_selectedColor, Color.parseColor("#236DFF"));
        textColor = typedArray.getColor(AttrIds.SettlementSelectMenu_textColor, Color.parseColor("#3C464F"));
        // Only the index is set here; the title stays empty until setItems supplies text.
        selectedIndex = typedArray.getInt(AttrIds.SettlementSelectMenu_selectedIndex, 0);
        typedArray.recycle();

        inflater = LayoutInflater.from(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // title
        titleView = new TextView(context);
        titleView.setTextColor(textColor);
        // getDimensionPixelSize already returns pixels, so the PX unit keeps the size from being
        // scaled a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.text_size_subhead));
        titleView.setFocusable(false);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8dp converted to pixels for the current density.
        titleLp.leftMargin = DensityUtils.dp2px(getContext(), 8f);
        addView(titleView, 0, titleLp);

        // arrow
        arrowView = new ImageView(context);
        arrowView.setImageResource(DrawableRes.ic_arrow_down);
        arrowView.setColorFilter(arrowColor);
        arrowView.setFocusable(false);
        arrowSize = context.getResources().getDimensionPixelSize(DimenRes.settlement_default_select_menu_size);
        LayoutParams arrowLp = new LayoutParams(arrowSize, arrowSize);
        arrowLp.leftMargin = context.getResources().getDimensionPixelSize(DimenRes.indentation);
        arrowLp.rightMargin = context.getResources().getDimensionPixelSize(DimenRes.indentation);
        addView(arrowView, 1, arrowLp);

        // The super call is needed because this class's own setOnClickListener discards listeners;
        // a tap anywhere on the row reaches onClick and toggles the popup.
        super.setOnClickListener(this);
    }

    /**
     * 浮层是否显示
     */
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Builds frame, then MaxHeightScrollView, then a vertical LinearLayout; showPopup reaches the
     * list through getChildAt(0) twice, so this nesting must stay as it is. Only the bottom
     * corners are rounded.
     */
    public final ViewGroup createPopupContainer() {
        // getDimensionPixelOffset truncates to an int before the value is widened to float.
        float cornerRadius = getResources().getDimensionPixelOffset(DimenRes.default_corner_radius);

        OutlineFrameLayout popupContainer = new OutlineFrameLayout(getContext());
        popupContainer.setBottomLeftRadius(cornerRadius);
        popupContainer.setBottomRightRadius(cornerRadius);
        popupContainer.setBackgroundResource(Drawables.background_default_select_menu_container_bottom);

        MaxHeightScrollView scrollView = new MaxHeightScrollView(getContext());
        // Lists taller than this limit scroll inside the popup.
        scrollView.setMaxHeight(getResources().getDimensionPixelSize(DimenRes.settlement_max_menu_popup_height));
        popupContainer.addView(scrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return popupContainer;
    }

    /**
     * A non-empty title is shown as given; a null or empty title shows array.get(selected), which
     * throws if selected is outside the list.
     */
    public void setItems(String title, List<String> array, int selected) {
        this.items = array;
        this.selectedIndex = selected;
        if (TextUtils.isEmpty(title)) {
            titleView.setText(array.get(selected));
        } else {
            titleView.setText(title);
        }
        // showPopup toggles, so an open popup is closed first; showPopup then finds nothing
        // showing and rebuilds the list from the new items.
        if (isPopupShowing()) {
            dismissDelayed(0);
            showPopup();
        }
    }

    /**
     * Acts as a toggle: if a popup is open it is closed and nothing else happens. Otherwise it
     * inflates one row per item, marks the row at selectedIndex, tints and flips the arrow, and
     * opens the popup sized to the space below this view.
     */
    public final void showPopup() {
        if (isPopupShowing()) {
            dismissDelayed(0);
            return;
        }
        dismissDelayed(0);
        ViewGroup popupContainer = createPopupContainer();
        ViewGroup scrollView = (ViewGroup) popupContainer.getChildAt(0);
        final LinearLayout itemContainer = (LinearLayout) scrollView.getChildAt(0);

        for (int i = 0; i < items.size(); i++) {
            // Copied to a final local so each row's click lambda captures its own index.
            final int position = i;
            final CharSequence text = items.get(position);
            View itemView = inflater.inflate(LayoutRes.item_settlement_menu, itemContainer, false);
            TextView tv = itemView.findViewById(ViewIds.text);
            tv.setText(text);
            // Only the row equal to selectedIndex is marked; an out-of-range index leaves every
            // row unmarked.
            itemView.setSelected(selectedIndex == position);
            itemContainer.addView(itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            itemView.setOnClickListener(v -> onItemSelected(position, text, itemContainer, v));

        }
        arrowView.setColorFilter(selectedColor);
        // Turned 180 degrees while open; onPopupDismissed resets it to 0.
        arrowView.setRotation(180f);

        // 计算控件底部到内容区域底部的距离，作为浮层高度
        int bottomGap = 0;
        View content = getRootView().findViewById(android.R.id.content);
        if (content != null) {
            Rect part = new Rect();
            content.getGlobalVisibleRect(part);

            final int bottom = part.bottom;

            // The same Rect is reused, so the content bottom is saved in bottom first.
            this.getGlobalVisibleRect(part);
            bottomGap = bottom - part.bottom;
        }

        showPopupWindow(this, popupContainer, bottomGap);
    }

    @Override
    public void onClick(View v) {
        showPopup();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing()) {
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
                // Canceled presses and untracked UPs fall through to the default handling.
                if (event.isTracking() && !event.isCanceled()) {
                    dismissDelayed(0);
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 宽度不足时压缩标题宽度
        final int widthSize = getMeasuredWidth();
        final int paddingSpace = getPaddingLeft() + getPaddingRight();
        final int textSize = getChildAt(0).getMeasuredWidth();
        final int arrowSize = getChildAt(1).getMeasuredWidth();
        final int allSize = paddingSpace + textSize + arrowSize + this.arrowSize;
        if (widthSize < allSize) {
            final int maxSize = widthSize - paddingSpace - arrowSize - this.arrowSize;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Updates index and title, clears the mark on every row and marks the tapped one, schedules
     * the close, then reports the new index to the listener.
     */
    private void onItemSelected(int position, CharSequence text, LinearLayout itemContainer, View v) {
        selectedIndex = position;
        titleView.setText(text);
        int childCount = itemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            itemContainer.getChildAt(i).setSelected(false);
        }
        v.setSelected(true);
        dismissDelayed();

        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedIndex);
        }
    }

    /**
     * yOff is used as the popup's height, not as an offset. The popup spans the full width, holds
     * contentView inside a BackgroundFrameLayout, and opens as a drop-down under anchor.
     */
    public final void showPopupWindow(View anchor, View contentView, int yOff) {
        if (showingListener != null) {
            showingListener.onShowing();
        }
        // Takes focus so Back key events reach onKeyPreIme while the popup is open.
        setFocusable2(true);  // 设置focusable相关属性
        // 创建 PopupWindow
        PopupWindow popupWindow = new PopupWindow(getContext());

        // 配置 PopupWindow
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(yOff);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Not focusable, so key focus stays in the host window where onKeyPreIme runs.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();

        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // 设置自定义底层
        final FrameLayout backgroundLayout = new BackgroundFrameLayout(getContext());
        final FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 事件监听
        popupWindow.setOnDismissListener(() -> onPopupDismissed(popupWindow));
        // Stored before showing, so isPopupShowing is true as soon as the popup appears.
        this.popupWindow = popupWindow;

        // Taps that reach the backdrop rather than a row close the popup and notify
        // dismissListener.
        backgroundLayout.setOnClickListener(v -> onBackgroundClick(popupWindow, v));

        backgroundLayout.addView(contentView, llp);
        // 设置contentView
        popupWindow.setContentView(backgroundLayout);

        // 显示 PopupWindow
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Shared cleanup for all dismissals: arrow back to its closed look, field cleared, focus flags
     * turned off.
     */
    private void onPopupDismissed(PopupWindow popupWindow) {
        arrowView.setRotation(0f);
        arrowView.setColorFilter(arrowColor);
        popupWindow.setTouchInterceptor(null);
        this.popupWindow = null;
        setFocusable2(false);
    }

    /**
     * Runs from the posted callback; the re-check makes a late call after another close do
     * nothing.
     */
    private void dismissIfShowing() {
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The popup is closed only if still showing, but dismissListener is notified either way.
     */
    private void onBackgroundClick(PopupWindow popupWindow, View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnShowingListener(OnShowingListener listener) {
        this.showingListener = listener;
    }

    /**
     * Sets both focus flags so focus can be taken in touch mode; on false, both are cleared and
     * focus is not requested.
     */
    private void setFocusable2(boolean focused) {
        setFocusable(focused);
        setFocusableInTouchMode(focused);
        if (focused) {
            requestFocus();
        }
    }

    /**
     * Outside listeners are dropped so taps always toggle the popup; callers use the item, dismiss
     * and showing listeners.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // 忽略外部设置的点击监听
    }

    /**
     * Full-width, color-filled root of the popup that holds the list; its touch overrides only
     * return FrameLayout's own results.
     */
    public class BackgroundFrameLayout extends FrameLayout {

        public BackgroundFrameLayout(@NonNull Context context) {
            super(context);

            setBackgroundColor(Color.parseColor("#99000000"));
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean bSuper =  super.dispatchTouchEvent(ev);
            return bSuper;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean bSuper = super.onInterceptTouchEvent(ev);
            return bSuper;
        }
    }
}
