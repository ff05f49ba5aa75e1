/*
 * Lists withdrawal records filtered by status and creation-time range, under a header that shows a
 * total count and a success amount. The status menu and the calendar selector each reset pageNo to
 * 1 and call loadHistory. Scrolling to the end calls loadNextPage, which advances pageNo first,
 * and a failed request steps it back. loadHistory cancels any request in flight and sends the
 * current filters. On success it clears or appends records, updates the paging state, toggles the
 * empty view and refreshes the header texts. The adapter picks rounded backgrounds from each row's
 * position, counting the header as position 0.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.SettlementHistory;
import com.briterel.aa.http.DataWrapperCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.CalendarSelector;
import com.briterel.aa.ui.widget.SelectMenu;
import com.briterel.request.AbstractHttpCallback;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.ColorResources;
import unnamed.DateUtils;
import unnamed.Drawables;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ViewIds;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;

public class SettlementHistoryActivity extends BaseActivity {
    /**
     * The pattern carries a literal suffix, so 2.5 formats as "2.50万元".
     */
    public static final DecimalFormat amountFormat = new DecimalFormat("0.00万元");
    /**
     * Parallel to statusValues: the menu index picks both the label shown and the value sent as
     * cashStatus.
     */
    public static final String[] statusLabels = {"全部状态", "驳回", "申请中", "已转账"};
    public static final String[] statusValues = {"", "1", "2", "3"};
    public SettlementHistoryAdapter adapter;
    public CalendarSelector calendarSelector;
    public ViewGroup container;
    public long endTime;
    public View emptyView;
    public RecyclerView recyclerView;
    /**
     * Latest request sent; cancelled before each new load so only the newest response updates the
     * list.
     */
    public AbstractHttpCallback request;
    public SelectMenu statusMenu;
    public long startTime;
    public TextView successAmountText;
    public TextView totalCountText;
    /**
     * Unlike the detail screen, this is advanced before a load-more request and reverted in
     * onError.
     */
    public int pageNo = 1;
    public String cashStatus = statusValues[0];

    /**
     * Increments first so getRequestParams sends the next page number; onError undoes the
     * increment.
     */
    private void loadNextPage() {
        this.pageNo++;
        loadHistory();
    }

    private void onStatusSelected(int position) {
        // The menu position indexes statusValues, so the menu must not hold more entries than
        // statusLabels.
        this.cashStatus = statusValues[position];
        this.pageNo = 1;
        loadHistory();
    }

    public final Map<String, Object> getRequestParams() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("pageSize", 20);
        arrayMap.put("pageNo", Integer.valueOf(this.pageNo));
        arrayMap.put("cashStatus", this.cashStatus);
        // Both range bounds are sent as full timestamps in this pattern.
        arrayMap.put("createTimeStart", DateUtils.format(this.startTime, "yyyy-MM-dd HH:mm:ss"));
        arrayMap.put("createTimeEnd", DateUtils.format(this.endTime, "yyyy-MM-dd HH:mm:ss"));
        return arrayMap;
    }

    // Amounts above 10000 are shown in units of ten thousand
    public static String formatAmount(String str) {
        // Worked cases: "25000" gives 2.5 and "2.50万元"; exactly "10000" is not above the limit and
        // returns "10000元" from the original string; unparseable text returns "0元".
        try {
            float parseFloat = Float.parseFloat(str);
            return parseFloat > 10000.0f ? amountFormat.format(parseFloat / 10000.0f) : str + "元";
        } catch (NumberFormatException e) {
            return "0元";
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_settlement_history);
        initViews();
    }

    public final void initViews() {
        setSimpleHeader("提现记录");
        this.container = findViewById(ViewIds.content_layout);
        this.statusMenu = findViewById(ViewIds.select_menu);
        this.statusMenu.setItems(statusLabels, 0);
        this.calendarSelector = findViewById(ViewIds.calendar_selector);
        // The caller may set the range end through extras; otherwise it ends at the current time.
        if (getIntent().hasExtra("endTime")) {
            this.endTime = getIntent().getLongExtra("endTime", System.currentTimeMillis());
        } else {
            this.endTime = System.currentTimeMillis();
        }
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(this.endTime);
        // Field 2 is Calendar.MONTH, so the default start is one calendar month before endTime, at
        // the same time of day.
        instance.add(2, -1);
        if (getIntent().hasExtra("startTime")) {
            this.startTime = getIntent().getLongExtra("startTime", instance.getTimeInMillis());
        } else {
            this.startTime = instance.getTimeInMillis();
        }
        this.calendarSelector.setTimeRange(this.startTime, this.endTime);
        this.calendarSelector.setOnCalendarSelectedListener(new CalendarSelector.OnCalendarSelectedListener() {
            @Override
            public void onDialogOpen(long start, long end) {
                // Closes the status menu at once when the date dialog opens, so both are not open
                // together.
                SettlementHistoryActivity.this.statusMenu.hideAfter(0L);
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onRangeConfirmed(long start, long end) {
                // A confirmed range replaces both bounds and restarts from page 1.
                SettlementHistoryActivity.this.startTime = start;
                SettlementHistoryActivity.this.endTime = end;
                SettlementHistoryActivity.this.pageNo = 1;
                SettlementHistoryActivity.this.loadHistory();
            }
        });
        this.recyclerView = findViewById(ViewIds.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The spacing decoration puts top space above layout positions 0 and 1, which after
        // addHeaderView are the header and the first record.
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(DimenRes.list_spacing)));
        // Inflated without a parent; only its summary and amount views are kept, for onSuccess to
        // fill.
        View inflate = getLayoutInflater().inflate(LayoutRes.layout_list_header, (ViewGroup) null);
        inflate.findViewById(ViewIds.header_extra).setVisibility(View.GONE);
        this.totalCountText = inflate.findViewById(ViewIds.tv_header_summary);
        this.successAmountText = inflate.findViewById(ViewIds.tv_header_amount);
        this.emptyView = findViewById(ViewIds.empty_view);
        this.adapter = new SettlementHistoryAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnLoadMoreListener(() -> loadNextPage(), this.recyclerView);
        this.adapter.addHeaderView(inflate);
        this.statusMenu.setOnItemClickListener(position -> onStatusSelected(position));
        this.statusMenu.setItems(statusLabels, 0);
        loadHistory();
    }

    @OnLoad
    public final void loadHistory() {
        LoadingDialog loadingDialog;
        // The dialog is shown only while the list is empty, so changing a filter on a filled list
        // keeps the old rows visible until the response clears them.
        if (this.adapter.getData().size() == 0) {
            LoadingDialog newDialog = new LoadingDialog(this, this.container, this);
            newDialog.showLoading(getString(StringResources.loading));
            loadingDialog = newDialog;
        } else {
            loadingDialog = null;
        }
        if (this.request != null) {
            this.request.cancel();
        }
        final LoadingDialog dialog = loadingDialog;
        HttpManager.getInstance().request(ApiEndpoints.cashPostalListUrl, getRequestParams(), this.request = new DataWrapperCallback<SettlementHistory>(this) {
            @Override
            public void onError(int type, int code, String message, String detail) {
                super.onError(type, code, message, detail);
                // Undoes the increment from loadNextPage, floored at 1; e.g. a failed page 3
                // leaves pageNo at 2, so the next load-more asks for page 3 again.
                SettlementHistoryActivity.this.pageNo = SettlementHistoryActivity.this.pageNo > 1 ? SettlementHistoryActivity.this.pageNo - 1 : 1;
                if (dialog != null) {
                    dialog.showError(message);
                }
                SettlementHistoryActivity.this.adapter.loadMoreFail();
                SettlementHistoryActivity.this.showToastOnUiThread(message);
            }

            @Override
            public void onSuccess(SettlementHistory settlementHistory) {
                super.onSuccess(settlementHistory);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Page 1 clears existing rows before appending, so the first load and every filter
                // change go through the same append path.
                if (SettlementHistoryActivity.this.pageNo == 1) {
                    SettlementHistoryActivity.this.adapter.getData().clear();
                }
                SettlementHistoryActivity.this.adapter.addData(settlementHistory.pageData.records);
                // Compares against the same 20 as pageSize: a full page keeps load-more open, a
                // shorter one ends it.
                if (settlementHistory.pageData.records.size() >= 20) {
                    SettlementHistoryActivity.this.adapter.loadMoreComplete();
                } else {
                    SettlementHistoryActivity.this.adapter.loadMoreEnd();
                }
                if (SettlementHistoryActivity.this.adapter.getData().size() > 0) {
                    SettlementHistoryActivity.this.emptyView.setVisibility(View.GONE);
                    SettlementHistoryActivity.this.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    SettlementHistoryActivity.this.recyclerView.setVisibility(View.GONE);
                    SettlementHistoryActivity.this.emptyView.setVisibility(View.VISIBLE);
                }
                // The count comes from the server's total rather than the rows loaded so far.
                // Html.fromHtml lets both string resources carry markup.
                SettlementHistoryActivity.this.totalCountText.setText(Html.fromHtml(SettlementHistoryActivity.this.getString(StringResources.history_total_count, settlementHistory.pageData.total)));
                SettlementHistoryActivity.this.successAmountText.setText(Html.fromHtml(SettlementHistoryActivity.this.getString(StringResources.history_success_amount, SettlementHistoryActivity.formatAmount(settlementHistory.successCashAmount))));
            }
        });
    }

    public static class SettlementHistoryAdapter extends BaseQuickAdapter<SettlementHistory.Item, BaseViewHolder> {
        public SettlementHistoryAdapter() {
            super(LayoutRes.item_settlement_history);
        }

        @Override
        public void convert(BaseViewHolder itemViewHolder, SettlementHistory.Item item) {
            // Backgrounds depend on the record count and the absolute adapter position, where
            // records occupy positions 1 to getData().size().
            View itemLayout = itemViewHolder.getView(ViewIds.content_layout);
            TextView dateText = (TextView) itemViewHolder.getView(ViewIds.tv_date);
            TextView amountText = (TextView) itemViewHolder.getView(ViewIds.tv_amount);
            TextView statusText = (TextView) itemViewHolder.getView(ViewIds.tv_status);
            TextView remarkText = (TextView) itemViewHolder.getView(ViewIds.tv_remark);
            View divider = itemViewHolder.getView(ViewIds.divider);
            // Position 0 is the header, so items start at position 1
            if (getData().size() == 1) {
                itemLayout.setBackgroundResource(Drawables.bg_item_single);
                divider.setVisibility(View.INVISIBLE);
            } else if (getData().size() == 2) {
                // With two records, position 1 gets the top background with a divider, and
                // position 2 equals the size, so it gets the bottom background without one.
                if (itemViewHolder.getAbsoluteAdapterPosition() == 1) {
                    divider.setVisibility(View.VISIBLE);
                    itemLayout.setBackgroundResource(Drawables.bg_item_top);
                }
                if (itemViewHolder.getAbsoluteAdapterPosition() == getData().size()) {
                    itemLayout.setBackgroundResource(Drawables.bg_item_bottom);
                    divider.setVisibility(View.INVISIBLE);
                }
            } else if (itemViewHolder.getAbsoluteAdapterPosition() == 1) {
                divider.setVisibility(View.VISIBLE);
                itemLayout.setBackgroundResource(Drawables.bg_item_top);
            } else if (itemViewHolder.getAbsoluteAdapterPosition() == getData().size()) {
                itemLayout.setBackgroundResource(Drawables.bg_item_bottom);
                divider.setVisibility(View.INVISIBLE);
            } else {
                itemLayout.setBackgroundResource(ColorResources.item_background);
                divider.setVisibility(View.VISIBLE);
            }
            amountText.setText(item.cashAmount + "元");
            int cashStatus = item.cashStatus;
            // Only values 1, 2 and 3 set the status text. A rejection shows failMsg as the remark,
            // and a transfer shows checkTime as a labelled transfer date.
            if (cashStatus == 1) {
                statusText.setText("驳回");
                statusText.setTextColor(Color.parseColor("#B1B5B9"));
                remarkText.setText(item.failMsg);
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setTextColor(Color.parseColor("#FF5426"));
            } else if (cashStatus == 2) {
                statusText.setText("申请中");
                statusText.setTextColor(Color.parseColor("#236DFF"));
                remarkText.setVisibility(View.GONE);
            } else if (cashStatus == 3) {
                statusText.setText("已转账");
                statusText.setTextColor(Color.parseColor("#333333"));
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setTextColor(Color.parseColor("#888888"));
                remarkText.setText(DateUtils.formatRelative(item.checkTime, "yyyy-MM-dd HH:mm:ss", "转账日期：yyyy/MM/dd", "转账日期：MM/dd", "转账日期：HH:mm"));
            }
            dateText.setText(DateUtils.formatRelative(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", "MM/dd", "HH:mm"));
        }
    }

    /**
     * Adds top spacing only above the first two layout positions; every other row gets no offset.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getAdapter() == null) {
                return;
            }
            // Uses the layout position from the view's LayoutParams; a negative position is
            // skipped and gets no offset.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            if (position < 0) {
                return;
            }
            if (position == 1 || position == 0) {
                outRect.set(0, this.spacing, 0, 0);
            }
        }
    }
}
