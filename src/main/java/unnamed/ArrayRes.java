package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.array. Written by build/holders.py. */
public final class ArrayRes {
    /**
     * Same id as R.array.weekDayNames, read by the code under this class.
     */
    public static final int weekDayNames = R.array.weekDayNames;
}
