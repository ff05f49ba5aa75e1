package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.color. Written by build/holders.py. */
public final class TabColorRes {
    /**
     * The same int values as the R.color fields, usable wherever those are.
     */
    public static final int tab_background = R.color.tab_background;
    public static final int tab_selected = R.color.tab_selected;
}
