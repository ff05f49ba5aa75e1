package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.string. Written by build/holders.py. */
public final class StringResources {
    public static final int agreementConfirm = R.string.agreementConfirm;
    public static final int agreementHtml = R.string.agreementHtml;
    public static final int agreement_dialog_message = R.string.agreement_dialog_message;
    public static final int bizError = R.string.bizError;
    public static final int cancel = R.string.cancel;
    public static final int cancelText = R.string.cancelText;
    public static final int cert_error = R.string.cert_error;
    public static final int confirmText = R.string.confirmText;
    public static final int download = R.string.download;
    public static final int err_data = R.string.err_data;
    public static final int loadFail = R.string.loadFail;
    public static final int login_agreement = R.string.login_agreement;
    public static final int no_network = R.string.no_network;
    public static final int ok = R.string.ok;
    public static final int permission_storage_tip = R.string.permission_storage_tip;
    public static final int positiveText = R.string.positiveText;
    public static final int privacy_policy_content = R.string.privacy_policy_content;
    public static final int servicePhone = R.string.servicePhone;
    public static final int service_phone = R.string.service_phone;
    public static final int skip_countdown = R.string.skip_countdown;
    public static final int socket_error = R.string.socket_error;
    public static final int storage_permission_reason = R.string.storage_permission_reason;
    public static final int time_out = R.string.time_out;
    public static final int updateMessage = R.string.updateMessage;
}
