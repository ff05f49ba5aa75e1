/*
 * Account-settings screen that shows the cached user's avatar, name, phone, team, staff number,
 * bank-card state and qualification state. From it the user can rename themselves, change the
 * avatar, or open the password, bank-card and upstream-number pages. onResume paints everything
 * from the cached User2 held by UserManager, then loadBankCardStatus refreshes the bank-card flag
 * from the server. An avatar change runs permission request, picture selector, upload and profile
 * update in turn, each step starting from the previous one's callback. Nickname and icon edits
 * write to the server first and update the local cache only on success.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ColorResources;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.RuntimePermissionHelper;
import unnamed.PermissionUtils;
import unnamed.PictureTheme;
import unnamed.ApiEndpoints;
import unnamed.Router;
import unnamed.ViewIds;
import unnamed.DrawableRes;
import unnamed.StringResources;

/**
 * Acts as its own permission callback and click listener; onClick tells the registered rows apart
 * by identity.
 */
public class UserInfoDetailActivity extends BaseActivity implements RuntimePermissionHelper.Callback, View.OnClickListener {
    /**
     * 访问相机丶读写手机存储
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @BindView(3306)
    public View mAvatarItem;
    @BindView(3305)
    public ImageView mAvatar;
    @BindView(3534)
    public View mDivider0;
    @BindView(4096)
    public View mNameItem;
    @BindView(4094)
    public TextView mName;
    @BindView(3535)
    public View mDivider1;
    @BindView(4216)
    public View mPhoneItem;
    @BindView(4212)
    public TextView mPhone;
    @BindView(3536)
    public View mDivider2;
    @BindView(4049)
    public View mModifyPwdItem;
    @BindView(3537)
    public View mDivider3;
    @BindView(4306)
    public View mQualificationItem;//执业资质
    @BindView(4304)
    public TextView mQualification;
    @BindView(4305)
    public View mQualificationEnter;

    @BindView(3538)
    public View mDivider4;
    @BindView(4854)
    public View mWknoItem;
    @BindView(4853)
    public TextView mWkno;


    @BindView(3539)
    public View mDivider5;
    @BindView(4568)
    public View mTeamItem;
    @BindView(4567)
    public TextView mTeam;

    @BindView(3317)
    public View mBankCardItem;
    @BindView(3316)
    public TextView mBankCard;
    @BindView(4855)
    public View wknoTwo;
    public RuntimePermissionHelper permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_user_info_detail);
        ButterKnife.bind(this);
        setSimpleHeader("账户设置");

        // The description array is matched to PERMISSIONS by position: the camera text first, then
        // the storage text for both read and write.
        permissionHelper = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{getString(StringResources.permission_camera_desc), getString(StringResources.permission_storage_desc), getString(StringResources.permission_storage_desc)}, this);

        mAvatarItem.setOnClickListener(this);
        mNameItem.setOnClickListener(this);
        mModifyPwdItem.setOnClickListener(this);
        mBankCardItem.setOnClickListener(this);
        // The qualification row is not registered here; onResume decides its listener.
        wknoTwo.setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to the helper, which was given this activity as its callback in
        // onCreate.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        User2 user = UserManager.getInstance().loadUser();
        // Without a cached user there is nothing to show, so the screen closes, and the return
        // keeps the view code below from running on null.
        if (user == null) {
            finish();
            return;
        }
        // Sex "1" picks the male placeholder and "2" the female one; anything else, including
        // null, keeps the default.
        int placeHolder = DrawableRes.avatar_default;
        String sex = user.getSex();
        if (TextUtils.equals("1", sex)) {
            placeHolder = DrawableRes.avatar_male;
        } else if (TextUtils.equals("2", sex)) {
            placeHolder = DrawableRes.avatar_female;
        }
        ImageLoader.load(this, user.getIcon(), mAvatar, placeHolder);

        mName.setText(user.getNickName());
        mPhone.setText(user.getMobile());
        mTeam.setText(user.getGroupName());
        mWkno.setText(user.getStaffNo());
        // Painted from the cache first; loadBankCardStatus then overwrites it with the server's
        // value.
        if (!user.isHasBankCard()) {
            mBankCard.setText("未绑定");
            mBankCard.setTextColor(getResources().getColor(ColorResources.status_unbound));
        } else {
            mBankCard.setText("已绑定");
            mBankCard.setTextColor(getResources().getColor(ColorResources.status_bound));
        }
        // Flag "1" means certified, "2" pending, anything else uncertified; the two non-final
        // states attach the click listener here.
        if (TextUtils.equals("1", user.getQualificationFlag())) {//已认证
            mQualificationEnter.setVisibility(View.GONE);
            mQualification.setText("已认证");
            mQualificationItem.setOnClickListener(null);
        } else if (TextUtils.equals("2", user.getQualificationFlag())) {//认证中
            mQualificationEnter.setVisibility(View.GONE);
            mQualification.setText("认证中");
            mQualificationItem.setOnClickListener(this);
        } else {//未认证
            mQualificationEnter.setVisibility(View.VISIBLE);
            mQualification.setText("未认证");
            mQualificationItem.setOnClickListener(this);
        }
        // These run after the branch above, so for every flag the row ends with no click listener
        // and the enter view hidden; only the status text differs.
        mQualificationItem.setOnClickListener(null);
        mQualificationEnter.setVisibility(View.GONE);
        // Runs on every resume, so coming back from the bank-card page refetches the flag.
        loadBankCardStatus();
    }

    public final void loadBankCardStatus() {
        HttpManager.getInstance().get(ApiEndpoints.userInfoUrl, null, new RequestCallback<String>(this) {

            @Override
            public void onError(int statusCode, int errorCode, String errorMessage, String response) {
                super.onError(statusCode, errorCode, errorMessage, response);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // A body that is not JSON lands in the catch below and leaves both the cache
                    // and the label as onResume set them.
                    JSONObject object = new JSONObject(response);
                    User2 user = UserManager.getInstance().loadUser();
                    // optBoolean yields false when the key is missing or not a boolean, so an
                    // absent field shows as unbound.
                    boolean hasBankCard = object.optBoolean("hasBankCard");
                    if (hasBankCard) {
                        user.setHasBankCard(true);
                        UserManager.getInstance().saveUser(user);
                    } else {
                        user.setHasBankCard(false);
                        UserManager.getInstance().saveUser(user);
                    }

                    // Reads the flag just written, so the label matches what was saved.
                    if (!user.isHasBankCard()) {
                        mBankCard.setText("未绑定");
                        mBankCard.setTextColor(getResources().getColor(ColorResources.status_unbound));
                    } else {
                        mBankCard.setText("已绑定");
                        mBankCard.setTextColor(getResources().getColor(ColorResources.status_bound));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mNameItem) {
            // The dialog is rebuilt on every tap, so each opening gets a fresh EditText and fresh
            // listeners.
            View content = getLayoutInflater().inflate(LayoutRes.dialog_modify_nickname, null);
            final AlertDialog dialog = new AlertDialog.Builder(UserInfoDetailActivity.this).setView(content).create();
            content.findViewById(ViewIds.btn_cancel).setOnClickListener(view -> dialog.dismiss());
            EditText mEtNickname = content.findViewById(ViewIds.et_nickname);

            // 默认填充nickname
            String nickname = UserManager.getInstance().loadUser().getNickName();

            // Prefills only a non-empty name and puts the cursor at its end.
            if (!TextUtils.isEmpty(nickname)) {
                mEtNickname.setText(nickname);
                mEtNickname.setSelection(nickname.length());
            }
            // mBtCancel holds the btn_confirm view; tapping it submits the name.
            View mBtCancel = content.findViewById(ViewIds.btn_confirm);
            mEtNickname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = mEtNickname.getText().toString().trim();
                    // Counts the trimmed text: 30 characters become the first 25 of the trimmed
                    // string. The setText call re-enters this listener, which then sees 25
                    // characters and stops.
                    if (str.length() > 25) {
                        mEtNickname.setText(mEtNickname.getText().toString().trim().substring(0, 25));
                    }
                }
            });
            mBtCancel.setOnClickListener(view -> onNicknameConfirm(mEtNickname, dialog, view));
            dialog.show();

        } else if (v == mQualificationItem) {
            // Pending ("2") only shows a wait message; any other flag opens CertificationActivity.
            if (TextUtils.equals("2", UserManager.getInstance().loadUser().getQualificationFlag())) {
                showToastOnUiThread("执业认证中，请耐心等待");
            } else {
                startActivity(new Intent(UserInfoDetailActivity.this, CertificationActivity.class));
            }

        } else if (v == mBankCardItem) {
            // Both web pages open through Router with paths under ApiEndpoints.baseUrl.
            Router.getInstance().open(this, ApiEndpoints.baseUrl + "/apps/my/bankSet");
        } else if (v == mAvatarItem) {
            // The picture selector opens only after the grant, from onPermissionsGranted.
            permissionHelper.requestPermissions();
        } else if (mModifyPwdItem == v) {
            startActivity(new Intent(this, ModifyPwdActivity.class));
        } else if (wknoTwo == v) {
            Router.getInstance().open(this, ApiEndpoints.baseUrl + "/apps/my/upstreamNum");
        }
    }

    private void onNicknameConfirm(EditText mEtNickname, AlertDialog dialog, View view) {
        String newNickname = mEtNickname.getText().toString().trim();
        // Checked after trimming, so whitespace-only input is refused and the dialog stays open.
        if (newNickname.length() == 0) {
            showToastOnUiThread("请输入姓名");
            return;
        }
        updateNickName(newNickname);
        // The dialog closes right away; success or failure is reported later by updateNickName's
        // toasts.
        dialog.dismiss();
    }


    public final void updateNickName(final String newNickname) {
        // A local dialog rather than a field, so each call owns and dismisses its own; both
        // callbacks close it.
        LoadingDialog loadingDialog = new LoadingDialog(UserInfoDetailActivity.this);
        loadingDialog.show("修改中...");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("nickName", newNickname);
        HttpManager.getInstance().post(ApiEndpoints.modifyUserInfoUrl, params, new BaseResponseCallback<DataResponse<Object>>(UserInfoDetailActivity.this) {
            @Override
            public void onError(int statusCode, int errorCode, String errorMessage, DataResponse<Object> response) {
                super.onError(statusCode, errorCode, errorMessage, response);
                showToastOnUiThread(response != null ? response.getMessage() : errorMessage);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(DataResponse<Object> response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                showToastOnUiThread("修改成功");
                // The cache changes only after the server accepts, so a failed request leaves the
                // old name both on screen and in storage.
                User2 user = UserManager.getInstance().loadUser();
                if (user != null) {
                    user.setNickName(newNickname);
                    UserManager.getInstance().saveUser(user);
                }
                mName.setText(newNickname);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        openPictureSelector();
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        // Each denial path is delegated to PermissionUtils, and its boolean is returned to the
        // helper unchanged.
        return PermissionUtils.handleDenied(this, requestCode);
    }

    @Override
    public boolean onDeniedForever(int requestCode) {
        return PermissionUtils.handleNeverAskAgain(this, requestCode);
    }

    @Override
    public boolean onRationaleCancelled(int requestCode) {
        return PermissionUtils.handleRationale(this, requestCode);
    }

    public final void openPictureSelector() {
        // Configures single-image selection with a camera button, compression and a 1:1 crop.
        PictureSelector.create(UserInfoDetailActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(PictureTheme.picture_style)// 支持自定义样式
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1) // 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .isCamera(true)// 是否显示拍照按钮 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .previewImage(false)// 是否可预览图片 true or false
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(2048)
                .recordVideoSecond(10)//录制视频秒数 int
                .enableCrop(true)// 是否裁剪 true or false
                .withAspectRatio(1, 1);// 裁剪比例 int
        // Request code 188 must match the case in onActivityResult, or the selection is ignored.
        startActivityForResult(new Intent(this, PictureSelectorActivity.class), 188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK combined with request code 188 is handled; cancelled picks and other
        // codes fall through.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 188:
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        if (selectList != null && selectList.size() > 0) {
                            LocalMedia localMedia = selectList.get(0);
                            // Only the first item is used, and its compressed file is the one
                            // uploaded.
                            uploadAvatar(new File(localMedia.getCompressPath()));
                        }
                        break;
                }
                break;
        }
    }

    public final void uploadAvatar(File file) {
        final LoadingDialog loadingDialog = new LoadingDialog(UserInfoDetailActivity.this);
        loadingDialog.show("上传中...");
        Map<String, File> files = new HashMap<>();
        files.put("pictures0", file);
        HttpManager.getInstance().upload(ApiEndpoints.resourceUploadUrl, null, null, files, new RequestCallback<List<Map<String, String>>>(UserInfoDetailActivity.this) {

            @Override
            public void onError(int statusCode, int errorCode, String errorMessage, String response) {
                super.onError(statusCode, errorCode, errorMessage, response);
                showToastOnUiThread(errorMessage);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(List<Map<String, String>> uploadList) {
                loadingDialog.dismiss();
                // An empty list only closes the dialog; otherwise the first entry's wwwurl is
                // shown at once and then saved to the profile by updateIcon.
                if (uploadList.size() > 0) {
                    String url = uploadList.get(0).get("wwwurl");
                    // The new image shows before updateIcon succeeds; if that call fails, the next
                    // onResume reloads the old icon from the cache.
                    ImageLoader.load(UserInfoDetailActivity.this, url, mAvatar);
                    updateIcon(url);
                }
            }
        });
    }

    public final void updateIcon(String url) {
        LoadingDialog loadingDialog = new LoadingDialog(UserInfoDetailActivity.this);
        loadingDialog.show("修改中...");
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("icon", url);
        HttpManager.getInstance().post(ApiEndpoints.modifyUserInfoUrl, params, new BaseResponseCallback<DataResponse<Object>>(UserInfoDetailActivity.this) {
            @Override
            public void onError(int statusCode, int errorCode, String errorMessage, DataResponse<Object> response) {
                super.onError(statusCode, errorCode, errorMessage, response);
                showToastOnUiThread(response != null ? response.getMessage() : errorMessage);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(DataResponse<Object> response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                showToastOnUiThread("修改成功");
                User2 user = UserManager.getInstance().loadUser();
                if (user != null) {
                    // Saving the url here is what onResume reads back next time through
                    // user.getIcon().
                    user.setIcon(url);
                    UserManager.getInstance().saveUser(user);
                }
            }
        });
    }
}
