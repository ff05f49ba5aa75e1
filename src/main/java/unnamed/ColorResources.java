/*
 * Mirrors entries of the app's generated R class as public int constants, so other code can name
 * colour resources through this class instead of importing R directly. Each field is only an
 * integer resource id, not a colour value, and must be resolved through Resources or ContextCompat
 * before it can be used as an ARGB colour. All fields but one point into R.color.
 */
package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.color. Written by build/holders.py. */
public final class ColorResources {
    /**
     * DIVIDER, divider, dividerColor and divider_color are four separate fields, each copied from
     * its own R.color entry. Java names are case-sensitive, so changing the colour behind one
     * leaves the other three as they were.
     */
    public static final int DIVIDER = R.color.DIVIDER;
    /**
     * TRANSPARENT and transparent likewise copy two distinct R.color entries.
     */
    public static final int TRANSPARENT = R.color.TRANSPARENT;
    public static final int activeText = R.color.activeText;
    public static final int bg_dark = R.color.bg_dark;
    public static final int black = R.color.black;
    public static final int black_text = R.color.black_text;
    public static final int blue = R.color.blue;
    public static final int captchaPlaceholder = R.color.captchaPlaceholder;
    public static final int color_primary = R.color.color_primary;
    public static final int dialogAccent = R.color.dialogAccent;
    public static final int dialog_button_text = R.color.dialog_button_text;
    public static final int dialog_confirm = R.color.dialog_confirm;
    public static final int dialog_text = R.color.dialog_text;
    public static final int divider = R.color.divider;
    public static final int dividerColor = R.color.dividerColor;
    public static final int divider_color = R.color.divider_color;
    public static final int gray = R.color.gray;
    public static final int gray100 = R.color.gray100;
    public static final int gray25 = R.color.gray25;
    public static final int header_background = R.color.header_background;
    public static final int header_foreground = R.color.header_foreground;
    public static final int inactiveText = R.color.inactiveText;
    public static final int item_background = R.color.item_background;
    public static final int lineColor = R.color.lineColor;
    public static final int menuPlaceholder = R.color.menuPlaceholder;
    public static final int menuText = R.color.menuText;
    public static final int popupBackground = R.color.popupBackground;
    public static final int red = R.color.red;
    public static final int red_btn_bg_color = R.color.red_btn_bg_color;
    /**
     * Unlike its neighbours, this field copies an R.drawable id. It fits calls that take a
     * drawable resource, such as setBackgroundResource, not calls that resolve a colour.
     */
    public static final int roundrect_corners_8_fully_gray6 = R.drawable.roundrect_corners_8_fully_gray6;
    public static final int selectedMask = R.color.selectedMask;
    public static final int status_bound = R.color.status_bound;
    public static final int status_unbound = R.color.status_unbound;
    public static final int style_text_normal = R.color.style_text_normal;
    public static final int style_text_selected = R.color.style_text_selected;
    public static final int text_disabled = R.color.text_disabled;
    public static final int text_hint = R.color.text_hint;
    public static final int text_primary = R.color.text_primary;
    public static final int text_secondary = R.color.text_secondary;
    public static final int theme_color = R.color.theme_color;
    public static final int theme_default = R.color.theme_default;
    public static final int transparent = R.color.transparent;
    public static final int white = R.color.white;
}
