package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.drawable. Written by build/holders.py. */
public final class Drawables {
    public static final int PUBLIC_BACK_ICON = R.drawable.PUBLIC_BACK_ICON;
    public static final int dialogBackground = R.drawable.dialogBackground;
}
