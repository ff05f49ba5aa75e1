package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.color. Written by build/holders.py. */
public final class ColorResources {
    public static final int captchaPlaceholder = R.color.captchaPlaceholder;
    public static final int dialogAccent = R.color.dialogAccent;
    public static final int menuPlaceholder = R.color.menuPlaceholder;
    public static final int menuText = R.color.menuText;
}
