/*
 * Shows one tab of the home product list, fetched from hotProductUrl. With an empty firstTag it is
 * the hot-product tab: onViewCreated shows the list cached under "hotProduct", loads fresh data at
 * once, and the callback writes the new list back to the cache when the thread is idle. With a
 * tag, loading waits for onFirstUserVisible and sends the tag as a parameter. The tab at position
 * 0 also posts a HomeAllTabNoDataBus event saying whether it has rows, and the adapter's
 * commission display follows the activity's ProductFilterViewModel.
 */
package com.briterel.aa.ui.fragments.home;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.briterel.aa.entry.HomeAllTabNoDataBus;
import com.briterel.aa.entry.HomeListInfo;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.DimenRes;
import org.greenrobot.eventbus.EventBus;
import unnamed.FragmentHomeListBinding;
import unnamed.ProductListAdapter;
import unnamed.HttpManager;
import unnamed.JsonHelper;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.PreferenceStore2;
import unnamed.ProductFilterViewModel;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import com.google.gson.reflect.TypeToken;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

public class HomeListFragment extends ViewBindingFragment<FragmentHomeListBinding> {

    public ProductListAdapter adapter;
    /**
     * An empty or null tag marks the hot-product tab, the only one using the local cache.
     */
    public String firstTag = "";

    /**
     * True only for the tab at position 0, the one that posts HomeAllTabNoDataBus.
     */
    public boolean firstPosition = false;

    /**
     * Assigned only for the hot-product tab, from the cached JSON.
     */
    public ArrayList<HomeListInfo> cachedList;

    public static HomeListFragment newInstance(String firstTag, String title, int position) {
        HomeListFragment fragment = new HomeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("firstTag", firstTag);
        bundle.putString("TITLE", title);
        bundle.putInt("POSITION", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Tagged tabs load on first visibility; the hot-product tab already loaded in
        // onViewCreated.
        if (!TextUtils.isEmpty(firstTag)) {
            loadHomeList();
        }
    }

    @OnLoad
    public void loadHomeList() {
        LoadingDialog loading = null;
        // cachedList stays null on tagged tabs, so they show the dialog on each load; the
        // hot-product tab skips it while cached rows are on screen.
        if (cachedList == null || cachedList.size() == 0) {
            loading = new LoadingDialog(getActivity(), getBinding().loadingContainer, HomeListFragment.this);
            loading.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            loading.showLoading(getString(StringResources.loading));
        }
        // The hot-product tab sends no query parameters.
        Map<String, Object> params = null;
        if (!TextUtils.isEmpty(firstTag)) {
            params = new HashMap<>();
            params.put("firstTag", firstTag);
        }
        LoadingDialog finalLoading = loading;
        HttpManager.getInstance().get(ApiEndpoints.hotProductUrl, params,
                new RequestCallback<ArrayList<HomeListInfo>>(getActivity()) {
                    @Override
                    public void onSuccess(ArrayList<HomeListInfo> data) {
                        if (finalLoading != null) {
                            finalLoading.dismiss();
                        }
                        // Replaces the whole list with the response, before the empty check below.
                        adapter.setNewData(data);
                        if (data == null || data.size() == 0) {
                            HomeListFragment.this.getBinding().recyclerView.setVisibility(View.GONE);
                            HomeListFragment.this.getBinding().emptyView.setVisibility(View.VISIBLE);
                        } else {
                            HomeListFragment.this.getBinding().recyclerView.setVisibility(View.VISIBLE);
                            HomeListFragment.this.getBinding().emptyView.setVisibility(View.GONE);
                        }
                        if (firstPosition) {
                            // Reports whether the list has rows after the new data is set.
                            EventBus.getDefault().post(new HomeAllTabNoDataBus(adapter.getData().size() > 0));
                        }
                        if (TextUtils.isEmpty(firstTag)) {
                            //当做热销数据缓存在本地
                            MessageQueue messageQueue = Looper.myQueue();
                            // Serializing and saving the list waits until the queue of the thread
                            // running this callback is idle; returning false removes the handler
                            // after one run.
                            messageQueue.addIdleHandler(() -> {
                                PreferenceStore2.getInstance().put("hotProduct",
                                        JsonHelper.getInstance().toJson(adapter.getData()));
                                return false;
                            });
                        }
                    }

                    @Override
                    public void onError(int code, int errCode, String message, String errMsg) {
                        super.onError(code, errCode, message, errMsg);
                        // Without a dialog, a failure leaves any cached rows on screen.
                        if (finalLoading != null) {
                            finalLoading.showError(message);
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            firstTag = arguments.getString("firstTag");
            // getInt returns 0 when POSITION is missing, so such a bundle also counts as the first
            // tab.
            firstPosition = arguments.getInt("POSITION") == 0;
        }
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(getActivity());
        builder.showLastDivider()
                .sizeResId(DimenRes.divider_height)
                .colorResId(ColorResources.transparent);
        getBinding().recyclerView.addItemDecoration(builder.build());
        adapter = new ProductListAdapter(getActivity());
        getBinding().recyclerView.setAdapter(adapter);
        // The hot-product tab shows cached rows right away, then fetches fresh ones.
        if (TextUtils.isEmpty(firstTag)) {
            String json = PreferenceStore2.getInstance().getString("hotProduct", "");
            cachedList = (ArrayList<HomeListInfo>) JsonHelper.getInstance().fromJson(json,
                    new TypeToken<ArrayList<HomeListInfo>>() {
                    }.getType());
            adapter.setNewData(cachedList);
            loadHomeList();
        }
        // Scoped to the activity, so all tabs share one ProductFilterViewModel; each change of
        // errorLiveData toggles commission display for as long as this view lives.
        ViewModelProvider viewModelFactory = new ViewModelProvider(getActivity());
        ProductFilterViewModel viewModel = viewModelFactory.get(ProductFilterViewModel.class);
        viewModel.errorLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                adapter.setShowCommission(aBoolean);
            }
        });
    }
}
