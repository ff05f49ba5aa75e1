/*
 * Shows one paged list of orders with a statistics header, for the content type given by the
 * "CONTENT_TYPE" argument or saved state. loadData fetches a page of orders and, on success,
 * chains a statistics request built from the same parameters. The list and header are filled only
 * when both requests succeed, and a failure in either steps pageNo back. buildParams reads the
 * shared fields pageNo, contentType, filter, startTime and endTime, so callers change those fields
 * first and then call loadData, as onRefresh, setDateRange and loadNextPage do. The first 20
 * items, the statistics and the filters are saved in onSaveInstanceState and restored in
 * onViewCreated.
 */
package com.briterel.aa.ui.fragments.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.OrderInfo;
import com.briterel.aa.entry.OrderStatistics;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.OrderDetailsActivity;
import com.briterel.tab.TabFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.ColorResources;
import unnamed.DateUtils;
import unnamed.DimenRes;
import unnamed.FrameLayoutBinding;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.OrderCardAdapter;
import unnamed.OrderListBinding;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;

public class OrderListFragment extends ViewBindingFragment<OrderListBinding> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Formats a value that is already divided by 10000 with two decimals and the 万元 suffix; for
     * example 25000 becomes 2.5, which prints as "2.50万元".
     */
    public static final DecimalFormat MONEY_FORMAT = new DecimalFormat("0.00万元");
    /**
     * Values 0 to 4 pick the status filter in buildParams; types 1 and 2 also drop the divider
     * margin, and types 2 and 3 show the header layout.
     */
    public int contentType;
    public String filter;
    public OrderCardAdapter adapter;
    /**
     * One-based page sent to the server; 1 replaces the list and higher values append to it.
     */
    public int pageNo = 1;
    /**
     * Set only by onRefresh so that loadData skips the blocking dialog while the swipe spinner is
     * already showing; loadData clears it on every call.
     */
    public boolean refreshRequested;
    public FrameLayoutBinding headerViews;
    public OrderStatistics statistics;
    /**
     * Both times default to now, but onViewCreated moves startTime back one month when there is no
     * saved state.
     */
    public long startTime = System.currentTimeMillis();
    public long endTime = System.currentTimeMillis();
    /**
     * Passed to the parent's selectMenuItem each time this page becomes visible; restored with -1
     * when the key is missing.
     */
    public int account = 0;
    // 1: loading view inside the list container, 2: loading dialog
    public int loadState = 1;

    /**
     * Resets to the first page so that results for the new range replace the list instead of being
     * appended.
     */
    public void setDateRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        pageNo = 1;
        loadData();
    }

    public final void initViews(View container) {
        getBinding().refreshLayout.setOnRefreshListener(this);
        getBinding().refreshLayout.setRefreshing(false);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        final ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(requireContext());
        if (contentType == 1 || contentType == 2) {
            builder.margin(0);
        }
        builder.sizeResId(DimenRes.ITEM_SPACING)
                .colorResId(ColorResources.DIVIDER);
        getBinding().recyclerView.addItemDecoration(builder.build());
        adapter = new OrderCardAdapter();
        // The header is inflated without a parent and added to the adapter; headerViews keeps its
        // bindings for showStatisticsView.
        View headerView = getLayoutInflater().inflate(LayoutRes.ORDER_LIST_HEADER, null);
        headerViews = FrameLayoutBinding.bind(headerView);
        adapter.addHeaderView(headerView);
        adapter.setOnLoadMoreListener(this::loadNextPage, getBinding().recyclerView);
        adapter.setOnItemClickListener(this::onOrderClick);
        // INVISIBLE rather than GONE keeps the space of valueView2 while the header layout is
        // shown.
        if (contentType == 2 || contentType == 3) {
            headerViews.headerLayout.setVisibility(View.VISIBLE);
            headerViews.valueView2.setVisibility(View.INVISIBLE);
        } else {
            headerViews.headerLayout.setVisibility(View.GONE);
            headerViews.valueView2.setVisibility(View.VISIBLE);
        }
    }

    private void onOrderClick(BaseQuickAdapter adapter, View view, int position) {
        OrderInfo order = (OrderInfo) this.adapter.getData().get(position);
        final Intent intent = new Intent(requireContext(), OrderDetailsActivity.class);
        // The details screen receives the order number under "id" and the policy number under
        // "id2".
        intent.putExtra("id", order.orderNo);
        intent.putExtra("id2", order.policyNo);
        startActivity(intent);
    }

    private void loadNextPage() {
        // Incremented before loadData because buildParams reads pageNo; a failed request steps it
        // back.
        ++pageNo;
        loadData();
    }

    @OnLoad
    public final void loadData() {
        final LoadingDialog loadingDialog;
        // Three cases decide the loader. An empty list uses a loading view inside listContainer
        // (loadState 1). Page 1 that did not come from a swipe uses a dialog (loadState 2).
        // Otherwise, for load-more or a swipe refresh, no loader is made; for example, swiping
        // with items present sets refreshRequested, so the last branch runs.
        if (adapter.getData().size() == 0) {
            loadingDialog = new LoadingDialog(getActivity(), getBinding().listContainer, this);
            loadingDialog.show(getString(StringResources.LOADING));
            loadState = 1;
        } else if (pageNo == 1 && !refreshRequested) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show(getString(StringResources.LOADING));
            loadState = 2;
        } else {
            loadingDialog = null;
        }
        refreshRequested = false;

        // Statistics are requested only after the order page arrives, so the list and the header
        // always update together.
        HttpManager.getInstance().request(ApiEndpoints.queryMyOrdersUrl, buildParams(), new RequestCallback<ArrayList<OrderInfo>>(this) {
            @Override
            public void onSuccess(final ArrayList<OrderInfo> list) {
                super.onSuccess(list);
                requestStatistics(new RequestCallback<OrderStatistics>() {
                    @Override
                    public void onSuccess(final OrderStatistics gist) {
                        super.onSuccess(gist);
                        // loadingDialog is null for load-more and swipe refresh, which show their
                        // own progress.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (getBinding().refreshLayout.isRefreshing()) getBinding().refreshLayout.setRefreshing(false);
                        showOrderList(list);
                        showStatisticsView(gist);
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, String message, String localMessage) {
                        super.onError(requestCode, errorCode, message, localMessage);
                        // Rolls the page back so that a retry asks for the same page, never going
                        // below 1; for example, a failed load of page 3 leaves pageNo at 2.
                        pageNo = pageNo > 1 ? pageNo - 1 : 1;
                        if (loadingDialog != null) {
                            // loadState is read from the field when the callback runs. A dialog
                            // (2) is just dismissed, while the in-container view (1) shows the
                            // error text.
                            if (loadState == 2) {
                                loadingDialog.dismiss();
                            } else {
                                loadingDialog.showError(message);
                            }
                        } else {
                            // With no loader this was a load-more or a refresh, so the adapter
                            // footer is marked as failed.
                            adapter.loadMoreFail();
                        }
                        if (getBinding().refreshLayout.isRefreshing()) getBinding().refreshLayout.setRefreshing(false);
                        showToastSafely(message);
                    }
                });
            }

            @Override
            public void onError(int requestCode, int errorCode, String message, String localMessage) {
                super.onError(requestCode, errorCode, message, localMessage);
                // The same rollback applies when the order request itself fails; in that case
                // statistics are never requested.
                pageNo = pageNo > 1 ? pageNo - 1 : 1;
                if (loadingDialog != null) {
                    if (loadState == 2) {
                        loadingDialog.dismiss();
                    } else {
                        loadingDialog.showError(message);
                    }
                } else {
                    adapter.loadMoreFail();
                }
                if (getBinding().refreshLayout.isRefreshing()) getBinding().refreshLayout.setRefreshing(false);
                showToastSafely(message);
            }
        });
    }

    public final void showOrderList(final ArrayList<OrderInfo> list) {
        // Page 1 replaces the existing data, and later pages are appended after it.
        if (pageNo == 1) {
            adapter.getData().clear();
        }
        adapter.addData(list);
        // A full page of 20, the pageSize in buildParams, means more may follow; for example 20
        // items keep load-more on, while 7 end it.
        if (list.size() >= 20) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }

        // The check runs on the merged data, so only a fully empty result shows the empty view.
        if (adapter.getData().size() == 0) {
            getBinding().refreshLayout.setVisibility(View.GONE);
            getBinding().emptyBinding.getRoot().setVisibility(View.VISIBLE);
        } else {
            getBinding().refreshLayout.setVisibility(View.VISIBLE);
            getBinding().emptyBinding.getRoot().setVisibility(View.GONE);
        }
    }

    public final void showStatisticsView(final OrderStatistics stat) {
        // Kept so that onSaveInstanceState can store it.
        statistics = stat;
        headerViews.valueView1.setText(Html.fromHtml(getString(StringResources.ORDERS_COUNT_FORMAT, stat.ordersNum)));
        headerViews.valueView2.setText(Html.fromHtml(getString(StringResources.FEE_FORMAT, formatMoney(stat.totalFee))));
        headerViews.valueView3.setText(formatMoney(stat.totalFee));
        headerViews.valueView4.setText(formatMoney(stat.incomes));
    }

    /**
     * Values above 10000 are shown in 万元, for example "25000" gives "2.50万元". Values at or below
     * it keep their text plus 元, for example "10000" gives "10000元". Null or unparsable input
     * falls through to "0元".
     */
    public static String formatMoney(String money) {
        try {
            float m = Float.parseFloat(money);
            if (m > 10000.0f) {
                return MONEY_FORMAT.format(m / 10000.0f);
            } else {
                return money + "元";
            }
        } catch (Exception ignore) {
        }
        return "0元";
    }

    public final void requestStatistics(final RequestCallback<OrderStatistics> g) {
        // Uses the same buildParams as the order request, so both requests cover the same filter
        // and dates; results and errors are forwarded to g after the base handling.
        HttpManager.getInstance().request(ApiEndpoints.orderStatisticsUrl, buildParams(), new RequestCallback<OrderStatistics>(this) {
            @Override
            public void onSuccess(final OrderStatistics stat) {
                super.onSuccess(stat);
                g.onSuccess(stat);
            }

            @Override
            public void onError(int requestCode, int errorCode, String message, String localMessage) {
                super.onError(requestCode, errorCode, message, localMessage);
                g.onError(requestCode, errorCode, message, localMessage);
            }
        });
    }

    public final Map<String, Object> buildParams() {
        final ArrayMap<String, Object> map = new ArrayMap<>();
        // The page size of 20 matches the threshold in showOrderList and the saved-state limit.
        map.put("pageSize", 20);
        map.put("pageNo", pageNo);
        // Type 0 sends no status. Types 1 and 2 send the filter as secondTab, type 3 sends it as
        // refundType, and type 4 ignores it.
        switch (contentType) {
            case 0:
                break;
            case 1:
                map.put("status", "1");

                if (filter != null) {
                    map.put("secondTab", filter);
                }
                break;
            case 2:
                map.put("status", "2");
                if (filter != null) {
                    map.put("secondTab", filter);
                }
                break;
            case 3:
                map.put("status", "3");
                if (filter != null) {
                    map.put("refundType", filter);
                }
                break;
            case 4:
                map.put("status", "4");
                break;
        }
        // Only the day is sent, so the time of day in startTime and endTime is dropped.
        map.put("startTime", DateUtils.format(startTime, "yyyy-MM-dd"));
        map.put("endTime", DateUtils.format(endTime, "yyyy-MM-dd"));
        return map;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The adapter is attached only on the first visibility.
        getBinding().recyclerView.setAdapter(adapter);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // This assumes the fragment sits inside a TabFragment whose root's parent is an OrderFragment.
        // Any other nesting makes the casts throw.
        final OrderFragment orderFragment = (OrderFragment) ((TabFragment) getParentFragment()).getRoot().getParentFragment();
        // Pushes this page's date range and account to the parent, so the parent's controls match
        // the visible page.
        orderFragment.filterByDate(startTime, endTime);
        orderFragment.selectMenuItem(account);
        // Loads only when empty, so returning to the page keeps the pages already loaded.
        if (adapter.getData().size() == 0) {
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CONTENT_TYPE", contentType);
        outState.putString("filter", filter);
        outState.putLong("save_time_start", startTime);
        outState.putLong("save_time_end", endTime);
        outState.putInt("save_account", account);
        outState.putParcelable("save_statistics", statistics);
        // At most the first 20 items are saved. Because a new instance starts at pageNo 1, the
        // next load-more asks for page 2, which follows those 20 items.
        if (adapter.getData().size() > 20) {
            outState.putParcelableArrayList("save_content", new ArrayList<>(adapter.getData().subList(0, 20)));
        } else {
            outState.putParcelableArrayList("save_content", new ArrayList<>(adapter.getData()));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<OrderInfo> data = null;
        OrderStatistics statistics = null;
        // Saved state takes precedence over the arguments; without saved state, getArguments must
        // be non-null.
        if (savedInstanceState != null) {
            contentType = savedInstanceState.getInt("CONTENT_TYPE");
            filter = savedInstanceState.getString("filter", null);
            startTime = savedInstanceState.getLong("save_time_start", System.currentTimeMillis());
            endTime = savedInstanceState.getLong("save_time_end", System.currentTimeMillis());
            account = savedInstanceState.getInt("save_account", -1);
            statistics = savedInstanceState.getParcelable("save_statistics");
            data = savedInstanceState.getParcelableArrayList("save_content");
        } else {
            contentType = getArguments().getInt("CONTENT_TYPE");
            filter = getArguments().getString("filter", null);
            // On a fresh start the range is from one month ago until now.
            final Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            startTime = calendar.getTimeInMillis();
        }
        initViews(view);
        // Restored content is shown only when both the list and the statistics were saved;
        // otherwise the list stays empty and onUserVisible loads it.
        if (savedInstanceState != null && statistics != null && data != null) {
            this.showStatisticsView(statistics);
            this.showOrderList(data);
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        refreshRequested = true;
        loadData();
    }
}
