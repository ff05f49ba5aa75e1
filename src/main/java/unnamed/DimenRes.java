package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.dimen. Written by build/holders.py. */
public final class DimenRes {
    public static final int menuPadding = R.dimen.menuPadding;
}
