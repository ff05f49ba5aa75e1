package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.attr. Written by build/holders.py. */
public final class AttrRes {
    /**
     * This is a theme attribute id, not a colour. Resolve it against a theme before using it as a
     * colour.
     */
    public static final int themeColor = R.attr.themeColor;
}
