/*
 * Lets the user edit a shareable business card: which sections are shown (avatar, job title, years
 * of work, QR code, signature, the card itself), the name, phone, title, years and signature text,
 * and the avatar and QR code images. fetchSettings loads the settings from the server into the
 * shared settings field and fills the views. After that, the switches, text watchers, dialogs and
 * uploads all write into that same object, and most of them call updatePreview to redraw the card
 * preview. Picking an image goes through a permission request, then a picture picker opened with
 * request code 188 (avatar) or 189 (QR code), then an upload whose URL is stored in settings.
 * saveSettings posts the readable declared fields of settings and closes the screen on success.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.entry.ShareHelperSettings;
import com.briterel.aa.entry.UploadFile;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.aa.ui.widget.SwitchButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.DrawableRes;
import unnamed.EditTextLayoutBinding;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.RuntimePermissionHelper;
import unnamed.PermissionUtils;
import unnamed.PictureTheme;
import unnamed.PopupDialog;
import unnamed.ShareHelperSettingsBinding;
import unnamed.StringResources;
import unnamed.WorkYearPickerBinding;

/**
 * 说明：朋友圈名片设置界面
 */
public class ShareHelperSettingsActivity extends ViewBindingActivity<ShareHelperSettingsBinding> implements View.OnClickListener, RuntimePermissionHelper.Callback {

    /**
     * 权限申请
     */
    public static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Permission helper for the avatar path; pickImage recognises its request code and opens the
     * picker with code 188.
     */
    public RuntimePermissionHelper iconPermissions;

    /**
     * Permission helper for the QR code path; pickImage recognises its request code and opens the
     * picker with code 189.
     */
    public RuntimePermissionHelper qrCodePermissions;

    /**
     * 朋友圈名片设置实体
     */
    public ShareHelperSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSimpleHeader("朋友圈名片设置");

        // Every clickable view goes to the single onClick, which tells them apart by comparing
        // view identity against the binding.
        getBinding().prevBusinessCard.setOnClickListener(this);
        getBinding().addIcon.setOnClickListener(this);
        getBinding().uploadQrCode.setOnClickListener(this);
        getBinding().primaryQrCode.setOnClickListener(this);
        getBinding().backQrCode.setOnClickListener(this);
        getBinding().workYearContainer.setOnClickListener(this);
        getBinding().titleContainer.setOnClickListener(this);
        getBinding().verifySubmit.setOnClickListener(this);
        getBinding().editBusinessCard.setOnClickListener(this);

        // The switch handlers change section visibility at once, even before settings has loaded,
        // but write flags only once settings exists.
        getBinding().toggleIcon.setOnCheckedChangeListener(this::onShowIconChanged);
        getBinding().toggleTitle.setOnCheckedChangeListener(this::onShowTitleChanged);
        getBinding().toggleWorkYear.setOnCheckedChangeListener(this::onShowWorkYearChanged);
        getBinding().toggleQrCode.setOnCheckedChangeListener(this::onShowQrCodeChanged);
        getBinding().toggleSign.setOnCheckedChangeListener(this::onShowSignChanged);
        getBinding().toggleCarte.setOnCheckedChangeListener(this::onShowCarteChanged);

        getBinding().edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is mirrored into settings at once, so save and preview read settings
                // rather than the views. Edits made before the first fetch finishes are not stored,
                // because settings is still null.
                if (settings != null) {
                    settings.carteName = getBinding().edtName.getText().toString().trim();
                }
            }
        });
        // The phone number follows the same rule as the name: it is trimmed and copied into
        // settings on each change, once settings is loaded.
        getBinding().edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settings != null) {
                    settings.carteMobile = getBinding().edtPhone.getText().toString().trim();
                }
            }
        });

        // There are two helpers with the same permissions, so the request code reported back tells
        // pickImage which image is being chosen. The three rationale strings line up one to one
        // with the three permissions.
        iconPermissions = new RuntimePermissionHelper(this, permissions, new String[]{
                getString(StringResources.permission_camera),
                getString(StringResources.permission_storage),
                getString(StringResources.permission_storage)
        }, this);

        qrCodePermissions = new RuntimePermissionHelper(this, permissions, new String[]{
                getString(StringResources.permission_camera),
                getString(StringResources.permission_storage),
                getString(StringResources.permission_storage)
        }, this);

        // Loading starts after the listeners are attached, so the text that fetchSettings puts
        // into the name and phone fields also passes through their watchers.
        loadSettings();
    }

    /**
     * The first load always shows the loading overlay over the container.
     */
    @OnLoad
    public final void loadSettings() {
        fetchSettings(true);
    }

    /**
     * Flags are strings, and only exactly "1" counts as on. Null, "0" or any other text is off:
     * isOn("1") is true, while isOn(null) and isOn("0") are false.
     */
    public final boolean isOn(String flag) {
        return TextUtils.equals("1", flag);
    }

    /**
     * When showLoading is false no dialog is created, so a failed fetch shows nothing here beyond
     * what the base callback does. This quiet mode is used after returning from the web card
     * editor.
     */
    public final void fetchSettings(boolean showLoading) {
        final LoadingDialog loadingDialog = showLoading ? new LoadingDialog(this, getBinding().container, this) : null;
        if (loadingDialog != null) {
            loadingDialog.showLoading(getResources().getString(StringResources.loading));
        }
        HttpManager.getInstance().get(ApiEndpoints.userCarteDetailUrl, null, new RequestCallback<ShareHelperSettings>() {
            @Override
            public void onError(int errorType, int tag, String errorMsg, String response) {
                super.onError(errorType, tag, errorMsg, response);
                if (null != loadingDialog) {
                    loadingDialog.showError(errorMsg);
                }
            }

            @Override
            public void onSuccess(ShareHelperSettings shareHelperSettings) {
                super.onSuccess(shareHelperSettings);
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                // settings is assigned before any setText below, so the name and phone watchers
                // see a non-null settings and store the trimmed view text back into it.
                settings = shareHelperSettings;
                // A missing title or years of work gets a default before display, so the editors
                // and the preview always have a value. The defaults are sent to the server on the
                // next save along with everything else.
                if (TextUtils.isEmpty(shareHelperSettings.title)) {
                    shareHelperSettings.title = "资深保险经纪人";
                }
                if (TextUtils.isEmpty(shareHelperSettings.workYear)) {
                    shareHelperSettings.workYear = "1年";
                }
                getBinding().tvTitle.setText(shareHelperSettings.title);
                getBinding().edtName.setText(shareHelperSettings.carteName);
                getBinding().edtPhone.setText(shareHelperSettings.carteMobile);
                getBinding().workYear.setText(shareHelperSettings.workYear);

                ImageLoader.load(ShareHelperSettingsActivity.this, shareHelperSettings.icon, getBinding().icon, DrawableRes.defaultAvatar);

                // An empty signature defaults to the name followed directly by the phone, with no
                // separator: name "A" and phone "123" give "A123".
                if (TextUtils.isEmpty(shareHelperSettings.sign)) {
                    shareHelperSettings.sign = shareHelperSettings.carteName + shareHelperSettings.carteMobile;
                }

                getBinding().edtSign.setText(shareHelperSettings.sign);
                // This watcher is attached after the initial setText, so filling the field does
                // not trigger it. It stores the raw text, untrimmed, unlike the name and phone
                // watchers.
                getBinding().edtSign.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        settings.sign = s.toString();
                    }
                });

                // Each switch state and its section's visibility come from the same flag, so they
                // start in agreement.
                getBinding().toggleSign.setChecked(isOn(shareHelperSettings.showSign));
                getBinding().edtSign.setVisibility(isOn(shareHelperSettings.showSign) ? View.VISIBLE : View.GONE);

                getBinding().toggleCarte.setChecked(isOn(shareHelperSettings.showCarte));
                getBinding().carteContainer.setVisibility(isOn(shareHelperSettings.showCarte) ? View.VISIBLE : View.GONE);

                getBinding().toggleIcon.setChecked(isOn(shareHelperSettings.showIcon));
                getBinding().iconContainer.setVisibility(isOn(shareHelperSettings.showIcon) ? View.VISIBLE : View.GONE);

                getBinding().toggleTitle.setChecked(isOn(shareHelperSettings.showTitle));
                getBinding().titleContainer.setVisibility(isOn(shareHelperSettings.showTitle) ? View.VISIBLE : View.GONE);

                getBinding().toggleWorkYear.setChecked(isOn(shareHelperSettings.showWorkYear));
                getBinding().workYearContainer.setVisibility(isOn(shareHelperSettings.showWorkYear) ? View.VISIBLE : View.GONE);

                // Type 1 previews the card image previewImg. With no previewImg that option has
                // nothing to show, so the type is forced to 2, the uploaded personal QR code.
                if (TextUtils.isEmpty(shareHelperSettings.previewImg)) {
                    shareHelperSettings.qrCodeType = 2;
                }
                // The upload button label shows whether a personal QR code is already stored.
                if (TextUtils.isEmpty(settings.qrCode)) {
                    getBinding().uploadText.setText("上传二维码");
                } else {
                    getBinding().uploadText.setText("变更二维码");
                }
                // Only the option that matches qrCodeType is marked. Any other value leaves both
                // unmarked, and onShowQrCodeChanged then marks primaryQrCode when the section is
                // turned on.
                if (shareHelperSettings.qrCodeType == 1) {
                    getBinding().primaryQrCode.setSelected(true);
                } else if (shareHelperSettings.qrCodeType == 2) {
                    getBinding().backQrCode.setSelected(true);
                }
                getBinding().toggleQrCode.setChecked(isOn(shareHelperSettings.showQrCode));
                getBinding().qrCodeContainer.setVisibility(isOn(shareHelperSettings.showQrCode) ? View.VISIBLE : View.GONE);

                // The preview is drawn once, after all defaults and view states are in place.
                updatePreview();
            }
        });
    }

    /// <editor-fold desc="控件操作">

    private void onShowIconChanged(SwitchButton button, boolean on) {
        // Visibility follows the switch at once. The flag is stored as "1" or "0", and the preview
        // is redrawn, only after settings has loaded.
        getBinding().iconContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        if (settings == null) return;
        settings.showIcon = on ? "1" : "0";
        updatePreview();
    }

    private void onShowTitleChanged(SwitchButton button, boolean on) {
        getBinding().titleContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        if (settings == null) return;
        settings.showTitle = on ? "1" : "0";
        updatePreview();
    }

    private void onShowWorkYearChanged(SwitchButton button, boolean on) {
        getBinding().workYearContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        if (settings == null) return;
        settings.showWorkYear = on ? "1" : "0";
        updatePreview();
    }

    private void onShowQrCodeChanged(SwitchButton button, boolean on) {
        // Turning the QR section on with neither option marked selects primaryQrCode in the views
        // only. settings.qrCodeType is not changed here.
        if (on && !getBinding().primaryQrCode.isSelected() && !getBinding().backQrCode.isSelected()) {
            getBinding().primaryQrCode.setSelected(true);
        }
        getBinding().qrCodeContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        if (settings == null) return;
        settings.showQrCode = on ? "1" : "0";
        updatePreview();
    }

    private void onShowSignChanged(SwitchButton button, boolean on) {
        // The signature is not part of the preview, so unlike the other switches this one triggers
        // no redraw.
        getBinding().edtSign.setVisibility(on ? View.VISIBLE : View.GONE);
        if (settings == null) return;
        settings.showSign = on ? "1" : "0";
    }

    private void onShowCarteChanged(SwitchButton button, boolean on) {
        // Turning the card off leaves the preview as it was, because updatePreview draws nothing
        // while showCarte is off.
        getBinding().carteContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        if (settings == null) return;
        settings.showCarte = on ? "1" : "0";
        updatePreview();
    }

    /// </editor-fold>

    /// <editor-fold desc="职位编辑">

    public final void showTitleEditor() {
        EditTextLayoutBinding binding = EditTextLayoutBinding.inflate(getLayoutInflater());
        final PopupDialog alertDialog = new PopupDialog.Builder(this)
                .setBackgroundColor(ColorResources.popupBackground)
                .setView(binding.getRoot())
                .create();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // The dialog width is set to 80% of the display width before show(). For a 1080-pixel
        // display that is (int)(1080 * 0.8) = 864.
        alertDialog.getWindow().getAttributes().width = (int) (d.getWidth() * 0.8);
        alertDialog.show();

        // The editor starts with the current title, which fetchSettings has already given a
        // default if it was empty.
        binding.inputEdit.setText(settings.title);

        // The four preset buttons share one listener that copies the tapped button's text into the
        // input field.
        View.OnClickListener clickListener = view -> onTitleSuggestionPicked(binding, view);
        binding.primaryButton.setOnClickListener(clickListener);
        binding.secondaryButton.setOnClickListener(clickListener);
        binding.tertiaryButton.setOnClickListener(clickListener);
        binding.quaternaryButton.setOnClickListener(clickListener);

        // titleView closes the dialog without saving, while hintView confirms the entered title.
        binding.titleView.setOnClickListener(view -> dismissPopup(alertDialog, view));

        binding.hintView.setOnClickListener(view -> onTitleConfirmed(binding, alertDialog, view));
    }

    public static void onTitleSuggestionPicked(EditTextLayoutBinding binding, View view) {
        // The cast assumes each preset button is a TextView. The cursor is then placed after the
        // copied text, so a 6-character suggestion leaves it at position 6.
        String suggestion = ((TextView) view).getText().toString();
        binding.inputEdit.setText(suggestion);
        binding.inputEdit.setSelection(suggestion.length());
    }

    private void onTitleConfirmed(EditTextLayoutBinding binding, PopupDialog alertDialog, View view) {
        // The input is trimmed, so whitespace-only text is rejected like empty text, and the
        // dialog stays open for another try.
        String title = binding.inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getApplicationContext(), "职位不能未空", Toast.LENGTH_SHORT).show();
            return;
        }
        alertDialog.dismiss();
        settings.title = title;
        getBinding().tvTitle.setText(settings.title);
        updatePreview();
    }

    public static void dismissPopup(PopupDialog alertDialog, View view) {
        alertDialog.dismiss();
    }
    /// </editor-fold>

    /// <editor-fold desc="从业年限">

    public final void showWorkYearPicker() {
        WorkYearPickerBinding binding = WorkYearPickerBinding.inflate(getLayoutInflater());
        List<String> items = new ArrayList<>();
        // The choices are "1年" through "20年" plus "20年+", 21 items at indexes 0 to 20.
        for (int i = 1; i <= 20; i++) {
            items.add(i + "年");
        }
        items.add("20年+");
        binding.wheelView.setNotLoop();
        binding.wheelView.setTextSize(18);

        binding.wheelView.setCenterTextColor(Color.parseColor("#3C464F"));
        binding.wheelView.setItemsVisibleCount(7);
        binding.wheelView.setOuterTextColor(Color.parseColor("#999999"));
        binding.wheelView.setDividerColor(Color.parseColor("#F2F2F5"));
        binding.wheelView.setItems(items);
        try {
            // indexOf gives -1 when the stored years value is not in the list, such as a server
            // value "25年". Any exception the wheel throws for that position is swallowed.
            binding.wheelView.setCurrentPosition(items.indexOf(settings.workYear));
        } catch (Exception e) {
            // ignore exception
        }
        // The picker is shown as a bottom sheet. Its cancel and confirm buttons are wired after
        // show() and close it themselves.
        Dialog dialog = new BottomSheetDialog(this, PictureTheme.bottomSheetStyle);
        dialog.setContentView(binding.getRoot());
        dialog.show();

        binding.cancel.setOnClickListener(view -> dismissDialog(dialog, view));
        binding.confirm.setOnClickListener(view -> onWorkYearConfirmed(dialog, items, binding, view));
    }

    private void onWorkYearConfirmed(Dialog dialog, List<String> items, WorkYearPickerBinding binding, View view) {
        dialog.dismiss();
        // The wheel's selected index is looked up in items, so index 4 gives "5年". The value is
        // written to both the view and settings before the redraw.
        String workYear = items.get(binding.wheelView.getSelectedItem());
        getBinding().workYear.setText(workYear);
        settings.workYear = workYear;
        updatePreview();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /// </editor-fold>

    /// <editor-fold desc="操作">

    public final void saveSettings() {
        // The checks read settings, not the views. Because the watchers trim, a name made only of
        // spaces is stored as empty and rejected here.
        if (TextUtils.isEmpty(settings.carteName)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(settings.carteMobile)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // A personal QR code is required only when the card and its QR section are both shown and
        // the personal option, type 2, is chosen.
        if (isOn(settings.showCarte) && isOn(settings.showQrCode) && settings.qrCodeType == 2 && TextUtils.isEmpty(settings.qrCode)) {
            Toast.makeText(this, "请上传个人微信二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading(getResources().getString(StringResources.loading));
        Map<String, Object> params = new HashMap<>();
        // The parameters are built by reflection from the fields declared on the settings class
        // itself, each under its own name with its current value, which may be null. Fields
        // inherited from superclasses are not included. A field that cannot be read from here is
        // left out after its stack trace is printed.
        Field[] fields = settings.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                params.put(field.getName(), field.get(settings));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // This callback is built with the activity, unlike the one in fetchSettings, so the base
        // class can react to it in its own way.
        HttpManager.getInstance().post(ApiEndpoints.userCarteEditUrl, params, new RequestCallback<Boolean>(this) {
            @Override
            public void onError(int errorType, int tag, String errorMsg, String response) {
                super.onError(errorType, tag, errorMsg, response);
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Boolean success) {
                super.onSuccess(success);
                loadingDialog.dismiss();
                // The screen closes only after the server accepts the save. On error it stays open
                // and shows the message, keeping the user's edits.
                finish();
            }
        });
    }

    public final void updatePreview() {
        // Nothing is redrawn while showCarte is off, so the last drawn preview stays on screen.
        if (isOn(settings.showCarte)) {
            if (isOn(settings.showIcon)) {
                getBinding().preview.setVisibility(View.VISIBLE);
                ImageLoader.load(this, settings.icon, getBinding().preview);
            } else {
                getBinding().preview.setVisibility(View.GONE);
            }

            // The title line joins the title and "从业" plus the years with one space, only when
            // both are shown. Title "经理" and years "3年" give "经理 从业3年". With neither shown, the
            // line is hidden.
            StringBuilder cardTitle = new StringBuilder();
            if (isOn(settings.showTitle)) {
                cardTitle.append(settings.title);
            }
            if (isOn(settings.showWorkYear)) {
                if (cardTitle.length() > 0) {
                    cardTitle.append(" ");
                }
                cardTitle.append("从业").append(settings.workYear);
            }

            if (cardTitle.length() > 0) {
                getBinding().previewTitle.setVisibility(View.VISIBLE);
                getBinding().previewTitle.setText(cardTitle.toString());
            } else {
                getBinding().previewTitle.setVisibility(View.GONE);
            }

            getBinding().previewName.setText(settings.carteName);
            getBinding().previewPhone.setText(settings.carteMobile);
            if (isOn(settings.showQrCode)) {
                getBinding().previewQrCode.setVisibility(View.VISIBLE);
                // Type 1 shows the card image previewImg, and any other type shows the uploaded
                // personal code qrCode.
                if (settings.qrCodeType == 1) {
                    ImageLoader.load(this, settings.previewImg, getBinding().previewQrCode);
                } else {
                    ImageLoader.load(this, settings.qrCode, getBinding().previewQrCode);
                }
            } else {
                getBinding().previewQrCode.setVisibility(View.GONE);
            }
        }
    }

    /**
     * which is the picker request code: 188 stores the URL as the avatar and shows it at once, and
     * 189 stores it as the personal QR code. Any other value only redraws the preview.
     */
    public final void uploadImage(File file, final int which) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading("上传中...");
        Map<String, File> files = new HashMap<>();
        // A single file is sent, under the part name pictures0.
        files.put("pictures0", file);
        HttpManager.getInstance().upload(ApiEndpoints.resourceUploadUrl, null, null, files, new BaseResponseCallback<UploadFile>(this) {
            @Override
            public void onSuccess(UploadFile uploadFile) {
                loadingDialog.dismiss();
                if (which == 188) {
                    ImageLoader.load(ShareHelperSettingsActivity.this, uploadFile.getUrl(), getBinding().icon);
                    settings.icon = uploadFile.getUrl();
                } else if (which == 189) {
                    settings.qrCode = uploadFile.getUrl();
                }
                updatePreview();
            }
            @Override
            public void onError(int errorType, int tag, String errorMsg, UploadFile uploadFile) {
                super.onError(errorType, tag, errorMsg, uploadFile);
                // The error toast prefers the message carried in the upload response and falls
                // back to the request's error text.
                showToastOnUiThread(uploadFile != null ? uploadFile.msg : errorMsg);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 从相册中选择
     */
    public final void pickImage(int requestCode) {
        // 进入相册 以下是例子：用不到的api可以不写
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(PictureTheme.picture_style)// 主题样式
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)// 单选
                .isCamera(true)// 是否显示拍照按钮 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(2048)// 小于多大不压缩
                .recordVideoSecond(10)//录制视频秒数 int
                .enableCrop(true)// 是否裁剪 true or false
                .withAspectRatio(1, 1);// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义;
        // The picker is started here with a plain intent. The helper whose request code matches
        // chooses code 188 for the avatar or 189 for the QR code, and if neither matches, nothing
        // is launched.
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        if (iconPermissions.isRequestCode(requestCode)) {
            startActivityForResult(intent, 188);
        } else if (qrCodePermissions.isRequestCode(requestCode)) {
            startActivityForResult(intent, 189);
        }
    }

    public final void refreshSettings() {
        HttpManager.getInstance().get(ApiEndpoints.userCarteDetailUrl, null, new RequestCallback<ShareHelperSettings>() {
            @Override
            public void onSuccess(ShareHelperSettings shareHelperSettings) {
                super.onSuccess(shareHelperSettings);
                // Only previewImg is copied from the fresh fetch. Without it, the card image made
                // on the web page would stay unknown here, and tapping primaryQrCode would keep
                // opening that page. Errors are left to the base callback.
                settings.previewImg = shareHelperSettings.previewImg;
            }
        });
    }

    /// </editor-fold>

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 188 is the avatar picker, 189 the QR code picker, 190 the return from the
        // web card editor, and 191 the return from the card creation page.
        switch (requestCode) {
            case 188:
            case 189:
                if (resultCode == RESULT_OK) {
                    // Only the first picked item is used, and its compressed path is the file
                    // uploaded. The request code is passed on so the upload knows where to store
                    // the URL.
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    if (images != null && images.size() > 0) {
                        uploadImage(new File(images.get(0).getCompressPath()), requestCode);
                    }
                }
                break;
            case 190:
                // After the web card editor closes, settings is replaced by a fresh fetch without
                // the overlay, so edits on this screen that were not saved give way to the
                // server's values.
                fetchSettings(false);
                break;
            // Returning from the card creation page only updates previewImg in the settings. The
            // views and other settings keep their current values.
            case 191:
                refreshSettings();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches the clicked view by identity against the binding. A view that
        // matches no branch is ignored.
        if (v == getBinding().editBusinessCard) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "https://h5.cardservice.example/apps/editBusinessCard?isOpen=1");
            startActivityForResult(intent, 190);
        } else if (v == getBinding().addIcon) {
            iconPermissions.requestPermissions();
        } else if (getBinding().primaryQrCode == v) {
            // The card-image option can be chosen only once previewImg exists. Otherwise the card
            // creation page opens with code 191, refreshSettings then fills previewImg, and a
            // second tap selects the option.
            if (!TextUtils.isEmpty(settings.previewImg)) {
                getBinding().primaryQrCode.setSelected(true);
                getBinding().backQrCode.setSelected(false);
                settings.qrCodeType = 1;
                updatePreview();
            } else {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://h5.cardservice.example/apps/businessCard");
                startActivityForResult(intent, 191);
            }
        } else if (getBinding().backQrCode == v) {
            // The personal QR option can always be chosen here. Whether a code has been uploaded
            // is checked only at save.
            getBinding().primaryQrCode.setSelected(false);
            getBinding().backQrCode.setSelected(true);
            settings.qrCodeType = 2;
            updatePreview();
        } else if (v == getBinding().uploadQrCode) {
            qrCodePermissions.requestPermissions();
        } else if (v == getBinding().workYearContainer) {
            showWorkYearPicker();
        } else if (v == getBinding().titleContainer) {
            showTitleEditor();
        } else if (v == getBinding().verifySubmit) {
            saveSettings();
        } else if (v == getBinding().prevBusinessCard) {
            // The card page opens for viewing only, with no result expected back.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "https://h5.cardservice.example/apps/businessCard");
            startActivity(intent);
        }
    }

    // 权限控制

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both helpers are given the result, and each reacts only to its own request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (iconPermissions != null) {
            iconPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (qrCodePermissions != null) {
            qrCodePermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        return false;
    }

    @Override
    public boolean onDeniedForever(int requestCode) {
        // Handling of a permanent denial is passed to PermissionUtils, and its return value goes
        // back to the helper.
        return PermissionUtils.handleNeverAskAgain(this, requestCode);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The granted request code goes straight to pickImage, which maps it to the avatar or QR
        // code picker.
        pickImage(requestCode);
    }

    @Override
    public boolean onRationaleCancelled(int requestCode) {
        return false;
    }
}
