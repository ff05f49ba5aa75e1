/*
 * Shows one staff account's details and lets the user change its enabled status and avatar, or
 * open screens that edit the name and two kinds of employee info. onCreate wires the views and
 * calls loadStaffDetail, which fetches the record named by the mechanId extra and stores it in
 * staffData. Every edit action needs staffData to be non-null. Status and avatar changes go to
 * updateSubAccountUrl, and on success the returned StaffDetail is posted on EventBus;
 * onStaffDetailEvent refreshes the same views from any posted StaffDetail. The avatar path runs in
 * order: permission request, picture selector, onActivityResult, uploadPicture, then
 * updateStaffIcon.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.fqtd.R;
import com.briterel.aa.entry.StaffDetail;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.NiceImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.StringResources;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.PictureTheme;
import unnamed.PermissionUtils;
import unnamed.LayoutRes;
import unnamed.RuntimePermissionHelper;
import unnamed.OnLoad;
import unnamed.ImageLoader;
import unnamed.ApiEndpoints;
import unnamed.ViewIds;
import unnamed.DrawableRes;
import org.greenrobot.eventbus.EventBus;

public class StaffDetailEditActivity extends BaseActivity implements View.OnClickListener, RuntimePermissionHelper.Callback {
    @BindView(R.id.image)
    public NiceImageView image;
    @BindView(R.id.tv_name)
    public TextView name;
    @BindView(R.id.tv_phone)
    public TextView phone;
    @BindView(R.id.iv_status)
    public ImageView btn;
    @BindView(R.id.llRoot)
    public LinearLayout llRoot;


    /**
     * Looked up by the same iv_status id as btn, so the selection that toggleStatus reads is the
     * one loadStaffDetail and onStaffDetailEvent set on btn.
     */
    public View statusView;
    /**
     * The last record received from the detail request or from an event. It is null until one
     * arrives, and the click handlers, toggleStatus and uploadPicture skip their work while it is
     * null.
     */
    public StaffDetail.DataBean staffData;

    /**
     * Used only for the initial load; the update and upload methods each create their own local
     * dialog.
     */
    public LoadingDialog loadingDialog;

    /**
     * Intent extra key shared by launch, which writes it, and buildDetailParams, which reads it.
     */
    public static String mechanIdExtra = "mechanId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_staff_detail);
        ButterKnife.bind(this);

        setSimpleHeader("员工信息编辑");

        statusView = findViewById(ViewIds.iv_status);


        // The request starts before the listeners are attached, but taps made before its response
        // arrives do nothing because staffData is still null.
        loadStaffDetail();
        findViewById(ViewIds.ll_name).setOnClickListener(this);
        findViewById(ViewIds.tv_AM).setOnClickListener(this);
        findViewById(ViewIds.tv_replacePhone).setOnClickListener(this);

        // The status icon is handled here rather than in onClick, which only covers the three
        // rows.
        statusView.setOnClickListener(v -> toggleStatus(v));

        // The tip strings line up with PERMISSIONS by position: the camera tip for CAMERA and the
        // storage tip for both storage permissions. Passing this as the callback routes grant and
        // denial results to the handlers at the end of the class.
        permissionHelper = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{getString(StringResources.camera_permission_tip),
                getString(StringResources.storage_permission_tip), getString(StringResources.storage_permission_tip)}, this);

    }

    /**
     * Sends the opposite of the icon's current selection. For example, a selected icon gives
     * status false and so useStatus 0. The icon itself changes only after the server accepts the
     * update.
     */
    private void toggleStatus(View view) {
        if (null != staffData) {
            updateUseStatus(staffData.getId(), !statusView.isSelected());
        }
    }


    /**
     * mechanId is the only input loadStaffDetail uses to choose which record to show.
     */
    public static void launch(Context context, String mechanId) {
        Intent intent = new Intent(context, StaffDetailEditActivity.class);
        intent.putExtra(mechanIdExtra, mechanId);
        context.startActivity(intent);
    }

    /**
     * If the activity was started without the extra, the map holds null under "mechanId".
     */
    public final Map<String, Object> buildDetailParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("mechanId", getIntent().getStringExtra(mechanIdExtra));
        return params;
    }

    /**
     *
     * 更新员工状态
     */
    public final void updateUseStatus(String id, boolean status) {
        Map<String, Object> params = new HashMap<>();
        // The status is sent as the number 1 or 0, while the loaded record's useStatus is read as
        // a string and compared with "1".
        params.put("useStatus", status ? 1 : 0);
        params.put("id", id);
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("修改中...");
        HttpManager.getInstance().request(ApiEndpoints.updateSubAccountUrl, params, new RequestCallback<StaffDetail>(this) {
            @Override
            public void onError(int errorCode, int backendCode, String message, String rawBody) {
                super.onError(errorCode, backendCode, message, rawBody);
                dialog.dismiss();
                showToastOnUiThread(message);
            }

            @Override
            public void onSuccess(StaffDetail data) {
                dialog.dismiss();
                // The selection is set only on success, so a failed request leaves the icon
                // unchanged. The posted StaffDetail also reaches onStaffDetailEvent while this
                // activity is registered, and that handler re-reads useStatus from the returned
                // data.
                statusView.setSelected(status);
                EventBus.getDefault().post(data);
                showToastOnUiThread("修改成功");
            }
        });
    }

    /**
     *
     * 打开图片选择器
     */
    public final void openPictureSelector() {
        // Restricts the gallery to images. The chain asks for exactly one picture in single mode,
        // shows a camera button, compresses the picture and crops it to a square.
        int chooseMode = PictureMimeType.ofImage();
        PictureSelector.create(this)
                .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(PictureTheme.picture_style)//主题样式
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .isCamera(true)// 是否显示拍照按钮 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(2048)// 小于2048kb的图片不压缩
                .compress(true)// 是否压缩 true or false
                .enableCrop(true)// 是否剪裁 true or false
                .withAspectRatio(1, 1);// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
        // onActivityResult checks for this request code to recognise the picker's result.
        startActivityForResult(new Intent(this, PictureSelectorActivity.class), PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult code
    }

    @OnLoad
    public void loadStaffDetail() {
        // Unlike the plain dialogs in the update methods, this one is tied to llRoot and the
        // activity, and on failure it shows the error message inside the dialog instead of as a
        // toast.
        loadingDialog = new LoadingDialog(this, llRoot, this);
        loadingDialog.show(getResources().getString(StringResources.loading_text));
        HttpManager.getInstance().request(ApiEndpoints.subDetailUrl, buildDetailParams(),
                new RequestCallback<StaffDetail>(this) {
                    @Override
                    public void onError(int errorCode, int backendCode, String message, String rawBody) {
                        super.onError(errorCode, backendCode, message, rawBody);
                        if (loadingDialog != null) {
                            loadingDialog.showError(message);
                        }
                    }

                    @Override
                    public void onSuccess(StaffDetail data) {
                        if (null != loadingDialog)
                            loadingDialog.dismiss();

                        staffData = data.getData();
                        if (staffData != null) {
                            name.setText(staffData.getName());
                            // TextUtils.isEmpty treats null and "" alike, so both show the
                            // placeholder text.
                            phone.setText(TextUtils.isEmpty(staffData.getMobile())?"未绑定":staffData.getMobile());
                            // The account counts as enabled only when useStatus is exactly "1";
                            // null or any other value leaves the icon unselected.
                            btn.setSelected(TextUtils.equals(staffData.getUseStatus(), "1"));
                            ImageLoader.load(StaffDetailEditActivity.this, staffData.getIcon(), image, DrawableRes.default_avatar);
                        }
                    }
                });
    }

    /**
     *
     * 上传图片
     */
    public final void uploadPicture(File file) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("上传中...");
        Map<String, File> fileParams = new HashMap<>();
        // The single file goes under the key "pictures0" ("pictures" + 0).
        fileParams.put("pictures" + 0, file);
        HttpManager.getInstance().upload(ApiEndpoints.resourceUploadUrl, null, null, fileParams, new RequestCallback<List<Map<String, String>>>(this) {
            @Override
            public void onError(int errorCode, int backendCode, String message, String rawBody) {
                super.onError(errorCode, backendCode, message, rawBody);
                showToastOnUiThread(message);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(List<Map<String, String>> data) {
                dialog.dismiss();
                // Only the first entry's "wwwurl" is used. An empty list just closes the dialog,
                // and a null staffData also skips the save step, so the avatar stays unchanged in
                // either case.
                if (data.size() > 0) {
                    String url = data.get(0).get("wwwurl");
                    if (null != staffData) {
                        updateStaffIcon(staffData.getId(), url);
                    }
                }
            }
        });
    }

    /**
     *
     * 保存修改头像
     */
    public final void updateStaffIcon(String id, String url) {
        // Second step of the avatar change: stores the uploaded URL on the staff record.
        Map<String, Object> params = new HashMap<>();
        params.put("icon", url);
        params.put("id", id);
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("修改中...");
        HttpManager.getInstance().request(ApiEndpoints.updateSubAccountUrl, params, new RequestCallback<StaffDetail>(this) {
            @Override
            public void onError(int errorCode, int backendCode, String message, String rawBody) {
                super.onError(errorCode, backendCode, message, rawBody);
                dialog.dismiss();
                showToastOnUiThread(message);
            }

            @Override
            public void onSuccess(StaffDetail data) {
                dialog.dismiss();
                // Shows the URL that was sent, not anything read from the returned data.
                ImageLoader.load(StaffDetailEditActivity.this, url, image);
                EventBus.getDefault().post(data);
                showToastOnUiThread("修改成功");
            }
        });

    }


    @Override
    public boolean isEventBusEnabled() {
        // Opts this activity into EventBus so that onStaffDetailEvent can receive StaffDetail
        // posts from this screen and from StaffEditNameActivity.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffDetailEvent(StaffDetail event) {
        // staffData is replaced even when getData() is null. In that case the views keep their old
        // content, but edit actions are skipped until another record arrives.
        if (null != event) {
            StaffDetail.DataBean data = event.getData();
            staffData = data;
            if (null != staffData) {
                name.setText(data.getName());
                phone.setText(TextUtils.isEmpty(staffData.getMobile())?"未绑定":staffData.getMobile());
                btn.setSelected(TextUtils.equals(staffData.getUseStatus(), "1"));
                ImageLoader.load(StaffDetailEditActivity.this, staffData.getIcon(), image, DrawableRes.default_avatar);
            }
        }
    }

    /**
     * 操作权限
     */
    public RuntimePermissionHelper permissionHelper;
    /**
     * The order matters, because the tip strings in onCreate are matched to these permissions by
     * position.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Starts the avatar change. Once the helper reports the permissions granted,
     * onPermissionsGranted opens the picker.
     */
    public void onSelectImage(View view) {
        permissionHelper.requestPermissions();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, is ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
            if (mediaList != null && mediaList.size() > 0) {
                // Uses the compressed path of the first and only selection, which matches
                // compress(true) in openPictureSelector.
                File file = new File(mediaList.get(0).getCompressPath());
                uploadPicture(file);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so RuntimePermissionHelper can call back onImagePermissionGranted or the
        // denial handlers.
        if (permissionHelper != null) permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int permissionType) {
        openPictureSelector();
    }

    @Override
    public boolean onRationaleCancelled(int permissionType) {
        // Hands the permission type to PermissionUtils and returns its answer.
        return PermissionUtils.handleRationale(this, permissionType);
    }

    @Override
    public boolean onDeniedForever(int permissionType) {
        // This handler and onPermissionDenied both return false and take no other action.
        return false;
    }

    @Override
    public boolean onPermissionDenied(int permissionType) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each target needs the loaded staff id, so taps made before loading finishes are ignored.
        if (v.getId() == ViewIds.ll_name) {
            if (staffData != null) {
                StaffEditNameActivity.launch(this, staffData.getId());
            }
        } else if (v.getId() == ViewIds.tv_AM) {
            if (staffData != null) {
                Intent intent = new Intent(this, ModifyEmployeeInfoActivity.class);
                // type 0 here and type 1 below select the two modes of ModifyEmployeeInfoActivity;
                // both pass the same staff id.
                intent.putExtra("type", 0);
                intent.putExtra("id", staffData.getId());
                startActivity(intent);
            }
        } else if (v.getId() == ViewIds.tv_replacePhone) {
            if (staffData != null) {
                Intent intent = new Intent(this, ModifyEmployeeInfoActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id", staffData.getId());
                startActivity(intent);
            }
        }
    }
}
