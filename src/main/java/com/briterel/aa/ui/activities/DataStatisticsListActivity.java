/*
 * Lists the policies sold on a single day, with the day's policy count and premium total shown as
 * passed in by the caller. start packs the date, count and total into extras. onCreate shows them
 * and wires a RecyclerView whose load-more listener calls loadData again. loadData requests one
 * page at a time for that date and uses pageNo as shared state. Page 1 replaces the list under a
 * full-screen loader, later pages append through the adapter's load-more footer, and pageNo
 * advances only after a successful reply.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.DataStatisticsListBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ViewIds;

/**
 * The policies of one day of the performance statistics (DataStatisticsActivity's row): the day's count and
 * premium in the header, the policies paged below.
 */
public class DataStatisticsListActivity extends BaseActivity {
    public String date;
    /**
     * The next page to request. It starts at 1 and is incremented only in onSuccess, so a failed
     * request retries the same page.
     */
    public int pageNo = 1;
    public int pageSize = 20;
    public PolicyAdapter adapter;
    /**
     * Created only when page 1 loads. It is not reset afterwards, so later successes also call
     * hideLoading on it.
     */
    public LoadingDialog loadingHelper;

    /**
     * count and totalFee are passed as ready-made strings and shown in the header unchanged.
     */
    public static void start(Context context, String date, String count, String totalFee) {
        Intent intent = new Intent(context, DataStatisticsListActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("count", count);
        intent.putExtra("totalFee", totalFee);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_data_statistics_list);
        date = getIntent().getStringExtra("date");
        setSimpleHeader(date);
        ((TextView) findViewById(ViewIds.tv_count)).setText(getIntent().getStringExtra("count"));
        ((TextView) findViewById(ViewIds.tv_total_fee)).setText(getIntent().getStringExtra("totalFee"));

        RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
        adapter = new PolicyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(View.inflate(this, LayoutRes.layout_empty, null));
        // Scrolling to the end calls loadData, which reads the current pageNo to pick the next
        // page.
        adapter.setOnLoadMoreListener(this::loadData, recyclerView);
        loadData();
    }

    @OnLoad
    public final void loadData() {
        // Only the first page covers the screen with a loader. Later pages rely on the adapter's
        // footer.
        if (pageNo == 1) {
            loadingHelper = new LoadingDialog(this, (ViewGroup) findViewById(ViewIds.ll_root), this);
            loadingHelper.showLoading(getString(StringResources.loading));
        }
        Map<String, Object> params = new HashMap<>();
        // Using the same value for start and end limits the query to that one day.
        params.put("startDate", date);
        params.put("endDate", date);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        HttpManager.getInstance().request(ApiEndpoints.detailBalanceDataUrl, params, new RequestCallback<DataStatisticsListBean>(this) {
            @Override
            public void onError(int tag, int statusCode, String msg, String url) {
                super.onError(tag, statusCode, msg, url);
                // A page 1 failure shows the error in place of the list. A later failure marks the
                // footer as failed so the user can retry.
                if (pageNo == 1 && loadingHelper != null) {
                    loadingHelper.showError(msg);
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(DataStatisticsListBean response) {
                List<DataStatisticsListBean.DataBean.RecordsBean> records = response.getData().getRecords();
                if (pageNo == 1) {
                    // Page 1 replaces any existing rows. Later pages append, and a null record
                    // list on those pages is skipped.
                    adapter.setNewData(records);
                } else if (records != null) {
                    adapter.addData(records);
                }
                // Paging continues while fewer rows are loaded than the reported total. With a
                // total of 45 and pageSize 20, pages 1 and 2 leave 20 and 40 rows and call
                // complete; page 3 reaches 45 and ends paging.
                if (adapter.getData().size() < AppUtils.toInt(response.getData().getTotal())) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
                pageNo++;
                if (loadingHelper != null) {
                    loadingHelper.hideLoading();
                }
            }
        });
    }

    /**
     * Binds each policy record to one row, adding Chinese labels in front of the policy number,
     * the two party names and the premium.
     */
    public static class PolicyAdapter extends BaseQuickAdapter<DataStatisticsListBean.DataBean.RecordsBean, BaseViewHolder> {
        public PolicyAdapter() {
            super(LayoutRes.item_data_statistics_policy);
        }

        @Override
        public void convert(BaseViewHolder helper, DataStatisticsListBean.DataBean.RecordsBean item) {
            helper.setText(ViewIds.tv_product_name, item.getProductName())
                    .setText(ViewIds.tv_policy_no, "保单号：" + item.getPolicyNo())
                    .setText(ViewIds.tv_policyer_name, "投保人：" + item.getPolicyerName())
                    .setText(ViewIds.tv_insurance_name, "被保人：" + item.getInsuranceName())
                    .setText(ViewIds.tv_fee, "保费：" + item.getFee())
                    .setText(ViewIds.tv_pay_time, item.getPayTime());
        }
    }
}
