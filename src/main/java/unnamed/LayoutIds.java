package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.layout. Written by build/holders.py. */
public final class LayoutIds {
    public static final int activity_splash = R.layout.activity_splash;
    public static final int dialog_privacy_policy = R.layout.dialog_privacy_policy;
}
