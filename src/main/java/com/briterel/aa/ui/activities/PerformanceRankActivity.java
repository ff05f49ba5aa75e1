/*
 * Shows a ranking list. onCreate sets up a RecyclerView with RankAdapter and calls loadRank.
 * loadRank covers rank_root with a LoadingDialog, requests subRankUrl with an empty parameter map,
 * and hands the returned list to the adapter. The rows keep the order the server sends.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.PerformanceRank;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.HashMap;
import java.util.List;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.MoneyUtils;
import unnamed.OnLoad;

/** 业绩排行: the staff ranked by the premium of their policies, as the server orders them. */
public class PerformanceRankActivity extends BaseActivity {

    public RankAdapter adapter;
    public LoadingDialog loadingView;

    public static class RankAdapter extends BaseQuickAdapter<PerformanceRank, BaseViewHolder> {
        public RankAdapter() {
            super(R.layout.item_performance_rank);
        }

        @Override
        protected void convert(BaseViewHolder helper, PerformanceRank item) {
            // The rank number is the row's adapter position plus one (the first row reads 1), not
            // a value from the data. The fee is formatted by MoneyUtils and followed by 元.
            helper.setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition() + 1))
                    .setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_policy_num, "保单 " + item.policyNum + " 件   客户 " + item.customNum + " 位")
                    .setText(R.id.tv_fee, MoneyUtils.format(item.totleFee) + "元");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_rank);
        setSimpleHeader("业绩排行");
        adapter = new RankAdapter();
        RecyclerView list = findViewById(R.id.rank_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        loadRank();
    }

    @OnLoad
    public final void loadRank() {
        LinearLayout root = findViewById(R.id.rank_root);
        // Each call makes a new LoadingDialog and replaces the field, so a reload starts from a
        // fresh loading state.
        loadingView = new LoadingDialog(this, root, this);
        loadingView.show(getString(R.string.loading));
        HttpManager.getInstance().request(ApiEndpoints.subRankUrl, new HashMap<>(), new RequestCallback<List<PerformanceRank>>(this) {
            @Override
            public void onError(int code, int status, String error, String data) {
                super.onError(code, status, error, data);
                // The dialog stays over the list and shows the error text instead of the loading
                // text.
                loadingView.showError(error);
            }

            @Override
            public void onSuccess(List<PerformanceRank> ranks) {
                // The loading view is dismissed and the adapter's whole data set is replaced with
                // the returned list.
                loadingView.dismiss();
                adapter.setNewData(ranks);
            }
        });
    }
}
