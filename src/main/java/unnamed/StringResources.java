package unnamed;

import com.briterel.fqtd.R;

/** Resource ids the code reads under this name: R.string. Written by build/holders.py. */
public final class StringResources {
    public static final int LOADING = R.string.LOADING;
    public static final int PERMISSION_RATIONALE = R.string.PERMISSION_RATIONALE;
    public static final int agreementConfirm = R.string.agreementConfirm;
    public static final int agreementHtml = R.string.agreementHtml;
    public static final int agreement_dialog_message = R.string.agreement_dialog_message;
    public static final int bizError = R.string.bizError;
    public static final int camera_permission_tip = R.string.camera_permission_tip;
    public static final int cancel = R.string.cancel;
    public static final int cancelText = R.string.cancelText;
    public static final int cert_error = R.string.cert_error;
    public static final int confirm = R.string.confirm;
    public static final int confirmText = R.string.confirmText;
    public static final int deleting = R.string.deleting;
    public static final int download = R.string.download;
    public static final int err_data = R.string.err_data;
    public static final int homeTitle = R.string.homeTitle;
    public static final int loadFail = R.string.loadFail;
    public static final int loading = R.string.loading;
    public static final int loadingText = R.string.loadingText;
    public static final int loading_text = R.string.loading_text;
    public static final int loading_tip = R.string.loading_tip;
    public static final int login_agreement = R.string.login_agreement;
    public static final int no_network = R.string.no_network;
    public static final int ok = R.string.ok;
    public static final int permission_camera = R.string.permission_camera;
    public static final int permission_camera_desc = R.string.permission_camera_desc;
    public static final int permission_camera_reason = R.string.permission_camera_reason;
    public static final int permission_save_reason = R.string.permission_save_reason;
    public static final int permission_storage = R.string.permission_storage;
    public static final int permission_storage_desc = R.string.permission_storage_desc;
    public static final int permission_storage_tip = R.string.permission_storage_tip;
    public static final int positiveText = R.string.positiveText;
    public static final int privacy_policy_content = R.string.privacy_policy_content;
    public static final int required_album = R.string.required_album;
    public static final int required_scan = R.string.required_scan;
    public static final int saving = R.string.saving;
    public static final int servicePhone = R.string.servicePhone;
    public static final int service_phone = R.string.service_phone;
    public static final int skip_countdown = R.string.skip_countdown;
    public static final int socket_error = R.string.socket_error;
    public static final int sorting = R.string.sorting;
    public static final int storage_permission_reason = R.string.storage_permission_reason;
    public static final int storage_permission_tip = R.string.storage_permission_tip;
    public static final int string_edit_saving = R.string.string_edit_saving;
    public static final int string_image_uploading = R.string.string_image_uploading;
    public static final int string_list_loading = R.string.string_list_loading;
    public static final int time_out = R.string.time_out;
    public static final int totalFormat = R.string.totalFormat;
    public static final int updateMessage = R.string.updateMessage;
    public static final int version_format = R.string.version_format;
}
