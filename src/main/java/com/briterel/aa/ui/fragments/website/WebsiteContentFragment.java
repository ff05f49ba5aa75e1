/*
 * Shows the content list for one website tab, fetched from the server by the tab id passed in the
 * fragment arguments. onViewCreated calls initViews, which reads the arguments and builds the
 * RecyclerView and adapter. When the fragment becomes visible, onUserVisible calls loadContents if
 * the list is still empty, and the request result goes through showContents. The fragment joins
 * the default EventBus on its first visibility and leaves it in onDestroyView. While registered, a
 * matching WebsiteProductBus event empties the list, so the next visibility fetches it again.
 */
package com.briterel.aa.ui.fragments.website;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.MainTypeReady;
import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.entry.WebsiteProductBus;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.ui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.DimenRes;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;
import unnamed.WebsiteContentAdapter;

public class WebsiteContentFragment extends BaseFragment {

    public WebsitePreview preview;
    /**
     * tabId is the server type id sent with each fetch. isAll defaults to "0"; only "1" makes this
     * tab post MainTypeReady after each display and react to product events for any tab.
     */
    public String tabId, isAll;
    public WebsiteInfo.Theme theme;

    public ViewGroup container;
    public WebsiteContentAdapter adapter;

    public View emptyView;
    /**
     * True until the first onUserVisible finishes, so the theme is reapplied only on later
     * visibilities.
     */
    public boolean firstLoad = true;

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Registration happens once, on first visibility, and is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // An empty list, for example after onProductChanged cleared it, triggers a fresh fetch. A
        // tab with no id never fetches.
        if (adapter.getData().size() == 0 && tabId != null) {
            loadContents();
        } else if (!firstLoad) {
            adapter.setTheme(theme);
        }
        firstLoad = false;
    }

    public final void initViews(View root) {
        tabId = getArguments().getString("id");
        isAll = getArguments().getString("isAll", "0");
        preview = getArguments().getParcelable("preview");
        // The theme in the preview header seeds the adapter's colours.
        theme = preview.header.theme;
        container = root.findViewById(ViewIds.container);
        RecyclerView recyclerView = root.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration.Builder(requireActivity())
                .colorResId(ColorResources.lineColor)
                .showLastDivider().sizeResId(DimenRes.titleBarHeight).build());
        recyclerView.setAdapter(adapter = new WebsiteContentAdapter(requireActivity(), theme));
        emptyView = root.findViewById(ViewIds.emptyView);

        adapter.setOnItemClickListener((adapter, view, position) -> {
        });
        if (preview != null) {
            theme = preview.header.theme;
            try {
                WebsiteInfo.Tabbar tabbar = preview.tabs.get(preview.position[0])
                        .children.get(preview.position[1]);
                if (TextUtils.equals(tabId, tabbar.id)) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnLoad
    public final void loadContents() {
        final LoadingDialog dialog;
        // The blocking loading dialog appears only when the list is empty. A refresh over existing
        // rows shows no dialog, so onError then leaves the error to the base callback.
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog(requireActivity(), container, this);
            dialog.show(getString(StringResources.loading));
        } else dialog = null;
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("customProductTypeId", tabId);
        HttpManager.getInstance().request(ApiEndpoints.customProductByTypeUrl,
                parameter, new DataWrapperCallback<List<WebsiteContent>>(this) {
                    @Override
                    public void onError(int type, int code, String message, String response) {
                        super.onError(type, code, message, response);
                        if (dialog != null) {
                            dialog.showError(message);
                        }
                    }

                    @Override
                    public void onSuccess(List<WebsiteContent> data) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Called even for an empty result, so the empty view is updated either
                        // way.
                        showContents(data);
                    }
                });
    }

    public final void showContents(List<WebsiteContent> contents) {
        adapter.setNewData(contents);
        // The check reads the adapter's data after setNewData, so both a null and an empty result
        // show the empty view.
        if (adapter.getData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (isAll!=null && isAll.equals("1")){
            EventBus.getDefault().post(new MainTypeReady(true));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentWebsiteContent, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductChanged(WebsiteProductBus event) {
        // An event for another tab is ignored, unless this fragment is the "all" tab, which clears
        // on any product change.
        if (!TextUtils.equals(event.getTabId(), tabId)) {
            if (isAll == null || !isAll.equals("1")) {
                return;
            }
        }
        if (adapter != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            // Passing an empty list hides the rows, shows the empty view and, for the "all" tab,
            // posts MainTypeReady again.
            showContents(new ArrayList<>());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
