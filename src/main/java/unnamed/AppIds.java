package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.id. Written by build/holders.py. */
public final class AppIds {
    /**
     * Same value as R.id.tv_corp_name; renaming that resource breaks this line.
     */
    public static final int tv_corp_name = R.id.tv_corp_name;
}
