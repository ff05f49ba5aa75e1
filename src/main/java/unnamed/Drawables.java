/*
 * Mirrors R.drawable entries as public int constants, so other code can name drawable resources
 * through this class. Each field is only a resource id, to be resolved with calls such as
 * setBackgroundResource or ContextCompat.getDrawable.
 */
package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.drawable. Written by build/holders.py. */
public final class Drawables {
    /**
     * Each field copies the R.drawable entry of the same name, spelling included. Renaming a field
     * alone does not touch the resource, while renaming a resource requires changing the
     * right-hand side.
     */
    public static final int ACTIVITY_BG_OFF = R.drawable.ACTIVITY_BG_OFF;
    public static final int ACTIVITY_MAX_BG_OFF = R.drawable.ACTIVITY_MAX_BG_OFF;
    public static final int BUTTON_OFF = R.drawable.BUTTON_OFF;
    public static final int BUTTON_ON = R.drawable.BUTTON_ON;
    /**
     * INDICATOR_DOT and indicatorDot are different fields backed by two separate resources, since
     * Java names are case-sensitive.
     */
    public static final int INDICATOR_DOT = R.drawable.INDICATOR_DOT;
    public static final int MAX_BG = R.drawable.MAX_BG;
    public static final int MAX_BG_OFF = R.drawable.MAX_BG_OFF;
    public static final int PUBLIC_BACK_ICON = R.drawable.PUBLIC_BACK_ICON;
    public static final int SUPPLIER_TAG_BG = R.drawable.SUPPLIER_TAG_BG;
    public static final int SUPPLIER_TAG_BG_OFF = R.drawable.SUPPLIER_TAG_BG_OFF;
    public static final int TAG_BG = R.drawable.TAG_BG;
    public static final int TAG_BG_OFF = R.drawable.TAG_BG_OFF;
    public static final int background_default_select_menu_container_bottom = R.drawable.background_default_select_menu_container_bottom;
    public static final int bg_item_bottom = R.drawable.bg_item_bottom;
    public static final int bg_item_single = R.drawable.bg_item_single;
    public static final int bg_item_top = R.drawable.bg_item_top;
    /**
     * The f3f5f7 and white cells each come in a plain and a rouded variant, four separate
     * resources in all.
     */
    public static final int bg_rates_cell_f3f5f7 = R.drawable.bg_rates_cell_f3f5f7;
    public static final int bg_rates_cell_f3f5f7_rouded = R.drawable.bg_rates_cell_f3f5f7_rouded;
    public static final int bg_rates_cell_white = R.drawable.bg_rates_cell_white;
    public static final int bg_rates_cell_white_rouded = R.drawable.bg_rates_cell_white_rouded;
    public static final int bg_style_normal = R.drawable.bg_style_normal;
    public static final int bg_style_selected = R.drawable.bg_style_selected;
    public static final int bg_tab_normal = R.drawable.bg_tab_normal;
    public static final int bg_tab_selected = R.drawable.bg_tab_selected;
    public static final int bg_white = R.drawable.bg_white;
    public static final int dialogBackground = R.drawable.dialogBackground;
    public static final int dialog_button_bg = R.drawable.dialog_button_bg;
    public static final int indicatorDot = R.drawable.indicatorDot;
    public static final int showdow_pop = R.drawable.showdow_pop;
    public static final int tagBackgroundGray = R.drawable.tagBackgroundGray;
    public static final int tagBackgroundOrange = R.drawable.tagBackgroundOrange;
    public static final int ui_selector_button_red = R.drawable.ui_selector_button_red;
    /**
     * voiceReceiveAnim and voiceSendAnim are separate entries, so replacing one resource changes
     * only the field that names it.
     */
    public static final int voiceReceiveAnim = R.drawable.voiceReceiveAnim;
    public static final int voiceSendAnim = R.drawable.voiceSendAnim;
}
