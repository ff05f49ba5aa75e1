package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.drawable. Written by build/holders.py. */
public final class DrawableRes {
    public static final int eyeClosed = R.drawable.eyeClosed;
    public static final int eyeOpen = R.drawable.eyeOpen;
    public static final int ic_share = R.drawable.ic_share;
    public static final int ic_share_copy_link = R.drawable.ic_share_copy_link;
    public static final int ic_share_dingding = R.drawable.ic_share_dingding;
    public static final int ic_share_mini_program = R.drawable.ic_share_mini_program;
    public static final int ic_share_moments = R.drawable.ic_share_moments;
    public static final int ic_share_poster = R.drawable.ic_share_poster;
    public static final int ic_share_wechat = R.drawable.ic_share_wechat;
}
