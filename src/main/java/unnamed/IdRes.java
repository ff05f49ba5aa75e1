package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.id. Written by build/holders.py. */
public final class IdRes {
    public static final int ad_container = R.id.ad_container;
    public static final int btn_agree = R.id.btn_agree;
    public static final int btn_disagree = R.id.btn_disagree;
    public static final int skip_view = R.id.skip_view;
    public static final int splash_image = R.id.splash_image;
    public static final int tv_privacy_content = R.id.tv_privacy_content;
}
