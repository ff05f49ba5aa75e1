/*
 * Lets the user edit the WeChat consultation settings in a ServiceAuth that arrives in the "param"
 * extra, then returns the edited object to the caller. The QR code image, the WeChat number, the
 * guide text and an on/off switch are filled from that object. Choosing a new QR image goes
 * through the permission helper, then the picture selector, then an upload, and the URL the upload
 * returns replaces the stored one. Two flags record switch taps and a finished upload, so onSubmit
 * can tell whether anything changed and return RESULT_OK only in that case.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.entry.ServiceAuth;
import com.briterel.aa.entry.UploadFile;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringResources;
import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.PictureTheme;
import unnamed.PermissionUtils;
import unnamed.LayoutRes;
import unnamed.RuntimePermissionHelper;
import unnamed.ImageLoader;
import unnamed.ApiEndpoints;
import unnamed.ViewIds;

public class ServiceAuthWXActivity extends BaseActivity implements RuntimePermissionHelper.Callback {
    /**
     * The storage name appears in PERMISSIONS twice, matching the two storage permissions, so both
     * arrays stay index-aligned when handed to RuntimePermissionHelper.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public ImageView qrcodeView;
    public EditText wechatNoInput;
    public EditText wechatGuideInput;
    /**
     * Read from the launching intent and changed in place by the switch, by the upload and by
     * onSubmit; this same instance is sent back as the result.
     */
    public ServiceAuth serviceAuth;
    /**
     * Set only after a successful upload, so a new QR code counts as a change even when both text
     * fields are untouched.
     */
    public boolean qrcodeUploaded;
    /**
     * Set by any tap on the switch, even when a second tap returns it to its starting state.
     */
    public boolean changed;
    public RuntimePermissionHelper permissionRequester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_service_auth_wx);
        setHeaderBar("微信咨询");
        // The extra must be present, because its fields are read below with no null check.
        serviceAuth = getIntent().getParcelableExtra("param");
        qrcodeView = findViewById(ViewIds.qrcode);
        wechatNoInput = findViewById(ViewIds.wechat_no);
        wechatGuideInput = findViewById(ViewIds.wechat_guide);
        ImageLoader.load(this, serviceAuth.wechatQrcode, qrcodeView);
        wechatNoInput.setText(serviceAuth.wechatNo);
        // When no guide is stored, the field keeps whatever the layout gave it instead of being
        // set to empty text.
        if (!TextUtils.isEmpty(serviceAuth.wechatGuide)) {
            wechatGuideInput.setText(serviceAuth.wechatGuide);
        }
        View vwWechat = findViewById(ViewIds.switch_wx);
        // The switch shows as on only when isWechat is exactly 1; any other value shows it as off.
        vwWechat.setSelected(serviceAuth.isWechat == 1);
        vwWechat.setOnClickListener(v -> {
            onWechatToggle(vwWechat, v);
        });
        // With this activity as the callback, the outcome of requestPermissions arrives in
        // onPermissionsGranted or in one of the denial methods below.
        permissionRequester = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{getString(StringResources.permission_camera), getString(StringResources.permission_storage), getString(StringResources.permission_storage)}, this);
    }

    private void onWechatToggle(View vwWechat, View v) {
        vwWechat.setSelected(!vwWechat.isSelected());
        serviceAuth.isWechat = vwWechat.isSelected() ? 1 : 0;
        changed = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the system result is how the helper learns the outcome of its request.
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onDeniedForever(int requestCode) {
        return PermissionUtils.handleNeverAskAgain(this, requestCode);
    }


    @Override
    public void onPermissionsGranted(int requestCode) {
        // The picture selector is opened only from here, so an image can be chosen only after the
        // requested permissions are granted.
        openPictureSelector();
    }

    @Override
    public boolean onRationaleCancelled(int requestCode) {
        return false;
    }

    /**
     * Like onRationaleCancelled, this returns false and does nothing else, so a denial leaves the
     * screen as it was.
     */
    @Override
    public boolean onPermissionDenied(int requestCode) {
        return false;
    }

    public void onSelectImage(View v) {
        // Starts the image flow: permission request, then the picture selector, then
        // onActivityResult, then uploadQrcode.
        permissionRequester.requestPermissions();
    }

    public final void openPictureSelector() {
        // Sets up single-image choice with a camera button, compression and a 1:1 crop; the
        // selector itself is started by the explicit intent below with CHOOSE_REQUEST, so its
        // result returns to onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(PictureTheme.picture_style)// 主题样式
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isCamera(true)// 是否显示拍照按钮
                .previewVideo(true)// 是否可预览视频
                .compress(true)// 是否压缩
                .minimumCompressSize(2048)
                .recordVideoSecond(10)//录制视频秒数
                .enableCrop(true)
                .withAspectRatio(1, 1)
        ;
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        startActivityForResult(intent, PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // A cancelled pick or an empty result list leaves the current QR code and both
                // flags unchanged.
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                    if (localMedia != null && localMedia.size() > 0) {
                        // Only the first item is used, and it is read through its compressed path,
                        // which the compress option above produces.
                        File file = new File(localMedia.get(0).getCompressPath());
                        uploadQrcode(file);
                    }
                }
                break;
        }

    }

    public final void uploadQrcode(File qrcode) {
        // One dialog is shown for the whole upload and dismissed on both the error path and the
        // success path.
        LoadingDialog dlg = new LoadingDialog(this);
        dlg.show("上传中...");
        Map<String, File> files = new HashMap<>();
        // The single file is sent under the form field "pictures0", with no other parameters.
        files.put("pictures0", qrcode);
        HttpManager.getInstance().upload(ApiEndpoints.resourceUploadUrl, null, null, files, new BaseResponseCallback<UploadFile>(this) {
            @Override
            public void onError(int statusCode, int errno, String msg, UploadFile data) {
                super.onError(statusCode, errno, msg, data);
                // Prefers the message from the parsed response body and falls back to msg when
                // there is no body; qrcodeUploaded stays false, so a failed upload is not counted
                // as a change.
                showToastOnUiThread(data != null ? data.msg : msg);
                dlg.dismiss();
            }

            @Override
            public void onSuccess(UploadFile data) {
                dlg.dismiss();
                qrcodeUploaded = true;
                // The new URL is only stored in serviceAuth and shown here; it reaches the caller
                // only when onSubmit runs.
                serviceAuth.wechatQrcode = data.getUrl();
                ImageLoader.load(ServiceAuthWXActivity.this, serviceAuth.wechatQrcode, qrcodeView);
            }
        });
    }

    public void onSubmit(View v) {
        String wechat = wechatNoInput.getText().toString().trim();
        String guide = wechatGuideInput.getText().toString().trim();
        // When nothing changed, the screen closes without calling setResult, so the caller gets
        // the default cancelled result. Example: if the stored guide is null and the field is
        // empty, TextUtils.equals("", null) is false, so this counts as a change and "" is written
        // back.
        if (TextUtils.equals(wechat, serviceAuth.wechatNo) && TextUtils.equals(guide, serviceAuth.wechatGuide) && !qrcodeUploaded && !changed) {
            finish();
            return;
        }
        // The trimmed text replaces the stored values, so leading or trailing spaces are never
        // returned.
        serviceAuth.wechatNo = wechat;
        serviceAuth.wechatGuide = guide;
        Intent intent = new Intent();
        // The result uses the same "param" key that the input arrived under.
        intent.putExtra("param", serviceAuth);
        setResult(RESULT_OK, intent);
        finish();
    }

}
