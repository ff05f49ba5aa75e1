/*
 * Add-employee form. The user can pick and crop a square avatar, enter a name, phone, password
 * with confirmation, and an enabled or disabled status. Choosing an avatar first requests camera
 * and storage permissions; a grant opens the picker, the chosen image is uploaded, and the
 * returned URL is kept in iconUrl. onSubmit checks the fields in order and, if all pass, posts
 * them. On success the StaffDetail response goes out on EventBus and the screen closes.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.entry.StaffDetail;
import com.briterel.aa.entry.UploadFile;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.Layouts;
import unnamed.LoadingDialog;
import unnamed.RuntimePermissionHelper;
import unnamed.PermissionUtils;
import unnamed.PictureTheme;
import unnamed.StringResources;
import unnamed.ViewIds;

public class AddEmployeeActivity extends BaseActivity implements RuntimePermissionHelper.Callback {
    public ImageView ivAvatar;
    public EditText etName;
    public EditText etPhone;
    public TextView tvStatus;
    public EditText etPassword;
    public EditText etConfirmPassword;
    public View statusView;

    /**
     * Null until an avatar upload succeeds; submitAddStaff leaves out "icon" while it is empty.
     */
    public String iconUrl;

    public RuntimePermissionHelper permissionHelper;
    /**
     * The order matches the three label strings passed to RuntimePermissionHelper in onCreate.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Toggles the switch and its label; the selected state becomes useStatus 1 on submit, and
     * unselected becomes 0.
     */
    private void onStatusClick(View v) {
        if (statusView.isSelected()) {
            tvStatus.setText("状态关闭");
            statusView.setSelected(false);
        } else {
            statusView.setSelected(true);
            tvStatus.setText("状态启用");
        }
    }

    /**
     * The loading dialog is local and captured by the callback, which dismisses it on both paths.
     * On error the refer string is shown as a toast.
     */
    public final void submitAddStaff(String name, String iconUrl, String phone, String password) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show("添加中...");
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("name", name);
        params.put("password", password);
        params.put("useStatus", statusView.isSelected() ? 1 : 0);
        if (!TextUtils.isEmpty(iconUrl)) {
            params.put("icon", iconUrl);
        }
        // The request is a POST; all values except useStatus are strings.
        HttpManager.getInstance().post(ApiEndpoints.updateSubAccountUrl,params, new RequestCallback<StaffDetail>(this) {
            @Override
            public void onError(int action, int errorCode, String refer, String msg) {
                super.onError(action, errorCode, refer, msg);
                loadingDialog.dismiss();
                showToastOnUiThread(refer);
            }

            @Override
            public void onSuccess(StaffDetail response) {
                loadingDialog.dismiss();
                // The created StaffDetail is posted on the default EventBus before the activity
                // finishes.
                EventBus.getDefault().post(response);
                showToastOnUiThread("添加成功");
                finish();
            }
        });
    }

    public final void initViews() {
        setSimpleHeader("新增员工");
        ivAvatar = findViewById(ViewIds.iv_avatar);
        etName = findViewById(ViewIds.et_name);
        etPhone = findViewById(ViewIds.et_phone);
        tvStatus = findViewById(ViewIds.tv_status);
        statusView = findViewById(ViewIds.status_switch);
        statusView.setOnClickListener(this::onStatusClick);
        etPassword = findViewById(ViewIds.et_password);
        etConfirmPassword = findViewById(ViewIds.et_confirm_password);
        // The form starts with the status enabled.
        statusView.setSelected(true);
        tvStatus.setText("状态启用");
    }

    /**
     * The only path that opens the picker, so the picker opens only after the helper reports the
     * permissions granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        openPicker();
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Starts PictureSelectorActivity with request code 188, which onActivityResult matches.
     */
    public final void openPicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(PictureTheme.picture_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .previewVideo(true)
                .compress(true)
                .minimumCompressSize(2048)
                .recordVideoSecond(10)
                .enableCrop(true)
                .withAspectRatio(1, 1)
        ;
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        startActivityForResult(intent, 188);
    }

    /**
     * Sends the file under the key "pictures0". On success the returned URL is shown in ivAvatar
     * and stored for submit; on error the body's msg is shown if the body was parsed, and refer
     * otherwise.
     */
    public final void uploadAvatar(File file) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("上传中...");
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("pictures0", file);
        HttpManager.getInstance().upload(ApiEndpoints.resourceUploadUrl,
                null, null, fileMap, new BaseResponseCallback<UploadFile>(this) {

                    @Override
                    public void onError(int action, int errorCode, String refer, UploadFile uploadFile) {
                        super.onError(action, errorCode, refer, uploadFile);
                        showToastOnUiThread(uploadFile != null ? uploadFile.msg : refer);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(UploadFile uploadFile) {
                        dialog.dismiss();
                        ImageLoader.load(AddEmployeeActivity.this, uploadFile.getUrl(), ivAvatar);
                        setIconUrl(uploadFile.getUrl());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 188 is handled; a cancelled pick does nothing.
        if (resultCode == RESULT_OK && requestCode == 188) {
            final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // Only the first selected item is used, and its compressed path is what gets
                // uploaded.
                uploadAvatar(new File(selectList.get(0).getCompressPath()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_employee);
        initViews();
        // Three labels for three permissions; the storage label appears twice, once for read and
        // once for write.
        permissionHelper = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{getString(StringResources.permission_camera), getString(StringResources.permission_storage), getString(StringResources.permission_storage)}, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper can call back into onPermissionsGranted or the denial
        // hooks.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onSelectImage(View v) {
        // Does not open the picker itself; it only starts the permission request.
        permissionHelper.requestPermissions();
    }

    /**
     * Checks fields in order: name, phone, phone format, password, password rule, confirmation,
     * match. The first failure shows a toast and returns without sending anything.
     */
    public void onSubmit(View v) {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastOnUiThread("请输入员工姓名");
            return;
        }
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToastOnUiThread("请输入员工电话号码");
            return;
        }
        // Requires exactly 11 digits starting with 1. For example, a 10-digit number or one
        // starting with 2 fails.
        Pattern p2 = Pattern
                .compile("^1\\d{10}$");
        Matcher m2 = p2.matcher(phone);
        boolean b2 = m2.matches();
        if (!b2) {
            showToastOnUiThread("您输入手机号格式有误");
            return;
        }
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToastOnUiThread("请输入登录密码");
            return;
        }
        if (!AppUtils.isValidPassword(password)) {
            showToastOnUiThread("密码格式不正确，请按要求设置");
            return;
        }
        String confirmPsw = etConfirmPassword.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPsw)) {
            showToastOnUiThread("请输入确认密码");
            return;
        }
        // Both values were trimmed above, so passwords that differ only by leading or trailing
        // spaces count as equal.
        if (!TextUtils.equals(password, confirmPsw)) {
            showToastOnUiThread("密码和确认密码不一致");
            return;
        }
        submitAddStaff(name, this.iconUrl, phone, password);
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        return false;
    }

    @Override
    public boolean onRationaleCancelled(int requestCode) {
        return false;
    }

    @Override
    public boolean onDeniedForever(int requestCode) {
        // Only the never-ask-again case is handed to PermissionUtils; plain denial and a cancelled
        // rationale both return false.
        return PermissionUtils.handleNeverAskAgain(this, requestCode);
    }
}
