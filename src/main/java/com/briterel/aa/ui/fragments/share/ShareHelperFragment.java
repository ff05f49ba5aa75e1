/*
 * Shows a paged share helper list for one tab that the user can sort, search and pull to refresh.
 * The sort type and query key come from a ParentCallback, found by going through the TabHost
 * parent's root fragment to that root's parent fragment or activity. A load starts when the
 * fragment becomes visible with new parameters or an empty list, on pull-to-refresh, on load-more,
 * and on onSearchChanged. All of these share mPageNum: it resets to 1 for a fresh load and
 * advances for load-more. The request callback replaces or appends the data based on that page,
 * and steps the page back on failure. A pull-to-refresh is also passed on to a parent
 * OnRefreshListener, found by the same lookup.
 */
package com.briterel.aa.ui.fragments.share;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.adapter.ShareHelperAdapter;
import com.briterel.aa.entry.ShareHelper;
import com.briterel.aa.entry.ShareHelperSettings;
import com.briterel.aa.entry.ShareHelperTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.CallbackUtil;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.ParentCallback;
import unnamed.PreferenceStore2;
import unnamed.ShareHelperBinding;
import unnamed.StringResources;
import unnamed.TabHost;
import unnamed.ListDividerDecoration;

public class ShareHelperFragment extends ViewBindingFragment<ShareHelperBinding> implements ParentCallback {

    public ShareHelperTab mTab;
    public int mPageNum = 1;
    /**
     * Set from the parent's search parameters. A value of 1 sorts by "publish_time", and any other
     * value sorts by "share_times".
     */
    public int mSortType;
    /**
     * Sent as "queryKey" exactly as it is, including null. It is compared with TextUtils.equals,
     * which treats two nulls as equal.
     */
    public String mQueryKey;
    /**
     * Assigned only in the success callback of loadSettings.
     */
    public ShareHelperSettings mSettings;
    public ShareHelperAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTab = (ShareHelperTab) requireArguments().getParcelable("tab");

        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(requireContext()).color(Color.parseColor("#F2F2F5"))
                .sizeResId(DimenRes.dividerHeight).marginResId(DimenRes.dividerMargin);
        getBinding().recyclerView.addItemDecoration(builder.build());

        // No load is started here. The first load waits for onUserVisible, which can read the
        // parent's search parameters.
        getBinding().recyclerView.setAdapter(mAdapter = createAdapter());
        getBinding().refreshLayout.setOnRefreshListener(() -> resetAndRefresh());
        mAdapter.setOnLoadMoreListener(() -> loadNextPage(), getBinding().recyclerView);
    }

    /**
     * Going back to page 1 makes onSuccess replace the list. The parent's refresh listener, if
     * there is one, is then told so that it refreshes too.
     */
    private void resetAndRefresh() {
        mPageNum = 1;
        loadList();

        SwipeRefreshLayout.OnRefreshListener layout = getParentRefreshLayout();
        if (layout != null) {
            layout.onRefresh();
        }
    }

    private void loadNextPage() {
        mPageNum++;
        loadList();
    }

    /**
     * With the same parameters and a non-empty list, this returns early, with no reload and no
     * loadSettings. With the same parameters and an empty list, it loads. With new parameters, for
     * example stored (0, null) and parent (1, "abc"), it stores them, resets to page 1 and loads.
     * Both loading paths then call loadSettings.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        ParentCallback callback = getParentCallback();
        if (callback == null) {
            return;
        }

        // The parent supplies {sort type, query key}
        Object[] args = (Object[]) callback.getSearchParams();
        // The casts expect args[0] to be a boxed Integer and args to hold at least two elements.
        // Otherwise a ClassCastException or ArrayIndexOutOfBoundsException is thrown.
        int sortType = (int) args[0];
        String queryKey = (String) args[1];

        if (mSortType == sortType && TextUtils.equals(queryKey, mQueryKey)) {
            if (mAdapter.getData().size() == 0) {
                loadList();
            } else {
                return;
            }
        } else {
            mPageNum = 1;
            mSortType = sortType;
            mQueryKey = queryKey;
            loadList();
        }

        loadSettings();
    }

    /**
     * Both outcomes reset to page 1 and reload the list, so the list is refetched whether or not
     * the settings request succeeds.
     */
    public final void loadSettings() {
        HttpManager.getInstance().get(ApiEndpoints.userCarteDetailUrl, null, new RequestCallback<ShareHelperSettings>() {
            @Override
            public void onError(int requestId, int code, String message, String json) {
                super.onError(requestId, code, message, json);
                mPageNum = 1;
                loadList();
            }

            @Override
            public void onSuccess(ShareHelperSettings settings) {
                super.onSuccess(settings);
                mPageNum = 1;
                loadList();
                mSettings = settings;
            }
        });
    }

    /**
     * Returns a result only when the direct parent is a TabHost. It checks the root's parent
     * fragment first, then the root's activity, and returns null if neither implements
     * ParentCallback.
     */
    public final ParentCallback getParentCallback() {
        if (getParentFragment() instanceof TabHost) {
            Fragment fragment = ((TabHost) getParentFragment()).getRoot();
            Fragment target = fragment.getParentFragment();
            if (target instanceof ParentCallback) {
                return (ParentCallback) target;
            }

            if (fragment.getActivity() instanceof ParentCallback) {
                return (ParentCallback) fragment.getActivity();
            }

        }

        return null;
    }

    /**
     * Uses the same lookup order as getParentCallback, but looks for a
     * SwipeRefreshLayout.OnRefreshListener.
     */
    public final SwipeRefreshLayout.OnRefreshListener getParentRefreshLayout() {
        if (getParentFragment() instanceof TabHost) {
            Fragment fragment = ((TabHost) getParentFragment()).getRoot();
            Fragment target = fragment.getParentFragment();
            if (target instanceof SwipeRefreshLayout.OnRefreshListener) {
                return (SwipeRefreshLayout.OnRefreshListener) target;
            }

            if (fragment.getActivity() instanceof SwipeRefreshLayout.OnRefreshListener) {
                return (SwipeRefreshLayout.OnRefreshListener) fragment.getActivity();
            }

        }

        return null;
    }

    /**
     * Called once from onViewCreated to create the adapter for this list.
     */
    public ShareHelperAdapter createAdapter() {
        return new ShareHelperAdapter(this, getBinding().recyclerView);
    }

    @OnLoad
    public void loadList() {

        LoadingDialog dialog = null;
        // Only show the loading view while the list is still empty
        if (mAdapter.getData().size() == 0) {
            dialog = new LoadingDialog(requireActivity(), (ViewGroup) getView(), this);
            dialog.showLoading(getResources().getString(StringResources.loading));
        }

        Map<String, Object> data = new HashMap<>();
        data.put("columnId", mTab.id);
        // Any mSortType other than 1, including the default 0, sorts by share count.
        data.put("desc", mSortType == 1 ? "publish_time" : "share_times");
        data.put("operateType", "2");
        data.put("pageNum", mPageNum);
        data.put("pageSize", 20);
        data.put("platCode", mTab.platCode);
        data.put("queryKey", mQueryKey);

        String url;
        if (PreferenceStore2.getInstance().getBoolean("isV2", false)) {
            url = ApiEndpoints.assistantsListBakV2Url;
        } else {
            url = ApiEndpoints.assistantsListBakUrl;
        }

        // The anonymous callback can capture only an effectively final variable, and dialog is
        // assigned conditionally, so it is copied here.
        LoadingDialog loading = dialog;
        HttpManager.getInstance().post(url, data, new RequestCallback<List<ShareHelper>>() {
            @Override
            public void onError(int requestId, int code, String message, String json) {
                super.onError(requestId, code, message, json);
                if (loading != null) {
                    loading.showError(message);
                }
                mAdapter.loadMoreFail();

                // Stops the swipe spinner on failure as well, so a failed pull-to-refresh does not
                // leave the indicator showing.
                getBinding().refreshLayout.setRefreshing(false);
                // Undoes the advance from loadNextPage so a retry asks for the same page. It never
                // goes below 1.
                mPageNum = mPageNum > 1 ? mPageNum - 1 : 1;
            }

            @Override
            public void onSuccess(List<ShareHelper> shareHelpers) {
                super.onSuccess(shareHelpers);
                if (loading != null) {
                    loading.dismiss();
                }

                // Page 1 comes from a fresh load (refresh, search change or settings reload), so
                // it replaces the list instead of appending.
                if (mPageNum == 1) {
                    mAdapter.getData().clear();
                }

                mAdapter.addData(shareHelpers);
                getBinding().refreshLayout.setRefreshing(false);
                // Exactly 20 items keeps load-more enabled, and fewer ends paging. For example, 12
                // items calls loadMoreEnd.
                if (shareHelpers.size() >= 20) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }

                // The whole refreshLayout is hidden here, not just the recycler, so
                // pull-to-refresh cannot be used while the empty view is showing.
                if (mAdapter.getData().size() == 0) {
                    getBinding().refreshLayout.setVisibility(View.GONE);
                    getBinding().emptyView.getRoot().setVisibility(View.VISIBLE);
                } else {
                    getBinding().refreshLayout.setVisibility(View.VISIBLE);
                    getBinding().emptyView.getRoot().setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Unlike onUserVisible, this always reloads from page 1, even if the parameters are unchanged,
     * and it does not call loadSettings.
     */
    @Override
    public void onSearchChanged() {
        ParentCallback callback = getParentCallback();
        if (callback == null) {
            return;
        }

        Object[] args = (Object[]) callback.getSearchParams();
        mSortType = (int) args[0];
        mQueryKey = (String) args[1];
        mPageNum = 1;
        loadList();
    }

    /**
     * Hands the lookup to CallbackUtil with this fragment as the argument, so children can query
     * this fragment as their ParentCallback.
     */
    @Override
    public Object getSearchParams() {
        return CallbackUtil.getSearchParams(this);
    }


}
