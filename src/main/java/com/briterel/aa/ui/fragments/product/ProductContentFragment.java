/*
 * Shows one tab's paged product list with category, sort, company and area filters, whose
 * selections live in a ProductFilterViewModel shared through the host activity. onViewCreated
 * reads the "tab" and "firstTag" arguments, calls initViews, then wires LiveData observers and
 * menu and popup listeners. When a confirmed filter differs from the stored one, the handler
 * writes the view model, shows a loading dialog, posts a RequestDataEvent and calls
 * loadProductList, whose callbacks replace or append adapter data. Every registered instance, this
 * one included, turns that event into needRefresh. onUserVisible then re-syncs the four tab labels
 * and reloads page 1 when the user changed or a refresh was flagged.
 */
package com.briterel.aa.ui.fragments.product;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.ProductArea;
import com.briterel.aa.entry.ProductFilterTag;
import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.entry.GiftProductBean;
import com.briterel.aa.entry.ProductTab;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.aa.ui.widget.FilterPopup;
import com.briterel.aa.ui.widget.ProductSelectMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import unnamed.AreaSelectPopup;
import unnamed.ProductFilterViewModel;
import unnamed.ToastUtils;
import unnamed.StringResources;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.ProductContentBinding;
import unnamed.ColorResources;
import unnamed.OnLoad;
import unnamed.ProductFilterData;
import unnamed.Router;
import unnamed.ApiEndpoints;
import unnamed.ListDividerDecoration;
import unnamed.DensityUtils;
import unnamed.ViewIds;
import unnamed.BaseQuickAdapter;
import unnamed.GiftProductAdapter;
import unnamed.ProductAdapter;
import unnamed.ProductFilterAdapter;
import unnamed.DimenRes;

/**
 * Displays the product list content for a specific tab,
 * including category, sort, company, and area filter panels.
 */
public class ProductContentFragment extends ViewBindingFragment<ProductContentBinding>
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Obtained from the activity's ViewModelProvider in onViewCreated, so filter state is shared
     * with other fragments of the same activity; it is null while initViews runs.
     */
    public ProductFilterViewModel viewModel;
    /**
     * Set in initViews: GiftProductAdapter for tab code "01", otherwise ProductAdapter; its
     * contents decide whether loadProductList shows a blocking dialog.
     */
    public BaseQuickAdapter adapter;
    public View emptyView;

    /**
     * 1-based page sent as pageNo. loadNextPage increments it before requesting, onError steps it
     * back but never below 1, and onRefresh and onUserVisible reset it to 1 so the success
     * callback clears old rows.
     */
    public int pageNo = 1;
    /**
     * Total reported by the last successful response of either list endpoint.
     */
    public int totalCount;
    /**
     * Set by reqDataEvent and consumed by onUserVisible, which reloads page 1 and clears it.
     */
    public boolean needRefresh = false;
    /**
     * Starts as "" so the first onUserVisible always reloads: a logged-out user gives null, and
     * TextUtils.equals("", null) is false.
     */
    public String lastUserId = "";
    /**
     * From the "firstTag" argument; loadProductList omits it when empty or "-1" and compares it
     * with productTab.id to decide whether to send secondTag.
     */
    public String firstTag;
    /**
     * Built on the first company tab click and reused afterwards; onAreaTabClick dismisses it when
     * the area popup opens.
     */
    public FilterPopup companyPopup;

    /**
     * Built on the first area tab click and reused; onCompanyTabClick dismisses it when the
     * company popup opens.
     */
    public AreaSelectPopup areaPopup;
    /**
     * From the "tab" argument; its code "01" selects the gift adapter and endpoint, and its id is
     * sent as firstTag or secondTag.
     */
    public ProductTab productTab;

    /**
     * Dialog from showLoading, used when a filter changes; it is separate from the per-request
     * dialog loadProductList makes for an empty list, and both are closed by the callbacks.
     */
    public LoadingDialog loadingDialog;

    // Resetting any of the given menus clears the selection of all of them
    public final void bindMenuResetListeners(ProductSelectMenu... menus) {
        // The lambda parameter shadows the adapter field: it is the adapter handed over by the
        // menu's reset callback, and only that one is notified. Here it is called with
        // categoryMenu alone, so a reset clears only that menu.
        for (ProductSelectMenu menu : menus) {
            menu.setOnResetListener(adapter -> {
                for (ProductSelectMenu m : menus) {
                    m.clearSelection();
                }
                adapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Clearing the reference makes the next showLoading build a fresh dialog; with no dialog it
     * only sets null.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Updates the area tab display based on selected areas.
     */
    public final void refreshAreaTab() {
        // Exactly one selected area puts its name on the tab; zero or several restore the default
        // title and show the count, e.g. three areas give the default title with 3. The tab is
        // highlighted when any area is chosen. Expects a non-null list.
        List<ProductArea> selectedAreas = viewModel.areasLiveData.getValue();
        final int selectedCount = selectedAreas.size();
        if (selectedCount == 1) {
            getBinding().areaMenu.setTabName(selectedAreas.get(0).getName());
        } else {
            getBinding().areaMenu.resetTitle();
            getBinding().areaMenu.setSelectedNum(selectedCount);
        }
        getBinding().areaMenu.setIsSelected(selectedCount > 0);
    }

    /**
     * Closes the three dropdown menus at once so none stays open over a tab the user has left.
     */
    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        getBinding().categoryMenu.dismissDelayed(0L);
        getBinding().sortMenu.dismissDelayed(0L);
        getBinding().companyMenu.dismissDelayed(0L);
    }

    public final void refreshCompanyTab() {
        // Passing FALSE makes the highlight depend only on whether any company is selected.
        refreshCompanyTabWith(Boolean.FALSE);
    }

    /**
     * Labels are re-read from the shared view model because another tab may have changed filters.
     * A reload happens only if the logged-in user id differs from the one seen last time or a
     * RequestDataEvent set needRefresh; lastUserId is updated after the request starts.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        User2 currentUser = UserManager.getInstance().loadUser();
        String currentUserId = (currentUser == null) ? null : currentUser.getUserId();

        refreshCategoryTab();
        refreshSortTab();
        refreshCompanyTab();
        refreshAreaTab();

        if (!TextUtils.equals(lastUserId, currentUserId) || needRefresh) {
            pageNo = 1;
            loadProductList();
            lastUserId = currentUserId;
            needRefresh = false;
        }
    }

    /**
     * A single company shows its companyName; otherwise the title resets and shows the count. The
     * tab is highlighted when the count is positive or the flag is true; a null Boolean would fail
     * when unboxed.
     */
    public final void refreshCompanyTabWith(Boolean forceSelectedOnZero) {
        List<ProductFilterTag> selectedTags = viewModel.pendingTagsLiveData.getValue();
        final int selectedCount = selectedTags.size();
        if (selectedCount == 1) {
            getBinding().companyMenu.setTabName(selectedTags.get(0).companyName);
        } else {
            getBinding().companyMenu.resetTitle();
            getBinding().companyMenu.setSelectedNum(selectedCount);
        }
        getBinding().companyMenu.setIsSelected(selectedCount > 0 || forceSelectedOnZero);
    }

    /**
     * Updates the category tab display based on selected filter tags.
     */
    public final void refreshCategoryTab() {
        // Sums the sizes of the three category groups. The label is the first tag of the last
        // non-empty group and is shown only when the total is 1; e.g. one group-1 tag alone shows
        // its name, while one group-1 plus one group-3 tag gives count 2.
        int selectedCount = 0;
        String defaultLabel = "";

        if (viewModel.filterTagsLiveData.getValue().size() > 0) {
            selectedCount += viewModel.filterTagsLiveData.getValue().size();
            defaultLabel = viewModel.filterTagsLiveData.getValue().get(0).name;
        }
        if (viewModel.recentTagsLiveData.getValue().size() > 0) {
            selectedCount += viewModel.recentTagsLiveData.getValue().size();
            defaultLabel = viewModel.recentTagsLiveData.getValue().get(0).name;
        }
        if (viewModel.selectedFilterTagsLiveData.getValue().size() > 0) {
            selectedCount += viewModel.selectedFilterTagsLiveData.getValue().size();
            defaultLabel = viewModel.selectedFilterTagsLiveData.getValue().get(0).name;
        }

        if (selectedCount == 1) {
            getBinding().categoryMenu.setTabName(defaultLabel);
        } else {
            getBinding().categoryMenu.resetTitle();
            getBinding().categoryMenu.setSelectedNum(selectedCount);
        }
        getBinding().categoryMenu.setIsSelected(false);
    }

    /**
     * Initializes the adapter, swipe-refresh, and popup menu default labels.
     */
    public final void initViews(View rootView) {
        // This fragment's onRefresh handles the swipe gesture and restarts from page 1.
        getBinding().refreshLayout.setOnRefreshListener(this);
        emptyView = rootView.findViewById(ViewIds.empty_view);

        // Set up header gradient
        ((View) rootView.findViewById(ViewIds.content_panel).getParent()).setBackground(new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#c2d4ff"), Color.parseColor("#dbeffd"), Color.parseColor("#edf9f1")}
        ));
        // Set up content panel with rounded corners
        GradientDrawable panelDrawable = new GradientDrawable();
        panelDrawable.setColor(Color.WHITE);
        int cornerRadius = DensityUtils.dp2px(14f);
        // GradientDrawable takes x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top two corners are rounded.
        panelDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f});
        rootView.findViewById(ViewIds.content_panel).setBackground(panelDrawable);

        // Choose adapter based on tab code; tab "01" has no header panel
        if ("01".equals(productTab.code)) {
            // Gift items get their own adapter, and the next line removes the parent of the
            // content panel, the view that received the gradient above.
            adapter = new GiftProductAdapter();
            ((ViewGroup) rootView).removeView((View) rootView.findViewById(ViewIds.content_panel).getParent());
        } else {
            adapter = new ProductAdapter();
        }

        getBinding().recyclerView.setAdapter(adapter);
        ListDividerDecoration.Builder dividerBuilder = new ListDividerDecoration.Builder(getActivity());
        dividerBuilder.sizeResId(DimenRes.divider_height).colorResId(ColorResources.divider_color);
        getBinding().recyclerView.addItemDecoration(dividerBuilder.build());
        // Scrolling to the end calls loadNextPage; the success callbacks then call
        // loadMoreComplete or loadMoreEnd depending on whether a full page came back.
        adapter.setOnLoadMoreListener(this::loadNextPage, getBinding().recyclerView);
        adapter.setOnItemClickListener(this::openProductDetail);

        // Set default labels for popup menus
        getBinding().sortMenu.setTitleAndStyle("\u65b9\u5f0f", 4, 8388627, false);
        getBinding().categoryMenu.setTitle("\u7c7b\u522b", 3, 17);
        getBinding().companyMenu.setTitle("\u4fdd\u53f8", 4, 8388629);
        getBinding().areaMenu.setTitle("\u533a\u57df", 3, 8388629);

        // Collapse other panels when one opens
        getBinding().categoryMenu.setOnShowingListener(this::collapseTabsExceptCategory);
        getBinding().sortMenu.setOnShowingListener(this::collapseTabsExceptSort);
        getBinding().companyMenu.setOnShowingListener(this::collapseTabsExceptCompany);

        // Subscribe to the event bus for data refresh requests
        if (!EventBus.getDefault().isRegistered(this)) {
            // initViews runs each time the view is created, so the check avoids a second
            // registration; onDestroyView unregisters.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregistering with the view ends event delivery to an instance whose binding is gone;
     * registration happens again in the next initViews.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers this to every registered subscriber of RequestDataEvent, this fragment
     * included, so each one marks itself for reload on next visibility.
     */
    public void postRequestDataEvent() {
        EventBus.getDefault().post(new RequestDataEvent());
    }

    /**
     * Fetches the product list from the server based on the current tab and filters.
     */
    @OnLoad
    public final void loadProductList() {
        // The blocking dialog, attached to contentLayout, appears only when the adapter is empty;
        // with rows already shown, paging and swipe refresh rely on the adapter footer and the
        // swipe spinner.
        LoadingDialog dialog;
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog(getActivity(), getBinding().contentLayout, this);
            dialog.show(getString(StringResources.loading));
        } else {
            dialog = null;
        }

        // Tab "01" posts to the gift endpoint with only paging and the tab id; the filter menus do
        // not affect this request.
        if ("01".equals(productTab.code)) {
            // Product list for tab code "01"
            Map<String, Object> params = new HashMap<>();
            // Page size 20 pairs with the size >= 20 checks in the callbacks: a full page means
            // more may follow.
            params.put("pageSize", 20);
            params.put("pageNo", pageNo);
            params.put("firstTag", productTab.id);

            HttpManager.getInstance().post(
                    ApiEndpoints.giftPageUrl, params,
                    new BaseResponseCallback<GiftProductBean.ProductData>(this) {
                        // The instance initializer copies the effectively final local dialog so
                        // each callback closes or reuses the dialog of its own request.
                        LoadingDialog loadingCopy;
                        {
                            loadingCopy = dialog;
                        }

                        @Override
                        public void onSuccess(GiftProductBean.ProductData data) {
                            if (loadingCopy != null) {
                                loadingCopy.dismiss();
                            }
                            // Both dialogs are closed: the per-request one above and any one
                            // opened by showLoading after a filter change.
                            dismissLoading();

                            if (getBinding().refreshLayout.isRefreshing()) {
                                getBinding().refreshLayout.setRefreshing(false);
                            }
                            // Page 1 replaces the list, so refresh or reload never duplicates
                            // rows; later pages append.
                            if (pageNo == 1) {
                                adapter.getData().clear();
                            }
                            adapter.addData(data.data);
                            // E.g. 20 items returned leaves load-more armed, while 13 marks the
                            // list finished.
                            if (data.data.size() >= 20) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                            // An empty result hides the swipe layout and shows emptyView; any rows
                            // reverse that.
                            if (adapter.getData().size() == 0) {
                                getBinding().refreshLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                getBinding().refreshLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                            totalCount = data.total;
                        }

                        @Override
                        public void onError(int code, int dataCode, String msg, GiftProductBean.ProductData data) {
                            super.onError(code, dataCode, msg, data);
                            // Undoes loadNextPage's increment so the next scroll asks for the same
                            // page again; e.g. page 3 fails, pageNo becomes 2, and the retry
                            // requests 3.
                            pageNo = (pageNo > 1) ? pageNo - 1 : 1;
                            if (loadingCopy != null) {
                                // When the list was empty the error shows in the blocking dialog;
                                // otherwise the load-more footer shows the failure.
                                loadingCopy.showError(msg);
                            } else {
                                adapter.loadMoreFail();
                            }
                            if (getBinding().refreshLayout.isRefreshing()) {
                                getBinding().refreshLayout.setRefreshing(false);
                            }
                            dismissLoading();
                        }
                    }
            );

        } else {
            // General product list
            Map<String, Object> params = new HashMap<>();
            params.put("pageSize", 20);
            params.put("pageNo", pageNo);
            // A firstTag that is empty or "-1" is left out entirely.
            if (!TextUtils.isEmpty(firstTag) && !"-1".equals(firstTag)) {
                params.put("firstTag", firstTag);
            }
            // secondTag is sent whenever firstTag differs from the tab id, null included; e.g.
            // firstTag "5" with tab id "12" sends both, while equal values send only firstTag.
            if (!TextUtils.equals(firstTag, productTab.id)) {
                params.put("secondTag", productTab.id);
            }

            // Add selected category filter tags
            List<ProductFilterTag> selectedFilterTags = viewModel.filterTagsLiveData.getValue();
            // sellType goes out only for exactly one group-1 tag; two or more send no sellType at
            // all.
            if (selectedFilterTags.size() == 1) {
                params.put("sellType", selectedFilterTags.get(0).sellType);
            }

            // Add selected supplier filter tags
            List<ProductFilterTag> selectedCompanyTags = viewModel.selectedFilterTagsLiveData.getValue();
            // Every group-2 tag contributes its id, and the key is left out when none is chosen.
            if (selectedCompanyTags.size() > 0) {
                List<Object> companyIds = new ArrayList<>();
                for (ProductFilterTag tag : selectedCompanyTags) {
                    companyIds.add(tag.id);
                }
                params.put("supplierIds", companyIds);
            }

            // Add selected sales status filter tag
            List<ProductFilterTag> selectedStatusTags = viewModel.recentTagsLiveData.getValue();
            // Like sellType, salesStatus is sent only for exactly one group-3 tag.
            if (selectedStatusTags.size() == 1) {
                params.put("salesStatus", selectedStatusTags.get(0).salesStatus);
            }

            // Add selected area codes
            List<ProductArea> selectedCities = viewModel.areasLiveData.getValue();
            if (selectedCities.size() > 0) {
                List<Object> areaCodes = new ArrayList<>();
                for (ProductArea city : selectedCities) {
                    // An entry whose code equals its parent code and has children stands for a
                    // whole region and is replaced by its children's codes; e.g. such an entry
                    // with three children sends those three codes and not its own.
                    if (city.getCode().equals(city.getParentcode()) && city.getChildrens() != null) {
                        for (ProductArea district : city.getChildrens()) {
                            areaCodes.add(district.getCode());
                        }
                    } else {
                        areaCodes.add(city.getCode());
                    }
                }
                params.put("insureAreaCodes", areaCodes);
            }

            // Add sort type
            Integer sortType = viewModel.tabIndexLiveData.getValue();
            // A null or -1 sort index leaves sortType out.
            if (sortType != null && sortType != -1) {
                params.put("sortType", sortType);
            }

            // Add pending company codes
            JSONArray companyCodes = new JSONArray();
            // Always sent, even as an empty array, built from the company popup's selections.
            for (ProductFilterTag tag : viewModel.pendingTagsLiveData.getValue()) {
                companyCodes.put(tag.companyCode);
            }
            params.put("companyCodes", companyCodes);

            // Add category tag IDs (grouped by category)
            JSONArray tagIds = new JSONArray();
            // One entry per non-empty category list, holding that list's ids joined by commas;
            // e.g. lists [a, b] and [c] give "a,b" and "c". Entry order follows the map's values()
            // iteration.
            for (List<ProductFilterTag> tags : viewModel.tagsByCategoryLiveData.getValue().values()) {
                if (tags == null || tags.size() <= 0) {
                    continue;
                }
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < tags.size(); i++) {
                    if (i != 0) {
                        idBuilder.append(",");
                    }
                    idBuilder.append(tags.get(i).id);
                }
                tagIds.put(idBuilder);
            }
            params.put("tagIds", tagIds);

            // Same callback logic as the gift branch, typed for ProductListBean data.
            HttpManager.getInstance().post(
                    ApiEndpoints.productBaseListUrl, params,
                    new BaseResponseCallback<ProductListBean.ProductData>(this) {
                        LoadingDialog loadingCopy;
                        {
                            loadingCopy = dialog;
                        }

                        @Override
                        public void onSuccess(ProductListBean.ProductData data) {
                            if (loadingCopy != null) {
                                loadingCopy.dismiss();
                            }
                            dismissLoading();

                            if (getBinding().refreshLayout.isRefreshing()) {
                                getBinding().refreshLayout.setRefreshing(false);
                            }
                            if (pageNo == 1) {
                                adapter.getData().clear();
                            }
                            adapter.addData(data.data);
                            if (data.data.size() >= 20) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                            if (adapter.getData().size() == 0) {
                                getBinding().refreshLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                getBinding().refreshLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                            totalCount = data.total;
                        }

                        @Override
                        public void onError(int code, int dataCode, String msg, ProductListBean.ProductData data) {
                            super.onError(code, dataCode, msg, data);
                            pageNo = (pageNo > 1) ? pageNo - 1 : 1;
                            if (loadingCopy != null) {
                                loadingCopy.showError(msg);
                            } else {
                                adapter.loadMoreFail();
                            }
                            if (getBinding().refreshLayout.isRefreshing()) {
                                getBinding().refreshLayout.setRefreshing(false);
                            }
                            dismissLoading();
                        }
                    }
            );
        }
    }

    /**
     * Update the sort tab label.
     */
    public final void refreshSortTab() {
        // tabIndexLiveData holds a 1-based sort index; any value outside 1..4, -1 included, falls
        // back to the first label. E.g. 3 picks sortLabels[2]. A null value would fail when
        // unboxed.
        String[] sortLabels = {"\u7efc\u5408\u6392\u5e8f", "\u4fdd\u8d39\u6700\u4f4e", "\u9500\u91cf\u6700\u9ad8", "\u6700\u65b0\u4e0a\u67b6"};
        int sortIndex = viewModel.tabIndexLiveData.getValue();
        if (sortIndex < 1 || sortIndex > 4) {
            sortIndex = 1;
        }
        getBinding().sortMenu.setTabName(sortLabels[sortIndex - 1]);
        getBinding().sortMenu.setIsSelected(false);
    }

    /**
     * Reuses one activity-bound dialog; callbacks close it through dismissLoading.
     */
    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireActivity());
        }
        loadingDialog.show(getString(StringResources.loading));
    }

    /**
     * Only flags the reload; the request is made later in onUserVisible. ThreadMode.MAIN delivers
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reqDataEvent(RequestDataEvent event) {
        needRefresh = true;
    }

    /**
     * The arguments must hold a parcelable "tab"; "firstTag" may be absent, which loadProductList
     * treats as empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        productTab = getArguments().getParcelable("tab");
        firstTag = getArguments().getString("firstTag");

        // Must run after productTab is read, since it picks the adapter from the tab code, and
        // before viewModel is assigned, so it must not touch the view model.
        initViews(view);

        // Activity scope is what lets sibling tabs share filter selections.
        viewModel = new ViewModelProvider(getActivity()).get(ProductFilterViewModel.class);
        viewModel.productsLiveData.observe(getViewLifecycleOwner(), new Observer<ProductFilterData>() {
            @Override
            public void onChanged(ProductFilterData categoryTree) {
                // A hidden category menu leaves sort alone on that side, so it is centered.
                getBinding().categoryMenu.setFilterData(categoryTree, 0);
                if (getBinding().categoryMenu.getVisibility() == View.GONE) {
                    getBinding().sortMenu.setGravity(Gravity.CENTER);
                }
            }
        });
        viewModel.sortsLiveData.observe(getViewLifecycleOwner(), new Observer<ProductFilterData>() {
            @Override
            public void onChanged(ProductFilterData sortData) {
                getBinding().sortMenu.setFilterData(sortData, 0);
            }
        });
        viewModel.companiesLiveData.observe(getViewLifecycleOwner(), new Observer<ProductFilterData>() {
            @Override
            public void onChanged(ProductFilterData companyData) {
                // With the company menu hidden, category and sort are centered and the menu bar
                // loses its padding.
                getBinding().companyMenu.setFilterData(companyData, 0);
                if (getBinding().companyMenu.getVisibility() == View.GONE) {
                    getBinding().categoryMenu.setGravity(Gravity.CENTER);
                    getBinding().sortMenu.setGravity(Gravity.CENTER);
                    getBinding().menuBar.setPadding(0, 0, 0, 0);
                }
            }
        });

        bindMenuResetListeners(getBinding().categoryMenu);
        getBinding().categoryMenu.setOnClickListener(this::onCategoryClick);
        getBinding().categoryMenu.setOnSureClickListener(this::onCategorySure);
        // A static method reference fits because toggling only changes the tag and its adapter.
        getBinding().categoryMenu.setOnItemClickListener(ProductContentFragment::toggleTagSelection);
        getBinding().sortMenu.setOnItemClickListener(this::onSortItemClick);
        getBinding().companyMenu.setOnClickListener(this::onCompanyTabClick);
        getBinding().areaMenu.setOnClickListener(this::onAreaTabClick);

        // Only ProductAdapter supports setSelectionVisible; the gift adapter ignores this signal.
        viewModel.errorLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                if (adapter instanceof ProductAdapter) {
                    ((ProductAdapter) adapter).setSelectionVisible(isError);
                }
            }
        });
    }

    /**
     * Load the next page of products.
     */
    private void loadNextPage() {
        // Increment first so the request asks for the following page; onError rolls it back.
        pageNo++;
        loadProductList();
    }

    /**
     * Handle product item click - open detail page.
     */
    private void openProductDetail(BaseQuickAdapter adapter, View view, int position) {
        // Without a login the item is not opened and the login screen is launched.
        if (!UserManager.getInstance().isLoggedIn(getActivity())) {
            LoginProxyActivity.launch(getActivity());
            return;
        }
        // Reads the field, which is the same adapter the click listener was set on.
        Object item = this.adapter.getData().get(position);
        if (item instanceof ProductListBean) {
            ProductListBean productBean = (ProductListBean) item;
            String url = productBean.getUrl();
            String insureUrl = productBean.getInsureProfileUrl();
            // A product URL takes priority; the insure profile URL is used only when the URL is
            // empty. With both empty, only sourceType 2 shows a toast and any other type does
            // nothing.
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(insureUrl)) {
                Router.getInstance().open(getActivity(), insureUrl);
            } else if (!TextUtils.isEmpty(url)) {
                Router.getInstance().open(getActivity(), url);
            } else if (productBean.getSourceType() == 2) {
                ToastUtils.show(requireContext(), "\u8be5\u4ea7\u54c1\u65e0\u8be6\u60c5", false, -1, -1157627904);
            }
        } else if (item instanceof GiftProductBean) {
            GiftProductBean giftBean = (GiftProductBean) item;
            // Gift items always open their url without further checks.
            Router.getInstance().open(getActivity(), giftBean.url);
        }
    }

    /**
     * Collapse all tabs except sort when sort tab opens.
     */
    private void collapseTabsExceptSort() {
        // Passing 0 closes the other dropdowns at once so only one panel is open.
        getBinding().categoryMenu.dismissDelayed(0L);
        getBinding().companyMenu.dismissDelayed(0L);
    }

    /**
     * Collapse all tabs except category when category tab opens.
     */
    private void collapseTabsExceptCategory() {
        getBinding().sortMenu.dismissDelayed(0L);
        getBinding().companyMenu.dismissDelayed(0L);
    }

    /**
     * Collapse all tabs except company when company tab opens.
     */
    private void collapseTabsExceptCompany() {
        getBinding().categoryMenu.dismissDelayed(0L);
        getBinding().sortMenu.dismissDelayed(0L);
    }

    /**
     * Pre-checks previously selected filter tags before opening the category menu.
     */
    private void onCategoryClick(View view) {
        // Rebuilds each item's isChoose from the three stored groups before opening, so toggles
        // left unconfirmed in a previous opening are discarded; contains relies on
        // ProductFilterTag equality.
        ProductFilterAdapter menuAdapter = getBinding().categoryMenu.getAdapter();
        if (menuAdapter != null) {
            List<ProductFilterTag> allTags = menuAdapter.getItems();
            for (ProductFilterTag tag : allTags) {
                if (viewModel.filterTagsLiveData.getValue().contains(tag)) {
                    tag.isChoose = true;
                } else if (viewModel.selectedFilterTagsLiveData.getValue().contains(tag)) {
                    tag.isChoose = true;
                } else if (viewModel.recentTagsLiveData.getValue().contains(tag)) {
                    tag.isChoose = true;
                } else {
                    tag.isChoose = false;
                }
            }
        }
        // The menu's own onClick then opens or closes the dropdown.
        getBinding().categoryMenu.onClick(view);
    }

    /**
     * Confirms category filter selection and refreshes the product list if changed.
     */
    private void onCategorySure(ProductFilterAdapter menuAdapter) {
        // Compares the checked items with the stored selection per group, as names concatenated in
        // list order; e.g. stored group 1 [A] with A and B now checked gives "AB" against "A", so
        // the new selection is applied.
        List<ProductFilterTag> allTags = menuAdapter.getItems();

        // Build concatenated string of currently checked tags
        Object checkedItems = new StringBuilder();
        Object checkedFilterItems = new StringBuilder();
        Object checkedSpecialItems = new StringBuilder();
        for (ProductFilterTag tag : allTags) {
            if (tag.isChoose) {
                if (tag.groupType == 1) {
                    ((StringBuilder) checkedItems).append(tag.name);
                } else if (tag.groupType == 2) {
                    ((StringBuilder) checkedFilterItems).append(tag.name);
                } else if (tag.groupType == 3) {
                    ((StringBuilder) checkedSpecialItems).append(tag.name);
                }
            }
        }

        // Build concatenated string of previously selected tags for comparison
        Object prevGroup1 = new StringBuilder();
        Object prevGroup2 = new StringBuilder();
        Object prevGroup3 = new StringBuilder();
        for (ProductFilterTag tag : viewModel.filterTagsLiveData.getValue()) {
            ((StringBuilder) prevGroup1).append(tag.name);
        }
        for (ProductFilterTag tag : viewModel.selectedFilterTagsLiveData.getValue()) {
            ((StringBuilder) prevGroup2).append(tag.name);
        }
        for (ProductFilterTag tag : viewModel.recentTagsLiveData.getValue()) {
            ((StringBuilder) prevGroup3).append(tag.name);
        }

        // Skip refresh if selection has not changed
        if (((StringBuilder) checkedItems).toString().equals(((StringBuilder) prevGroup1).toString())
                && ((StringBuilder) checkedFilterItems).toString().equals(((StringBuilder) prevGroup2).toString())
                && ((StringBuilder) checkedSpecialItems).toString().equals(((StringBuilder) prevGroup3).toString())) {
            // An unchanged selection causes no reload, dialog or refresh event.
            return;
        }

        // Apply new selections to view model
        viewModel.filterTagsLiveData.getValue().clear();
        // The stored lists are emptied and refilled from the checked items in menu order, so group
        // order matches the menu.
        viewModel.selectedFilterTagsLiveData.getValue().clear();
        viewModel.recentTagsLiveData.getValue().clear();
        for (ProductFilterTag tag : allTags) {
            if (tag.groupType == 1) {
                if (tag.isChoose) {
                    viewModel.filterTagsLiveData.getValue().add(tag);
                } else {
                    viewModel.filterTagsLiveData.getValue().remove(tag);
                }
            } else if (tag.groupType == 2) {
                if (tag.isChoose) {
                    viewModel.selectedFilterTagsLiveData.getValue().add(tag);
                } else {
                    viewModel.selectedFilterTagsLiveData.getValue().remove(tag);
                }
            } else if (tag.groupType == 3) {
                if (tag.isChoose) {
                    viewModel.recentTagsLiveData.getValue().add(tag);
                } else {
                    viewModel.recentTagsLiveData.getValue().remove(tag);
                }
            }
        }

        // Label first, then the dialog, then flag the other tabs, then reload this one.
        refreshCategoryTab();
        showLoading();
        postRequestDataEvent();
        loadProductList();
    }

    /**
     * Toggles the selected state of a category filter tag.
     */
    private static void toggleTagSelection(ProductFilterAdapter menuAdapter, ProductFilterTag tag, int position) {
        // Only tags of groups 1, 2 and 3 flip; the change reaches the view model only when the
        // sure button runs onCategorySure.
        if (tag.groupType == 1) {
            tag.isChoose = !tag.isChoose;
        } else if (tag.groupType == 2) {
            tag.isChoose = !tag.isChoose;
        } else if (tag.groupType == 3) {
            tag.isChoose = !tag.isChoose;
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Sort tab item click - update selection and reload the list.
     */
    private void onSortItemClick(ProductFilterAdapter menuAdapter, ProductFilterTag tag, int position) {
        // Tapping an already-chosen item keeps the stored index; otherwise the 0-based position
        // becomes the 1-based index, e.g. position 2 stores 3.
        if (!tag.isChoose) {
            viewModel.tabIndexLiveData.setValue(position + 1);
        }
        List<ProductFilterTag> allTags = menuAdapter.getItems();
        for (int i = 0; i < allTags.size(); i++) {
            // Marks exactly the item matching the stored index, so the menu behaves as a single
            // choice.
            allTags.get(i).isChoose = (viewModel.tabIndexLiveData.getValue() == (i + 1));
        }
        getBinding().sortMenu.setTabName(tag.name);
        menuAdapter.notifyDataSetChanged();
        getBinding().sortMenu.dismissPopup();
        showLoading();
        postRequestDataEvent();
        loadProductList();
    }

    /**
     * Clears the busy flag of the company popup.
     */
    private void resetCompanyPopupBusy() {
        // Run 100 ms after a selection is handled, resetting the popup's confirmed flag.
        companyPopup.confirmed = false;
    }

    /**
     * Handle company selection from the popup menu.
     */
    private void onCompanySelected(View anchorView, List selectedTags) {
        // Selections are compared by concatenated company names in order; a change stores a new
        // list copy through setValue, so observers are notified.
        StringBuilder newSelection = new StringBuilder();
        for (ProductFilterTag tag : (List<ProductFilterTag>) selectedTags) {
            newSelection.append(tag.companyName);
        }

        StringBuilder currentSelection = new StringBuilder();
        for (ProductFilterTag tag : viewModel.pendingTagsLiveData.getValue()) {
            currentSelection.append(tag.companyName);
        }

        // Reload if selection changed
        if (!newSelection.toString().equals(currentSelection.toString())) {
            viewModel.pendingTagsLiveData.setValue(new ArrayList<>(selectedTags));
            refreshCompanyTab();
            showLoading();
            postRequestDataEvent();
            loadProductList();
        }

        // The tab is unhighlighted whether or not anything changed, since the popup has closed
        // with a result.
        getBinding().companyMenu.setIsSelected(false);
        anchorView.postDelayed(this::resetCompanyPopupBusy, 100L);
    }

    /**
     * Handle company popup toggle on tab click.
     */
    private void onCompanyTabClick(View anchorView) {
        // Company list not ready yet - show toast and return
        if (viewModel.companiesLiveData.getValue().items.size() == 0) {
            // Reaching this line needs companiesLiveData to hold a value; an empty item list means
            // the companies have not loaded, so no popup is built.
            Toast.makeText(requireContext(), "\u6b63\u5728\u83b7\u53d6\u4fdd\u53f8\u6570\u636e\uff0c\u7a0d\u540e\u5728\u8bd5\uff01", Toast.LENGTH_SHORT).show();
            return;
        }

        // Lazily create the company popup menu
        if (companyPopup == null) {
            // The offset is the gap between the anchor's bottom and the content view's bottom in
            // screen coordinates; e.g. content bottom 2000 and anchor bottom 400 give 1600.
            View windowView = requireActivity().findViewById(android.R.id.content);
            Rect windowFrame = new Rect();
            windowView.getGlobalVisibleRect(windowFrame);
            int windowBottom = windowFrame.bottom;
            anchorView.getGlobalVisibleRect(windowFrame);
            int offset = windowBottom - windowFrame.bottom;

            companyPopup = new FilterPopup(
                    requireActivity(), anchorView,
                    viewModel.companiesLiveData.getValue().items, offset
            );
            companyPopup.setOnChangeListener(selected -> onCompanySelected(anchorView, selected));
        }

        // Open if not already visible
        if (!companyPopup.popupWindow.isShowing()) {
            // Opening preselects the stored companies, highlights the tab and closes the dropdowns
            // and the area popup so panels stay exclusive.
            companyPopup.show(viewModel.pendingTagsLiveData.getValue());
            getBinding().companyMenu.setIsSelected(true);
            getBinding().categoryMenu.dismissDelayed(0L);
            getBinding().sortMenu.dismissDelayed(0L);
            if (areaPopup != null) {
                areaPopup.dismiss();
            }
        }
    }

    /**
     * Reset the busy state of the area popup.
     */
    private void resetAreaPopupBusy() {
        // Run 100 ms after an area selection is handled, clearing the popup's busy flag.
        areaPopup.busy = false;
    }

    /**
     * Handle area selection from the popup menu.
     */
    private void onAreaSelected(View anchorView, List selectedAreas) {
        // Areas are compared by concatenated names in order; a change stores a new list copy,
        // refreshes the tab label and reloads.
        StringBuilder newSelection = new StringBuilder();
        for (ProductArea area : (List<ProductArea>) selectedAreas) {
            newSelection.append(area.getName());
        }

        StringBuilder currentSelection = new StringBuilder();
        for (ProductArea area : viewModel.areasLiveData.getValue()) {
            currentSelection.append(area.getName());
        }

        // Reload if selection changed
        if (!newSelection.toString().equals(currentSelection.toString())) {
            viewModel.areasLiveData.setValue(new ArrayList<>(selectedAreas));
            refreshAreaTab();
            showLoading();
            postRequestDataEvent();
            loadProductList();
        }

        getBinding().areaMenu.setIsSelected(false);
        anchorView.postDelayed(this::resetAreaPopupBusy, 100L);
    }

    /**
     * Handle area popup toggle on tab click.
     */
    private void onAreaTabClick(View anchorView) {
        // Area list not ready yet - show toast and return
        if (viewModel.areas.size() == 0) {
            // The guard checks viewModel.areas, the list the popup is built from, not the current
            // selection.
            Toast.makeText(requireContext(), "\u6b63\u5728\u83b7\u53d6\u533a\u57df\u6570\u636e\uff0c\u7a0d\u540e\u5728\u8bd5\uff01", Toast.LENGTH_SHORT).show();
            return;
        }

        // Lazily create the area popup menu
        if (areaPopup == null) {
            // Same offset calculation as for the company popup, measured once when the popup is
            // first built.
            View windowView = requireActivity().findViewById(android.R.id.content);
            Rect windowFrame = new Rect();
            windowView.getGlobalVisibleRect(windowFrame);
            int windowBottom = windowFrame.bottom;
            anchorView.getGlobalVisibleRect(windowFrame);
            int offset = windowBottom - windowFrame.bottom;

            areaPopup = new AreaSelectPopup(
                    requireActivity(), anchorView,
                    viewModel.areas, offset
            );
            areaPopup.setOnSelectListener(selected -> onAreaSelected(anchorView, selected));
        }

        // Open if not already visible
        if (!areaPopup.isShowing()) {
            // Opening preselects the stored areas, highlights the tab and closes the dropdowns and
            // the company popup.
            areaPopup.show(viewModel.areasLiveData.getValue());
            getBinding().areaMenu.setIsSelected(true);
            getBinding().categoryMenu.dismissDelayed(0L);
            getBinding().sortMenu.dismissDelayed(0L);
            if (companyPopup != null) {
                companyPopup.dismiss();
            }
        }
    }

    /**
     * Swipe refresh: page 1 makes the success callback replace the data, and both callbacks stop
     * the spinner.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        loadProductList();
    }

    /**
     * Event class posted via event bus to trigger a data refresh.
     */
    public static class RequestDataEvent {
    }
}
