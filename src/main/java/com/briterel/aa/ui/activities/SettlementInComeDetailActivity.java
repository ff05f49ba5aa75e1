/*
 * Shows the breakdown of one settlement income record as a single, unpaged list. On create it
 * builds the list and adapter and then requests the items at once, sending the STATUS and ID
 * extras of the launching intent as request parameters. While the request runs, a loading overlay
 * covers the content view. On success the adapter gets the whole result and either the list or the
 * empty view is shown; on error the overlay shows the message. The `request` field keeps the
 * latest callback so that a repeated load cancels the one still pending.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.SettlementIncomeDetail;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.request.AbstractHttpCallback;

import java.util.List;
import java.util.Map;

import unnamed.ActivitySettlementIncomeDetailBinding;
import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.ColorResources;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

public class SettlementInComeDetailActivity
        extends ViewBindingActivity<ActivitySettlementIncomeDetailBinding> {

    /**
     * Read inside the network callback, so it must be assigned in initViews before loadDetails
     * runs.
     */
    public DetailAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    /**
     * Callback of the most recent detail request, kept so the next call to loadDetails can cancel
     * it first.
     */
    public AbstractHttpCallback request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    public final void initViews() {
        setSimpleHeader("明细");

        recyclerView = findViewById(ViewIds.bill_list_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The built object is not used
        new ListDividerDecoration.Builder(this)
                .sizeResId(DimenRes.divider_height)
                .colorResId(ColorResources.divider_color);

        emptyView = findViewById(ViewIds.empty_view);

        // The adapter is attached before loadDetails is called, because the success callback
        // writes straight into it.
        recyclerView.setAdapter(adapter = new DetailAdapter());

        loadDetails();
    }

    public final Map<String, Object> getRequestParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();

        // Falls back to 1 when the launching intent carries no STATUS extra; the list screen
        // passes each record's own status here.
        params.put("status", getIntent().getIntExtra("STATUS", 1));

        // getStringExtra returns null when the extra is absent, and the null is put into the map
        // as is.
        params.put("userSalaryId", getIntent().getStringExtra("ID"));

        return params;
    }

    @OnLoad()
    public void loadDetails() {
        // A new overlay is created over contentView on every call, so a retry starts from a fresh
        // loading state.
        LoadingDialog loadingDialog = new LoadingDialog(this, getBinding().contentView, this);
        loadingDialog.showLoading(getString(StringResources.loading));

        if (request != null) {
            request.cancel();
        }

        // Storing the new callback in request before the call returns lets a later loadDetails
        // cancel this one.
        HttpManager.getInstance().request(ApiEndpoints.settleSendDetailUrl, getRequestParams(), request = new RequestCallback<List<SettlementIncomeDetail>>(this) {
            @Override
            public void onError(int errCode, int errSubCode, String errMsg, String rawMessage) {
                super.onError(errCode, errSubCode, errMsg, rawMessage);

                // On failure the adapter data is left as it was, and only the overlay changes to
                // show the message.
                if (loadingDialog != null) loadingDialog.showError(errMsg);
            }

            @Override
            public void onSuccess(List<SettlementIncomeDetail> data) {
                super.onSuccess(data);

                if (loadingDialog != null) loadingDialog.dismiss();

                // The full result replaces any earlier rows in one step, and loadMoreEnd then
                // marks that no further page exists.
                adapter.setNewData(data);
                adapter.loadMoreEnd();

                // Tests the adapter's data rather than the data parameter, so the check reflects
                // what the list actually holds.
                if (adapter.getData().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static class DetailAdapter extends BaseQuickAdapter<SettlementIncomeDetail, BaseViewHolder> {
        public DetailAdapter() {
            super(LayoutRes.item_settlement_income_detail);
        }

        @Override
        public void convert(BaseViewHolder holder, final SettlementIncomeDetail detail) {
            // Rows of type 0 get a fixed label and "--" for the rule; other rows show their own
            // names, with "--" when a name is null or empty.
            if (detail.type == 0) {
                holder.setText(ViewIds.rule, "基础服务费")
                    .setText(ViewIds.settle_rule, "--");
            }
            else {
                holder.setText(ViewIds.rule, TextUtils.isEmpty(detail.baseName) ? "--" : detail.baseName)
                    .setText(ViewIds.settle_rule, TextUtils.isEmpty(detail.ruleName) ? "--" : detail.ruleName);
            }

            holder.setText(ViewIds.amount, detail.amount);

            // A new listener is set on every bind because holders are recycled, and each listener
            // must capture the detail of its current row.
            holder.getView(ViewIds.rule_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), SettlementDetailActivity.class);

                    intent.putExtra("ID", detail.id);

                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
