package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.layout. Written by build/holders.py. */
public final class TabLayoutRes {
    /**
     * The same int values as the R.layout fields, usable wherever those are.
     */
    public static final int fragmentTab = R.layout.fragmentTab;
    public static final int plain_tab_item = R.layout.plain_tab_item;
    public static final int selected_tab_item = R.layout.selected_tab_item;
}
