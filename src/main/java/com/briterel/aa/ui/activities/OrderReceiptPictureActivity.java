/*
 * Builds a grid of settlement pictures: the user picks images from the gallery or camera, they are
 * uploaded, and they can be previewed or deleted in edit mode. The resulting list goes back to the
 * caller. The submit button has two roles, switched by isEditMode: outside edit mode it requests
 * camera and storage permissions, and a grant opens the picker; inside edit mode it deletes the
 * checked pictures. Picked files wait in imageFiles until an upload succeeds, and then the
 * returned URLs join the adapter's data. The adapter's list is the single source of truth, and
 * finish always returns it with RESULT_OK.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.briterel.aa.entry.OrderReceiptPicture;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ColorResources;
import unnamed.DensityUtils;
import unnamed.DrawableRes;
import unnamed.ApiEndpoints;
import unnamed.PermissionUtils;
import unnamed.LayoutRes;
import unnamed.RuntimePermissionHelper;
import unnamed.ImageLoader;
import unnamed.ViewIds;
import unnamed.BaseViewHolder;
import unnamed.StringResources;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.PictureTheme;
import unnamed.BaseQuickAdapter;

public class OrderReceiptPictureActivity extends BaseActivity implements View.OnClickListener, RuntimePermissionHelper.Callback {
    /**
     * The rationale strings built in onCreate are matched to these by index, which is why the
     * storage hint appears twice.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(4323)
    public RecyclerView mRecyclerView;
    @BindView(4512)
    public TextView mSubmit;
    /**
     * Changes only in toggleEditMode or when the last picture is deleted. The adapter reads it
     * when binding a cell, so every change is followed by a full refresh.
     */
    public boolean isEditMode = false;
    public TextView editMenuView;
    public PictureAdapter pictureAdapter;
    /**
     * Scratch list, rebuilt on each delete tap.
     */
    public ArrayList<OrderReceiptPicture> selectedPictures = new ArrayList<>();
    /**
     * Each entry is the compressed copy path taken from a picker result.
     */
    public ArrayList<File> imageFiles = new ArrayList<>();
    public RuntimePermissionHelper permissionHelper;
    public LoadingDialog loadingDialog;
    public View emptyView;

    /**
     * The null check makes repeat calls do nothing, so the empty view is created and set only
     * once.
     */
    public final void addEmptyView() {
        if (emptyView == null) {
            pictureAdapter.setHeaderWithEmptyEnable(true);
            emptyView = View.inflate(this, LayoutRes.pictureEmptyView, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(layoutParams);
            pictureAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Header menu callback. Only position 0, the single edit view, toggles the mode. Both entering
     * and leaving edit mode clear every check, so no old selection carries over.
     */
    private void toggleEditMode(View view, int position) {
        if (position == 0) {
            isEditMode = !isEditMode;
            editMenuView.setText(isEditMode ? "取消" : "编辑");
            mSubmit.setText(isEditMode ? "删除" : "上传图片");
            List<OrderReceiptPicture> pictures = pictureAdapter.getData();
            for (int i = 0; i < pictures.size(); i++) {
                pictures.get(i).isChoose = false;
            }
            pictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the files picked since the last successful upload, with keys pictures0, pictures1 and
     * so on. The grid keeps its pictures and the reply's follow them.
     */
    public final void uploadPictures() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show("上传中...");
        Map<String, File> params = new HashMap<>();
        // The key index follows imageFiles order. A file left queued from a failed upload keeps
        // the lower index.
        for (int i = 0, length = imageFiles.size(); i < length; i++) {
            params.put("pictures" + i, imageFiles.get(i));
        }
        HttpManager.getInstance().upload(ApiEndpoints.resourceUploadUrl, null, null, params, new RequestCallback<List<Map<String, String>>>(this) {
            @Override
            public void onError(int code, int subCode, String msg, String reason) {
                super.onError(code, subCode, msg, reason);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showToastOnUiThread(msg);
            }

            @Override
            public void onSuccess(List<Map<String, String>> data) {
                // Each reply entry becomes a picture with url taken from "wwwurl" and name taken
                // from "name". A missing key leaves that field null.
                ArrayList<OrderReceiptPicture> datas = new ArrayList<>(data.size());
                for (int i = 0; i < data.size(); i++) {
                    Map<String, String> map = data.get(i);
                    OrderReceiptPicture picture = new OrderReceiptPicture();
                    picture.url = map.get("wwwurl");
                    picture.name = map.get("name");
                    datas.add(picture);
                }
                // Cleared only on success. Files from a failed upload therefore stay queued and
                // are sent again with the next pick.
                imageFiles.clear();
                datas.addAll(0, pictureAdapter.getData());
                pictureAdapter.setNewData(datas);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Sets up the picker: images only, multiple selection with no upper limit, camera allowed,
        // compressed output. Request code 188 is the one onActivityResult checks.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(PictureTheme.picture_style)
                .maxSelectNum(Integer.MAX_VALUE)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .previewVideo(true)
                .previewImage(false)
                .compress(true)
                .minimumCompressSize(2048)
                .enableCrop(false)
                .withAspectRatio(1, 1);
        startActivityForResult(new Intent(this, PictureSelectorActivity.class), 188);
    }

    /**
     * Every exit that calls finish hands the caller the current list with RESULT_OK. An empty list
     * there tells the caller that every picture was removed.
     */
    @Override
    public void finish() {
        ArrayList<OrderReceiptPicture> pictures = (ArrayList<OrderReceiptPicture>) pictureAdapter.getData();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("OrderReceiptPicture", pictures);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that contain media start an upload, so a cancelled pick changes
        // nothing. The compressed path is queued, so the upload sends the compressed copy.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias != null && medias.size() > 0) {
                // The edit menu appears as soon as pictures are picked, before the upload
                // finishes.
                editMenuView.setVisibility(View.VISIBLE);
                for (int i = 0; i < medias.size(); i++) {
                    File f = new File(medias.get(i).getCompressPath());
                    imageFiles.add(f);
                }
                uploadPictures();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit) {
            // In edit mode the button removes checked pictures from the local list only; nothing
            // is sent to the server.
            if (isEditMode) {
                selectedPictures.clear();
                List<OrderReceiptPicture> pictures = pictureAdapter.getData();
                for (int i = 0; i < pictures.size(); i++) {
                    if (pictures.get(i).isChoose) {
                        selectedPictures.add(pictures.get(i));
                    }
                }
                if (selectedPictures.size() > 0) {
                    // Removes from the adapter's own list by equals, then refreshes every cell
                    // because positions shift.
                    pictures.removeAll(selectedPictures);
                    pictureAdapter.notifyDataSetChanged();
                    showToastOnUiThread("删除成功");
                    // Emptying the grid leaves edit mode, resets both labels and hides the menu,
                    // since nothing is left to edit.
                    if (pictureAdapter.getData().size() == 0) {
                        isEditMode = false;
                        editMenuView.setText("编辑");
                        mSubmit.setText("上传图片");
                        editMenuView.setVisibility(View.GONE);
                    }
                } else {
                    showToastOnUiThread("请选择需要删除的图片");
                }
            } else {
                // A grant comes back through onPermissionsGranted; refusals go to the three
                // handlers at the end of the class.
                permissionHelper.requestPermissions();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.orderReceiptPictureActivity);
        ButterKnife.bind(this);
        // The edit menu is built in code and given to the header as its only view, which is why
        // toggleEditMode reacts to position 0.
        editMenuView = new TextView(this);
        editMenuView.setTextColor(0xFF000000);
        editMenuView.setTextSize(16);
        editMenuView.setText("编辑");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(DensityUtils.dp2px(this, 12));
        editMenuView.setLayoutParams(params);
        showPermissionDialogForViews("上传图片", new View[]{editMenuView}, (view, position) -> toggleEditMode(view, position));
        // Stays hidden until the grid holds at least one picture.
        editMenuView.setVisibility(View.GONE);
        permissionHelper = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{
                getString(StringResources.cameraPermissionHint), getString(StringResources.storagePermissionHint), getString(StringResources.storagePermissionHint)
        }, this);
        mSubmit.setOnClickListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 2), false));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        pictureAdapter = new PictureAdapter();
        addEmptyView();
        mRecyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap flips that picture's check and rebinds only its cell.
                // Otherwise the tap opens the preview with the whole list at the tapped position.
                if (isEditMode) {
                    List<OrderReceiptPicture> pictures = pictureAdapter.getData();
                    OrderReceiptPicture picture = pictures.get(position);
                    picture.isChoose = !picture.isChoose;
                    pictureAdapter.notifyItemChanged(position);
                } else {
                    ArrayList<OrderReceiptPicture> pictures = (ArrayList<OrderReceiptPicture>) pictureAdapter.getData();
                    Intent intent = new Intent(OrderReceiptPictureActivity.this, OrderReceiptPicturePreViewActivity.class);
                    intent.putParcelableArrayListExtra("OrderReceiptPicturePreView", pictures);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        // The starting list comes from the caller. Without it the grid starts empty and shows the
        // empty view.
        ArrayList<OrderReceiptPicture> pictures = getIntent().getParcelableArrayListExtra("OrderReceiptPicture");
        if (pictures != null) {
            pictureAdapter.setNewData(pictures);
            if (pictures.size() > 0) {
                editMenuView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to the helper, which decides which of this class's callbacks to call.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onRationaleCancelled(int requestCode) {
        return PermissionUtils.handleRationale(this, requestCode);
    }

    @Override
    public boolean onPermissionDenied(int requestCode) {
        return PermissionUtils.handleDenied(this, requestCode);
    }

    @Override
    public boolean onDeniedForever(int requestCode) {
        return PermissionUtils.handleNeverAskAgain(this, requestCode);
    }

    /**
     * Binds one picture cell. The check mark and tint depend on isEditMode at bind time, so a mode
     * change needs a data refresh to show.
     */
    public class PictureAdapter extends BaseQuickAdapter<OrderReceiptPicture, BaseViewHolder> {
        public PictureAdapter() {
            super(LayoutRes.pictureItem);
        }

        @Override
        public void convert(BaseViewHolder helper, OrderReceiptPicture item) {
            ImageView image = (ImageView) helper.getView(ViewIds.pictureImage);
            ImageLoader.load(image.getContext(), item.url, image, DrawableRes.picturePlaceholder);
            TextView check = (TextView) helper.getView(ViewIds.checkView);
            if (isEditMode) {
                check.setVisibility(View.VISIBLE);
                if (item.isChoose) {
                    check.setBackgroundResource(DrawableRes.checkSelected);
                } else {
                    check.setBackgroundResource(DrawableRes.checkUnselected);
                }
                if (item.isChoose) {
                    // A checked picture gets a mask colour drawn over the image with SRC_ATOP.
                    // Every other branch clears the filter, because a reused cell would otherwise
                    // keep it.
                    image.setColorFilter(ContextCompat.getColor(OrderReceiptPictureActivity.this, ColorResources.selectedMask), PorterDuff.Mode.SRC_ATOP);
                } else {
                    image.setColorFilter(null);
                }
            } else {
                check.setVisibility(View.GONE);
                image.setColorFilter(null);
            }
        }
    }
}
