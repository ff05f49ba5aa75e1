package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.layout. Written by build/holders.py. */
public final class LayoutRes {
    public static final int activityLogin = R.layout.activityLogin;
    public static final int activityUpdate = R.layout.activityUpdate;
    public static final int activity_bind_phone = R.layout.activity_bind_phone;
    public static final int activity_login_sms = R.layout.activity_login_sms;
    public static final int activity_modify_pwd2 = R.layout.activity_modify_pwd2;
    public static final int activity_pdf_view = R.layout.activity_pdf_view;
    public static final int activity_share = R.layout.activity_share;
    public static final int dialogUpdate = R.layout.dialogUpdate;
    public static final int dialog_common = R.layout.dialog_common;
    public static final int dialog_login = R.layout.dialog_login;
    public static final int dialog_password = R.layout.dialog_password;
    public static final int imageMenuItem = R.layout.imageMenuItem;
    public static final int item_share_channel = R.layout.item_share_channel;
    public static final int textMenuItem = R.layout.textMenuItem;
    public static final int webActivity = R.layout.webActivity;
}
