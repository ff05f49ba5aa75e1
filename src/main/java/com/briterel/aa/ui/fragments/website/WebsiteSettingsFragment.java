/*
 * Shows a settings menu for a website preview and sends each tapped row to an editor. Some rows
 * put a WebsiteEditFragment into the container whose id arrives as ParentId, others start an
 * activity, and the title row opens a dialog that posts the new name to the server. The preview
 * and ParentId are read from the fragment arguments in onCreateView, so both must be set before
 * the fragment is shown. After a successful title save, the changed preview is posted on the
 * EventBus as a WebsiteBus. onDataChanged, registered in onViewCreated and unregistered in
 * onDestroy, then replaces the held preview with the preview that event carries.
 */
package com.briterel.aa.ui.fragments.website;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.WebsiteCategoryActivity;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.aa.ui.activities.WebsiteProductActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiEndpoints;
import unnamed.CommonDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.PictureTheme;
import unnamed.StringResources;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ViewIds;

public class WebsiteSettingsFragment extends BaseFragment {

    /**
     * Every menu action reads this object, and onDataChanged replaces it on each WebsiteBus event,
     * so later actions see edits made elsewhere.
     */
    public WebsitePreview preview;
    /**
     * Id of the view container that showEditFragment replaces with the edit fragment.
     */
    public int parentId;

    /**
     * The id and duration passed in are ignored. Entering starts one full own height below and
     * slides up into place, leaving slides down by its own height, and both last 400 ms.
     */
    @Override
    public Animation onCreateAnimation(int id, boolean enter, int duration) {
        TranslateAnimation anim = null;
        if (enter) {
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
        }
        anim.setDuration(400);
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read with no null check, so the fragment must be created with a Bundle
        // that holds "preview" and "ParentId"; note the capital P in that key.
        Bundle args = getArguments();
        preview = args.getParcelable("preview");
        parentId = args.getInt("ParentId");
        return inflater.inflate(LayoutRes.fragment_website_settings, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindItemClicks(view);
        // Subscribes only after the click listeners are bound; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    public final void bindItemClicks(View view) {
        ViewGroup vgContainer = view.findViewById(ViewIds.settings_items);
        // the first and the last child are not menu items
        for (int i = 1; i < vgContainer.getChildCount() - 1; i++) {
            // Child i maps to position i-1. For example, with 9 children, child 1 becomes position
            // 0 and child 7 becomes position 6, the last branch in handleMenuItem.
            final int position = i - 1;
            vgContainer.getChildAt(i).setOnClickListener(v -> onItemClick(position, v));
        }
    }

    private void onItemClick(int position, View view) {
        handleMenuItem(position);
    }

    /**
     * Positions 0 and 3 show the in-place edit fragment with types 1 and 4, and positions 2 and 6
     * start WebsiteEditActivity with types 3 and 2. Position 1 opens the title dialog, positions 4
     * and 5 start the category and product activities, and any other position does nothing.
     */
    public final void handleMenuItem(int position) {
        if (position == 0) { // 页面配色
            showEditFragment(1, "页面配色");
        } else if (position == 1) { // 页面标题
            showEditTitleDialog();
        } else if (position == 2) { // Banner
            openWebsiteEditor(3, "Banner");
        } else if (position == 3) { // 工具栏
            showEditFragment(4, "工具栏");
        } else if (position == 4) { // 产品分类
            Intent intent = new Intent(getContext(), WebsiteCategoryActivity.class);
            intent.putExtra("title", "产品分类");
            // The category and product activities receive preview.clone(), while openWebsiteEditor
            // passes the preview object itself.
            intent.putExtra("preview", preview.clone());
            startActivity(intent);
        } else if (position == 5) { // 产品网站
            Intent intent = new Intent(getContext(), WebsiteProductActivity.class);
            intent.putExtra("preview", preview.clone());
            startActivity(intent);
        } else if (position == 6) { // 微信分享设置
            openWebsiteEditor(2, "微信分享设置");
        }
    }

    /**
     * 显示编辑Title弹框
     */
    public final void showEditTitleDialog() {
        View contentView = getLayoutInflater().inflate(LayoutRes.dialog_edit_website, null);

        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setStyle(PictureTheme.dialog_theme);
        builder.setView(contentView);
        CommonDialog dialog = builder.create();
        dialog.show();

        TextView tvHint = contentView.findViewById(ViewIds.tv_hint);
        tvHint.setText("修改网站标题");

        EditText etWebsiteName = contentView.findViewById(ViewIds.et_website_name);
        etWebsiteName.setText(preview.header.websiteName);
        // Puts the cursor after the current name so the user can edit from the end.
        etWebsiteName.setSelection(etWebsiteName.length());

        View tvHintRed = contentView.findViewById(ViewIds.tv_hint_red);
        tvHintRed.setVisibility(View.GONE);

        View tvCancel = contentView.findViewById(ViewIds.tv_cancel);
        View tvConfirm = contentView.findViewById(ViewIds.tv_confirm);
        tvCancel.setOnClickListener(v -> dismissDialog(dialog, v));
        // The confirm listener does not close the dialog itself. The dialog stays open until
        // saveWebsiteName succeeds, so a rejected or failed save keeps the typed text for another
        // try.
        tvConfirm.setOnClickListener(v -> onSaveClick(dialog, etWebsiteName, v));
    }


    public static void dismissDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onSaveClick(CommonDialog dialog, EditText etWebsiteName, View view) {
        saveWebsiteName(dialog, etWebsiteName);
    }

    /**
     * An empty name, or one equal to the current name, is rejected with a toast before any network
     * call. Only then is the loading dialog shown and the id plus the new websiteName posted.
     */
    public final void saveWebsiteName(CommonDialog dialog, EditText etWebsiteName) {
        String content = etWebsiteName.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToastSafely("请填写网站名称");
            return;
        }

        if (TextUtils.equals(content, preview.header.websiteName)) {
            showToastSafely("请您修改后再提交");
            return;
        }

        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show(getString(StringResources.loading));

        Map<String, Object> params = new HashMap<>();
        params.put("id", preview.header.id);
        params.put("websiteName", content);
        // The callback is built with this fragment, and both outcomes dismiss the loading dialog.
        HttpManager.getInstance().post(ApiEndpoints.customUpdateLegacyUrl, params, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onError(int type, int requestCode, String msg, DataResponse<Object> response) {
                super.onError(type, requestCode, msg, response);
                loadingDialog.dismiss();
                showToastSafely(msg);
                showToastSafely(response != null ? response.getMessage() : msg);
            }

            @Override
            public void onSuccess(DataResponse<Object> response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                // The local preview is changed before it is posted, so the WebsiteBus with pageId
                // 0 carries the new name.
                preview.header.websiteName = content;
                dialog.dismiss();
                postWebsiteBus(preview, 0);
                showToastSafely("修改成功");
            }
        });
    }

    public final void postWebsiteBus(WebsitePreview preview, int pageId) {
        EventBus.getDefault().post(new WebsiteBus(preview, pageId));
    }

    public final void openWebsiteEditor(int type, String title) {
        Intent intent = new Intent(getContext(), WebsiteEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("preview", preview);
        startActivity(intent);
    }

    /**
     * Removes any fragment tagged "edit", then replaces the parentId container with a new
     * WebsiteEditFragment under that tag, so an older edit fragment does not linger. The new
     * fragment gets the type, title and preview.clone().
     */
    public final void showEditFragment(int type, String title) {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        Fragment fragment = supportFragmentManager.findFragmentByTag("edit");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        WebsiteEditFragment editFragment = new WebsiteEditFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("title", title);
        args.putParcelable("preview", preview.clone());
        editFragment.setArguments(args);
        fragmentTransaction.replace(parentId, editFragment, "edit");
        fragmentTransaction.show(editFragment);
        // Runs the transaction at once and does not throw if the activity state is already saved.
        // The change can then be lost when that state is restored.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * Runs on the main thread for every WebsiteBus posted, including the one from saveWebsiteName,
     * so the next menu action uses the latest preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(WebsiteBus bus) {
        preview = bus.getPreview();
    }
}
