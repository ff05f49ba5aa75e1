/*
 * Shows one tab of app messages as a pull-to-refresh list. The tab number comes from the "type"
 * argument and maps to a firstTab code, which both the list request and the mark-all-read request
 * send. Each time the fragment becomes visible to the user, loadMessages posts to the server and
 * replaces the adapter's rows. A loading dialog covers the container only while the list is still
 * empty. Tapping a row opens a detail activity with that row's subtitle and tab codes, and
 * markAllRead zeroes every row's counter once the server confirms.
 */
package com.briterel.aa.ui.fragments.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.AppMsg;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.AppmsgInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.ColorResources;
import unnamed.DateUtils;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

/**
 * 消息列表
 */
public class MsgFragment extends BaseFragment {

    public ViewGroup container;
    public RecyclerView recyclerView;
    public MsgAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tab number from the "type" argument. Values 1 to 4 each select a firstTab code, and any
     * other value sends no firstTab at all.
     */
    public int tabType;

    public View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null at this point. A missing "type" key falls back to tab 1.
        tabType = getArguments().getInt("type", 1);
        initViews(view);
    }

    public final void initViews(View view) {
        this.container = view.findViewById(ViewIds.content_container);
        recyclerView = view.findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerView.ItemDecoration decoration = new ListDividerDecoration.Builder(requireActivity())
                .colorResId(ColorResources.divider)
                .sizeResId(DimenRes.divider_height)
                .marginResId(DimenRes.divider_margin)
                .build();
        recyclerView.addItemDecoration(decoration);

        emptyView = view.findViewById(ViewIds.empty_view);
        // The adapter's data list is the single store of rows: loadMessages refills it and
        // markAllRead edits it in place.
        recyclerView.setAdapter(adapter = new MsgAdapter());
        adapter.setOnItemClickListener(this::onItemClick);
        swipeRefreshLayout=view.findViewById(ViewIds.swipe_refresh);
         swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The row is looked up by position in the field adapter's data list, not through the
        // listener's own adapter parameter.
        AppMsg msg = this.adapter.getData().get(position);
        Intent intent = new Intent(requireContext(), AppmsgInfoActivity.class);
        intent.putExtra("title", msg.subTitle);
        intent.putExtra("type0", msg.firstTab);
        intent.putExtra("type1", msg.secondTab);

        startActivity(intent);
    }

    private void onRefresh() {
        loadMessages();
    }

    /**
     * 全部已读
     */
    public void markAllRead() {
        // The cast requires the fragment's context to be an Activity.
        LoadingDialog dialog = new LoadingDialog((Activity) requireContext());
        dialog.show(getString(StringResources.loading));

        Map<String, Object> params = new HashMap<>();
        // The mapping is not the identity: tab 1 sends "4", 2 sends "2", 3 sends "3" and 4 sends
        // "5". The same table is repeated in loadMessages, and the two must change together.
        if (tabType == 1) {
            params.put("firstTab", "4");
        } else if (tabType == 2) {
            params.put("firstTab", "2");
        } else if (tabType == 3) {
            params.put("firstTab", "3");
        } else if (tabType == 4) {
            params.put("firstTab", "5");
        }
        HttpManager.getInstance().post(ApiEndpoints.readAllMsgUrl, params, new BaseResponseCallback<DataResponse<String>>(this) {
            @Override
            public void onError(int code, int state, String msg, DataResponse<String> response) {
                super.onError(code, state, msg, response);
                dialog.dismiss();

                // Uses the server's message when a response body was parsed, otherwise the
                // callback's msg.
                showToastSafely(response != null ? response.getMessage() : msg);
            }

            @Override
            public void onSuccess(DataResponse<String> response) {
                dialog.dismiss();
                // Counters are cleared locally with no reload. For example, a row with count 7
                // becomes count 0 and countText "0", and convert then takes the no-badge branch.
                for (AppMsg msg : adapter.getData()) {
                    msg.count = 0;
                    msg.countText = "0";
                }
                adapter.notifyDataSetChanged();
                showToastSafely("操作成功");
            }
        });

    }

    public final void prepareData() {
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Runs on every visible transition, so returning to this tab refetches the list.
        prepareData();
        loadMessages();
    }


    @OnLoad
    public final void loadMessages() {
        LoadingDialog dialog = null;
        // The blocking dialog appears only on first load, when the list is empty. Later loads keep
        // the existing rows on screen and rely on the swipe spinner, if any.
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog((Activity) requireContext(), container, this);
            dialog.show(getString(StringResources.loading));
        }


        Map<String, Object> params = new HashMap<>();
        if (tabType == 1) {
            params.put("firstTab", "4");
        } else if (tabType == 2) {
            params.put("firstTab", "2");
        } else if (tabType == 3) {
            params.put("firstTab", "3");
        } else if (tabType == 4) {
            params.put("firstTab", "5");
        }
        // An effectively-final copy, so the anonymous callback can capture a dialog that may be
        // null.
        LoadingDialog capturedDialog = dialog;
        HttpManager.getInstance().post(ApiEndpoints.newMsgByFirstTypeUrl, params, new DataWrapperCallback<List<AppMsg>>(this) {
            @Override
            public void onError(int code, int state, String msg, String response) {
                super.onError(code, state, msg, response);
                if (capturedDialog != null) {
                    // The error appears in the dialog only when one was opened. Otherwise the
                    // existing rows stay as they were.
                    capturedDialog.showError(msg);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<AppMsg> response) {
                if (capturedDialog != null) {
                    capturedDialog.dismiss();
                }
                // Clearing before addData replaces the rows rather than appending to them.
                adapter.getData().clear();
                adapter.addData(response);

                // The spinner is stopped in both the success and error paths, so a pull-to-refresh
                // does not stay spinning.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    /**
     * Binds one AppMsg to each item_msg row.
     */
    public class MsgAdapter extends BaseQuickAdapter<AppMsg, BaseViewHolder> {
        public MsgAdapter() {
            super(LayoutRes.item_msg);
        }

        @Override
        public void convert(BaseViewHolder holder, AppMsg item) {
            holder.setText(ViewIds.tv_title, item.subTitle);
            // An empty title shows placeholder text. An empty formatTime sets the time to "", so a
            // recycled row never keeps an earlier date.
            holder.setText(ViewIds.tv_content, TextUtils.isEmpty(item.title) ? "暂无内容" : item.title);
            if (!TextUtils.isEmpty(item.formatTime)) {
                holder.setText(ViewIds.tv_time, DateUtils.formatDate(item.formatTime));
            } else {
                holder.setText(ViewIds.tv_time, "");
            }

            ImageView iv = holder.getView(ViewIds.iv_icon);
            ImageLoader.load(mContext, item.icon, iv);
            // The badge test uses count but displays countText, so the two fields must agree. Both
            // branches toggle the same view, with opposite flags.
            if (item.count > 0) {
                holder.setText(ViewIds.tv_count, item.countText);
                holder.setGone(ViewIds.tv_count, true);
            } else {
                holder.setGone(ViewIds.tv_count, false);
            }
        }

    }

}
