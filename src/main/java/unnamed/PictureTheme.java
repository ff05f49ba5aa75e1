package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.style. Written by build/holders.py. */
public final class PictureTheme {
    public static final int LoginDialog = R.style.LoginDialog;
    public static final int STYLE_DEFAULT = R.style.STYLE_DEFAULT;
    public static final int bottom_dialog = R.style.bottom_dialog;
    public static final int bottom_dialog_anim = R.style.bottom_dialog_anim;
    public static final int bottom_dialog_animation = R.style.bottom_dialog_animation;
    public static final int bottom_sheet_anim = R.style.bottom_sheet_anim;
    public static final int calendarDialog = R.style.calendarDialog;
    public static final int dialogStyle = R.style.dialogStyle;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int dialogWindowAnim = R.style.dialogWindowAnim;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int picture_selector_style = R.style.picture_selector_style;
    public static final int picture_style = R.style.picture_style;
}
