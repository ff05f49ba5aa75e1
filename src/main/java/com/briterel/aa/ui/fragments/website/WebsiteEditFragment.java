/*
 * Bottom-sheet editor for the website preview, sliding up over the page, with two modes chosen by
 * the "type" argument: 1 edits the colour theme and 4 edits the toolbar. Each change is posted as
 * a WebsiteBus event carrying the live preview, so the page behind redraws at once. previewCopy,
 * cloned when the view is created, is posted instead when the user leaves through the save button
 * or the back key, which restores the earlier state. The confirm button sends the edit to the
 * server, and closes the sheet only on success. pendingRequest holds the last theme-list or
 * theme-save call, so a new one cancels the old.
 */
package com.briterel.aa.ui.fragments.website;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.entry.WebsiteUIColor;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.request.AbstractHttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.ColorThemeAdapter;
import unnamed.DimenRes;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpManager;
import unnamed.ListDividerDecoration;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ToolbarAdapter;
import unnamed.ViewIds;
import unnamed.ViewUtils;

public class WebsiteEditFragment extends BaseFragment {

    /**
     * 1 selects the colour picker and 4 the toolbar editor. Other values build neither, and
     * confirm then does nothing.
     */
    public int type;
    /**
     * preview is edited in place and published live. previewCopy is the snapshot taken in
     * onCreateView.
     */
    public WebsitePreview preview, previewCopy;
    /**
     * Holds either a ColorThemeAdapter or a ToolbarAdapter, depending on type. The methods that
     * cast it must match the mode.
     */
    public RecyclerView.Adapter<?> adapter;
    public FrameLayout previewContainer;
    public AbstractHttpCallback pendingRequest;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        TranslateAnimation animation;
        if (enter) {
            // Entering slides from one full own height below to its resting place. Exiting
            // reverses the move, and both last 400 ms.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (type == 4) {
                        // In toolbar mode, focus is cleared in the editor area once the slide-in
                        // ends.
                        ViewUtils.clearFocusIn(getActivity(), previewContainer);
                    }
                }
            });
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        }
        animation.setDuration(400);
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        type = getArguments().getInt("type", 1);
        preview = getArguments().getParcelable("preview");
        // The clone is taken before any edit, so it keeps the state to restore if the user backs
        // out.
        previewCopy = preview.clone();
        View view = inflater.inflate(LayoutRes.fragmentWebsiteEdit, container, false);
        TextView tvTitle = view.findViewById(ViewIds.title);
        tvTitle.setText(getArguments().getString("title"));
        setupViews(view);
        return view;
    }

    public final void closeFragment() {
        // Clears the click listener that onViewCreated put on the parent, which also makes the
        // parent non-clickable again. Taps can then reach the views beneath once the sheet is
        // gone.
        if (getView() != null && getView().getParent() instanceof View) {
            View parent = (View) getView().getParent();
            parent.setOnClickListener(null);
            parent.setClickable(false);
        }
        requireActivity().getSupportFragmentManager().beginTransaction()
                .remove(this).commit();
    }

    /**
     * 颜色板
     */
    public final void setupColorPicker() {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ListDividerDecoration.Builder(getActivity())
                .sizeResId(DimenRes.itemSpacing).colorResId(ColorResources.dividerColor).build());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The editor area is resized to the toolbar-edit height before the strip is added.
        previewContainer.getLayoutParams().height = getResources().getDimensionPixelOffset(DimenRes.toolbarEditHeight);
        previewContainer.addView(recyclerView, params);
        // The adapter must be set before loadColorConfig runs, because that request's success
        // handler casts this field to ColorThemeAdapter.
        adapter = new ColorThemeAdapter(this::onColorSelected);
        recyclerView.setAdapter(adapter);
        loadColorConfig();
    }

    public final void setupToolbarEditor() {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        previewContainer.getLayoutParams().height = getResources().getDimensionPixelOffset(DimenRes.toolbarEditHeight);
        previewContainer.addView(recyclerView, params);
        // ToolbarAdapter receives the live preview, so its edits go straight into the preview's
        // data.
        ToolbarAdapter toolbarAdapter = new ToolbarAdapter(this, recyclerView, preview);
        adapter = toolbarAdapter;
        toolbarAdapter.bindToRecyclerView(recyclerView);
    }

    public final void setupViews(View view) {
        view.findViewById(ViewIds.save).setOnClickListener(this::onSaveClick);
        view.findViewById(ViewIds.confirm).setOnClickListener(this::onConfirmClick);

        previewContainer = view.findViewById(ViewIds.previewContainer);
        // This 1x1 focusable view goes first in the editor area, to catch the back key before the
        // soft keyboard does.
        FrameLayout fl = new BackKeyFrameLayout(getActivity());//占位
        previewContainer.addView(fl, new FrameLayout.LayoutParams(1, 1));

        if (type == 1) {
            setupColorPicker();
        } else if (type == 4) {
            setupToolbarEditor();
        }
    }

    public final void saveTheme() {
        // Valid only in mode 1, where setupColorPicker installed a ColorThemeAdapter.
        ColorThemeAdapter colorThemeAdapter = (ColorThemeAdapter) adapter;
        final WebsiteInfo.Theme theme = colorThemeAdapter.getSelectedTheme();
        if (theme == null) {
            showToastSafely("请选择颜色后再提交");
            return;
        }
        // Any earlier call still pending, such as the theme-list load, is cancelled, so its late
        // reply can't touch the adapter.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        final LoadingDialog dialog = new LoadingDialog((Activity) getContext());
        dialog.show(getString(StringResources.saving));
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("id", preview.header.id);
        parameter.put("themeId", theme.id);
        // The suffix starting with "@@" is appended to the endpoint string as it stands.
        HttpManager.getInstance().request(ApiEndpoints.customUpdateUrl + "@@apiPermissionCode:APP_MICROSTORE_DECORATE",
                parameter, pendingRequest = new RequestCallback<String>(this) {
                    @Override
                    public void onError(int type, int code, String message, String response) {
                        super.onError(type, code, message, response);
                        dialog.dismiss();
                        showToastSafely(message);
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        dialog.dismiss();
                        // onColorSelected has already put the chosen colour object into the
                        // header. Here only its id is copied from the saved theme before the final
                        // publish.
                        preview.header.theme.id = theme.id;
                        publishPreview(preview, 1);
                        showToastSafely("修改成功");
                        closeFragment();
                    }
                });
    }

    public final void publishPreview(WebsitePreview preview, int type) {
        EventBus.getDefault().post(new WebsiteBus(preview, type));
    }

    private void onColorSelected(WebsiteUIColor color) {
        // Replacing the theme object in the live preview and publishing it gives an instant
        // preview, with nothing sent to the server.
        preview.header.theme = color;
        publishPreview(preview, 1);
    }

    private void onSaveClick(View v) {
        // Closes and then posts the snapshot from creation, so the page drops any unsaved colour
        // or toolbar edits.
        closeFragment();
        publishPreview(previewCopy, type);
    }

    private void onConfirmClick(View v) {
        if (type == 1) {
            saveTheme();
        } else if (type == 4) {
            saveToolbars();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 4 carries a toolbar edited elsewhere. callback_position is its index
            // when an existing entry was edited, and -1 for a new one.
            if (requestCode == 4) {
                WebsiteInfo.Toolbar toolbar = data.getParcelableExtra("callback_data");
                ToolbarAdapter toolbarAdapter = (ToolbarAdapter) adapter;
                int index = data.getIntExtra("callback_position", -1);
                if (index >= 0) {
                    toolbarAdapter.getData().set(index, toolbar);
                    toolbarAdapter.notifyItemChanged(index);
                    toolbarAdapter.refreshAddButton();
                    publishPreview(preview, 4);
                } else if (!toolbarAdapter.canAddToolbar()) {
                    showToastSafely("最多只能添加4个工具");
                } else {
                    toolbarAdapter.add(toolbar);//在底部“+”按钮之前添加。
                    // With the "+" entry last, size minus 2 is the newly added item. For example,
                    // three tools plus "+" gives a size of 4 and index 2.
                    toolbarAdapter.notifyItemChanged(toolbarAdapter.getData().size() - 2);
                    toolbarAdapter.refreshAddButton();
                    publishPreview(preview, 4);
                }
            }
        }
    }

    /**
     * The identity matches the dialog tag set below.
     */
    @OnLoad(identity = "reqColorConfig")
    public final void loadColorConfig() {
        // Cancels any running request first, so two theme lists never race to fill the adapter.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        final LoadingDialog dialog = new LoadingDialog(requireActivity(), previewContainer, this);
        dialog.setTag("reqColorConfig");
        dialog.show(getString(StringResources.loading));
        HttpManager.getInstance().request(ApiEndpoints.customThemeListUrl, new HashMap<>(), pendingRequest =
                new DataWrapperCallback<List<WebsiteUIColor>>(this) {
                    @Override
                    public void onError(int type, int code, String message, String response) {
                        super.onError(type, code, message, response);
                        dialog.showError(message);
                    }

                    @Override
                    public void onSuccess(List<WebsiteUIColor> data) {
                        super.onSuccess(data);
                        dialog.dismiss();
                        ColorThemeAdapter colorThemeAdapter =
                                (ColorThemeAdapter) adapter;
                        colorThemeAdapter.getData().clear();
                        //颜色选中状态
                        for (WebsiteUIColor color : data) {
                            if (TextUtils.equals(color.id, preview.header.theme.id)) {
                                color.isSelected = true;
                                break;
                            }
                        }
                        colorThemeAdapter.setNewData(data);
                    }
                });
    }

    public final void saveToolbars() {
        ToolbarAdapter toolbarAdapter =
                (ToolbarAdapter) adapter;
        // Items are sent in the adapter's current order.
        List<WebsiteInfo.Toolbar> toolbars =
                toolbarAdapter.getToolbars();
        JSONArray jsonArray = new JSONArray();
        for (WebsiteInfo.Toolbar toolbar : toolbars) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("websiteId", preview.header.id);
                jo.put("name", toolbar.name);
                jo.put("url", toolbar.url);
                jo.put("icon", toolbar.icon);
                jo.put("isDefault", toolbar.isDefault);
                // Built-in tools always send defaultId, which is their own defaultId when set and
                // otherwise their id. They also send id once the user has edited them. Custom
                // tools send id only after a user edit.
                if (toolbar.isDefault == 1) {
                    if (!toolbar.isUserEdit) {
                        if (TextUtils.isEmpty(toolbar.defaultId)) {
                            jo.put("defaultId", toolbar.id);
                        } else {
                            jo.put("defaultId", toolbar.defaultId);
                        }
                    } else {
                        jo.put("id", toolbar.id);
                        if (TextUtils.isEmpty(toolbar.defaultId)) {
                            jo.put("defaultId", toolbar.id);
                        } else {
                            jo.put("defaultId", toolbar.defaultId);
                        }
                    }
                } else {//自定义工具才记录id
                    if (toolbar.isUserEdit) {
                        jo.put("id", toolbar.id);
                    }
                }
                jo.put("isAdd", toolbar.isAdd);
                jsonArray.put(jo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show(getString(StringResources.saving));
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("websiteId", preview.header.id);
        parameter.put("data", jsonArray);
        HttpManager.getInstance().request(ApiEndpoints.customToolbarUpdateUrl,
                parameter, new BaseResponseCallback<DataResponse<Object>>(this) {
                    @Override
                    public void onError(int type, int code, String message, DataResponse<Object> response) {
                        super.onError(type, code, message, response);
                        dialog.dismiss();
                        // The server's own message is preferred when a parsed response exists.
                        // Otherwise the callback's message is shown.
                        showToastSafely(response != null ? response.getMessage() : message);
                    }

                    @Override
                    public void onSuccess(DataResponse<Object> response) {
                        super.onSuccess(response);
                        dialog.dismiss();
                        showToastSafely("修改成功");
                        closeFragment();
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting a click listener makes the parent clickable, so taps on the dim area around the
        // sheet are absorbed instead of reaching the page below.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) getView().getParent()).setOnClickListener(v -> {
            });
        }
    }

    public class BackKeyFrameLayout extends FrameLayout {

        public BackKeyFrameLayout(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Handles back only while the fragment is visible. Otherwise the key takes the normal
            // path.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && isVisible()) {
                // On the first key-down, tracking starts and the key is consumed. Only a matching,
                // uncancelled key-up then closes the sheet, so a back press that started elsewhere
                // is ignored.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.handleUpEvent(event);
                    }
                    if (event.isTracking() && !event.isCanceled()) {
                        closeFragment();
                        // Posts the snapshot, as the save button does, so leaving by back also
                        // drops unsaved edits.
                        publishPreview(previewCopy, WebsiteEditFragment.this.type);
                        return true;
                    }
                }
            }
            return super.onKeyPreIme(keyCode, event);
        }

        @Override
        public void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (visibility == VISIBLE) {
                // Takes focus each time it becomes visible, because onKeyPreIme reaches only the
                // focused view path.
                requestFocus();
            }
        }
    }
}
