package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.layout. Written by build/holders.py. */
public final class AppLayouts {
    /**
     * Same value as R.layout.item_corp; renaming that layout breaks this line.
     */
    public static final int item_corp = R.layout.item_corp;
}
