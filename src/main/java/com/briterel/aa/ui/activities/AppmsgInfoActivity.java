/*
 * Shows one paged list of app messages, filtered by two tab codes taken from the intent, and
 * reports those messages as read to the server. onCreate wires the views and listeners and then
 * calls loadList. Pull-to-refresh resets pageNo to 1, and load-more increments it; loadList's
 * callback either replaces or appends the adapter data. When firstTab is "1" and secondTab is "1"
 * or "2", reportReadUpTo batches unread ids up to a visible position, and readIds stops repeat
 * reports. A tap either fetches the message (firstTab "5") or marks it read, then routes to its
 * pushUrl or url.
 */
package com.briterel.aa.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.AppMsgInfo;
import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import unnamed.AbstractAdapter;
import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.ColorResources;
import unnamed.DateUtils;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.MultiItemEntity;
import unnamed.OnLoad;
import unnamed.Router;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

/**
 * 消息列表通用页面
 */
public class AppmsgInfoActivity extends BaseActivity {
    /**
     * Parent view that hosts the full-page LoadingDialog, which is shown only while the list is
     * empty.
     */
    public ViewGroup container;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public AppmsgAdapter adapter;
    /**
     * Tab codes come from the "type0" and "type1" extras; comparisons written as "x".equals(tab)
     * stay false when an extra is absent.
     */
    public String firstTab;
    public String secondTab;
    /**
     * One-based page number shared by refresh, load-more and the loadList callbacks; it is changed
     * before the request and rolled back on error.
     */
    public int pageNo = 1;
    public View emptyView;
    /**
     * Ids that a batch report succeeded for; the delayed task after each first-page load clears
     * it.
     */
    public Set<String> readIds = new HashSet<>(); // 已上报已读的消息id
    /**
     * Latest dialog created by openItem or fetchAndOpen; their callbacks dismiss it whenever it is
     * non-null.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_appmsg_info);
        firstTab = getIntent().getStringExtra("type0");
        secondTab = getIntent().getStringExtra("type1");
        setSimpleHeader(getIntent().getStringExtra("title"));
        container = findViewById(ViewIds.container);
        recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider between rows, with its colour and thickness taken from resources.
        recyclerView.addItemDecoration(new ListDividerDecoration.Builder(this).colorResId(ColorResources.divider).sizeResId(DimenRes.divider_height).build());
        emptyView = findViewById(ViewIds.empty_view);
        recyclerView.setAdapter(adapter = new AppmsgAdapter());
        // The adapter's position indexes the same list as adapter.getData(), so onItemClick can
        // read the item directly.
        adapter.setOnItemClickListener(this::onItemClick);
        swipeRefresh = findViewById(ViewIds.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        // Binding load-more to the RecyclerView lets the adapter call loadNextPage when the end of
        // the list is reached.
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        // 已读上报时机：1、列表初次加载完成后延迟200ms；2、列表滑动结束后，以最后一个可见item的position为截止位置，上报该部分item的已读
        if ("1".equals(firstTab)) {
            // Only these tab combinations report reads automatically; other lists mark a message
            // read only when it is tapped.
            if ("1".equals(secondTab) || "2".equals(secondTab)) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                // Counts only fully visible rows. When none is fully visible the
                                // position is -1, so the report loop runs zero times and no
                                // request is sent.
                                int position = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                                reportReadUpTo(position);
                            }
                        }
                    }
                });
            }
        }
        // First request uses pageNo 1, which clears the (still empty) data and schedules the first
        // read report.
        loadList();
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // Items are AppmsgItem instances from wrapItems, stored as AppMsgInfo.
        AppMsgInfo item = adapter.getData().get(position);
        openItem(item, position);
    }

    private void onRefresh() {
        // Resetting to page 1 makes onSuccess clear the old rows, so a refresh replaces the list
        // instead of appending to it.
        pageNo = 1;
        loadList();
    }

    private void loadNextPage() {
        // Incremented before the request; onError decrements it again so the next retry asks for
        // the same page.
        pageNo++;
        loadList();
    }

    @OnLoad
    public final void loadList() {
        final LoadingDialog dialog;
        // The blocking dialog is used only for an empty list; otherwise the refresh spinner or
        // load-more footer shows progress, and dialog stays null.
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog(this, container, this);
            dialog.show(getString(StringResources.loading));
        } else {
            dialog = null;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("pageNo", pageNo);
        // Page size is fixed at 20 and must match the threshold checked in onSuccess.
        data.put("pageSize", 20);
        data.put("firstTab", firstTab);
        data.put("secondTab", secondTab);
        HttpManager.getInstance().post(ApiEndpoints.newMsgListUrl, data, new RequestCallback<List<AppMsgInfo>>(this) {
            @Override
            public void onSuccess(List<AppMsgInfo> t) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (pageNo == 1) {
                    // Page 1 discards existing rows so that refreshed data is not appended after
                    // stale data.
                    adapter.getData().clear();
                }
                adapter.addData(AppmsgItem.wrapItems(t, firstTab, secondTab));
                // A full page means more may follow. For example, 45 messages arrive as 20, 20 and
                // 5, and the third page calls loadMoreEnd.
                if (t.size() >= 20) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // With no rows at all, the empty view replaces the whole refresh container.
                if (adapter.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }
                // 初次加载完成后，待列表渲染完成后，触发一次已读上报
                if (pageNo == 1) {
                    if (adapter.getData().size() > 0) {
                        if ("1".equals(firstTab) && ("1".equals(secondTab) || "2".equals(secondTab))) {
                            // The 200 ms delay lets the new rows lay out, so the last visible
                            // position matches what is actually on screen.
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    readIds.clear(); // 初次加载完成后，清空上报集合
                                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                    if (layoutManager instanceof LinearLayoutManager) {
                                        // Unlike the scroll listener, this counts a partially
                                        // visible last row as well.
                                        int position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                                        reportReadUpTo(position);
                                    }
                                }
                            }, 200);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorType, int errorCode, String message, String stackTrace) {
                super.onError(errorType, errorCode, message, stackTrace);
                // Rolls back the failed increment: a failed page 3 leaves pageNo at 2, and page 1
                // stays at 1.
                pageNo = pageNo > 1 ? --pageNo : 1;
                if (dialog != null) {
                    // A non-null dialog means the list was empty, so the error goes in the
                    // full-page dialog; otherwise the load-more footer shows the failure.
                    dialog.showError(message);
                } else {
                    adapter.loadMoreFail();
                }
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    public final void openItem(AppMsgInfo item, int position) {
        // Lists with firstTab "5" skip the read-update call and fetch the message from a separate
        // endpoint instead.
        if ("5".equals(firstTab)) {
            fetchAndOpen(item, position);
            return;
        }
        // Messages already read navigate at once with no request, except appointment reminders
        // (1/2), which never open a detail page.
        if (item.hasReaded) {
            if ("1".equals(firstTab) && "2".equals(secondTab)) {
                // 预约提醒不跳详情
                Log.d("AppmsgInfoActivity", "预约提醒不跳详情");
            } else {
                // pushUrl wins over url when it is non-empty; the same rule is repeated after a
                // successful read update.
                if (!TextUtils.isEmpty(item.pushUrl)) {
                    Router.getInstance().open(this, item.pushUrl);
                } else {
                    Router.getInstance().open(this, item.url);
                }
            }
            return;
        }

        // 预约提醒无需显示loading
        if (!("1".equals(firstTab) && "2".equals(secondTab))) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show(getString(StringResources.loading));
        }

        Map<String, Object> data = new HashMap<>();
        data.put("firstTab", firstTab);
        data.put("id", item.id);
        // Marks the single tapped id as read, and navigation waits until this succeeds.
        HttpManager.getInstance().post(ApiEndpoints.msgReadUpdateUrl, data, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onSuccess(DataResponse<Object> t) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Updates the local flag and redraws only this row, which hides its unread dot.
                item.hasReaded = true;
                adapter.notifyItemChanged(position);
                // 推送消息落地页
                if ("1".equals(firstTab) && "2".equals(secondTab)) {
                    // 预约提醒不跳详情
                    Log.d("AppmsgInfoActivity", "预约提醒不跳详情");
                } else {
                    if (!TextUtils.isEmpty(item.pushUrl)) {
                        Router.getInstance().open(AppmsgInfoActivity.this, item.pushUrl);
                    } else {
                        Router.getInstance().open(AppmsgInfoActivity.this, item.url);
                    }
                }

            }

            @Override
            public void onError(int errorType, int errorCode, String message, DataResponse<Object> t) {
                super.onError(errorType, errorCode, message, t);
                // The toast appears only when a dialog reference exists, and it prefers the
                // message in the response over the transport message.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    AppmsgInfoActivity.this.showToast(t != null ? t.getMessage() : message);
                }
            }
        });
    }

    /**
     * Always shows a loading dialog, then GETs the message by id and routes to the url in the
     * server's returned object rather than the tapped item's url.
     */
    public final void fetchAndOpen(AppMsgInfo item, int position) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(getString(StringResources.loading));
        Map<String, Object> data = new HashMap<>();
        data.put("id", item.id);
        HttpManager.getInstance().get(ApiEndpoints.calendarReadMsgUrl, data, new RequestCallback<AppMsgInfo>(this) {
            @Override
            public void onSuccess(AppMsgInfo t) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The local item is marked read only after the fetch succeeds; on error its dot
                // stays visible.
                item.hasReaded = true;
                adapter.notifyItemChanged(position);
                Router.getInstance().open(AppmsgInfoActivity.this, t.url);
            }

            @Override
            public void onError(int errorType, int errorCode, String message, String stackTrace) {
                super.onError(errorType, errorCode, message, stackTrace);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    AppmsgInfoActivity.this.showToast(message);
                }
            }
        });
    }

    /**
     * 将截止位置之前未读且未上报的消息上报为已读
     *
     * @param endIndex 消息列表曝光查询截止位置
     */
    public final void reportReadUpTo(int endIndex) {
        JSONArray idArr = new JSONArray();
        // endIndex is inclusive and clamped to the data size. For example, with endIndex 4, item 2
        // already read and item 3's id in readIds, the ids of items 0, 1 and 4 are sent.
        for (int i = 0; i <= endIndex && i < adapter.getData().size(); i++) {
            AppMsgInfo appMsgEntity = adapter.getData().get(i);
            String key = appMsgEntity.id;
            if (!readIds.contains(key) && !appMsgEntity.hasReaded) {
                idArr.put(appMsgEntity.id);
            }
        }

        // Sends no request when every candidate is already read or already reported.
        if (idArr.length() == 0) return;

        Map<String, Object> data = new HashMap<>();
        data.put("firstTab", firstTab);
        // Same endpoint as a single tap, but the id parameter carries a JSONArray of ids.
        data.put("id", idArr);
        HttpManager.getInstance().post(ApiEndpoints.msgReadUpdateUrl, data, new BaseResponseCallback<DataResponse<Object>>(this) {
            @Override
            public void onSuccess(DataResponse<Object> response) {
                // 记录本次上报的全部消息id
                for (int i = 0; i < idArr.length(); i++) {
                    readIds.add(idArr.optString(i));
                }

                // 刷新截止位置之前全部消息的isRead状态
                for (int i = 0; i <= endIndex && i < adapter.getData().size(); i++) {
                    AppMsgInfo appMsgEntity = adapter.getData().get(i);
                    if (!appMsgEntity.hasReaded) {
                        // 标记为已读
                        appMsgEntity.hasReaded = true;
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onError(int errorType, int errorCode, String message, DataResponse<Object> t) {
                super.onError(errorType, errorCode, message, t);
                // A failed batch adds nothing to readIds, so the same ids are sent again on the
                // next idle scroll.
                AppmsgInfoActivity.this.showToast(t != null ? t.getMessage() : message);
            }
        });
    }

    /**
     * Short toast helper, used for the copy confirmation.
     */
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies every AppMsgInfo field into a new object and adds the view type that the multi-type
     * adapter needs.
     */
    public static class AppmsgItem extends AppMsgInfo implements MultiItemEntity {
        public final int itemType;

        public AppmsgItem(AppMsgInfo appMsgInfo, int type) {
            super(
                    appMsgInfo.JumpManualUrl
                    , appMsgInfo.createTime
                    , appMsgInfo.sendTime
                    , appMsgInfo.enable
                    , appMsgInfo.id
                    , appMsgInfo.keyword
                    , appMsgInfo.mechanId
                    , appMsgInfo.msgContent
                    , appMsgInfo.title
                    , appMsgInfo.msgTitle
                    , appMsgInfo.msgType
                    , appMsgInfo.orderId
                    , appMsgInfo.policyId
                    , appMsgInfo.hasReaded
                    , appMsgInfo.remark
                    , appMsgInfo.updateBy
                    , appMsgInfo.updateTime
                    , appMsgInfo.url
                    , appMsgInfo.pushUrl
                    , appMsgInfo.mechanMsgId
                    , appMsgInfo.extraContent
                    , appMsgInfo.img
                    , appMsgInfo.summary
                    , appMsgInfo.waitPayOrder
                    , appMsgInfo.preSend
            );
            // Fixed for the item's lifetime; getItemType returns it to choose the row layout.
            this.itemType = type;
        }

        /**
         * Every message in a batch gets the same type, chosen only by firstTab: "2", "3" or "5"
         * gives 1 (head layout), and any other value gives 0.
         */
        public static List<AppmsgItem> wrapItems(Collection<AppMsgInfo> collection, String firstTab, String srcType) {
            List<AppmsgItem> items = new ArrayList<>(collection.size());
            int type;
            if ("2".equals(firstTab) || "3".equals(firstTab) || "5".equals(firstTab)) {
                type = 1;
            } else {
                type = 0;
            }

            for (AppMsgInfo item : collection) {
                items.add(new AppmsgItem(item, type));
            }
            return items;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Registers type 0 with the normal layout and type 1 with the head layout; wrapItems produces
     * these same values.
     */
    public class AppmsgAdapter extends AbstractAdapter<AppmsgItem, BaseViewHolder> {

        public AppmsgAdapter() {
            super(null);
            int LAYOUT_TYPE_NORMAL = 0;
            addItemType(LAYOUT_TYPE_NORMAL, LayoutRes.item_appmsg_normal);
            int LAYOUT_TYPE_HEAD = 1;
            addItemType(LAYOUT_TYPE_HEAD, LayoutRes.item_appmsg_head);
        }

        @Override
        public void convert(BaseViewHolder helper, AppmsgItem item) {
            // Set here for both layouts, but the head branch later overwrites it with the title.
            helper.setText(ViewIds.tv_summary, item.msgTitle); // 概要
            /*
               强制给TextView设置最大宽度：
               max_width = tv_summary父容器宽度（通过getWidth获取的真实宽度） - 消息概要尾部红点的直径
             */
            // itemView一级容器view
            View flItemMain = helper.getView(ViewIds.fl_item_main);
            // 概要
            final TextView tvSummary = (TextView) helper.getView(ViewIds.tv_summary);
            final View mPointTips = helper.getView(ViewIds.point_tips);
            // A width of 0 means the row has not been laid out yet, so the cap waits for the next
            // global layout. The listener removes itself on its first call, so it runs once.
            if( flItemMain.getWidth() == 0){
                flItemMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = tvSummary.getViewTreeObserver();
                        obs.removeOnGlobalLayoutListener(this);
                        // Caps the summary so the red dot still fits after it. For example, a 1000
                        // px row with a 24 px dot gives a 976 px maximum.
                        tvSummary.setMaxWidth(flItemMain.getWidth() - mContext.getResources().getDimensionPixelOffset(DimenRes.point_tips_size));
                    }
                });
            } else {
                int msWidth = flItemMain.getWidth() - mContext.getResources().getDimensionPixelOffset(DimenRes.point_tips_size);
                // 已经设置了最大宽度就不再设置了
                if( msWidth != tvSummary.getMaxWidth()) {
                    tvSummary.setMaxWidth(msWidth);
                }
            }
            // The dot marks unread messages, and reportReadUpTo and openItem hide it by flipping
            // hasReaded and redrawing the row.
            mPointTips.setVisibility(item.hasReaded ? View.GONE : View.VISIBLE);
            if (item.getItemType() == 1) {
                helper.setText(ViewIds.tv_summary, item.title);
                helper.setText(ViewIds.tv_content, item.summary);
                helper.setText(ViewIds.tv_time, DateUtils.formatDate(item.sendTime));
                if (AppmsgInfoActivity.this.firstTab.equals("5")) {
                    if (AppmsgInfoActivity.this.secondTab.equals("1")) {
                        // For birthday-style entries (5/1), preSend "0" shows the customer-detail
                        // label and any other value shows the blessing label.
                        if (item.preSend.equals("0")) {
                            helper.setText(ViewIds.tv_detail, "客户详情");
                        } else {
                            helper.setText(ViewIds.tv_detail, "送祝福");
                        }
                    } else if (AppmsgInfoActivity.this.secondTab.equals("2")) {
                        helper.setText(ViewIds.tv_detail, "培训详情");
                    } else if (AppmsgInfoActivity.this.secondTab.equals("3")) {
                        helper.setText(ViewIds.tv_detail, "直播详情");
                    } else if (AppmsgInfoActivity.this.secondTab.equals("4")) {
                        helper.setText(ViewIds.tv_detail, "活动详情");
                    } else if (AppmsgInfoActivity.this.secondTab.equals("5")) {
                        helper.setText(ViewIds.tv_detail, "查看详情");
                    }
                }
            } else {
                helper.setText(ViewIds.tv_time, DateUtils.formatDate(item.sendTime));
                helper.setText(ViewIds.tv_summary, item.msgTitle);

                TableLayout tlContentList = (TableLayout) helper.getView(ViewIds.tl_content_list);

                List<AppMsgInfo.ContentInfo> innerContent = item.getInnerContent();
                // Each table child is a row with a key TextView at index 0 and a value at index 1.
                // With 5 rows and 3 entries, rows 3 and 4 are hidden.
                for (int i = 0; i < tlContentList.getChildCount(); i++) {
                    ViewGroup tableLayout = (ViewGroup) tlContentList.getChildAt(i);
                    if (innerContent.size() > i) {
                        AppMsgInfo.ContentInfo contentInfo = innerContent.get(i);
                        tableLayout.setVisibility(View.VISIBLE);
                        TextView tvKey = ((TextView) tableLayout.getChildAt(0));
                        TextView tvValue = ((TextView) tableLayout.getChildAt(1));
                        tvKey.setText(contentInfo.getKey());
                        tvValue.setText(contentInfo.getValue());
                        // The value's colour and click listener are reset on every bind because
                        // the row views are recycled.
                        tvValue.setTextColor(Color.parseColor("#ff666666"));
                        tvValue.setOnClickListener(null);
                    } else {
                        tableLayout.setVisibility(View.GONE);
                    }
                }
                View v = helper.getView(ViewIds.btn_copy);
                // Hidden by default, the copy button appears only when there are two or more extra
                // entries and waitPayOrder is "true".
                v.setVisibility(View.GONE);
                if (item.extraContent != null && item.extraContent.size() > 0) {
                    helper.setVisible(ViewIds.ll_extra, true);
                    // A single extra entry shows only a value; two or more show entry 0 as the
                    // label and entry 1 as the value.
                    if (item.extraContent.size() == 1) {
                        helper.setVisible(ViewIds.ll_extra_label, false);
                        helper.setText(ViewIds.tv_extra_value, item.extraContent.get(0));
                    } else {
                        helper.setVisible(ViewIds.ll_extra_label, true);
                        helper.setText(ViewIds.tv_extra_label, item.extraContent.get(0));
                        helper.setText(ViewIds.tv_extra_value, item.extraContent.get(1));
                        if (TextUtils.equals(item.waitPayOrder, "true")) {
                            v.setVisibility(View.VISIBLE);
                            v.setOnClickListener(view -> copyExtraContent(item, view));
                        }
                    }
                } else {
                    helper.setVisible(ViewIds.ll_extra, false);
                }
            }
        }

        private void copyExtraContent(AppmsgItem item, View view) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies entry 1, the same text shown in tv_extra_value; the button wired to this
            // method appears only when that entry exists.
            ClipData mClipData = ClipData.newPlainText(null, item.extraContent.get(1));
            cmb.setPrimaryClip(mClipData);
            toast(mContext, "已复制");
        }
    }
}
