/*
 * Renders a horizontal title-plus-arrow control that opens a filter panel in a PopupWindow below
 * itself. Data arrives through setFilterData, and the title, column count and button visibility
 * through setTitle or setTitleAndStyle. showPopup builds a fresh container, ProductFilterAdapter
 * and GridLayoutManager each time it opens, and closes the popup instead if it is already open.
 * Non-header item clicks, reset clicks and dismissal are forwarded to external listeners along
 * with the current adapter. The sure listener fires on every dismissal, whichever route closed the
 * popup. Arrow and title colors show whether the panel is open and whether the title differs from
 * its initial text.
 */
package com.briterel.aa.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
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

import androidx.recyclerview.widget.GridLayoutManager;

import com.briterel.aa.entry.ProductFilterTag;

import java.util.List;

import unnamed.DimenRes;
import unnamed.Drawables;
import unnamed.DrawableRes;
import unnamed.ProductFilterAdapter;
import unnamed.ProductFilterData;
import unnamed.ProductMenuBinding;

/**
 * 商品筛选下拉菜单控件（ProductSelectMenu）
 * 继承自 LinearLayout，提供一个带标题和箭头的点击区域，点击后弹出筛选 PopupWindow。
 * PopupWindow 中包含重置、确定按钮和一个 RecyclerView 展示筛选项（支持标题项跨整行）。
 * 使用示例（XML 或 代码均可）:
 * <ProductSelectMenu
 *      android:id="@+id/productSelectMenu"
 *      android:layout_width="match_parent"
 *      android:layout_height="wrap_content"/>
 * 核心能力与方法说明：
 * - 设置过滤数据：setFilterData(ProductFilterData, int tab)
 *   作用：设置筛选的数据源并记录 tab 索引；数据为空时隐藏本控件。
 * - 显示菜单：showPopup()
 *   作用：创建并展示 PopupWindow（若已显示则关闭），并将 adapter 绑定数据到 RecyclerView。
 *   触发：通常通过点击本控件触发。
 * - 关闭菜单：dismissPopup() / dismissDelayed(long delayMillis)
 *   作用：直接或延时关闭 PopupWindow。
 * - 清除选择：clearSelection()
 *   作用：将数据源中所有 ProductFilterTag 的 isChoose 选中状态重置（通过修改 filterData 内部项）。
 * - 标题：resetTitle()、setSelectedNum(int)、setTabName(String)
* - 外部协作：
 *   - 提供 setOnSureClickListener(OnSureClickListener) 回调，用于弹窗关闭时将当前 adapter 返回。
 *   - 提供 setOnItemClickListener(OnItemClickListener) 回调，用于 item 点击时的处理（外部可结合 adapter 做业务处理）。
 *   - 提供 setOnResetListener(OnResetListener) 回调，用于重置按钮被点击
 * - Adapter 与数据流：
 *   - 该类持有一个 ProductFilterAdapter 实例（adapter），并在 showPopup() 时设置到 RecyclerView。
 *   - 外部可通过 getAdapter() 获取内部 adapter 以进行更多自定义。
 * - 其它 API：
 *   - setOnDismissListener(PopupWindow.OnDismissListener)
 *   - setOnShowingListener(OnShowingListener)
 *   - isPopupShowing()
 *   - setSelectedNum(int) 方便展示选中数量
 *   - setTabName(String)
 */
public class ProductSelectMenu extends LinearLayout implements View.OnClickListener {
    /**
     * 标题显示 TextView（工具类内部构造，坐标 index 0）
     */
    public TextView titleView;
    /**
     * 箭头显示 ImageView（index 1）
     */
    public ImageView arrowView;
    /**
     * 箭头尺寸（像素）
     */
    public int arrowSize;
    /**
     * 当前 PopupWindow 实例（每次显示前会关闭已有实例）
     */
    public PopupWindow popupWindow;

    /**
     * 当前使用的 Inflater（构造时初始化）
     */
    public LayoutInflater inflater;

    /**
     * 布局管理器跨列数（外部可设置）
     */
    public int spanCount;

    /**
     * 数据源（setFilterData 时设置）
     */
    public ProductFilterData filterData;

    /**
     * Tab 索引（用于区分当前数据属于哪个 Tab）
     */
    public int tabIndex = 0;

    /**
     * 初始显示的文本，用于判断是否被选中过
     */
    public String selectedText = "";

    /**
     * 内部使用的颜色常量
     */
    public final int grayColor = Color.parseColor("#BCBCBC");
    /**
     * blueColor tints the arrow and activeTextColor the title for the open or changed state;
     * grayColor and textColor are the idle pair.
     */
    public final int blueColor = Color.parseColor("#236DFF");
    public final int activeTextColor = Color.parseColor("#236DFF");
    public final int textColor = Color.parseColor("#303133");

    /**
     * 是否显示确定/重置按钮
     */
    public boolean showButtons;

    /**
     * RecyclerView item 点击回调（外部设置）
     */
    public OnItemClickListener itemClickListener;

    /**
     * 点击弹窗遮罩时的回调
     */
  public PopupWindow.OnDismissListener dismissListener;
    /**
     * 重置按钮点击回调（由外部提供）
     */
    public OnResetListener resetListener;
    /**
     * 弹窗关闭时的回调（由外部提供）
     */
    public OnSureClickListener sureListener;

    /**
     * 显示前的回调（由外部提供）
     */
    public OnShowingListener showingListener;
    public ProductSelectMenu(final Context context) {
        this(context, null);
    }

    public ProductSelectMenu(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSelectMenu(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ProductSelectMenu(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor ends here, so the two child views are added exactly once.
        init(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * 获取内部 adapter（外部可用于监听或直接操作）
     */
    public ProductFilterAdapter getAdapter() {
        // Null until showPopup first runs, and replaced by a new instance on every opening, so a
        // reference kept from an earlier opening goes stale.
        return adapter;
    }

    /**
     * 初始化：创建 LayoutInflater、TextView、ImageView 等子视图并 addView
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflater = LayoutInflater.from(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(textColor);
        // The size resource is applied in raw pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().
                getDimensionPixelSize(DimenRes.spinner_item_text_size));
        titleView.setFocusable(false);
        titleView.setIncludeFontPadding(false);
        titleView.setGravity(Gravity.START);
        titleView.setSingleLine();
        // Single line with an end ellipsis, so the width forced in onMeasure truncates the title
        // instead of wrapping it.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams firstChildLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Index 0 for the title and index 1 for the arrow are what onMeasure relies on through
        // getChildAt.
        addView(titleView, 0, firstChildLp);

        arrowView = new ImageView(context);
        arrowView.setImageResource(DrawableRes.button_icon_disclosure_normal);
        arrowView.setColorFilter(grayColor);
        titleView.setTextColor(textColor);
        arrowView.setFocusable(false);
        // The same size is used for the arrow's layout params and stored for onMeasure.
        int arrowSize = context.getResources().getDimensionPixelSize(DimenRes.spinner_arrow_size);
        LayoutParams secondChildLp = new LayoutParams(arrowSize,
                arrowSize);
        secondChildLp.leftMargin = context.getResources().
                getDimensionPixelSize(DimenRes.spinner_arrow_left_margin);
        addView(arrowView, 1, secondChildLp);
        this.arrowSize = arrowSize;
        // Registers this control as its own click handler. The override of setOnClickListener only
        // defers to super, so a listener set from outside replaces this one and clicks stop
        // opening the popup.
        super.setOnClickListener(this);
    }

    /**
     * 设置标题 同时对菜单样式设置
     * @param title     标题
     * @param spanCount 列数
     * @param gravity   标题对齐方式
     */
    public void setTitle(String title, int spanCount, int gravity) {
       // Always shows the sure and reset buttons.
       setTitleAndStyle(title, spanCount, gravity, true);
    }

    /**
     * 设置标题及菜单样式
     * @param title         标题
     * @param spanCount     列数
     * @param gravity      标题对齐方式
     * @param showButtons   是否显示确定/重置按钮
     *
     */
    public void setTitleAndStyle(String title, int spanCount, int gravity,boolean showButtons) {
        titleView.setText(title);
        // This is the baseline that setIsSelected compares against and resetTitle restores.
        selectedText = title;
        // -1 keeps the current gravity, which is CENTER from init.
        if (gravity != -1) {
            setGravity(gravity);
        }
        this.spanCount = spanCount;
        this.showButtons=showButtons;
        // Shows the control even if setFilterData had hidden it.
        setVisibility(VISIBLE);

    }

    /**
     * 判断 PopupWindow 是否正在显示
     */
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 点击控件时触发，展示 PopupWindow
     */
    @Override
    public void onClick(View v) {
        showPopup();
    }

    /**
     * 处理返回键以先关闭 Popup（提高体验）。
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The control requests focus while the popup is open, and the popup itself is not
        // focusable, so the back key arrives here. Other keys, or back with no popup open, go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing()) {
            // The down event is tracked and consumed, so only the matching up event closes the
            // popup.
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
                // A canceled or untracked up event falls through to super and leaves the popup
                // open.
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

    /**
     * onMeasure：当文本较长时重新测量标题 TextView 以限制其宽度并添加省略号
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After normal measuring, the title is squeezed if it does not fit. The arrow's measured
        // width and arrowSize are both reserved. For example, width 300, padding 20 and a 24px
        // arrow force the title to 300-20-24-24=232px.
        int contentWidth = getMeasuredWidth();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int titleViewWidth = getChildAt(0).getMeasuredWidth();
        int menuViewWidth = getChildAt(1).getMeasuredWidth();
        int spinnerArrowSize = arrowSize;
        if (contentWidth < horizontalPadding + titleViewWidth + menuViewWidth
                + spinnerArrowSize) {
            View mTitleView = getChildAt(0);
            mTitleView.measure(
                    MeasureSpec.makeMeasureSpec(contentWidth - horizontalPadding
                            - menuViewWidth - spinnerArrowSize, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Replacing the listener also replaces the handler that opens the popup.
        super.setOnClickListener(l);
    }

    /**
     * 如果弹窗正在显示则关闭
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 延时关闭 PopupWindow
     */
    public void dismissDelayed(long delayMillis) {
        // A positive delay posts the check, which then closes whatever popup is showing at run
        // time. Zero or a negative delay closes it immediately.
        if (delayMillis > 0) {
            postDelayed(this::dismissIfShowing, delayMillis);
        } else {
            if (isPopupShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 内部辅助：如果弹窗正在显示则关闭
     */
    private void dismissIfShowing() {
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置 dismiss 回调（供外部监听）
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 清除数据源中的所有选中项（外部可在 reset 时调用）
     */
    public void clearSelection() {
        if (filterData != null) {
            // Clears both the top-level items and each item's tagList children. Only the data
            // changes; nothing here notifies the adapter.
            List<ProductFilterTag> filterTagList = filterData.items;
            for (int i = 0; i < filterTagList.size(); i++) {
                ProductFilterTag item = filterTagList.get(i);
                for (ProductFilterTag childItem : item.tagList) {
                    childItem.isChoose = false;
                }
                item.isChoose = false;
            }
        }

    }

    /**
     * 设置菜单状态 （打开/关闭）
     */
    public void setIsSelected(boolean isSelected) {

        // Open state: blue arrow rotated 180 degrees with the active text color. Closed state: the
        // colors depend on the title. For example, "Brand(2)" differs from the baseline "Brand",
        // so it stays blue.
        if (isSelected) {
            arrowView.setColorFilter(blueColor);
            arrowView.setRotation(180);
            titleView.setTextColor(activeTextColor);

        } else {
            arrowView.setRotation(0);

            if (titleView.getText().toString().trim().equals(selectedText)) {
                arrowView.setColorFilter(grayColor);
                titleView.setTextColor(textColor);
            } else {
                arrowView.setColorFilter(blueColor);
                titleView.setTextColor(activeTextColor);
            }

        }
    }
    /**
     * RecyclerView item 点击监听接口（外部实现）
     */
    public interface OnItemClickListener {
        /**
         * 参数：持有内部 adapter、被点击的数据项、位置
         */
        void onItemClick(ProductFilterAdapter adapter, ProductFilterTag data, int position);
    }
    /**
     * 设置 item 点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
      this.itemClickListener = listener;
    }

    /**
     * 重置按钮点击监听接口（外部实现）
     */
    public interface OnResetListener {
        void onReset(ProductFilterAdapter adapter);
    }

    /**
     * 设置重置按钮点击监听器
     */
    public void setOnResetListener(OnResetListener listener) {
        this.resetListener = listener;
    }

    /**
     * 弹出前回调接口（外部实现）
     */
    public interface OnShowingListener {
        void onShowing();
    }

    /**
     * 设置弹出前回调监听器
     */
    public void setOnShowingListener(OnShowingListener listener) {
        this.showingListener = listener;
    }
    /**
     * 点击确认回调接口（外部实现）
     */
    public interface OnSureClickListener {
        void onSureClick(ProductFilterAdapter adapter);
    }
    /**
     * 设置确认点击监听（传入当前 adapter）
     */
    public void setOnSureClickListener(OnSureClickListener listener) {
        this.sureListener = listener;
    }


    /**
     * 带选中数量的显示更新
     */

    @SuppressLint("SetTextI18n")
    public void setSelectedNum(int num) {

        // Everything from the first "(" is stripped before the count is added. "Brand(3)" becomes
        // "Brand(5)" for 5 and "Brand" for 0. A title that contains "(" itself also loses that
        // part.
        String text = titleView.getText().toString().trim();
        String[] split = text.split("\\(");
        if (num > 0) {
            titleView.setText(split[0] + "(" + num + ")");
        } else {
            titleView.setText(split[0]);

        }
    }

    /**
     * 设置标题为指定名称
     */
    @SuppressLint("SetTextI18n")
    public void setTabName(String name) {
        // Keeps at most four UTF-16 characters, for example "Category" becomes "Cate..".
        // selectedText is not changed.
        String tabName = (name.length() > 4 ? name.substring(0, 4) + ".." : name);
        titleView.setText(tabName);
    }



    public void setFilterData(ProductFilterData data, int tabIndex) {
        // Null or empty data only hides the control; the previous filterData and tabIndex stay in
        // place.
        if (data == null || data.items.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.filterData = data;
            this.tabIndex = tabIndex;
            // An open popup is closed and reopened so it shows the new data. The close fires the
            // sure listener with the old adapter, and it clears popupWindow, so showPopup reopens
            // instead of toggling closed.
            if (isPopupShowing()) {
                dismissDelayed(0);
                showPopup();
            }
        }

    }

    /**
     * 重置标题为初始显示文本
     */

    @SuppressLint("SetTextI18n")
    public void resetTitle() {
        titleView.setText(selectedText);
    }

    /**
     * 显示 PopupWindow：创建容器、构造 RecyclerView、设置 adapter 和 GridLayoutManager，然后显示弹窗
     */

    public final void showPopup() {
        // Nothing opens without data.
        if (filterData == null || filterData.items.size() == 0) {
            return;
        }
        // A second click closes an open popup instead of reopening it.
        if (isPopupShowing()) {
            dismissDelayed(0);
            return;
        }
        dismissDelayed(0);
        ViewGroup popupContainer = createPopupContainer();
        LinearLayout topPopupLayout = (LinearLayout) popupContainer.getChildAt(0);
        ProductMenuBinding menuBinding = ProductMenuBinding.inflate(
                LayoutInflater.from(getContext()));
        // Set by setTitleAndStyle; setTitle always leaves the buttons visible.
        if (!showButtons) {
            menuBinding.resetButton.setVisibility(GONE);
            menuBinding.sureButton.setVisibility(GONE);
        }

        // Stored in the field so that the listeners and callbacks below all see this opening's
        // adapter.
        adapter = new ProductFilterAdapter(menuBinding.recyclerView);
        // spanCount stays 0 until setTitle or setTitleAndStyle runs, so one of them must be called
        // with a value of at least 1 before opening.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);

        menuBinding.sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup; the sure listener is reached through the dismiss handler.
                dismissDelayed(0);
            }
        });

        menuBinding.resetButton.setOnClickListener(this::onResetClick);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // View type 1 fills a whole row and everything else takes one cell. With spanCount
                // 3, a header takes a full row and tags sit three to a row.
                return adapter.getItemViewType(position) == 1 ? spanCount : 1;
            }
        });

        menuBinding.recyclerView.setLayoutManager(layoutManager);
        adapter.setData(filterData);
        menuBinding.recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new ProductFilterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View root, ProductFilterAdapter.FilterViewHolder holder, ProductFilterTag bean, int position) {
                // Header items never reach the external listener.
                if (bean.isHeader) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, bean, position);

                }
            }
        });
        LayoutParams mlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topPopupLayout.addView(menuBinding.getRoot(), mlp);
        // Same styling as setIsSelected(true).
        arrowView.setColorFilter(blueColor);
        arrowView.setRotation(180);
        titleView.setTextColor(activeTextColor);
        // The height runs from this view's bottom to the bottom of the content area. It stays 0
        // when no Activity is found behind the context.
        int windowHeight = 0;
        Activity activity = findActivity(getContext());
        if (activity != null) {
            Rect rect1 = new Rect();
            activity.findViewById(android.R.id.content).
                    getGlobalVisibleRect(rect1);//含通知栏高度
            // The content view's bottom minus this view's bottom. For example, 2200 - 400 gives a
            // popup 1800px tall.
            windowHeight = rect1.bottom;
            getGlobalVisibleRect(rect1);
            windowHeight -= rect1.bottom;
        }
        showPopupWindow(ProductSelectMenu.this, popupContainer, windowHeight);
    }

    /**
     * 创建 PopupWindow 的容器视图（带圆角/背景）
     */
    public final ViewGroup createPopupContainer() {
        // Only the bottom two corners are rounded; the top edge stays square.
        float cornerRadius = getResources().getDimensionPixelOffset(DimenRes.general_common_corner_radius);
        OutlineFrameLayout mask = new OutlineFrameLayout(getContext());
        mask.setBottomLeftRadius(cornerRadius);
        mask.setBottomRightRadius(cornerRadius);
        mask.setBackgroundResource(Drawables.showdow_pop);
        LinearLayout toppopupWindowLayout = new LinearLayout(getContext());
        toppopupWindowLayout.setOrientation(LinearLayout.VERTICAL);
        // This column sits at child index 0, which showPopup reads back to add the menu.
        mask.addView(toppopupWindowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return mask;
    }

    /**
     * 配置并显示 PopupWindow（点击半透明背景时关闭弹窗）
     */
    public final void showPopupWindow(View parent, View menuView, int windowHeight) {
        // 弹窗展开前回调
        if (showingListener != null) {
            // Runs before the popup is created or focus is taken.
            showingListener.onShowing();
        }
        // Taking focus is what routes the back key to onKeyPreIme.
        setFocusableFully(true);
        PopupWindow popupWindow = new PopupWindow(getContext());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills from the anchor down to the bottom of the content area, or is 0 when no Activity
        // was found.
        popupWindow.setHeight(windowHeight);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // With the popup neither focusable nor outside-touchable, closing on a tap relies on the
        // dimmed mask below.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        FrameLayout mask = new DimmedFrameLayout(getContext());
        FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs on every close path: the sure button, the back key, a mask tap, a toggle and a data
        // refresh.
        popupWindow.setOnDismissListener(() -> {
            onPopupDismissed(popupWindow);
        });
        this.popupWindow = popupWindow;
        // The mask is as tall as the popup while the menu wraps its content, so taps on the dimmed
        // area below the menu land here.
        mask.setOnClickListener(v->
        { onOutsideClick(popupWindow, v); });



        mask.addView(menuView, mlp);
        popupWindow.setContentView(mask);
        // Anchored directly below this control.
        popupWindow.showAsDropDown(parent);
    }

    /**
     * 设置本控件是否可获取焦点，可获取时请求焦点
     */
    private void setFocusableFully(boolean focusable) {
        setFocusable(focusable);
        setFocusableInTouchMode(focusable);
        if (focusable) requestFocus();
    }

    /**
     * 从（可能被包装的）Context 中查找 Activity，找不到时返回 null
     */
    private static Activity findActivity(Context context) {
        // Unwraps nested ContextWrappers until an Activity appears; a non-wrapper context ends the
        // search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }


    /**
     * 工具类内部的半透明背景容器
     */
    public class DimmedFrameLayout extends FrameLayout {

        public DimmedFrameLayout(Context context) {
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

    /**
     * 适配器为RecyclerView提供数据
     *
     */
    public ProductFilterAdapter adapter;

    /**
     * 重置按钮点击处理，调用外部 resetListener
     */
    private void onResetClick(View v) {
        // The listener receives the current adapter; clearing the data is left to it, for example
        // through clearSelection.
        if (resetListener != null) {
            resetListener.onReset(adapter);
        }
    }

    /**
     * 点击外部处理：关闭弹窗并触发 dismissListener
     */
    private void onOutsideClick(PopupWindow popupWindow, View v) {
        // dismiss runs onPopupDismissed first, so on a mask tap the sure listener fires before
        // dismissListener. dismissListener fires only on this path.
        final boolean showing = popupWindow.isShowing();
        if (showing) {
            popupWindow.dismiss();
        }
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }


    }

    /**
     * PopupWindow 被关闭时触发：清理引用，恢复焦点，并回调 sureListener
     */
    private void onPopupDismissed(PopupWindow popupWindow) {
        // popupWindow is cleared before the sure callback, so isPopupShowing is already false
        // inside it, while adapter still holds the adapter from this opening.
        setIsSelected(false);
        popupWindow.setTouchInterceptor(null);
        ProductSelectMenu.this.popupWindow = null;
        setFocusableFully(false);
        if (this.sureListener != null) {
            this.sureListener.onSureClick(adapter);
        }
    }


}
