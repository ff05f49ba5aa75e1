/*
 * A horizontal view that shows the current choice next to a down arrow; a tap opens a full-width
 * drop-down list of the items beneath it, and picking a row updates the text, the selection and a
 * listener. init builds the two children and registers this view as its own click handler, so
 * onClick leads to showMenu, which fills the list from createPopupContainer and hands it to
 * showPopup. The popup field is the state they share: showPopup sets it, onPopupDismissed clears
 * it, and isShowing, hideAfter and the Back handling all read it. While the popup is open the
 * widget itself holds focus, so Back reaches onKeyPreIme and closes it.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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

import unnamed.Drawables;
import unnamed.LayoutRes;
import unnamed.ViewIds;
import unnamed.DrawableRes;
import unnamed.DimenRes;
import unnamed.AttrIds;

public class SelectMenu extends LinearLayout implements View.OnClickListener {

    public TextView valueText;
    public ImageView arrow;

    public int normalColor;
    public int activeColor;
    public int textColor;
    public LayoutInflater inflater;

    /**
     * Labels shown in the list; null until set from XML or by setItems, and showMenu needs it
     * non-null.
     */
    public CharSequence[] items;
    /**
     * Index into items of the current choice; it must be a valid index whenever the text is set
     * from it, or the array access throws.
     */
    public int selectedIndex;

    public OnItemClickListener itemClickListener;

    /**
     * The open popup, or null once onPopupDismissed has run; isShowing checks both.
     */
    public PopupWindow popup;
    public ShowingListener showingListener;
    /**
     * Called only from onOutsideClick, not on every dismissal.
     */
    public PopupWindow.OnDismissListener dismissListener;

    public SelectMenu(Context context) {
        this(context, null);
    }

    public SelectMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SelectMenu(Context context, AttributeSet attrs, int defStyle, int styleRes) {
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
     * Consumes Back while the popup is open. The first down press starts tracking, and the
     * matching up, if still tracked and not canceled, closes the popup at once. Key repeats, other
     * keys and Back with no popup fall through to the default handling.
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
     * Replaces the labels and the choice and shows the chosen label; selectedIndex must be a valid
     * index into items. An open popup is closed and rebuilt so that it lists the new items.
     */
    public void setItems(String[] items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;

        valueText.setText(items[selectedIndex]);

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
     * Reads colors, initial index and items from XML, falling back to the defaults given here,
     * then adds the value text at position 0 and the arrow at position 1 with a left margin.
     * Without XML items the text stays empty until setItems.
     */
    public final void init(Context context, AttributeSet attrs, int defStyle, int styleRes) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.SelectMenu, 0, 0);
        normalColor = typedArray.getColor(AttrIds.SelectMenu_sm_normal_color, Color.parseColor("#3C464F"));
        activeColor = typedArray.getColor(AttrIds.SelectMenu_sm_active_color, Color.parseColor("#236DFF"));
        textColor = typedArray.getColor(AttrIds.SelectMenu_sm_text_color, Color.parseColor("#3C464F"));
        selectedIndex = typedArray.getInt(AttrIds.SelectMenu_sm_selected_index, 0);
        items = typedArray.getTextArray(AttrIds.SelectMenu_sm_items);
        typedArray.recycle();

        inflater = LayoutInflater.from(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        valueText = new TextView(context);
        valueText.setTextColor(textColor);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.fs_14));
        valueText.setFocusable(false);

        if (items != null) {
            valueText.setText(items[selectedIndex]);
        }

        addView(valueText, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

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
     * Builds container, then scroll view, then vertical list, each as the first child of the one
     * before; showMenu reaches the list through getChildAt(0) twice, so this nesting must keep
     * that order. Only the bottom corners are rounded, and the scroll view caps how tall the list
     * can grow.
     */
    public final ViewGroup createPopupContainer() {
        float radius = getResources().getDimensionPixelOffset(DimenRes.corner_size);
        OutlineFrameLayout popupContainer = new OutlineFrameLayout(getContext());
        popupContainer.setBottomLeftRadius(radius);
        popupContainer.setBottomRightRadius(radius);
        popupContainer.setBackgroundResource(Drawables.bg_white);

        MaxHeightScrollView scrollView = new MaxHeightScrollView(getContext());
        scrollView.setMaxHeight(getResources().getDimensionPixelSize(DimenRes.w_200));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupContainer.addView(scrollView, layoutParams);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return popupContainer;
    }

    /**
     * Toggles: an open popup is closed and nothing more happens. Otherwise one row per item is
     * inflated, the row at selectedIndex is marked selected, each row gets a click handler bound
     * to its index, and the arrow is tinted and flipped to point up before the popup is shown.
     */
    public final void showMenu() {
        if (isShowing()) {
            hideAfter(0);
            return;
        }
        hideAfter(0);

        ViewGroup container = createPopupContainer();
        ViewGroup scrollViewRoot = (ViewGroup) container.getChildAt(0);
        LinearLayout content = (LinearLayout) scrollViewRoot.getChildAt(0);
        for (int i = 0; i < items.length; i++) {
            CharSequence text = items[i];

            View itemView = inflater.inflate(LayoutRes.item_select_menu, content, false);
            TextView textView = itemView.findViewById(ViewIds.text);
            textView.setText(text);

            if (selectedIndex == i) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }

            content.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            final int position = i;
            // position is copied to a final local so the lambda captures this iteration's index.
            itemView.setOnClickListener(v -> selectItem(position, text, content, v));
        }

        arrow.setColorFilter(activeColor);
        arrow.setRotation(180);

        // The popup covers the area between this view and the bottom of the content view
        int yOffset = 0;
        // yOffset becomes the popup height: the distance from this view's visible bottom to the
        // content view's visible bottom. Example: content bottom 1800, view bottom 300, height
        // 1500. If the view is not in a window with a content view, the height stays 0.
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
     * Clears the selected state on every row and sets it on the clicked one, so exactly one row is
     * selected. The popup then stays open for 50 ms with the new selection showing, and the
     * listener receives the new index.
     */
    private void selectItem(int position, CharSequence text, LinearLayout container, View select) {
        selectedIndex = position;
        valueText.setText(text);

        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(false);
        }
        select.setSelected(true);
        hideDelayed();

        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedIndex);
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
     * Calls showingListener first, then makes this view focusable and focused, so key events such
     * as Back reach onKeyPreIme while the non-focusable popup is up. The popup is full width with
     * height yOffset and is anchored just below attachView; its content is a dimmed root with
     * children at the top.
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
        // Rows consume their own clicks; a click that no clickable view inside the content
        // consumes, such as one on the dimmed area, reaches the root and closes the popup.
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

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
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

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
