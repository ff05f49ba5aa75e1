package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.styleable. Written by build/holders.py. */
public final class AttrIds {
    public static final int[] HeaderLayout = R.styleable.HeaderLayout;
    public static final int HeaderLayout_dividerHeight = R.styleable.HeaderLayout_dividerHeight;
    public static final int HeaderLayout_showStatusBar = R.styleable.HeaderLayout_showStatusBar;
}
