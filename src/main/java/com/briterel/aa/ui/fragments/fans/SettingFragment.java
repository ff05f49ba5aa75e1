/*
 * Shows fan statistics for the current account, fetched from the fansStatistic endpoint each time
 * the fragment becomes visible to the user: today's new fans, the value from getDontAcceptFans in
 * the visitors field, the total fan count, and a list of customer-service chat rows. onViewCreated
 * binds the views and builds the list, and the success callback fills the counters and replaces
 * the list rows. A loading dialog covers the root layout only until the first successful response,
 * so later refreshes update quietly. Tapping tvKeFu opens the customer-service settings screen.
 */
package com.briterel.aa.ui.fragments.fans;

import android.content.Intent;
import unnamed.ApiEndpoints;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.FansSettingBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.FansCustomerServiceSettingsActivity;
import com.briterel.fqtd.R;

import java.util.HashMap;

import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.ListDividerDecoration;

public class SettingFragment extends BaseFragment {

    /**
     * The generated SettingFragment_ViewBinding writes these fields directly, which is why they
     * are public.
     */
    @BindView(R.id.todayAdd)
    public TextView mTodayAdd;

    @BindView(R.id.visitorsNum)
    public TextView mVisitorsNum;

    @BindView(R.id.totalFans)
    public TextView mTotalFans;

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.ll_root)
    public LinearLayout mLLRoot;

    /**
     * Stays true until a response succeeds, so a failed first load shows the dialog again on the
     * next visible refresh.
     */
    public boolean firstLoad = true;
    /**
     * Non-null only while a first load is running or showing an error; the success callback sets
     * it back to null.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Runs on every visibility change, so the figures refresh each time the user returns to
        // this page.
        loadFansStatistic();
    }

    @OnLoad
    private void loadFansStatistic() {

        // Only loads before the first success show a dialog; later refreshes replace the data
        // without one.
        if (firstLoad) {
            loadingDialog = new LoadingDialog(getActivity(), mLLRoot, this);
           loadingDialog .show(getString(R.string.loading));
        }

        HashMap<String, Object> params = new HashMap<>();

        HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/wechatthirdplat/subscription/fansStatistic", params, new RequestCallback<FansSettingBean>(this) {

            @Override
            public void onError(int code, int httpCode, String showContent, String error) {
                super.onError(code, httpCode, showContent, error);
                // After the first success the dialog is null, so later errors go only through
                // super.onError.
                if (loadingDialog != null) {
                    loadingDialog.showError(showContent);
                }
            }

            @Override
            public void onSuccess(FansSettingBean data) {
                mTodayAdd.setText(String.valueOf(data.getTodayNewFans()));
                // The visitors field shows the getDontAcceptFans value, not a separate visitor
                // count.
                mVisitorsNum.setText(String.valueOf(data.getDontAcceptFans()));
                mTotalFans.setText(String.valueOf(data.getTotalFans()));
                // Replaces the whole list; this uses the adapter created in initViews.
                adapter.setNewData(data.getKefuChats());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    // Cleared so that later errors skip the dialog and onDestroyView has nothing
                    // left to dismiss.
                    loadingDialog = null;
                }
                if (firstLoad) {
                    firstLoad = false;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fans_setting, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers a dialog still showing, for example in its error state, when the view is torn
        // down.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void showEmptyView() {
        // Inflated without a parent and handed to the adapter as its empty view, shown while the
        // list has no rows.
        View emptyView = View.inflate(getActivity(), R.layout.item_fans_setting_empty_view, null);
        adapter.setEmptyView(emptyView);
    }

    private void initViews(View view) {
        // Must come first, because the lines below use mRecyclerView.
        ButterKnife.bind(this, view);
        view.findViewById(R.id.tvKeFu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fansSettingIntent = new Intent(getActivity(), FansCustomerServiceSettingsActivity.class);
                startActivity(fansSettingIntent);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ListDividerDecoration.Builder dividerBuilder = new ListDividerDecoration.Builder(requireContext());
        dividerBuilder.sizeResId(R.dimen.dp_05);
        // Dividers are dp_05 thick, in the divider color, with a dp_15 margin given in pixels.
        dividerBuilder.margin(getResources().getDimensionPixelSize(R.dimen.dp_15));
        dividerBuilder.colorResId(R.color.divider);
        mRecyclerView.addItemDecoration(dividerBuilder.build());
        // Created before any response arrives; onSuccess calls setNewData on this instance.
        adapter = new FansKefuAdapter();
        mRecyclerView.setAdapter(adapter);
        showEmptyView();
    }

    private FansKefuAdapter adapter;

    /**
     * Binds one KefuChatsBean per row: a serial number, the agent name, today's sessions and
     * effective sessions.
     */
    public class FansKefuAdapter extends BaseQuickAdapter<FansSettingBean.KefuChatsBean, BaseViewHolder> {

        private FansKefuAdapter() {
            super(R.layout.item_fragment_fans_setting);
        }

        @Override
        public void convert(BaseViewHolder holder, FansSettingBean.KefuChatsBean item) {
            // Serial numbers are 1-based: the row at adapter position 0 shows "1", position 4
            // shows "5".
            holder.setText(R.id.serialNumber, String.valueOf(holder.getAdapterPosition() + 1));
            holder.setText(R.id.name, item.getName());
            holder.setText(R.id.todaySessions, String.valueOf(item.getTodaySession()));
            // The effective-sessions column shows getActiveSession.
            holder.setText(R.id.effectiveSessions, String.valueOf(item.getActiveSession()));
        }
    }
}
