/*
 * A vertical header bar: a status-bar spacer on top, an inflated row with a left, a center (tab)
 * and a menu container, and an optional divider at the bottom. setFlags is the switch that
 * rebuilds the row: it empties and hides the containers, then adds a back button, an inline or
 * centered title, or empty slots for custom actions, depending on the bits set. The title,
 * back-button, icon, tab and menu setters act only when their flag is in the stored flags, so
 * setFlags must run before them. Every view added through addToContainer registers a one-shot
 * layout listener that pads the center container so its content stays centered.
 * HeaderLayoutBuilder finds the header in a parent view, derives a flag set from which arguments
 * are null, and calls these methods in the needed order.
 */
package com.briterel.aa.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import unnamed.AttrIds;
import unnamed.Dimens;
import unnamed.Drawables;
import unnamed.Layouts;
import unnamed.PictureTheme;
import unnamed.StatusBarUtils;
import unnamed.ViewIds;

public class HeaderLayout extends LinearLayout {

    /**
     * Equal to zero, so masking any flags with it yields zero; the test in setFlags that uses it
     * therefore passes on every call.
     */
    private static final int FLAG_ICON_CIRCLE = 0;

    /**
     * The left container, holds the back button, the inline title or the left actions.
     */
    public LinearLayout leftLayout;

    /**
     * The tab container, holds the centered title and subtitle or the tab views.
     */
    public LinearLayout tabLayout;

    /**
     * The menu container, holds the menu actions.
     */
    public LinearLayout menuLayout;

    /**
     * class constructor
     *
     * @param context the context
     */
    public HeaderLayout(Context context) {
        this(context, null);
    }

    /**
     * class constructor
     *
     * @param context the context
     * @param attrs   the attributes of the XML tag that is inflating the view
     */
    public HeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * class constructor
     *
     * @param context      the context
     * @param attrs        the attributes of the XML tag that is inflating the view
     * @param defStyleAttr the default style to apply to this view. If 0, no style will be applied
     *                     (beyond what is included in the theme). This may either be an attribute
     *                     resource, whose value will be retrieved from the current theme, or an
     *                     explicit style resource
     */
    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * class constructor
     *
     * @param context      the context
     * @param attrs        the attributes of the XML tag that is inflating the view
     * @param defStyleAttr the default style to apply to this view. If 0, no style will be applied
     *                     (beyond what is included in the theme). This may either be an attribute
     *                     resource, whose value will be retrieved from the current theme, or an
     *                     explicit style resource
     * @param defStyleRes  a resource identifier of a style resource that supplies default values
     *                     for the view, used only if defStyleAttr is 0 or can not be found in the
     *                     theme. 0 falls back to the default header style.
     */
    public HeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Callers that pass 0, which includes every shorter constructor, get
        // PictureTheme.STYLE_DEFAULT instead of no default style.
        super(context, attrs, defStyleAttr, defStyleRes==0 ? PictureTheme.STYLE_DEFAULT : defStyleRes);
        initView(context, attrs);
    }

    /**
     * Runs from the constructor before any setter: it fixes the id the builder later looks up,
     * reads the two attributes, inflates the bar into this view and binds the containers.
     */
    public void initView(Context context, AttributeSet attrs) {

        setId(ViewIds.header_layout);
        setOrientation(VERTICAL);

        // Both values are read only from the XML tag and the theme; the defaults are a shown
        // status bar and no divider.
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.HeaderLayout, 0, 0);
        this.showStatusBar = ta.getBoolean(AttrIds.HeaderLayout_showStatusBar, true);
        dividerHeight = ta.getDimensionPixelSize(AttrIds.HeaderLayout_dividerHeight, 0);
        ta.recycle();

        inflater = LayoutInflater.from(context);
        // With a root and attachToRoot set to true, inflate returns the root, so contentView is
        // this header itself and findChildView searches the whole bar.
        contentView = inflater.inflate(Layouts.header_layout, this);
        bindViews();
    }

    public void bindViews() {

        leftLayout = findChildView(ViewIds.left_layout);
        tabLayout = findChildView(ViewIds.tab_layout);
        menuLayout = findChildView(ViewIds.menu_layout);

        // The spacer goes in at index 0, above the inflated row, sized to the status bar height;
        // it starts hidden and setShowStatusBar decides its visibility on each layout.
        statusBarView = new View(getContext());
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getContext()));
        statusBarView.setVisibility(View.GONE);
        addView(statusBarView, 0, lp1);

        // The divider is appended last, so it sits under the row; a zero or unset height creates
        // none.
        if (dividerHeight > 0) {
            View divider = new View(getContext());
            LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
            divider.setBackgroundColor(Color.parseColor("#f2f2f2"));
            addView(divider, lp2);
        }
    }

    private LinearLayout getLeftLayout() {
        return leftLayout;
    }

    private LinearLayout getTabLayout() {
        return tabLayout;
    }

    private LinearLayout getMenuLayout() {
        return menuLayout;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * The caller's target type drives the cast, so a wrong type fails with ClassCastException at
     * the assignment, and an unknown id gives null.
     */
    public <T extends View> T findChildView(int id) {
        T child = contentView.findViewById(id);
        return child;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The header's position on screen is known only after layout, so the status bar spacer is
        // rechecked at the end of every layout pass.
        super.onLayout(changed, left, top, right, bottom);
        setShowStatusBar(showStatusBar);
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;

        if (!showStatusBar) {
            statusBarView.setVisibility(View.GONE);
        } else {
            // The spacer is shown only when the header's visible area begins at the window's top
            // edge (top 0), where the bar would sit under the status bar; a header placed lower,
            // e.g. with top 240, keeps it hidden.
            getGlobalVisibleRect(visibleRect);
            if (visibleRect.top == 0) {
                statusBarView.setVisibility(View.VISIBLE);
            } else {
                statusBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setFlags calls this right after emptying the left container, so the back button becomes
     * child 0, the position setBackButtonResource and setBackDrawableColor read.
     */
    public final void addBackButton() {
        View iconContainer = inflater.inflate(Layouts.header_icon_action, leftLayout, false);
        ImageView iconView = iconContainer.findViewById(ViewIds.action_view);
        iconView.setScaleType(ImageView.ScaleType.FIT_START);

        int padding = getResources().getDimensionPixelOffset(Dimens.COMMON_SMALL_PADDING2);
        iconContainer.setPadding(padding, 0, 0, 0);
        addToContainer(iconContainer, 1);
        // A back click reports index 0, the same index as the first custom left action; the
        // builder's dispatch methods tell the two apart by the back flag.
        iconContainer.setOnClickListener(view -> onLeftClick(view));
    }


    // adds the child to the left (1), tab (2) or menu (3) container
    public final void addToContainer(View child, int container) {
        // Container numbers other than 1, 2 or 3 add nothing but still register the listener. Menu
        // items go in at index 0, so each later item lands left of the earlier ones.
        if (container == 1) {
            leftLayout.addView(child);
        } else if (container == 2) {
            tabLayout.addView(child);
        } else if (container == 3) {
            menuLayout.addView(child, 0);
        }

        // Registered after every add so the center padding is recomputed once the new child has a
        // width.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    // 主要用于统计tab左右padding以使其中轴点居中
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so each registration runs once; the padding change below triggers
                // another layout, which would otherwise call it again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Padding both sides with the wider side container keeps the center content on the
                // bar's middle. Example: left 96 px and menu 144 px give 144 px on each side, so a
                // 1080 px bar leaves 792 px, centered, for the tab content.
                int padding = Math.max(
                    getMenuLayout().getWidth(),
                    getLeftLayout().getWidth());

                LinearLayout tabLayout = getTabLayout();
                tabLayout.setPadding(padding, 0, padding, 0);
            }
        };

    /**
     * Forwards a custom left action click with its position in the array given to setIcon; nothing
     * happens while no listener is set.
     */
    private void notifyLeftActionAt(int index, View view) {

        if (leftActionListener != null) {
            leftActionListener.onLeftAction(view, index);
        }

    }

    private void onLeftClick(View v) {
        if (leftActionListener != null) {
            leftActionListener.onLeftAction(v, 0);
        }
    }

    /**
     * Forwards a menu click with its position in the array given to setMenu; nothing happens while
     * no listener is set.
     */
    private void notifyRightActionAt(int index, View view) {

        if (rightActionListener != null) {
            rightActionListener.onRightAction(view, index);
        }

    }

    /**
     * set flags to show or hide child views, use flag defined in {@link com.briterel.aa.ui.widget.HeaderLayout}.
     *
     * @param flags the flags to set.
     */
    public void setFlags(int flags) {
        // Every later setter checks this stored value, so it also decides which of them have any
        // effect.
        this.flags = flags;

        // remove last
        leftLayout.removeAllViews();
        tabLayout.removeAllViews();
        menuLayout.removeAllViews();

        // The mask is zero, so this branch runs on every call: all three containers start hidden
        // and only the flags below make them visible again.
        if ((flags & FLAG_ICON_CIRCLE) == 0) {
            leftLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
        }

        if ((flags & FLAG_SHOW_LEFT) != 0) {
            leftLayout.setVisibility(View.VISIBLE);
            addBackButton();
        }

        // The inline title goes into the left container after the back button, if any, and carries
        // the title container id that setTitleAndSubtitle and setTitleTextColor look up.
        if ((flags & FLAG_LEFT_TITLE_INLINE) != 0) {
            leftLayout.setVisibility(View.VISIBLE);

            LinearLayout headerContainer = (LinearLayout) inflater.inflate(Layouts.header_title,
                leftLayout, false);
            headerContainer.setId(ViewIds.title_container);

            // Without a back button the title would touch the left edge, so it gets the same small
            // offset the back button uses as padding.
            if ((flags & FLAG_SHOW_LEFT) == 0) {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                int margin = getResources().getDimensionPixelOffset(Dimens.COMMON_SMALL_PADDING2);
                lp.leftMargin = margin;
                headerContainer.setLayoutParams(lp);
            }

            addToContainer(headerContainer, 1);
            headerContainer.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }


        // The centered title uses the same title layout, placed in the center container with
        // center gravity.
        if ((flags & FLAG_ICON_RECT) != 0) {
            tabLayout.setVisibility(View.VISIBLE);
            LinearLayout headerContainer = (LinearLayout) inflater.inflate(Layouts.header_title,
                tabLayout, false);
            headerContainer.setId(ViewIds.title_container);

            addToContainer(headerContainer, 2);
            headerContainer.setGravity(Gravity.CENTER);
        }

        // The custom action flags only show and empty their containers; setIcon, setTab and
        // setMenu fill them later. Emptying also drops a back button or title added above to the
        // same container, e.g. flags 1 | 8 leave the left container empty, which is why the
        // builder clears those flags when it sets these.
        if ((flags & FLAG_MENU_ICON_ACTION_OFFSET_100) != 0) {
            leftLayout.setVisibility(View.VISIBLE);
            leftLayout.removeAllViews();
        }

        if ((flags & FLAG_MENU_TEXT_ACTION_OFFSET_100) != 0) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.removeAllViews();
        }

        if ((flags & FLAG_MENU_ACTIONS) != 0) {
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.removeAllViews();
        }

    }

    /**
     * set the title of header
     *
     * @param title the title to set.
     */
    public void setTitleText(CharSequence title) {
        setTitleAndSubtitle(title, null);
    }

    /**
     * set the text color of the title and subtitle
     *
     * @param color the color to set.
     */
    public void setTitleTextColor(@ColorInt int color) {
        // Precondition: setFlags has run with the same title flag, because that call creates the
        // title container looked up here.
        if ((flags & FLAG_LEFT_TITLE_INLINE) != 0) {
            View titleContainer = leftLayout.findViewById(ViewIds.title_container);
            TextView title = titleContainer.findViewById(ViewIds.title);
            TextView subtitle = titleContainer.findViewById(ViewIds.subtitle);

            title.setTextColor(color);
            subtitle.setTextColor(color);
        }

        if ((flags & FLAG_ICON_RECT) != 0) {
            View titleContainer = tabLayout.findViewById(ViewIds.title_container);
            TextView title = titleContainer.findViewById(ViewIds.title);
            TextView subtitle = titleContainer.findViewById(ViewIds.subtitle);
            title.setTextColor(color);
            subtitle.setTextColor(color);
        }
    }

    /**
     * set the title & subtitle of header
     *
     * @param title    the title to set.
     * @param subtitle the subtitle to set.
     */
    public void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        // Each title flag that is set receives the same text, so with both set the left and
        // centered copies match.
        if ((flags & FLAG_LEFT_TITLE_INLINE) != 0) {
            View titleContainer = leftLayout.findViewById(ViewIds.title_container);
            TextView titleView = titleContainer.findViewById(ViewIds.title);
            TextView subtitleView = titleContainer.findViewById(ViewIds.subtitle);

            titleView.setText(title);
            // A null subtitle hides the view. A later non-null subtitle sets the text and makes
            // the view visible again.
            if (subtitle == null) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            }
        }

        // The centered copy follows the same subtitle rule as the inline one.
        if ((flags & FLAG_ICON_RECT) != 0) {
            View titleContainer = tabLayout.findViewById(ViewIds.title_container);
            TextView titleView = titleContainer.findViewById(ViewIds.title);
            TextView subtitleView = titleContainer.findViewById(ViewIds.subtitle);

            titleView.setText(title);
            if (subtitle == null) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * set the custom back resource id
     *
     * @param resId the resource id to set.
     */
    public void setBackButtonResource(int resId) {
        // Relies on the back button being child 0 of the left container, as setFlags arranges;
        // without the back flag the call is ignored.
        if ((flags & FLAG_SHOW_LEFT) != 0) {
            View backView = leftLayout.getChildAt(0);

            ImageView backImageView = backView.findViewById(ViewIds.action_view);
            backImageView.setImageResource(resId);
        }
    }

    /**
     * tint the drawable of the back button
     *
     * @param color the color to set.
     */
    public void setBackDrawableColor(int color) {
        // SRC_ATOP keeps the icon's shape and replaces its colors; a button with no image is left
        // as it is.
        if ((flags & FLAG_SHOW_LEFT) != 0) {
            View backView = leftLayout.getChildAt(0);
            ImageView backImageView = backView.findViewById(ViewIds.action_view);
            Drawable drawable = backImageView.getDrawable();
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Set up the left actions from texts.
     *
     * @param actionNames the texts of actions to be created
     */
    public void setIcon(CharSequence... actionNames) {
        // Wraps each text in the text action layout with left padding, then hands the views to
        // setIcon(View...), which keeps their order and attaches click indexes. A null array
        // clears the left actions when their flag is set.
        if (actionNames != null) {
            View[] actionViews = new View[actionNames.length];
            int padding = getResources().getDimensionPixelOffset(
                Dimens.COMMON_SMALL_PADDING2);
            int index = 0;
            for (CharSequence name : actionNames) {
                View actionView = inflater.inflate(Layouts.header_text_action, menuLayout, false);
                actionView.setPadding(padding, 0, 0, 0);
                TextView nameView = actionView.findViewById(ViewIds.action_view);
                nameView.setText(name);
                actionViews[index++] = actionView;
            }
            setIcon(actionViews);
        } else {
            setIcon((View[]) null);
        }
    }


    /**
     * Same as the text version, with icon layouts showing the given drawable resources.
     */
    public void setIcon(@DrawableRes int... iconResIds) {
        if (iconResIds != null) {
            View[] actionViews = new View[iconResIds.length];
            int padding = getResources().getDimensionPixelOffset(
                Dimens.COMMON_SMALL_PADDING2);
            int index = 0;
            for (int res : iconResIds) {
                View actionView = inflater.inflate(Layouts.header_icon_action, menuLayout, false);
                actionView.setPadding(padding, 0, 0, 0);
                ImageView iconView = actionView.findViewById(ViewIds.action_view);
                iconView.setImageResource(res);
                actionViews[index++] = actionView;
            }
            setIcon(actionViews);
        } else {
            setIcon((View[]) null);
        }
    }

    /**
     * Set up the left actions, used with {@link #FLAG_MENU_ICON_ACTION_OFFSET_100}.
     */
    public void setIcon(View... actionViews) {
        // Any existing left children, a back button included, are removed before the new actions
        // are added in array order.
        if ((flags & FLAG_MENU_ICON_ACTION_OFFSET_100) != 0) {
            leftLayout.removeAllViews();
            if (actionViews != null) {
                for (int i = 0; i < actionViews.length; i++) {
                    final int index = i;
                    addToContainer(actionViews[index], 1);
                    // Each listener captures its own array index, so clicks report 0, 1, 2 and so
                    // on in the order given.
                    actionViews[index].setOnClickListener(v -> notifyLeftActionAt(index, v));
                }
            }
        }
    }

    /**
     * ActionCallback is implemented by you, invoked by {@link HeaderLayout} when click a action in left
     */
    public void setOnClickLeftActionListener(OnLeftActionListener listener) {
        this.leftActionListener = listener;
    }

    public OnLeftActionListener leftActionListener;

    /**
     * Receives the clicked view and its index: 0 for the back button, otherwise the position in
     * the array given to setIcon.
     */
    public interface OnLeftActionListener {
        void onLeftAction(View v, int index);

    }

    /**
     * Set up the menu actions from texts.
     *
     * @param actionTitles the titles of actions to be created
     */
    public void setMenu(CharSequence... actionTitles) {
        // Menu items get right padding instead of left, spacing them from the bar's right edge; a
        // null array clears the menu when its flag is set.
        if (actionTitles != null) {
            View[] actionViews = new View[actionTitles.length];
            int padding = getResources().getDimensionPixelOffset(
                Dimens.COMMON_SMALL_PADDING2);
            int index = 0;
            for (CharSequence menuName : actionTitles) {
                View actionView = inflater.inflate(Layouts.header_text_action, menuLayout, false);
                actionView.setPadding(0, 0, padding, 0);
                TextView nameView = actionView.findViewById(ViewIds.action_view);
                nameView.setText(menuName);
                actionViews[index++] = actionView;
            }
            setMenu(actionViews);
        } else {
            setMenu((View[]) null);
        }
    }


    /**
     * Same as the text version, with icon layouts showing the given drawable resources.
     */
    public void setMenu(@DrawableRes int... iconResIds) {
        if (iconResIds != null) {
            View[] actionViews = new View[iconResIds.length];
            int padding = getResources().getDimensionPixelOffset(
                Dimens.COMMON_SMALL_PADDING2);
            int index = 0;
            for (int res : iconResIds) {
                View actionView = inflater.inflate(Layouts.header_icon_action, menuLayout, false);
                actionView.setPadding(0, 0, padding, 0);
                ImageView iconView = actionView.findViewById(ViewIds.action_view);
                iconView.setImageResource(res);
                actionViews[index++] = actionView;
            }
            setMenu(actionViews);
        } else {
            setMenu((View[]) null);
        }
    }

    /**
     * Set up the menu actions, used with {@link #FLAG_MENU_ACTIONS}. The views are added from
     * the last to the first, each at the start of the menu container.
     */
    public void setMenu(View... actionViews) {
        if ((flags & FLAG_MENU_ACTIONS) != 0) {
            menuLayout.removeAllViews();
            if (actionViews != null) {
                // Example with [A, B, C]: C is added first, then B and A each at index 0, giving
                // A, B, C from left to right while each keeps its own index for clicks.
                for (int i = actionViews.length - 1; i >= 0; i--) {
                    final int index = i;
                    addToContainer(actionViews[index], 3);
                    actionViews[index].setOnClickListener(v -> notifyRightActionAt(index, v));
                }
            }
        }
    }

    /**
     * Recolors only the current menu items: text actions get a text color, image actions a color
     * filter, other view types are left alone, and items added later keep their own colors.
     */
    public void setMenuColor(@ColorInt int color) {

        if ((flags & FLAG_MENU_ACTIONS) != 0) {
            for (int i = 0; i < menuLayout.getChildCount(); i++) {
                View ne = menuLayout.getChildAt(i).findViewById(ViewIds.action_view);
                if (ne instanceof TextView) {
                    ((TextView) ne).setTextColor(color);
                }else if(ne instanceof ImageView){
                    ((ImageView)ne).setColorFilter(color);
                }
            }
        }
    }

    /**
     * ActionCallback is implemented by you, invoked by {@link HeaderLayout} when click a menu action
     */
    public void setOnClickRightActionListener(OnRightActionListener listener) {
        this.rightActionListener = listener;
    }

    public OnRightActionListener rightActionListener;

    /**
     * The index is the item's position in the array passed to setMenu.
     */
    public interface OnRightActionListener {
        void onRightAction(View v, int index);
    }


    /**
     * Set up the tab views.
     */
    public void setTab(View... actionViews) {
        // Tab views are added in the given order and get no click listeners from this class.
        if ((flags & FLAG_MENU_TEXT_ACTION_OFFSET_100) != 0) {
            tabLayout.removeAllViews();
            if (actionViews != null) {
                for (View actionView : actionViews) {
                    addToContainer(actionView, 2);
                }
            }
        }
    }

    /**
     * set the orientation of the header layout, always {@link #VERTICAL}.
     *
     * @throws IllegalArgumentException if orientation is {@link #HORIZONTAL}
     */
    @Override
    public void setOrientation(int orientation) {
        // LinearLayout's constructor forwards an orientation attribute from XML here as well, so a
        // horizontal value in a layout file throws during inflation.
        if (orientation != LinearLayout.VERTICAL) {
            throw new IllegalArgumentException("HeaderLayout is always vertical and does not " +
                "support horizontal orientation");
        }
        super.setOrientation(orientation);
    }

    /**
     * The left container shows the title and subtitle, use with
     * {@link #setTitleAndSubtitle(CharSequence, CharSequence)}
     */
    public static final int FLAG_LEFT_TITLE_INLINE = 1 << 1;

    /**
     * The left container shows the back button.
     */
    private static final int FLAG_SHOW_LEFT = 1 << 0;

    /**
     * The tab container shows the centered title and subtitle, use with
     * {@link #setTitleAndSubtitle(CharSequence, CharSequence)}
     */
    public static final int FLAG_ICON_RECT = 1 << 2;

    /**
     * The left container shows custom actions, see {@link #setIcon}
     */
    public static final int FLAG_MENU_ICON_ACTION_OFFSET_100 = 1 << 3;

    /**
     * The tab container shows custom views, see {@link #setTab}
     */
    public static final int FLAG_MENU_TEXT_ACTION_OFFSET_100 = 1 << 5;

    /**
     * The menu container shows the menu actions, see {@link #setMenu}
     */
    public static final int FLAG_MENU_ACTIONS = 1 << 4;

    /**
     * Bit set last passed to setFlags; it stays 0 until then, so every setter that checks it does
     * nothing before the first setFlags.
     */
    public int flags;

    /**
     * Overwritten during construction by the attribute, default true; onLayout reapplies it on
     * every pass.
     */
    public boolean showStatusBar = false;
    public int dividerHeight;

    public LayoutInflater inflater;
    public View contentView;


    /**
     * Reused buffer for getGlobalVisibleRect, so no Rect is allocated on each layout.
     */
    public final Rect visibleRect = new Rect();
    public View statusBarView;

    /**
     * Configures a header that already exists in a parent view and creates none. Each setup call
     * looks the header up by its fixed id, builds a flag set and applies it, so header stays null
     * until the first setup call.
     */
    public static class HeaderLayoutBuilder {
        public HeaderLayout header;
        public final Context context;

        public HeaderLayoutBuilder(Context context) {
            this.context = context;
        }

        public static HeaderLayoutBuilder create(Context context) {
            return new HeaderLayoutBuilder(context);
        }

        public HeaderLayout getHeader() {
            return header;
        }

        /**
         * common header layout
         */
        public void setupSimple(View parent, OnClickListener leftListener,
                                String title, String subTitle, boolean isCenterInTabLayout) {
            setupWithViews(parent, leftListener, title, subTitle, isCenterInTabLayout, null, null,
                null, null, null);
        }

        public void setupTitle(View parent, String title, boolean isShowBackBtn) {
            setupTitleSubtitle(parent, title, null, isShowBackBtn);
        }

        public void setupTitleSubtitle(View parent, String title, String subTitle, boolean isShowBackBtn) {
            // The back action casts the context to Activity, so a back button requested here needs
            // an Activity context.
            setupWithViews(parent, isShowBackBtn ? v -> ((Activity) context).onBackPressed() : null, title, subTitle, true, null, null,
                null, null, null);
        }

        /**
         * common header layout, add menu
         */
        public void setupWithViewMenu(View parent,
                                      OnClickListener leftListener,
                                      String title,
                                      String subTitle, boolean isCenterInTabLayout,
                                      View[] menus, OnRightActionListener rightAction) {
            setupWithViews(parent, leftListener, title, subTitle, isCenterInTabLayout,
                null, null, null, menus, rightAction);
        }

        /**
         * common header layout, add menu
         */
        public void setupWithStringMenu(View parent,
                                        OnClickListener leftListener,
                                        String title,
                                        String subTitle, boolean isCenterInTabLayout,
                                        String[] menuTitles, OnRightActionListener onRightAction) {
            setupWithTexts(parent, leftListener, title, subTitle, isCenterInTabLayout, null, null,
                null, menuTitles, onRightAction);
        }

        /**
         * common header layout, add menu
         */
        public void setupWithIntMenu(View parent,
                                     OnClickListener leftListener,
                                     String title,
                                     String subTitle, boolean isCenterInTabLayout,
                                     int[] menuIds, OnRightActionListener onRightAction) {
            setupWithIntIcons(parent, leftListener, title, subTitle, isCenterInTabLayout,
                null, null,
                null, menuIds, onRightAction);
        }

        public void setupWithViews(View parent,
                                   OnClickListener leftListener,
                                   String title,
                                   String subTitle, boolean isCenterInTabLayout,
                                   View[] lefts, OnLeftActionListener leftAction,
                                   View[] menuTitles, View[] menus, OnRightActionListener rightAction) {
            header = parent.findViewById(ViewIds.header_layout);
            // Traced example: leftListener set, centered title, no lefts, no tab views, menus
            // given: FLAG_SHOW_LEFT | FLAG_ICON_RECT | FLAG_MENU_ACTIONS = 1 + 4 + 16 = 21.
            int flags = 0;

            if (leftListener != null) {
                flags = flags | HeaderLayout.FLAG_SHOW_LEFT;
            }
            flags = isCenterInTabLayout ? flags | HeaderLayout.FLAG_ICON_RECT : flags | HeaderLayout.FLAG_LEFT_TITLE_INLINE;

            // Custom left actions take over the left container, so the back button flag is
            // dropped, and so is the inline title when it was chosen; a centered title is kept.
            if (lefts != null) {
                flags = flags | HeaderLayout.FLAG_MENU_ICON_ACTION_OFFSET_100;

                if (leftListener != null) {
                    flags = flags & (~HeaderLayout.FLAG_SHOW_LEFT);
                }

                if (!isCenterInTabLayout) {
                    flags = flags & (~HeaderLayout.FLAG_LEFT_TITLE_INLINE);
                }
            }

            // Tab views take over the center container, so a centered title is dropped; an inline
            // title stays.
            if (menuTitles != null) {
                flags = flags | HeaderLayout.FLAG_MENU_TEXT_ACTION_OFFSET_100;

                if (isCenterInTabLayout) {
                    flags = flags & (~HeaderLayout.FLAG_ICON_RECT);
                }
            }

            if (menus != null) {
                flags |= HeaderLayout.FLAG_MENU_ACTIONS;
            }

            header.setFlags(flags);
            // Without custom left actions the back icon is set (ignored when the back flag is
            // off), and left clicks pass through the dispatch method, which calls leftListener
            // only for index 0.
            if (lefts == null) {
                header.setBackButtonResource(Drawables.PUBLIC_BACK_ICON);
                header.setOnClickLeftActionListener((v, i) -> dispatchLeftClickForViews(leftListener, v, i));
            } else {
                header.setIcon(lefts);
                header.setOnClickLeftActionListener(leftAction);
            }

            // setFlags above built the containers these setters fill, so they must follow it; a
            // null tab or menu array adds nothing.
            header.setTitleAndSubtitle(title, subTitle);
            header.setTab(menuTitles);
            header.setMenu(menus);
            header.setOnClickRightActionListener(rightAction);
        }

        /**
         * Same flag rules as setupWithViews; the left actions and menu items come as texts and are
         * turned into views by the CharSequence overloads.
         */
        public void setupWithTexts(View parent,
                                   OnClickListener leftListener,
                                   String title,
                                   String subTitle, boolean isCenterInTabLayout,
                                   CharSequence[] lefts, OnLeftActionListener leftAction,
                                   View[] menuTitle, CharSequence[] menus, OnRightActionListener rightAction) {
            header = parent.findViewById(ViewIds.header_layout);
            int flags = 0;

            if (leftListener != null) {
                flags = flags | HeaderLayout.FLAG_SHOW_LEFT;
            }
            flags = isCenterInTabLayout ? flags | HeaderLayout.FLAG_ICON_RECT : flags | HeaderLayout.FLAG_LEFT_TITLE_INLINE;

            if (lefts != null) {
                flags = flags | HeaderLayout.FLAG_MENU_ICON_ACTION_OFFSET_100;

                if (leftListener != null) {
                    flags = flags & (~HeaderLayout.FLAG_SHOW_LEFT);
                }

                if (!isCenterInTabLayout) {
                    flags = flags & (~HeaderLayout.FLAG_LEFT_TITLE_INLINE);
                }
            }

            if (menuTitle != null) {
                flags = flags | HeaderLayout.FLAG_MENU_TEXT_ACTION_OFFSET_100;

                if (isCenterInTabLayout) {
                    flags = flags & (~HeaderLayout.FLAG_ICON_RECT);
                }
            }

            if (menus != null) {
                flags |= HeaderLayout.FLAG_MENU_ACTIONS;
            }

            header.setFlags(flags);
            if (lefts == null) {
                header.setBackButtonResource(Drawables.PUBLIC_BACK_ICON);
                header.setOnClickLeftActionListener((v, i) -> dispatchLeftClickForTexts(leftListener, v, i));
            } else {
                header.setIcon(lefts);
                header.setOnClickLeftActionListener(leftAction);
            }

            header.setTitleAndSubtitle(title, subTitle);
            header.setTab(menuTitle);
            header.setMenu(menus);
            header.setOnClickRightActionListener(rightAction);
        }

        /**
         * Same flag rules again, with drawable resource ids for the left actions and menu items.
         */
        public void setupWithIntIcons(View parent,
                                      OnClickListener leftListener,
                                      String title,
                                      String subTitle, boolean isCenterInTabLayout,
                                      int[] lefts, OnLeftActionListener leftAction,
                                      View[] menuTitle, int[] menus, OnRightActionListener rightAction) {
            header = parent.findViewById(ViewIds.header_layout);
            int flags = 0;

            if (leftListener != null) {
                flags = flags | HeaderLayout.FLAG_SHOW_LEFT;
            }
            flags = isCenterInTabLayout ? flags | HeaderLayout.FLAG_ICON_RECT :
                flags | HeaderLayout.FLAG_LEFT_TITLE_INLINE;

            if (lefts != null) {
                flags = flags | HeaderLayout.FLAG_MENU_ICON_ACTION_OFFSET_100;

                if (leftListener != null) {
                    flags = flags & (~HeaderLayout.FLAG_SHOW_LEFT);
                }

                if (!isCenterInTabLayout) {
                    flags = flags & (~HeaderLayout.FLAG_LEFT_TITLE_INLINE);
                }
            }

            if (menuTitle != null) {
                flags = flags | HeaderLayout.FLAG_MENU_TEXT_ACTION_OFFSET_100;

                if (isCenterInTabLayout) {
                    flags = flags & (~HeaderLayout.FLAG_ICON_RECT);
                }
            }

            if (menus != null) {
                flags |= HeaderLayout.FLAG_MENU_ACTIONS;
            }

            header.setFlags(flags);
            if (lefts == null) {
                header.setBackButtonResource(Drawables.PUBLIC_BACK_ICON);
                header.setOnClickLeftActionListener((v, i) -> dispatchLeftClickForIcons(leftListener, v, i));
            } else {
                header.setIcon(lefts);
                header.setOnClickLeftActionListener(leftAction);
            }

            header.setTitleAndSubtitle(title, subTitle);
            header.setTab(menuTitle);
            header.setMenu(menus);
            header.setOnClickRightActionListener(rightAction);
        }

        /**
         * leftListener is called only for index 0 while the back flag is set, and the setup
         * methods set that flag only when leftListener is non-null.
         */
        private void dispatchLeftClickForViews(OnClickListener leftListener, View v, int i) {
            if ((header.getFlags() & HeaderLayout.FLAG_SHOW_LEFT) != 0) {
                if (i == 0) leftListener.onClick(v);
            }
        }

        private void dispatchLeftClickForTexts(OnClickListener leftListener, View v, int i) {
            if ((header.getFlags() & HeaderLayout.FLAG_SHOW_LEFT) != 0) {
                if (i == 0) leftListener.onClick(v);
            }
        }

        private void dispatchLeftClickForIcons(OnClickListener leftListener, View v, int i) {
            if ((header.getFlags() & HeaderLayout.FLAG_SHOW_LEFT) != 0) {
                if (i == 0) leftListener.onClick(v);
            }
        }

    }

}
