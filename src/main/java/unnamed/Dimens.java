package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.dimen. Written by build/holders.py. */
public final class Dimens {
    /**
     * The name must match the resource exactly; renaming the resource breaks this line.
     */
    public static final int COMMON_SMALL_PADDING2 = R.dimen.COMMON_SMALL_PADDING2;
}
