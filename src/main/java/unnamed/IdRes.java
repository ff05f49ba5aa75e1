/*
 * Re-exports R.id values as public static fields of this class, so callers can read IdRes.name
 * where they would read R.id.name. Each field copies the R.id constant of the same name and keeps
 * that value.
 */
package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.id. Written by build/holders.py. */
public final class IdRes {
    /**
     * Each field name matches its R.id name exactly. Removing or renaming an id in the resources
     * stops this class from compiling until the field is changed to match.
     */
    public static final int ad_container = R.id.ad_container;
    public static final int borderViewId = R.id.borderViewId;
    public static final int btn_agree = R.id.btn_agree;
    public static final int btn_disagree = R.id.btn_disagree;
    public static final int clRoot = R.id.clRoot;
    public static final int detailRowId = R.id.detailRowId;
    public static final int emptyViewId = R.id.emptyViewId;
    public static final int firstRowId = R.id.firstRowId;
    public static final int iconViewId = R.id.iconViewId;
    public static final int ivAvatar = R.id.ivAvatar;
    public static final int ivLogo = R.id.ivLogo;
    public static final int llNoData = R.id.llNoData;
    public static final int llPhone = R.id.llPhone;
    public static final int llRoot = R.id.llRoot;
    public static final int llStatus = R.id.llStatus;
    public static final int money0 = R.id.money0;
    public static final int money1 = R.id.money1;
    public static final int money2 = R.id.money2;
    public static final int phone = R.id.phone;
    public static final int recyclerView = R.id.recyclerView;
    public static final int secondRowId = R.id.secondRowId;
    public static final int skip_view = R.id.skip_view;
    public static final int splash_image = R.id.splash_image;
    public static final int stateTagId = R.id.stateTagId;
    public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
    public static final int tabLayout = R.id.tabLayout;
    public static final int titleId = R.id.titleId;
    public static final int tvInfo = R.id.tvInfo;
    public static final int tvName = R.id.tvName;
    public static final int tvPolicyStatus = R.id.tvPolicyStatus;
    public static final int tvProductName = R.id.tvProductName;
    public static final int tvTime = R.id.tvTime;
    public static final int tv_privacy_content = R.id.tv_privacy_content;
}
