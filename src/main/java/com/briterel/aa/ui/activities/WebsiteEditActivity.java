/*
 * Serves several website-decoration editors from one screen, chosen by the integer "type" extra
 * read in onCreate: share settings (2), a banner list (3) and single-banner editor (11), a toolbar
 * picker (12) and toolbar editor (13), product-type tabs (5), a tab editor (14), a sub-category
 * editor (15) and a product editor (6). onCreate stores the "preview" extra and picks a layout.
 * setContentView then triggers onContentChanged, which runs the matching setup method, and
 * onSubmit runs the matching submit method. List screens open this same activity as a single-item
 * editor through startActivityForResult, passing "callback_data" and "callback_position"; editors
 * return the edited item under the same keys, and onActivityResult merges it into the list's
 * adapter. Image fields go through a runtime permission request, an image picker and then
 * uploadImage, which stores the server URL in imageUrl for the submit step. Share, banner and tab
 * saves also write into preview and post it as a WebsiteBus event.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.WebsiteBanner;
import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.HeaderLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.BannerAdapter;
import unnamed.BaseQuickAdapter;
import unnamed.ColorResources;
import unnamed.Drawables;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.JsonHelper;
import unnamed.KeepMethod;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.RuntimePermissionHelper;
import unnamed.PermissionUtils;
import unnamed.PictureTheme;
import unnamed.StringResources;
import unnamed.TabAdapter;
import unnamed.ListDividerDecoration;
import unnamed.ToolbarAdapter;
import unnamed.ViewIds;

public class WebsiteEditActivity extends BaseActivity implements RuntimePermissionHelper.Callback {
    /**
     * Camera plus external storage read and write; each helper below is built with these three and
     * a string array of the same length.
     */
    public static final String[] PERMISSIONS = new String[]{
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
    /**
     * Root container looked up by setupBannerList, setupToolbarList, setupContainer and
     * setupTabEditor; loadToolbars hands it to its LoadingDialog.
     */
    public ViewGroup contentContainer;
    /**
     * Site snapshot passed in as the "preview" extra; setup and submit methods read preview.header
     * and preview.tabs, and successful saves write back into it before posting a WebsiteBus event.
     */
    public WebsitePreview preview;
    /**
     * Image slot of the current editor (banner, toolbar icon, share icon or product cover);
     * uploadImage draws the picked file into it and then the uploaded URL.
     */
    public ImageView iconView;
    /**
     * Bottom delete/save text of the banner list (type 3), found in onContentChanged; its parent
     * is the bar that edit mode shows and hides.
     */
    public TextView deleteButton;
    /**
     * List adapter of the current screen, whose concrete type follows pageType: BannerAdapter for
     * 3, ToolbarAdapter for 12, TabAdapter for 5 and 14. Methods cast it to the type they expect,
     * so each must only run on its own page type.
     */
    public BaseQuickAdapter adapter;
    /**
     * Server URL of the current image, preset from the item being edited and replaced after each
     * successful upload; the banner, link, share and product submits stop with a toast while it is
     * empty.
     */
    public String imageUrl;
    public EditText nameEdit;
    public EditText linkEdit;
    /**
     * Page type from the "type" extra; it selects the layout in onCreate, the setup method in
     * onContentChanged and the submit method in onSubmit.
     */
    public int pageType;
    /**
     * Full-screen preview overlays of the share editor and their close icons; null on every other
     * page, which dispatchTouchEvent checks for.
     */
    public View previewLayerA;
    public View previewLayerB;
    public View previewCloseA;
    public View previewCloseB;
    /**
     * Four lazily created permission helpers, one per image slot; onPermissionsGranted tells them
     * apart by request code to choose the picker.
     */
    public RuntimePermissionHelper permissionHelper;
    public RuntimePermissionHelper albumPermissionHelper;
    public RuntimePermissionHelper cameraPermissionHelper;
    public RuntimePermissionHelper storagePermissionHelper;
    /**
     * Product chosen for a banner, set from an existing banner or from the product chooser result
     * (request 200); submitBanner copies it only in product mode.
     */
    public String productCode;
    public View productLayout;
    public TextView productNameView;
    public TextView selectProductButton;
    /**
     * Nine product fields in fixed order: name, profile, url, price, tag, button one name and
     * link, button two name and link. setupProductEditor and submitProduct both index by this
     * order.
     */
    public EditText[] productEdits;
    /**
     * Largest height of the product screen's head layout seen so far, starting at 0;
     * updateInputVisibility treats any smaller reading as the keyboard having shrunk the window.
     */
    public int headerHeight;

    /**
     * Opens this activity as a sub-category editor (type 15) on request code 14 without a
     * callback_position, so the result comes back with -1 and onActivityResult adds it as a new
     * child.
     */
    private void addSubCategory(View v) {
        Intent intent = new Intent(WebsiteEditActivity.this, WebsiteEditActivity.class);
        intent.putExtra("title", "编辑子分类名称");
        intent.putExtra("type", 15);
        intent.putExtra("hint", "请输入子分类名称");
        startActivityForResult(intent, 14);
    }

    /**
     * Same launch as addSubCategory; this one is wired to the empty-state layout, the other to the
     * hint row shown while children exist.
     */
    private void onAddSubCategoryClick(View v) {
        Intent intent = new Intent(WebsiteEditActivity.this, WebsiteEditActivity.class);
        intent.putExtra("title", "编辑子分类名称");
        intent.putExtra("type", 15);
        intent.putExtra("hint", "请输入子分类名称");
        startActivityForResult(intent, 14);
    }

    /**
     * Opens the product chooser in single-selection mode with an empty type id; the pick returns
     * through request 200 as the "productCode" and "name" extras.
     */
    private void chooseProduct(View v) {
        Intent intent = new Intent(this, WebsiteChooseProductActivity.class);
        intent.putExtra("customProductTypeId", "");
        intent.putExtra("title", "选择产品");
        intent.putExtra("selectedType", "single");
        startActivityForResult(intent, 200);
    }

    /**
     * The link and product check boxes work as a pair: each handler forces its own box on and the
     * other off, so tapping an already checked box leaves it checked. Link mode shows the link
     * layout and hides the product block and the chosen name.
     */
    private void onLinkModeChecked(CheckBox productCheck, CheckBox linkCheck, View linkLayout, View view) {
        productCheck.setChecked(false);
        linkCheck.setChecked(true);
        linkLayout.setVisibility(View.VISIBLE);
        productLayout.setVisibility(View.GONE);
        productNameView.setVisibility(View.GONE);
    }

    /**
     * Product mode hides the link layout with INVISIBLE rather than GONE, so it keeps its space,
     * and shows the chosen name only when it is non-blank; with no product chosen yet the name
     * stays GONE.
     */
    private void onProductModeChecked(CheckBox productCheck, CheckBox linkCheck, View linkLayout, View view) {
        productCheck.setChecked(true);
        linkCheck.setChecked(false);
        linkLayout.setVisibility(View.INVISIBLE);
        productLayout.setVisibility(View.VISIBLE);
        productNameView.setVisibility(productNameView.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
    }

    // Hides the input area while the keyboard shrinks the layout and shows it again once it is fully laid out
    private void updateInputVisibility(final View headLayout, final View inputLayout) {
        // headerHeight only grows, so it holds the full, keyboard-free height; readings of 1200,
        // 700 and 1200 keep it at 1200.
        int currentHeaderHeight = headLayout.getHeight();
        if (currentHeaderHeight > headerHeight) {
            headerHeight = currentHeaderHeight;
        }
        // A smaller reading, such as 700 against 1200, means the keyboard resized the window (type
        // 6 uses ADJUST_RESIZE), so the input block is taken out of layout.
        if (headerHeight > currentHeaderHeight) {
            inputLayout.setVisibility(View.GONE);
        } else {
            // Back at full height, only a block hidden by the branch above is restored, first as
            // INVISIBLE so it takes part in layout without being drawn.
            if (inputLayout.getVisibility() == View.GONE) {
                inputLayout.setVisibility(View.INVISIBLE);
                inputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The block becomes visible only when its bottom edge equals the recorded
                        // full height; the listener then removes itself so it does not run on
                        // every later layout pass.
                        if (inputLayout.getBottom() == headerHeight) {
                            inputLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            inputLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Banner editor image tap; a grant reaches onPermissionsGranted, which maps this helper to
     * openGalleryPicker (no crop, request 101).
     */
    private void openAlbumWithPermission(View clickedView) {
        if (albumPermissionHelper == null) {
            albumPermissionHelper = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{getString(StringResources.required_scan), getString(StringResources.required_album), getString(StringResources.required_album)}, this);
        }
        albumPermissionHelper.requestPermissions();
    }

    /**
     * Product cover tap; a grant maps to pickBannerImage (11:10 crop, request 103).
     */
    private void openCoverPermission(View clickedView) {
        if (storagePermissionHelper == null) {
            storagePermissionHelper = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{getString(StringResources.required_scan), getString(StringResources.required_album), getString(StringResources.required_album)}, this);
        }
        storagePermissionHelper.requestPermissions();
    }

    /**
     * Toolbar icon tap; a grant maps to pickAvatarImage (1:1 crop, request 102).
     */
    private void openCropPermission(View clickedView) {
        if (cameraPermissionHelper == null) {
            cameraPermissionHelper = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{getString(StringResources.required_scan), getString(StringResources.required_album), getString(StringResources.required_album)}, this);
        }
        cameraPermissionHelper.requestPermissions();
    }

    /**
     * Share icon tap; a grant maps to pickSmallSquareImage (1:1 crop, request 100). Each of the
     * four helpers is created on the first tap and reused after that.
     */
    private void openStoragePermission(View clickedView) {
        if (permissionHelper == null) {
            permissionHelper = new RuntimePermissionHelper(this, PERMISSIONS, new String[]{getString(StringResources.required_scan), getString(StringResources.required_album), getString(StringResources.required_album)}, this);
        }
        permissionHelper.requestPermissions();
    }

    /**
     * Header right action of the banner list: flips edit mode, then re-registers the header action
     * through showPermissionDialogForNames with a label that depends on the new mode, cancel while
     * editing and select otherwise.
     */
    private void onToggleEditMode(View clickedView, int position) {
        final BannerAdapter bannerAdapter = ((BannerAdapter) adapter);
        bannerAdapter.setEditMode(!bannerAdapter.isEditMode());
        showPermissionDialogForNames(getIntent().getStringExtra("title"), new String[]{bannerAdapter.isEditMode() ? "取消" : "选择"}, itemClickListener);
        // Entering edit mode shows the delete bar, white with red text and the live selected
        // count; leaving it hides the bar and puts the button back to the red save style.
        if (bannerAdapter.isEditMode()) {
            ((View) deleteButton.getParent()).setVisibility(View.VISIBLE);
            deleteButton.setBackground(new ColorDrawable(Color.WHITE));
            deleteButton.setTextColor(getResources().getColor(ColorResources.red));
            refreshDeleteCountText();
        } else {
            ((View) deleteButton.getParent()).setVisibility(View.GONE);
            deleteButton.setBackgroundResource(Drawables.ui_selector_button_red);
            deleteButton.setTextColor(getResources().getColor(ColorResources.white));
            deleteButton.setText("保存");
        }
    }

    /**
     * Toolbar picker row action: returns the chosen system toolbar with callback_position -1,
     * which the caller reads as an addition, marks it as not user-edited and closes.
     */
    private void onToolbarSelected(final ToolbarAdapter toolbarAdapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        WebsiteInfo.Toolbar toolbar = (WebsiteInfo.Toolbar) toolbarAdapter.getData().get(position);
        toolbar.isUserEdit = false;
        Intent intent = new Intent();
        intent.putExtra("callback_data", toolbar);
        intent.putExtra("callback_position", -1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called by the adapter's edit action. The select/cancel header action is registered only
     * while at least one banner exists; otherwise only the plain title is set.
     */
    private void showSelectMenu(final BannerAdapter bannerAdapter) {
        if (bannerAdapter.getBanners().size() > 0) {
            showPermissionDialogForNames(getIntent().getStringExtra("title"), new String[]{bannerAdapter.isEditMode() ? "取消" : "选择"}, itemClickListener);
        } else {
            setHeaderBar(getIntent().getStringExtra("title"));
        }
    }

    /**
     * Header right-action callback; onToggleEditMode and showSelectMenu both pass it when they
     * register the action again.
     */
    public final HeaderLayout.OnRightActionListener itemClickListener = (v, pos) -> WebsiteEditActivity.this.onToggleEditMode(v, pos);

    /**
     * Replaces the header in the shared preview and posts the whole preview on the default
     * EventBus; this class uses type 2 after a share save and type 3 after a banner save.
     */
    public final void notifyHeaderChanged(WebsiteInfo header, int type) {
        preview.header = header;
        EventBus.getDefault().post(new WebsiteBus(preview, type));
    }

    /**
     * Tab counterpart of notifyHeaderChanged; submitTabs posts with type 5.
     */
    public final void notifyTabsChanged(ArrayList<WebsiteInfo.Tabbar> children, int type) {
        preview.tabs = children;
        EventBus.getDefault().post(new WebsiteBus(preview, type));
    }

    /**
     * Appends the new banner to the adapter's list, then sends the full list, not only the new
     * item, to the banner update endpoint under the site id.
     */
    public void addBanner(WebsiteInfo.Banner clickedBanner) {
        final BannerAdapter bannerAdapter = ((BannerAdapter) adapter);
        List<WebsiteInfo.Banner> data = bannerAdapter.getBanners();
        data.add(clickedBanner);
        JSONArray json = new JSONArray();
        // A banner whose fields fail to serialize is left out, since json.put runs only after
        // every field was set; the other banners are still sent.
        for (WebsiteInfo.Banner banner : data) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("websiteId", banner.websiteId);
                jsonObject.put("link", banner.link);
                jsonObject.put("bannerImg", banner.bannerImg);
                jsonObject.put("productCode", banner.productCode);
                jsonObject.put("productName", banner.productName);
                jsonObject.put("id", banner.id);
                json.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The loading dialog is dismissed in both the error and the success callback, so it cannot
        // outlive the request.
        final LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.string_edit_saving));
        Map<String, Object> params = new HashMap<>();
        params.put("websiteId", preview.header.id);
        params.put("data", json);
        HttpManager.getInstance().post(ApiEndpoints.updateBannerUrl, params, new RequestCallback<List<WebsiteInfo.Banner>>(this) {
            @Override
            public void onError(int errorType, int errorCode, String message, String response) {
                super.onError(errorType, errorCode, message, response);
                loading.dismiss();
                showToastOnUiThread(message);
            }

            @Override
            public void onSuccess(List<WebsiteInfo.Banner> result) {
                loading.dismiss();
                showToastOnUiThread("添加成功！");
                // The server's list replaces both the preview's banners and the adapter's, so ids
                // the server assigns appear locally.
                preview.header.banner = result;
                notifyHeaderChanged(preview.header, 3);
                bannerAdapter.setBanners(result);
                bannerAdapter.refreshWith(WebsiteEditActivity.this);
                // A successful save leaves edit mode if it was on.
                if (bannerAdapter.isEditMode()) {
                    bannerAdapter.setEditMode(false);
                }
            }
        });
    }

    /**
     * Toolbar icon picker: one image, camera allowed, compressed, square crop. The chain sets the
     * picker options; the screen itself is started below on request code 102, which
     * onActivityResult sends to uploadImage.
     */
    public final void pickAvatarImage() {
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(PictureTheme.picture_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .isCamera(true)
                .previewVideo(false)
                .previewImage(false)
                .compress(true)
                .minimumCompressSize(1024)
                .recordVideoSecond(10)
                .enableCrop(true)
                .withAspectRatio(1, 1);
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        startActivityForResult(intent, 102);
    }

    /**
     * Product cover picker with the same single-image options as pickAvatarImage, but an 11:10
     * crop and a compression threshold of 500; request 103.
     */
    public final void pickBannerImage() {
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(PictureTheme.picture_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .isCamera(true)
                .previewVideo(false)
                .previewImage(false)
                .compress(true)
                .minimumCompressSize(500)
                .recordVideoSecond(10)
                .enableCrop(true)
                .withAspectRatio(11, 10);
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        startActivityForResult(intent, 103);
    }

    /**
     * Banner list screen (type 3): a list of banners under an edit header, with a selection mode
     * for deleting several at once.
     */
    public final void setupBannerList() {
        contentContainer = findViewById(ViewIds.linearlayout_standard);
        RecyclerView recyclerView = findViewById(ViewIds.recyclerview);
        // Change animations are switched off so that toggling a row's selection redraws it without
        // a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration.Builder(this)
                .sizeResId(DimenRes.border_list_side)
                .colorResId(ColorResources.gray25)
                .build());
        final BannerAdapter bannerAdapter = new BannerAdapter(this, recyclerView);
        bannerAdapter.bindToRecyclerView(recyclerView);
        bannerAdapter.setOnEditAction(() -> showSelectMenu(bannerAdapter));
        bannerAdapter.setEditEnabled(true);
        // The header view is added before the banners, so adapter positions run one ahead of data
        // indexes; the click handler makes up for this with getHeaderLayoutCount.
        View headView = View.inflate(this, LayoutRes.ui_head_edit, null);
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerAdapter.addHeaderView(headView);
        bannerAdapter.initBanners(preview.header.banner);
        bannerAdapter.refreshWith(this);
        bannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // In edit mode a tap toggles the row's selection and updates the delete count;
                // otherwise it opens the banner editor (type 11) with the banner and its data
                // index and expects the result on request 11.
                WebsiteBanner banner = (WebsiteBanner) baseQuickAdapter.getData().get(position);
                if (((BannerAdapter) baseQuickAdapter).isEditMode()) {
                    banner.isSelected = !banner.isSelected;
                    // position is a data index while notifyItemChanged takes an adapter position,
                    // so the header count is added: data index 2 with one header redraws adapter
                    // row 3.
                    baseQuickAdapter.notifyItemChanged(position + baseQuickAdapter.getHeaderLayoutCount());
                    refreshDeleteCountText();
                } else {
                    Intent intent = new Intent(WebsiteEditActivity.this, WebsiteEditActivity.class);
                    intent.putExtra("title", "编辑banner");
                    intent.putExtra("hint", "链接地址必须以http/https开头");
                    intent.putExtra("callback_data", banner);
                    intent.putExtra("callback_position", position);
                    intent.putExtra("type", 11);
                    startActivityForResult(intent, 11);
                }
            }
        });
        adapter = bannerAdapter;
    }

    /**
     * Submit of the banner list. In edit mode with nothing selected it returns without a request;
     * with a selection it removes the selected banners locally and then saves. Outside edit mode
     * it saves the list as it stands, which is how edits and deletes made in the banner editor
     * reach the server.
     */
    public void updateBanners() {
        final BannerAdapter bannerAdapter = ((BannerAdapter) adapter);
        if (bannerAdapter.isEditMode()) {
            if (bannerAdapter.getSelectedCount() == 0) {
                return;
            }
            bannerAdapter.deleteSelected();
            refreshDeleteCountText();
        }
        // From here the steps match addBanner: the whole remaining list is serialized and posted,
        // and the server's reply becomes the new list.
        List<WebsiteInfo.Banner> data = bannerAdapter.getBanners();
        JSONArray json = new JSONArray();
        for (WebsiteInfo.Banner banner : data) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("websiteId", banner.websiteId);
                jsonObject.put("link", banner.link);
                jsonObject.put("bannerImg", banner.bannerImg);
                jsonObject.put("productCode", banner.productCode);
                jsonObject.put("productName", banner.productName);
                jsonObject.put("id", banner.id);
                json.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.string_edit_saving));
        Map<String, Object> params = new HashMap<>();
        params.put("websiteId", preview.header.id);
        params.put("data", json);
        HttpManager.getInstance().post(ApiEndpoints.updateBannerUrl, params, new RequestCallback<List<WebsiteInfo.Banner>>(this) {
            @Override
            public void onError(int errorType, int errorCode, String message, String response) {
                super.onError(errorType, errorCode, message, response);
                loading.dismiss();
                showToastOnUiThread(message);
            }

            @Override
            public void onSuccess(List<WebsiteInfo.Banner> result) {
                loading.dismiss();
                showToastOnUiThread("修改成功");
                preview.header.banner = result;
                notifyHeaderChanged(preview.header, 3);
                bannerAdapter.setBanners(result);
                bannerAdapter.refreshWith(WebsiteEditActivity.this);
                if (bannerAdapter.isEditMode()) {
                    bannerAdapter.setEditMode(false);
                }
            }
        });
    }

    /**
     * Banner editor picker: one image without cropping, compressed, request 101.
     */
    public final void openGalleryPicker() {
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(PictureTheme.picture_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .isCamera(true)
                .previewVideo(false)
                .previewImage(false)
                .compress(true)
                .minimumCompressSize(1024)
                .recordVideoSecond(10)
                .enableCrop(false);
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        startActivityForResult(intent, 101);
    }

    /**
     * Builds the banner returned by the editor. An image is required even when deleting. In
     * product mode the code and name are copied only when a product was chosen, otherwise the
     * banner carries neither link nor product; in link mode the text of nameEdit is the link.
     */
    public final void submitBanner(boolean skipCheck) {
        if (TextUtils.isEmpty(imageUrl)) {
            showToastOnUiThread("请选择banner");
            return;
        }
        WebsiteInfo.Banner banner = new WebsiteInfo.Banner();
        if (productLayout.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(productCode)) {
                banner.productCode = productCode;
                banner.productName = productNameView.getText().toString().trim();
            }
        } else {
            String link = nameEdit.getText().toString().trim();
            String lowerCaseLink = link.toLowerCase();
            if (!skipCheck) {
                if (link.length() > 0 && !lowerCaseLink.startsWith("http://") && !lowerCaseLink.startsWith("https://")) {
                    showToastOnUiThread("跳转链接地址必须是http://或者https://开头");
                    return;
                }
            }
            banner.link = link;
        }
        banner.bannerImg = imageUrl;
        Intent intent = new Intent();
        // Position and delete flag are echoed from this activity's own intent; the delete button
        // writes callback_delete there before calling this method.
        intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
        intent.putExtra("callback_delete", getIntent().getBooleanExtra("callback_delete", false));
        intent.putExtra("callback_data", banner);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Writes the window attributes only when the mode differs, so repeated calls with the same
     * flags do nothing.
     */
    public final void setSoftInputMode(int state) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (attrs.softInputMode != state) {
            attrs.softInputMode = state;
            getWindow().setAttributes(attrs);
        }
    }

    /**
     * Banner editor (type 11). The local deleteButton here is the editor's own button, separate
     * from the field of the same name used by the list.
     */
    public final void setupBannerEditor() {
        final View deleteButton = findViewById(ViewIds.button_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent();
                    setIntent(intent);
                }
                intent.putExtra("callback_delete", true);
                submitBanner(true);
            }
        });
        // Delete is offered only when an existing banner is edited, that is when a position of 0
        // or more was passed.
        if (getIntent().getIntExtra("callback_position", -1) >= 0) {
            deleteButton.setVisibility(View.VISIBLE);
        }
        nameEdit = findViewById(ViewIds.edittext_content);
        nameEdit.setHint(getIntent().getStringExtra("hint"));
        iconView = findViewById(ViewIds.imageview_banner);
        // Null when adding a banner; the listeners are attached before the null check, so an empty
        // editor still responds to taps.
        final WebsiteInfo.Banner data = getIntent().getParcelableExtra("callback_data");
        iconView.setOnClickListener(v -> openAlbumWithPermission(v));
        CheckBox linkCheck = findViewById(ViewIds.checkbox_link);
        CheckBox productCheck = findViewById(ViewIds.checkbox_product);
        View linkLayout = findViewById(ViewIds.flipper_link);
        productLayout = findViewById(ViewIds.flipper_product);
        productNameView = findViewById(ViewIds.textview_name);
        selectProductButton = findViewById(ViewIds.textview_retry);
        linkCheck.setOnClickListener(v -> onLinkModeChecked(productCheck, linkCheck, linkLayout, v));
        productCheck.setOnClickListener(v -> onProductModeChecked(productCheck, linkCheck, linkLayout, v));
        selectProductButton.setOnClickListener(v -> chooseProduct(v));

        if (data == null) {
            return;
        }
        // A non-empty productCode puts the editor in product mode with the chosen name and a
        // re-select button; otherwise the link goes into nameEdit. Both branches keep the existing
        // image URL, so an unchanged image still passes submitBanner.
        if (!TextUtils.isEmpty(data.productCode)) {
            productCode = data.productCode;
            imageUrl = data.bannerImg;
            productNameView.setText(data.productName);
            productNameView.setVisibility(View.VISIBLE);
            productCheck.setChecked(true);
            linkCheck.setChecked(false);
            linkLayout.setVisibility(View.INVISIBLE);
            productLayout.setVisibility(View.VISIBLE);
            productNameView.setVisibility(productNameView.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
            selectProductButton.setText("重新选择");
            selectProductButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            selectProductButton.setPadding(0, 0, 0, 0);
        } else {
            nameEdit.setText(data.link);
            imageUrl = data.bannerImg;
        }
        ImageLoader.load(this, data.bannerImg, iconView, DrawableRes.banner_placeholder);
    }

    /**
     * While a share preview overlay is showing, the next touch-down anywhere only hides it and is
     * consumed, so it never reaches the views underneath; A is checked first, so one touch closes
     * at most one overlay.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (previewLayerA != null && previewLayerA.isShown()) {
                previewLayerA.setVisibility(View.INVISIBLE);
                previewCloseA.setVisibility(View.INVISIBLE);
                return true;
            }
            if (previewLayerB != null && previewLayerB.isShown()) {
                previewLayerB.setVisibility(View.INVISIBLE);
                previewCloseB.setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Chooses the picker by which helper owns the granted request code; the first match in this
     * order wins.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        if (permissionHelper != null && permissionHelper.requestCode == requestCode) {
            pickSmallSquareImage();
        } else if (albumPermissionHelper != null && albumPermissionHelper.requestCode == requestCode) {
            openGalleryPicker();
        } else if (cameraPermissionHelper != null && cameraPermissionHelper.requestCode == requestCode) {
            pickAvatarImage();
        } else if (storagePermissionHelper != null && storagePermissionHelper.requestCode == requestCode) {
            pickBannerImage();
        }
    }

    /**
     * Share icon picker: 1:1 crop, compression threshold 200, request 100.
     */
    public final void pickSmallSquareImage() {
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(PictureTheme.picture_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .isCamera(true)
                .previewVideo(false)
                .previewImage(false)
                .compress(true)
                .minimumCompressSize(200)
                .recordVideoSecond(10)
                .enableCrop(true)
                .withAspectRatio(1, 1);
        Intent intent = new Intent(this, PictureSelectorActivity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Toolbar picker (type 12): lists the system toolbars fetched by loadToolbars, with the
     * callback_data string list handed to ToolbarAdapter.
     */
    public final void setupToolbarList() {
        contentContainer = findViewById(ViewIds.linearlayout_standard);
        RecyclerView recyclerView = findViewById(ViewIds.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration.Builder(this)
                .sizeResId(DimenRes.border_single)
                .marginResId(DimenRes.horizontal_list_side)
                .marginResId(DimenRes.horizontal_list_side)
                .colorResId(ColorResources.gray)
                .build());
        ArrayList<String> names = getIntent().getStringArrayListExtra("callback_data");
        final ToolbarAdapter toolbarAdapter = new ToolbarAdapter(names);
        toolbarAdapter.bindToRecyclerView(recyclerView);
        // Row taps arrive as child clicks, and onToolbarSelected returns the chosen toolbar to the
        // caller.
        toolbarAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            onToolbarSelected(toolbarAdapter, baseQuickAdapter, view, position);
        });
        // adapter is assigned before loadToolbars so that its success callback can fill it.
        adapter = toolbarAdapter;
        loadToolbars();
    }

    /**
     * Toolbar editor (type 13). With a position of 0 or more it edits the passed toolbar and keeps
     * the keyboard hidden; otherwise it starts empty with the keyboard shown. The existing icon
     * URL is kept, so submitLink accepts the toolbar without a new upload.
     */
    public final void setupToolbarEditor() {
        nameEdit = findViewById(ViewIds.edittext_content);
        linkEdit = findViewById(ViewIds.edittext_link);
        iconView = findViewById(ViewIds.imageview_icon);
        iconView.setOnClickListener(v -> openCropPermission(v));
        nameEdit.setHint(getIntent().getStringExtra("hint"));
        linkEdit.setHint(getIntent().getStringExtra("hint2"));
        if (getIntent().getIntExtra("callback_position", -1) >= 0) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            WebsiteInfo.Toolbar toolbar = getIntent().getParcelableExtra("callback_data");
            nameEdit.setText(toolbar.name);
            nameEdit.setSelection(nameEdit.length());
            linkEdit.setText(toolbar.url);
            imageUrl = toolbar.icon;
            ImageLoader.load(this, toolbar.icon, iconView);
        } else {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Share editor (type 2), prefilled from preview.header; the keyboard opens only when there is
     * no description yet.
     */
    public final void setupShareEditor() {
        nameEdit = findViewById(ViewIds.edittext_content);
        iconView = findViewById(ViewIds.imageview_icon);
        iconView.setOnClickListener(v -> openStoragePermission(v));
        nameEdit.setText(preview.header.wechatShareDescribe);
        nameEdit.setSelection(nameEdit.getText().length());
        if (TextUtils.isEmpty(preview.header.wechatShareDescribe)) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        imageUrl = preview.header.wechatShareIcon;
        ImageLoader.load(this, preview.header.wechatShareIcon, iconView, DrawableRes.ui_grey);
        // Two labels each open their own full-screen preview overlay with a close icon;
        // dispatchTouchEvent hides them again on the next touch.
        View clickToPreviewA = findViewById(ViewIds.textview_a);
        View clickToPreviewB = findViewById(ViewIds.textview_b);
        previewLayerA = findViewById(ViewIds.framelayout_a);
        previewCloseA = findViewById(ViewIds.imageview_close_a);
        previewLayerB = findViewById(ViewIds.framelayout_b);
        previewCloseB = findViewById(ViewIds.imageview_close_b);
        clickToPreviewA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                previewLayerA.setVisibility(View.VISIBLE);
                previewCloseA.setVisibility(View.VISIBLE);
            }
        });
        clickToPreviewB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                previewLayerB.setVisibility(View.VISIBLE);
                previewCloseB.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Unlike setupTabEditor, which passes false and one tab's children, this builds its
     * RecyclerView in code inside the standard container and passes true with the preview's full
     * tab list.
     */
    public final void setupContainer() {
        contentContainer = findViewById(ViewIds.linearlayout_standard);
        // The site's product types, one row each: a tap opens the type's editor (type 14), which submitTabs saves.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        contentContainer.addView(recyclerView);
        adapter = new TabAdapter(true, preview.tabs);
        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Tab editor (type 14): a name field plus the tab's sub-categories, in a list sized to fill
     * the space under the head.
     */
    public final void setupTabEditor() {
        contentContainer = findViewById(ViewIds.linearlayout_standard);
        final View headView = findViewById(ViewIds.framelayout_head);
        final View listLayout = findViewById(ViewIds.framelayout_list);
        // Once both heights are known, the list fills the space below the head
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int contentHeight = contentContainer.getHeight();
                // The height is 0 before the first layout pass, so the listener stays registered
                // until a real value arrives and then hands over to one on the head view; a
                // container of 1600 and a head of 400 give the list 1200.
                if (contentHeight > 0) {
                    contentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            final int headHeight = headView.getHeight();
                            if (headHeight > 0) {
                                headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ViewGroup.LayoutParams params = listLayout.getLayoutParams();
                                params.height = contentHeight - headHeight;
                                listLayout.setLayoutParams(params);
                            }
                        }
                    });
                }
            }
        });

        // children stays null when a new tab is added, and TabAdapter receives that null as its
        // data.
        RecyclerView recyclerView = findViewById(ViewIds.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        WebsiteInfo.Tabbar tab = (WebsiteInfo.Tabbar) getIntent().getParcelableExtra("callback_data");
        ArrayList<WebsiteInfo.Tabbar> children = null;
        if (tab != null) {
            children = tab.children;
        }
        final TabAdapter tabAdapter = new TabAdapter(false, children);
        adapter = tabAdapter;
        adapter.bindToRecyclerView(recyclerView);
        final View hintLayout = findViewById(ViewIds.framelayout_add);
        final View emptyLayout = findViewById(ViewIds.framelayout_empty);
        // Keeps the placeholder and the list in step with the child count as rows change: 0 shows
        // the empty placeholder, any positive count shows the list and the add hint.
        tabAdapter.setOnCountChangedListener(count -> {
            if (count > 0) {
                hintLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        nameEdit = findViewById(ViewIds.edittext_content);
        nameEdit.setHint(getIntent().getStringExtra("hint"));
        if (tab != null) {
            nameEdit.setText(tab.name);
        }
        // Initial state before any count change, using the same rule as the listener.
        if (tab != null && tab.children != null && tab.children.size() > 0) {
            hintLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        hintLayout.setOnClickListener(v -> addSubCategory(v));
        emptyLayout.setOnClickListener(v -> onAddSubCategoryClick(v));
    }

    /**
     * Sub-category editor (type 15): a single name field, prefilled with the cursor at its end
     * when a tab is passed.
     */
    public final void setupSubCategoryEditor() {
        nameEdit = findViewById(ViewIds.edittext_content);
        nameEdit.setHint(getIntent().getStringExtra("hint"));
        WebsiteInfo.Tabbar tab = getIntent().getParcelableExtra("callback_data");
        if (tab != null) {
            nameEdit.setText(tab.name);
            nameEdit.setSelection(nameEdit.length());
        }
    }

    /**
     * Product editor (type 6), the only page using ADJUST_RESIZE so the window shrinks with the
     * keyboard; the layout listener stays registered for the life of the screen and calls
     * updateInputVisibility on every pass.
     */
    public final void setupProductEditor() {
        final View headLayout = findViewById(ViewIds.linearlayout_standard);
        final View inputLayout = findViewById(ViewIds.flipper_input);
        headLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            updateInputVisibility(headLayout, inputLayout);
        });
        productEdits = new EditText[]{
                (EditText) findViewById(ViewIds.edittext_content),
                (EditText) findViewById(ViewIds.edittext_link),
                (EditText) findViewById(ViewIds.edittext_product_url),
                (EditText) findViewById(ViewIds.edittext_product_price),
                (EditText) findViewById(ViewIds.edittext_product_tag),
                (EditText) findViewById(ViewIds.edittext_product_button_1_name),
                (EditText) findViewById(ViewIds.edittext_product_button_1_link),
                (EditText) findViewById(ViewIds.edittext_product_button_2_name),
                (EditText) findViewById(ViewIds.edittext_product_button_2_link)
        };
        iconView = findViewById(ViewIds.imageview_icon);
        iconView.setOnClickListener(v -> openCoverPermission(v));
        // A position of 0 or more means editing: the fields, image URL and a delete button come
        // from the passed WebsiteContent.
        int pos = getIntent().getIntExtra("callback_position", -1);
        if (pos >= 0) {
            final WebsiteContent data = getIntent().getParcelableExtra("callback_data");
            productEdits[0].setText(data.productName);
            productEdits[0].setSelection(productEdits[0].length());
            productEdits[1].setText(data.profile);
            productEdits[1].setSelection(productEdits[1].length());
            productEdits[2].setText(data.url);
            productEdits[2].setSelection(productEdits[2].length());
            productEdits[3].setText(data.price);
            productEdits[3].setSelection(productEdits[3].length());
            productEdits[4].setText(data.tag);
            productEdits[4].setSelection(productEdits[4].length());
            productEdits[5].setText(data.buttonOne);
            productEdits[5].setSelection(productEdits[5].length());
            productEdits[6].setText(data.buttonOneUrl);
            productEdits[6].setSelection(productEdits[6].length());
            productEdits[7].setText(data.buttonTwo);
            productEdits[7].setSelection(productEdits[7].length());
            productEdits[8].setText(data.buttonTwoUrl);
            productEdits[8].setSelection(productEdits[8].length());
            imageUrl = data.shortMobImg;
            ImageLoader.load(this, data.shortMobImg, iconView);

            final View deleteButton = findViewById(ViewIds.button_delete);
            deleteButton.setVisibility(View.VISIBLE);
            // Deleting a product needs no validation or request; it returns callback_delete true
            // and the position straight to the caller.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    Intent intent = getIntent();
                    if (intent == null) {
                        intent = new Intent();
                        setIntent(intent);
                    }
                    intent.putExtra("callback_delete", true);
                    intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Shows the selection count in parentheses on the list's delete button; three selected banners
     * give 删除(3).
     */
    public final void refreshDeleteCountText() {
        BannerAdapter bannerAdapter = ((BannerAdapter) adapter);
        deleteButton.setText(String.format("删除(%s)", bannerAdapter.getSelectedCount()));
    }

    /**
     * Handles a new banner from the editor (position -1): fetches the site info with an empty
     * parameter map, replaces the adapter's banners with the server's, then calls addBanner so the
     * new one is appended to the fresh list. A failed fetch runs only the base error handling and
     * adds nothing.
     */
    @KeepMethod
    public final void loadWebsiteAndAddBanner(final WebsiteInfo.Banner banner) {
        Map<String, Object> params = new HashMap<>();
        HttpManager.getInstance().post(ApiEndpoints.customQueryUrl, params, new DataWrapperCallback<WebsiteInfo>(this) {
            @Override
            public void onError(int errorType, int errorCode, String message, String response) {
                super.onError(errorType, errorCode, message, response);
            }

            @Override
            public void onSuccess(WebsiteInfo result) {
                super.onSuccess(result);
                BannerAdapter bannerAdapter = ((BannerAdapter) adapter);
                bannerAdapter.setBanners(result.banner);
                addBanner(banner);
            }
        });
    }

    /**
     * Shows a loading state over contentContainer; a failure shows the message in that loading
     * view, a success makes the toolbars the adapter's data.
     */
    public final void loadToolbars() {
        final LoadingDialog loading = new LoadingDialog(this, contentContainer, this);
        loading.show(getString(StringResources.string_list_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("websiteId", preview.header.id);
        HttpManager.getInstance().post(ApiEndpoints.systemToolbarUrl, params, new DataWrapperCallback<List<WebsiteInfo.Toolbar>>(this) {
            @Override
            public void onError(int errorType, int errorCode, String message, String response) {
                super.onError(errorType, errorCode, message, response);
                loading.showError(message);
            }

            @Override
            public void onSuccess(List<WebsiteInfo.Toolbar> result) {
                loading.dismiss();
                adapter.setNewData(result);
            }
        });
    }

    /**
     * Toolbar editor submit: checks the name, the link, the link scheme (case-insensitive) and the
     * icon in that order, stopping with a toast at the first failure.
     */
    public final void submitLink() {
        String name = nameEdit.getText().toString();
        String link = linkEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToastOnUiThread("请输入工具名称");
            return;
        }
        if (TextUtils.isEmpty(link)) {
            showToastOnUiThread("请输入链接地址");
            return;
        }
        String lowerCaseLink = link.toLowerCase();
        if (!lowerCaseLink.startsWith("http://") && !lowerCaseLink.startsWith("https://")) {
            showToastOnUiThread("链接地址必须是http或者https开头");
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            showToastOnUiThread("请选择工具图标");
            return;
        }
        int position = getIntent().getIntExtra("callback_position", -1);
        final WebsiteInfo.Toolbar data = getIntent().getParcelableExtra("callback_data");
        // An existing toolbar is updated on the copy that came in the intent, a new one starts
        // empty; both are marked as neither added nor default.
        WebsiteInfo.Toolbar toolbar = data == null ? new WebsiteInfo.Toolbar() : data;
        toolbar.isAdd = 0;
        toolbar.isDefault = 0;
        toolbar.icon = imageUrl;
        toolbar.name = name;
        toolbar.url = link;
        // Only new toolbars (position -1) are marked as not user-edited; an edited one keeps its
        // flag.
        if (position == -1) {
            toolbar.isUserEdit = false;
        }
        Intent intent = new Intent();
        intent.putExtra("callback_data", toolbar);
        intent.putExtra("callback_position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Tab editor submit: the name is required, and the tab's children are replaced with the
     * adapter's current list, so sub-categories added or edited on this screen come back with the
     * tab.
     */
    public final void submitTab() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToastOnUiThread("请输入分类名称");
            return;
        }
        final WebsiteInfo.Tabbar data = getIntent().getParcelableExtra("callback_data");
        WebsiteInfo.Tabbar tabbar = data == null ? new WebsiteInfo.Tabbar() : data;
        tabbar.name = name;
        tabbar.children = (ArrayList<WebsiteInfo.Tabbar>) adapter.getData();
        Intent intent = new Intent();
        intent.putExtra("callback_data", tabbar);
        intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Product editor submit: name, profile, url, price and image are required and checked in that
     * order; the tag and both buttons are sent only when filled in. Unlike the other item editors
     * it saves to the server itself and returns the server's WebsiteContent.
     */
    public final void submitProduct() {
        String productNameString = productEdits[0].getText().toString().trim();
        String profileString = productEdits[1].getText().toString().trim();
        String urlString = productEdits[2].getText().toString().trim();
        String priceString = productEdits[3].getText().toString().trim();
        String tagString = productEdits[4].getText().toString().trim();
        String shortMobImgString = imageUrl;
        String buttonOneString = productEdits[5].getText().toString().trim();
        String buttonOneUrlString = productEdits[6].getText().toString().trim();
        String buttonTwoString = productEdits[7].getText().toString().trim();
        String buttonTwoUrlString = productEdits[8].getText().toString().trim();
        if (TextUtils.isEmpty(productNameString)) {
            showToastOnUiThread("请输入产品名称");
            return;
        }
        if (TextUtils.isEmpty(profileString)) {
            showToastOnUiThread("请输入产品描述");
            return;
        }
        if (TextUtils.isEmpty(urlString)) {
            showToastOnUiThread("请输入产品链接");
            return;
        }
        if (TextUtils.isEmpty(priceString)) {
            showToastOnUiThread("请输入产品价格");
            return;
        }
        if (TextUtils.isEmpty(shortMobImgString)) {
            showToastOnUiThread("请上传产品图片");
            return;
        }
        final LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.string_edit_saving));
        Map<String, Object> params = new HashMap<>();
        params.put("productName", productNameString);
        params.put("profile", profileString);
        params.put("url", urlString);
        params.put("price", priceString);
        if (!TextUtils.isEmpty(tagString)) {
            params.put("tag", tagString);
        }
        params.put("shortMobImg", shortMobImgString);
        if (!TextUtils.isEmpty(buttonOneString)) {
            params.put("buttonOne", buttonOneString);
        }
        if (!TextUtils.isEmpty(buttonOneUrlString)) {
            params.put("buttonOneUrl", buttonOneUrlString);
        }
        if (!TextUtils.isEmpty(buttonTwoString)) {
            params.put("buttonTwo", buttonTwoString);
        }
        if (!TextUtils.isEmpty(buttonTwoUrlString)) {
            params.put("buttonTwoUrl", buttonTwoUrlString);
        }
        // callback_data must be present even for a new product, because typeId and websiteId are
        // read from it in both branches.
        WebsiteContent product = getIntent().getParcelableExtra("callback_data");
        int pos = getIntent().getIntExtra("callback_position", -1);
        // Editing also sends the stored ids, status and reason, with customProductId sent as "id";
        // a new product sends only its type and site.
        if (pos >= 0) {
            params.put("joinId", product.joinId);
            params.put("productId", product.productId);
            params.put("reason", product.reason);
            params.put("status", product.status);
            params.put("typeId", product.typeId);
            params.put("websiteId", product.websiteId);
            params.put("id", product.customProductId);
        } else {
            params.put("typeId", product.typeId);
            params.put("websiteId", product.websiteId);
        }
        HttpManager.getInstance().post(ApiEndpoints.updateCustomProductUrl, params, new DataWrapperCallback<WebsiteContent>(this) {
            @Override
            public void onError(int errorType, int errorCode, String message, String response) {
                super.onError(errorType, errorCode, message, response);
                loading.dismiss();
                showToastOnUiThread(message);
            }

            @Override
            public void onSuccess(WebsiteContent result) {
                loading.dismiss();
                Intent intent = new Intent();
                intent.putExtra("callback_data", result);
                intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public final void submitSubCategory() {
        String nameString = nameEdit.getText().toString();
        if (TextUtils.isEmpty(nameString)) {
            showToastOnUiThread("请输入子分类名称");
            return;
        }
        final WebsiteInfo.Tabbar data = getIntent().getParcelableExtra("callback_data");
        WebsiteInfo.Tabbar tabbar = data == null ? new WebsiteInfo.Tabbar() : data;
        tabbar.name = nameString;
        Intent intent = new Intent();
        intent.putExtra("callback_data", tabbar);
        intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Share editor submit: description and icon are required. On success the preview header takes
     * the new values and a type 2 WebsiteBus event is posted before the screen closes.
     */
    public final void submitShare() {
        final String nameString = nameEdit.getText().toString();
        if (TextUtils.isEmpty(nameString)) {
            showToastOnUiThread("请填写分享内容");
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            showToastOnUiThread("请上传图标");
            return;
        }
        hideKeyboard();
        final LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.string_edit_saving));
        Map<String, Object> params = new HashMap<>();
        params.put("id", preview.header.id);
        params.put("wechatShareDescribe", nameString);
        params.put("wechatShareIcon", imageUrl);
        HttpManager.getInstance().post(ApiEndpoints.customUpdateDuplicateUrl, params, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onError(int errorType, int errorCode, String message, DataResponse<Object> errorResponse) {
                super.onError(errorType, errorCode, message, errorResponse);
                loading.dismiss();
                // Prefers the server's message from the parsed response and falls back to the
                // transport message when there is none.
                showToastOnUiThread(errorResponse != null ? errorResponse.getMessage() : message);
            }

            @Override
            public void onSuccess(DataResponse<Object> response) {
                loading.dismiss();
                showToastOnUiThread("修改成功");
                preview.header.wechatShareDescribe = nameString;
                preview.header.wechatShareIcon = imageUrl;
                notifyHeaderChanged(preview.header, 2);
                finish();
            }
        });
    }

    /**
     * Saves the whole tab list from the adapter. JsonHelper serializes it and the text is parsed
     * back into a JSONArray; if that fails, an empty array is sent. navBtnStyle is passed through
     * unchanged from the preview.
     */
    public final void submitTabs() {
        List<WebsiteInfo.Tabbar> data = adapter.getData();
        JSONArray json = new JSONArray();
        try {
            json = new JSONArray(JsonHelper.getInstance().toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.string_edit_saving));
        Map<String, Object> params = new HashMap<>();
        params.put("websiteId", preview.header.id);
        params.put("navBtnStyle", preview.header.navBtnStyle);
        params.put("data", json);
        // The permission code is appended to the endpoint URL string itself rather than sent as a
        // parameter.
        HttpManager.getInstance().post(ApiEndpoints.updateCustomProductTypeUrl + "@@apiPermissionCode:APP_MICROSTORE_DECORATE", params, new RequestCallback<ArrayList<WebsiteInfo.Tabbar>>(this) {
            @Override
            public void onError(int errorType, int errorCode, String message, String response) {
                super.onError(errorType, errorCode, message, response);
                loading.dismiss();
                showToastOnUiThread(message);
            }

            @Override
            public void onSuccess(ArrayList<WebsiteInfo.Tabbar> result) {
                loading.dismiss();
                showToastOnUiThread("修改成功");
                // The server's list becomes preview.tabs and is broadcast with type 5.
                preview.tabs = result;
                notifyTabsChanged(preview.tabs, 5);
                finish();
            }
        });
    }

    /**
     * Shows the local file at once with a light grey placeholder, then uploads it as the single
     * part "pictures0". On success the first entry's "wwwurl" becomes imageUrl and replaces the
     * local preview; an empty reply keeps the old imageUrl and shows an upload-failed toast.
     */
    public final void uploadImage(final File imageFile, final int requestCode) {
        ImageLoader.loadUri(this, Uri.fromFile(imageFile), iconView, Color.parseColor("#F5F7FA"));
        final LoadingDialog loading = new LoadingDialog(this);
        loading.show(getString(StringResources.string_image_uploading));
        Map<String, File> files = new HashMap<String, File>();
        files.put("pictures0", imageFile);
        HttpManager.getInstance().upload(ApiEndpoints.resourceUploadUrl, null, null, files, new RequestCallback<List<Map<String, String>>>(this) {
            @Override
            public void onError(int errorType, int errorCode, String message, String response) {
                super.onError(errorType, errorCode, message, response);
                showToastOnUiThread(message);
                loading.dismiss();
            }

            @Override
            public void onSuccess(final List<Map<String, String>> paths) {
                loading.dismiss();
                if (paths.size() > 0) {
                    String path = paths.get(0).get("wwwurl");
                    imageUrl = path;
                    ImageLoader.load(WebsiteEditActivity.this, path, iconView);
                } else {
                    showToastOnUiThread("上传失败");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker or editor changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                case 101:
                case 102:
                case 103:
                    // All four pickers enable compression, so the compressed path is the file that
                    // gets uploaded; only the first pick is used.
                    List<LocalMedia> paths = PictureSelector.obtainMultipleResult(data);
                    if (paths != null && paths.size() > 0) {
                        uploadImage(new File(paths.get(0).getCompressPath()), requestCode);
                    }
                    break;
                // Banner editor result: with a position the row is updated or removed and the
                // whole list saved at once; with -1 the banner is new and goes through
                // loadWebsiteAndAddBanner.
                case 11:
                    final BannerAdapter bannerAdapter = ((BannerAdapter) adapter);
                    final WebsiteInfo.Banner banner = data.getParcelableExtra("callback_data");
                    boolean delete = data.getBooleanExtra("callback_delete", false);
                    int pos = data.getIntExtra("callback_position", -1);
                    if (pos >= 0) {
                        if (delete) {
                            bannerAdapter.removeAt(pos);
                        } else {
                            bannerAdapter.updateAt(banner, pos);
                        }
                        updateBanners();
                    } else {
                        loadWebsiteAndAddBanner(banner);
                    }
                    break;
                // Tab or sub-category editor result on request 5 or 14: a position replaces that
                // row, -1 adds a child.
                case 5:
                case 14:
                    final WebsiteInfo.Tabbar data2 = data.getParcelableExtra("callback_data");
                    final TabAdapter tabAdapter = ((TabAdapter) adapter);
                    int pos2 = data.getIntExtra("callback_position", -1);
                    if (pos2 >= 0) {
                        tabAdapter.getData().set(pos2, data2);
                        tabAdapter.notifyItemChanged(pos2);
                    } else {
                        tabAdapter.addChild(data2);
                        // The size is read after addChild, so with three rows the row at index 1
                        // is redrawn.
                        tabAdapter.notifyItemChanged(tabAdapter.getData().size() - 2);
                    }
                    break;
                // Product chooser result: stores the code for submitBanner and switches the button
                // to the re-select style with no icon or padding.
                case 200:
                    Bundle bundle = data.getExtras();
                    productCode = bundle.getString("productCode");
                    String productName = bundle.getString("name");
                    productNameView.setVisibility(View.VISIBLE);
                    selectProductButton.setText("重新选择");
                    selectProductButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    selectProductButton.setPadding(0, 0, 0, 0);
                    productNameView.setText(productName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs when setContentView in onCreate installs the layout, so the views exist here; it
     * dispatches to the setup method for pageType.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setHeaderBar(getIntent().getStringExtra("title"));
        if (pageType == 2) {
            setupShareEditor();
        } else if (pageType == 3) {
            // deleteButton is assigned before setupBannerList because onToggleEditMode and
            // refreshDeleteCountText use it; the bar stays hidden until edit mode is entered.
            deleteButton = findViewById(ViewIds.textview_delete);
            View deleteLayout = (View) deleteButton.getParent();
            deleteLayout.setVisibility(View.GONE);
            setHeaderBar(getIntent().getStringExtra("title"));
            setupBannerList();
        } else if (pageType == 11) {
            setupBannerEditor();
        } else if (pageType == 12) {
            setupToolbarList();
        } else if (pageType == 13) {
            setupToolbarEditor();
        } else if (pageType == 5) {
            setupContainer();
        } else if (pageType == 14) {
            setupTabEditor();
        } else if (pageType == 15) {
            setupSubCategoryEditor();
        } else if (pageType == 6) {
            setupProductEditor();
        }
    }

    /**
     * preview and pageType are read before setContentView, because setContentView triggers
     * onContentChanged and the setup methods need both. A missing type defaults to 11, the banner
     * editor; an unknown type finishes at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = getIntent().getParcelableExtra("preview");
        pageType = getIntent().getIntExtra("type", 11);
        if (pageType == 2) {
            setContentView(LayoutRes.ui_website_share);
        } else if (pageType == 3) {
            // List screens keep the keyboard hidden; editors hide it when an existing item is
            // edited and show it when one is added.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(LayoutRes.ui_website_billboard);
        } else if (pageType == 11) {
            int pos = getIntent().getIntExtra("callback_position", -1);
            if (pos >= 0) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            setContentView(LayoutRes.ui_website_billboard_edit);
        } else if (pageType == 12) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(LayoutRes.ui_website_more_menu);
        } else if (pageType == 13) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(LayoutRes.ui_website_more_menu_edit);
        } else if (pageType == 5) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(LayoutRes.ui_website_classify_contaier);
        } else if (pageType == 14) {
            int pos = getIntent().getIntExtra("callback_position", -1);
            if (pos >= 0) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            setContentView(LayoutRes.ui_website_classify_tab);
        } else if (pageType == 15) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(LayoutRes.ui_website_classify_sub_tab);
        } else if (pageType == 6) {
            int pos = getIntent().getIntExtra("callback_position", -1);
            // ADJUST_RESIZE here is what lets updateInputVisibility see the keyboard as a smaller
            // head height.
            if (pos >= 0) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            setContentView(LayoutRes.ui_website_product);
        } else {
            finish();
        }
    }

    /**
     * Forwards the system result to every helper created so far; which one acts on it is decided
     * inside RuntimePermissionHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (albumPermissionHelper != null) {
            albumPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (cameraPermissionHelper != null) {
            cameraPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (storagePermissionHelper != null) {
            storagePermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Header submit for every page type, hiding the keyboard first; type 12 has no branch because
     * its rows return as soon as they are tapped.
     */
    public void onSubmit(View v) {
        hideKeyboard();
        if (pageType == 2) {
            submitShare();
        } else if (pageType == 3) {
            updateBanners();
        } else if (pageType == 11) {
            submitBanner(false);
        } else if (pageType == 13) {
            submitLink();
        } else if (pageType == 5) {
            submitTabs();
        } else if (pageType == 14) {
            submitTab();
        } else if (pageType == 15) {
            submitSubCategory();
        } else if (pageType == 6) {
            submitProduct();
        }
    }

    /**
     * A denial, a cancelled rationale and a permanent denial are each passed to PermissionUtils
     * with the request code, and its answer is returned unchanged.
     */
    @Override
    public boolean onPermissionDenied(int code) {
        return PermissionUtils.handleDenied(this, code);
    }

    @Override
    public boolean onRationaleCancelled(int code) {
        return PermissionUtils.handleRationale(this, code);
    }

    @Override
    public boolean onDeniedForever(int code) {
        return PermissionUtils.handleNeverAskAgain(this, code);
    }
}
