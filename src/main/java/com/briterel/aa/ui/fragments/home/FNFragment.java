/*
 * Shows a paged list of items fetched from energizeListV2Url with a banner image, pull-to-refresh,
 * load-more paging and a header that fades in while scrolling. initViews wires the views, sizes
 * the banner and list header from the screen width and attaches ItemAdapter. loadData posts the
 * current page, 20 items per request, and its callback fills or replaces the list, toggles the
 * empty view and footer and decides whether more pages exist. The page field is shared by
 * onRefresh, loadNextPage, buildRequestParams and the error rollback, and onScrollChanged recolors
 * the header as the scroll view moves.
 */
package com.briterel.aa.ui.fragments.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.FN;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.ColorResources;
import unnamed.DensityUtils;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.Router;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

public class FNFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefreshLayout;

    public ImageView bannerView;
    public RecyclerView recyclerView;
    public NestedScrollView scrollView;
    public ItemAdapter adapter;
    public TextView footerText;

    public View listHeader;
    public View emptyView;

    public ViewGroup container;

    /**
     * One-based page number sent as pageNo.
     */
    public int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_fn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Only an empty list triggers a load on visibility, so returning to this tab keeps pages
        // already loaded.
        if (adapter.getData().size() == 0) {
            loadData();
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
    }

    @SuppressLint("RestrictedApi")
    public final void initViews(View view) {
        setHeaderBar(view, "赋能");
        // The header starts transparent, matching the state onScrollChanged sets above
        // startHeight.
        getHeader().getHeader().setBackgroundResource(ColorResources.transparent);
        getHeader().getHeader().setTitleTextColor(getResources().getColor(ColorResources.transparent));
        container = view.findViewById(ViewIds.content_layout);
        scrollView = view.findViewById(ViewIds.scroll_view);
        swipeRefreshLayout = view.findViewById(ViewIds.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(false);
        recyclerView = view.findViewById(ViewIds.recycler_view);
        recyclerView.setFocusable(false);
        listHeader = view.findViewById(ViewIds.list_layout);
        emptyView = view.findViewById(ViewIds.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(getActivity());
        builder.sizeResId(DimenRes.list_spacing)
                .colorResId(ColorResources.transparent)
                .margin(0);
        recyclerView.addItemDecoration(builder.build());
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        // Load-more advances page before calling loadData.
        adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
        adapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));
        // Banner height and the list header's top offset scale with screen width: at 1080 px wide,
        // bannerHeight = (int)(1080 × 0.87733334) = 947 and headerHeight = (int)(1080 × 0.6586667)
        // = 711.
        int bannerHeight = (int) (DensityUtils.getScreenWidth(getActivity()) * 0.87733334F);
        int headerHeight = (int) (DensityUtils.getScreenWidth(getActivity()) * 0.6586667F);
        bannerView = view.findViewById(ViewIds.banner_image);
        bannerView.getLayoutParams().height = bannerHeight;
        ViewGroup.MarginLayoutParams lp2 =
                (ViewGroup.MarginLayoutParams) listHeader.getLayoutParams();
        lp2.topMargin = headerHeight;

        footerText = new TextView(getActivity());
        footerText.setText("- 更多赋能 敬请期待 -");
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.parseColor("#B1B5B9"));
        // The footer sits after the items; onSuccess shows it only while the list has rows.
        adapter.addFooterView(footerText);
        // The header fade spans 5/9 to 6/9 of headerHeight: with 711 px, startHeight = 395 and
        // endHeight = 474.
        final int startHeight = (int) (headerHeight / 9f * 5f);
        final int endHeight = (int) (headerHeight / 9f * 6f);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY,
                                                                   oldScrollX, oldScrollY) -> onScrollChanged(startHeight, endHeight, v, scrollX, scrollY,
                oldScrollX, oldScrollY));
    }

    private void loadNextPage() {
        page++;
        loadData();
    }

    @OnLoad
    public final void loadData() {
        // A dialog is shown only while the list is empty; later loads rely on the swipe or
        // load-more indicators.
        LoadingDialog loading = null;
        if (adapter.getData().size() == 0) {
            loading = new LoadingDialog(getActivity(), container, FNFragment.this);
            loading.showLoading(getString(StringResources.loading));
        }
        // Effectively final copy so the anonymous callback can capture it; null means no dialog
        // was shown.
        LoadingDialog finalLoading = loading;
        HttpManager.getInstance().post(ApiEndpoints.energizeListV2Url, buildRequestParams(),
                new RequestCallback<FN>(this) {
                    @Override
                    public void onSuccess(FN data) {
                        super.onSuccess(data);
                        adapter.loadMoreComplete();
                        swipeRefreshLayout.setRefreshing(false);
                        if (data.banner != null) {
                            bannerView.setVisibility(View.VISIBLE);
                            ImageLoader.load(FNFragment.this.getActivity(), data.banner, bannerView);
                        } else {
                            bannerView.setVisibility(View.INVISIBLE);
                        }
                        if (finalLoading != null) {
                            finalLoading.dismiss();
                        }
                        // Page 1 replaces the list and later pages append, so a refresh drops
                        // stale rows.
                        if (page == 1) {
                            adapter.getData().clear();
                        }
                        adapter.addData(data.energizes);
                        // A full page of 20 means more may follow; e.g. 7 items on page 3 turns
                        // load-more off and marks the end.
                        if (data.energizes.size() >= 20) {
                            adapter.setEnableLoadMore(true);
                        } else {
                            adapter.setEnableLoadMore(false);
                            adapter.loadMoreEnd();
                        }
                        if (adapter.getData().size() > 0) {
                            footerText.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            footerText.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(int code, int errCode, String message, String errMsg) {
                        super.onError(code, errCode, message, errMsg);
                        // Rolls the page back so the failed page is asked for again: a failing
                        // page 3 leaves page at 2, and the next loadNextPage requests 3; page 1
                        // stays at 1.
                        page = page > 1 ? page - 1 : 1;
                        if (finalLoading != null) {
                            // A failed first load shows the error inside the dialog; a failed
                            // paged load marks the load-more footer as failed.
                            finalLoading.showError(message);
                        } else {
                            adapter.loadMoreFail();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        FNFragment.this.showToastSafely(message);
                    }
                });
    }

    private void onItemClick(BaseQuickAdapter adapter, View v, int
            position) {
        // The adapter passed in is this fragment's ItemAdapter, so each item is an FN.Item whose
        // url is routed.
        FN.Item item = (FN.Item) adapter.getItem(position);
        Router.getInstance().open(requireActivity(), item.url);
    }


    /**
     * The page size of 20 has to match the >= 20 check in onSuccess that keeps load-more on.
     */
    public final Map<String, Object> buildRequestParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageSize", 20);
        params.put("pageNo", page);
        return params;
    }

    private void onScrollChanged(int startHeight, int endHeight, NestedScrollView v, int
            scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Three bands: above startHeight the header is transparent, past endHeight it is white
        // with a black title, and in between the colors are interpolated.
        if (scrollY < startHeight) {
            getHeader().getHeader().setBackgroundResource(ColorResources.transparent);
            getHeader().getHeader().setTitleTextColor(getResources().getColor(ColorResources.transparent));
        } else if (scrollY > endHeight) {
            getHeader().getHeader().setBackgroundResource(ColorResources.white);
            getHeader().getHeader().setTitleTextColor(getResources().getColor(ColorResources.black));
        } else {
            ArgbEvaluator instance = ArgbEvaluator.getInstance();
            // With startHeight 395 and endHeight 474, scrollY 434 gives (434 − 395) / 79 ≈ 0.49,
            // about halfway between the start and end colors.
            float percent = (float) (scrollY - startHeight) / (endHeight - startHeight);
            int backgroundColor = (int) instance.evaluate(percent, 0xffffff, 0xffffffff);
            int titleColor = (int) instance.evaluate(percent, 0x0, 0xff000000);
            getHeader().getHeader().setBackgroundColor(backgroundColor);
            getHeader().getHeader().setTitleTextColor(titleColor);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so onSuccess clears the list before adding.
        page = 1;
        loadData();
    }

    public class ItemAdapter extends BaseQuickAdapter<FN.Item, BaseViewHolder> {

        /**
         * Width available to each item image, computed once when the adapter is built.
         */
        public int itemWidth;

        public ItemAdapter() {
            super(LayoutRes.item_fn);
            WindowManager wm = (WindowManager) FNFragment.this.requireActivity().getSystemService(Context
                    .WINDOW_SERVICE);
            // Display width minus list_spacing on both sides: e.g. 1080 px with 24 px spacing
            // gives 1032. requireActivity needs the fragment attached, which holds since the
            // adapter is built in initViews.
            itemWidth = wm.getDefaultDisplay().getWidth();
            itemWidth = itemWidth - FNFragment.this.requireActivity().getResources().getDimensionPixelOffset
                    (DimenRes.list_spacing) * 2;
        }

        @Override
        public void convert(BaseViewHolder helper, FN.Item item) {
            ImageView view = (ImageView) helper.getView(ViewIds.item_image);
            LinearLayout.LayoutParams lp;
            // Reuses the view's LinearLayout params when it has them; otherwise starts from
            // match-parent width and wrap-content height.
            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            } else {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Height is a fixed fraction of itemWidth: 1032 × 0.4057971 gives 418 px.
            lp.height = (int) (itemWidth * 0.4057971F);
            mData.size();
            helper.getAdapterPosition();
            view.setLayoutParams(lp);
            ImageLoader.load(mContext, item.imageUrl, view);
        }
    }
}
