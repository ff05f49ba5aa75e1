package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.dimen. Written by build/holders.py. */
public final class TabDimenRes {
    /**
     * Each field equals its R.dimen id; resolve it, e.g. with getDimensionPixelSize, before using
     * it as a size.
     */
    public static final int plain_tab_margin = R.dimen.plain_tab_margin;
    public static final int plain_tab_padding = R.dimen.plain_tab_padding;
    public static final int selected_tab_corner_radius = R.dimen.selected_tab_corner_radius;
    public static final int selected_tab_margin = R.dimen.selected_tab_margin;
    public static final int selected_tab_padding = R.dimen.selected_tab_padding;
}
