/*
 * Exposes styleable resource ids from R.styleable under this class. Each int[] field is an
 * attribute set to pass to obtainStyledAttributes. Each int field named Set_attr is the index of
 * that attribute in the TypedArray that the set yields.
 */
package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.styleable. Written by build/holders.py. */
public final class AttrIds {
    /**
     * An array field refers to the same array object as its R.styleable field, so writing into its
     * elements changes it for every reader.
     */
    public static final int[] HeaderLayout = R.styleable.HeaderLayout;
    public static final int HeaderLayout_dividerHeight = R.styleable.HeaderLayout_dividerHeight;
    public static final int HeaderLayout_showStatusBar = R.styleable.HeaderLayout_showStatusBar;
    /**
     * No attribute index constants follow IntegralView here.
     */
    public static final int[] IntegralView = R.styleable.IntegralView;
    public static final int[] MaxHeightAttr = R.styleable.MaxHeightAttr;
    public static final int MaxHeightAttr_maxHeight = R.styleable.MaxHeightAttr_maxHeight;
    /**
     * An index constant only fits the TypedArray obtained with its own set:
     * OutlineFrameLayout_radius indexes an OutlineFrameLayout array, not a SelectMenu one.
     */
    public static final int[] OutlineFrameLayout = R.styleable.OutlineFrameLayout;
    public static final int OutlineFrameLayout_bottomLeftRadius = R.styleable.OutlineFrameLayout_bottomLeftRadius;
    public static final int OutlineFrameLayout_bottomRightRadius = R.styleable.OutlineFrameLayout_bottomRightRadius;
    public static final int OutlineFrameLayout_radius = R.styleable.OutlineFrameLayout_radius;
    public static final int OutlineFrameLayout_topLeftRadius = R.styleable.OutlineFrameLayout_topLeftRadius;
    public static final int OutlineFrameLayout_topRightRadius = R.styleable.OutlineFrameLayout_topRightRadius;
    public static final int[] SelectMenu = R.styleable.SelectMenu;
    public static final int SelectMenu_sm_active_color = R.styleable.SelectMenu_sm_active_color;
    public static final int SelectMenu_sm_items = R.styleable.SelectMenu_sm_items;
    public static final int SelectMenu_sm_normal_color = R.styleable.SelectMenu_sm_normal_color;
    public static final int SelectMenu_sm_selected_index = R.styleable.SelectMenu_sm_selected_index;
    public static final int SelectMenu_sm_text_color = R.styleable.SelectMenu_sm_text_color;
    /**
     * SettlementSelectMenu_textColor and SelectMenu_sm_text_color are separate indices into
     * different arrays, so one cannot stand in for the other.
     */
    public static final int[] SettlementSelectMenu = R.styleable.SettlementSelectMenu;
    public static final int SettlementSelectMenu_selectedColor = R.styleable.SettlementSelectMenu_selectedColor;
    public static final int SettlementSelectMenu_selectedIndex = R.styleable.SettlementSelectMenu_selectedIndex;
    public static final int SettlementSelectMenu_textColor = R.styleable.SettlementSelectMenu_textColor;
    public static final int SettlementSelectMenu_titleColor = R.styleable.SettlementSelectMenu_titleColor;
    /**
     * Field names copy the resource names exactly, including case, so TOOLS_BAR_VIEW and
     * calendarSelector keep their own spelling.
     */
    public static final int[] TOOLS_BAR_VIEW = R.styleable.TOOLS_BAR_VIEW;
    public static final int TOOLS_BAR_VIEW_ITEMS_PER_ROW = R.styleable.TOOLS_BAR_VIEW_ITEMS_PER_ROW;
    public static final int TOOLS_BAR_VIEW_ROWS_PER_PAGE = R.styleable.TOOLS_BAR_VIEW_ROWS_PER_PAGE;
    public static final int[] calendarSelector = R.styleable.calendarSelector;
    public static final int calendarSelector_cs_accent_color = R.styleable.calendarSelector_cs_accent_color;
    public static final int calendarSelector_cs_normal_color = R.styleable.calendarSelector_cs_normal_color;
    public static final int calendarSelector_cs_text_color = R.styleable.calendarSelector_cs_text_color;
}
