package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.id. Written by build/holders.py. */
public final class TabViewIds {
    /**
     * The same int values as the R.id fields, usable wherever those are.
     */
    public static final int tabContainer = R.id.tabContainer;
    public static final int tabStrip = R.id.tabStrip;
    public static final int tab_icon = R.id.tab_icon;
    public static final int tab_name = R.id.tab_name;
}
