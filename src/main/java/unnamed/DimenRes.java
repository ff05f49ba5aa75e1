package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.dimen. Written by build/holders.py. */
public final class DimenRes {
    public static final int INDICATOR_HEIGHT = R.dimen.INDICATOR_HEIGHT;
    public static final int INDICATOR_SELECTED_WIDTH = R.dimen.INDICATOR_SELECTED_WIDTH;
    public static final int INDICATOR_WIDTH = R.dimen.INDICATOR_WIDTH;
    public static final int ITEM_GAP = R.dimen.ITEM_GAP;
    public static final int border_list_side = R.dimen.border_list_side;
    public static final int border_single = R.dimen.border_single;
    public static final int category_text_normal = R.dimen.category_text_normal;
    public static final int category_text_selected = R.dimen.category_text_selected;
    public static final int cornerRadius = R.dimen.cornerRadius;
    public static final int corner_size = R.dimen.corner_size;
    public static final int default_corner_radius = R.dimen.default_corner_radius;
    public static final int default_padding_vertical = R.dimen.default_padding_vertical;
    public static final int dialog_padding = R.dimen.dialog_padding;
    public static final int dialog_title_1 = R.dimen.dialog_title_1;
    public static final int dividerHeight = R.dimen.dividerHeight;
    public static final int dividerWidth = R.dimen.dividerWidth;
    public static final int divider_height = R.dimen.divider_height;
    public static final int divider_margin = R.dimen.divider_margin;
    public static final int fs_14 = R.dimen.fs_14;
    public static final int gap_10 = R.dimen.gap_10;
    public static final int gap_small = R.dimen.gap_small;
    public static final int general_common_corner_radius = R.dimen.general_common_corner_radius;
    public static final int horizontal_list_side = R.dimen.horizontal_list_side;
    public static final int icon_size = R.dimen.icon_size;
    public static final int indentation = R.dimen.indentation;
    public static final int input_bar_padding = R.dimen.input_bar_padding;
    public static final int itemSpacing = R.dimen.itemSpacing;
    public static final int list_spacing = R.dimen.list_spacing;
    public static final int marginRight = R.dimen.marginRight;
    public static final int margin_small = R.dimen.margin_small;
    public static final int medium = R.dimen.medium;
    public static final int menuPadding = R.dimen.menuPadding;
    public static final int messageMargin = R.dimen.messageMargin;
    public static final int padding_big = R.dimen.padding_big;
    public static final int padding_normal = R.dimen.padding_normal;
    public static final int point_tips_size = R.dimen.point_tips_size;
    public static final int radius_large = R.dimen.radius_large;
    public static final int settlement_default_select_menu_size = R.dimen.settlement_default_select_menu_size;
    public static final int settlement_max_menu_popup_height = R.dimen.settlement_max_menu_popup_height;
    public static final int small = R.dimen.small;
    public static final int spacing = R.dimen.spacing;
    public static final int spinner_arrow_left_margin = R.dimen.spinner_arrow_left_margin;
    public static final int spinner_arrow_size = R.dimen.spinner_arrow_size;
    public static final int spinner_item_text_size = R.dimen.spinner_item_text_size;
    public static final int textSizeNormal = R.dimen.textSizeNormal;
    public static final int textSizeSelected = R.dimen.textSizeSelected;
    public static final int text_size_subhead = R.dimen.text_size_subhead;
    public static final int titleBarHeight = R.dimen.titleBarHeight;
    public static final int toolbarEditHeight = R.dimen.toolbarEditHeight;
    public static final int typeRowMarginTop = R.dimen.typeRowMarginTop;
    public static final int w_200 = R.dimen.w_200;
    public static final int wheelPadding = R.dimen.wheelPadding;
}
