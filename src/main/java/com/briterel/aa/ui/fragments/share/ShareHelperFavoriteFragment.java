/*
 * Shows a paged list of favorited share helper items for the tab passed in the "tab" argument,
 * requesting 20 items per page from one of two favorites endpoints depending on the "isV2"
 * preference. onViewCreated sets up the list and adapter, then starts the first load right away.
 * Load-more goes through loadNextPage, which advances mPageNum before calling loadList. The
 * request callback reads and adjusts that same mPageNum: page 1 replaces the adapter's contents,
 * later pages append, and a failure steps the page back.
 */
package com.briterel.aa.ui.fragments.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briterel.aa.adapter.ShareHelperAdapter;
import com.briterel.aa.entry.ShareHelper;
import com.briterel.aa.entry.ShareHelperTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.PreferenceStore2;
import unnamed.ShareHelperFavoriteBinding;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;

public class ShareHelperFavoriteFragment extends ViewBindingFragment<ShareHelperFavoriteBinding> {

    /**
     * Read from the "tab" argument in onViewCreated; its platCode and id go into every request.
     */
    public ShareHelperTab mTab;
    /**
     * 1-based page sent with the request. It is advanced before a load-more request and stepped
     * back if that request fails.
     */
    public int mPageNum = 1;
    public ShareHelperAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTab = (ShareHelperTab) requireArguments().getParcelable("tab");

        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(requireContext()).color(Color.parseColor("#F2F2F5"))
                .sizeResId(DimenRes.dividerHeight).marginResId(DimenRes.dividerMargin);
        getBinding().recyclerView.addItemDecoration(builder.build());

        // The adapter must exist before loadList runs, because loadList reads mAdapter.getData()
        // to decide whether to show the loading view.
        getBinding().recyclerView.setAdapter(mAdapter = new ShareHelperAdapter(this, getBinding().recyclerView));
        mAdapter.setOnLoadMoreListener(() -> loadNextPage(), getBinding().recyclerView);
        loadList();

    }

    /**
     * Advancing before the load makes the request ask for the following page. For example, after
     * page 1 a load-more request asks for page 2, and if it fails onError puts the page back to 1.
     */
    private void loadNextPage() {
        mPageNum++;
        loadList();
    }

    @OnLoad
    public final void loadList() {
        // Stays null when items are already shown, so a load-more request shows no full-screen
        // loader.
        LoadingDialog dialog = null;
        // Only show the loading view while the list is still empty
        if (mAdapter.getData().size() == 0) {
            dialog = new LoadingDialog(requireActivity(), (ViewGroup) getView(), this);
            dialog.showLoading(getResources().getString(StringResources.loading));
        }

        Map<String, Object> data = new HashMap<>();
        data.put("platCode", mTab.platCode);
        data.put("operateType", "2");
        data.put("pageNum", mPageNum);
        // This page size matches the ">= 20" check in onSuccess that decides whether more pages
        // may exist.
        data.put("pageSize", 20);
        data.put("columnId", mTab.id);

        String url;
        if (PreferenceStore2.getInstance().getBoolean("isV2", false)) {
            url = ApiEndpoints.assistantsCollectListV2Url;
        } else {
            url = ApiEndpoints.assistantsCollectListUrl;
        }

        // The anonymous callback can capture only an effectively final variable, and dialog is
        // assigned conditionally above, so it is copied here.
        LoadingDialog loading = dialog;
        HttpManager.getInstance().post(url, data, new RequestCallback<List<ShareHelper>>(this) {
            @Override
            public void onError(int requestId, int code, String message, String json) {
                super.onError(requestId, code, message, json);
                if (loading != null) {
                    loading.showError(message);
                }
                mAdapter.loadMoreFail();

                // Undoes the advance from loadNextPage so the next attempt asks for the same page,
                // for example 3 becomes 2. It never goes below 1.
                mPageNum = mPageNum > 1 ? mPageNum - 1 : 1;
            }

            @Override
            public void onSuccess(List<ShareHelper> shareHelpers) {
                super.onSuccess(shareHelpers);
                if (loading != null) {
                    loading.dismiss();
                }

                // Page 1 means a first load, so the old contents are replaced rather than appended
                // to.
                if (mPageNum == 1) {
                    mAdapter.getData().clear();
                }

                // Every item in the favorites list is collected
                for (ShareHelper helper : shareHelpers) {
                    helper.isCollent = 1;
                }

                mAdapter.addData(shareHelpers);
                // A full page of 20 means more may follow, so load-more stays enabled. With 7
                // items, loadMoreEnd stops paging. If the last page holds exactly 20 items, one
                // more request is made.
                if (shareHelpers.size() >= 20) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }

                // Checks the total held by the adapter, not just this page, so an empty later page
                // does not show the empty view.
                if (mAdapter.getData().size() == 0) {
                    getBinding().recyclerView.setVisibility(View.GONE);
                    getBinding().emptyView.getRoot().setVisibility(View.VISIBLE);
                } else {
                    getBinding().recyclerView.setVisibility(View.VISIBLE);
                    getBinding().emptyView.getRoot().setVisibility(View.GONE);
                }

            }
        });
    }
}
