/*
 * Shows a paged, searchable list of settlement detail rows for the record whose id arrives in the
 * "ID" intent extra, and opens order details for a tapped row. Typing in the search box restarts a
 * 500 ms timer. When the timer fires, the trimmed text becomes the policy-number filter and page 1
 * is reloaded. loadSettlements builds its query from pageNo and keyword, cancels any request still
 * in flight, and on success either replaces or appends rows and then advances pageNo. The
 * adapter's load-more hook calls the same method, so pageNo is the one cursor shared by first
 * loads, searches and scrolling.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.SettlementDetail;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.request.AbstractHttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivitySettlementDetailBinding;
import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.ColorResources;
import unnamed.DimenRes;
import unnamed.BaseViewHolder;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;
import unnamed.BaseQuickAdapter;

public class SettlementDetailActivity extends ViewBindingActivity<ActivitySettlementDetailBinding> {
    public SettlementDetailAdapter adapter;
    public View emptyView;
    public RecyclerView recyclerView;
    /**
     * Latest request sent; kept so the next load can cancel it before starting another.
     */
    public AbstractHttpCallback request;
    /**
     * Next page to fetch; it only advances after a successful response, so a failed page is asked
     * for again on the next load.
     */
    public int pageNo = 1;
    /**
     * Current policy-number filter; while empty, no policyNo parameter is sent.
     */
    public String keyword = "";
    // Debounced search: reloads the first page with the current input
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            SettlementDetailActivity.this.keyword = SettlementDetailActivity.this.getBinding().searchEdit.getText().toString().trim();
            SettlementDetailActivity.this.pageNo = 1;
            SettlementDetailActivity.this.loadSettlements();
        }
    };
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity.
     */
    public final Handler handler = new Handler();
    public int pageIndex = 1;

    /**
     * Reads the row from the adapter field rather than the callback's parameter; the order number
     * goes in extra "id" and the policy number in "id2".
     */
    private void openOrderDetail(BaseQuickAdapter adapter, View view, int position) {
        SettlementDetail item = this.adapter.getData().get(position);
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("id", item.orderNo);
        intent.putExtra("id2", item.policyNo);
        startActivity(intent);
    }

    @Override
    public boolean isBackEnabled() {
        return super.isBackEnabled();
    }

    public final Map<String, Object> getRequestParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Page size is fixed at 20, and onSuccess uses the same 20 to decide whether another page
        // may exist.
        hashMap.put("pageSize", 20);
        hashMap.put("pageNo", Integer.valueOf(this.pageNo));
        if (!TextUtils.isEmpty(this.keyword)) {
            hashMap.put("policyNo", this.keyword);
        }
        // The record id is read from the "ID" extra on every request; if that extra is absent, the
        // map holds a null value.
        hashMap.put("id", getIntent().getStringExtra("ID"));
        return hashMap;
    }

    public static class SettlementDetailAdapter extends BaseQuickAdapter<SettlementDetail, BaseViewHolder> {
        public SettlementDetailAdapter() {
            super(LayoutRes.item_settlement_detail);
        }

        @Override
        public void convert(BaseViewHolder itemViewHolder, SettlementDetail settlementDetail) {
            // Prefixes the policy number with a label and joins holder and insured names as
            // "holder/insured".
            itemViewHolder.setText(ViewIds.tv_policy_no, String.format("保单号：%s", settlementDetail.policyNo)).setText(ViewIds.tv_product_name, settlementDetail.productName).setText(ViewIds.tv_holder_insured, String.format("%s/%s", settlementDetail.holderName, settlementDetail.insuranceName)).setText(ViewIds.tv_area, settlementDetail.area).setText(ViewIds.tv_fee, settlementDetail.fee).setText(ViewIds.tv_commission, settlementDetail.commissionPrice);
            String status = settlementDetail.status;
            // Status "1" and "-1" get different labels in the same blue; any other value,
            // including null, gets the third label in grey.
            if (TextUtils.equals("1", status)) {
                itemViewHolder.setText(ViewIds.tv_status, "已承保");
                itemViewHolder.setTextColor(ViewIds.tv_status, Color.parseColor("#236DFF"));
            } else if (TextUtils.equals("-1", status)) {
                itemViewHolder.setText(ViewIds.tv_status, "已退保");
                itemViewHolder.setTextColor(ViewIds.tv_status, Color.parseColor("#236DFF"));
            } else {
                itemViewHolder.setText(ViewIds.tv_status, "已终止");
                itemViewHolder.setTextColor(ViewIds.tv_status, Color.parseColor("#999999"));
            }
        }
    }

    public final void initViews() {
        setSimpleHeader("明细");
        this.recyclerView = findViewById(ViewIds.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new ListDividerDecoration.Builder(this).sizeResId(DimenRes.list_spacing).colorResId(ColorResources.divider);
        getBinding().searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending runnable before reposting means only the last change within
                // 500 ms triggers a search; e.g. three characters typed 200 ms apart give one
                // reload, 500 ms after the third.
                SettlementDetailActivity.this.handler.removeCallbacks(SettlementDetailActivity.this.searchRunnable);
                SettlementDetailActivity.this.handler.postDelayed(SettlementDetailActivity.this.searchRunnable, 500L);
            }
        });
        this.emptyView = findViewById(ViewIds.empty_view);
        this.adapter = new SettlementDetailAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // Load-more calls loadSettlements directly, relying on pageNo having been advanced by the
        // previous success.
        this.adapter.setOnLoadMoreListener(this::loadSettlements, this.recyclerView);
        this.adapter.setOnItemClickListener((adapter, view, position) -> openOrderDetail(adapter, view, position));
        loadSettlements();
    }

    @OnLoad
    public void loadSettlements() {
        LoadingDialog loadingDialog;
        // Only first-page loads (the initial load and searches) show the loading dialog; later
        // pages rely on the adapter's load-more state.
        if (this.pageNo == 1) {
            LoadingDialog newDialog = new LoadingDialog(this, getBinding().contentLayout, this);
            newDialog.showLoading(getString(StringResources.loading));
            loadingDialog = newDialog;
        } else {
            loadingDialog = null;
        }
        // Cancelling the previous request keeps an older search or page from landing after a newer
        // one.
        if (this.request != null) {
            this.request.cancel();
        }
        // The dialog is captured per request, so each callback dismisses or errors only its own
        // dialog.
        final LoadingDialog dialog = loadingDialog;
        HttpManager.getInstance().request(ApiEndpoints.settleDetailUrl, getRequestParams(), this.request = new RequestCallback<List<SettlementDetail>>(this) {
            @Override
            public void onError(int type, int code, String message, String detail) {
                super.onError(type, code, message, detail);
                // A first-page failure shows the message in the dialog. A later-page failure only
                // marks load-more as failed, and since pageNo is unchanged, a retry asks for the
                // same page.
                if (SettlementDetailActivity.this.pageNo == 1) {
                    if (dialog != null) {
                        dialog.showError(message);
                    }
                } else {
                    SettlementDetailActivity.this.adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(List<SettlementDetail> list) {
                super.onSuccess(list);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Page 1 replaces all rows, which is how a new search discards earlier results.
                if (SettlementDetailActivity.this.pageNo == 1) {
                    SettlementDetailActivity.this.adapter.setNewData(list);
                    SettlementDetailActivity.this.getBinding().listLayout.setVisibility(View.VISIBLE);
                } else {
                    SettlementDetailActivity.this.adapter.addData(list);
                }
                // A full page means more may follow; e.g. 20 rows lead to loadMoreComplete, 7 rows
                // to loadMoreEnd.
                if (list.size() >= 20) {
                    SettlementDetailActivity.this.adapter.loadMoreComplete();
                } else {
                    SettlementDetailActivity.this.adapter.loadMoreEnd();
                }
                if (SettlementDetailActivity.this.adapter.getData().size() > 0) {
                    SettlementDetailActivity.this.emptyView.setVisibility(View.GONE);
                    SettlementDetailActivity.this.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    SettlementDetailActivity.this.recyclerView.setVisibility(View.GONE);
                    SettlementDetailActivity.this.emptyView.setVisibility(View.VISIBLE);
                }
                // Incremented last, after the rows are placed, so the next load-more requests the
                // following page.
                SettlementDetailActivity.this.pageNo++;
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
    }
}
