/*
 * Shows a paged list of pending settlement income that can be filtered by service-fee name and by
 * settlement date range. Startup runs initViews, then loadCommissionNames, whose success fills the
 * name menu, sets a default one-month range and loads the first page through the Inner helper.
 * Every filter change resets pageNo to 1 and reloads, while scrolling to the end loads the next
 * page. The shared fields pageNo, type, baseCommissionId, the two dates and dateFiltered all feed
 * Inner.buildParams. SettlementWaitAdapter draws each row and shows a tooltip popup for rows that
 * have a commission name.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.CommissonName;
import com.briterel.aa.entry.SettlementWait;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.aa.ui.widget.SettlementCalendarSelectMenu;
import com.briterel.aa.ui.widget.SettlementSelectMenu;
import com.briterel.request.AbstractHttpCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.DateUtils;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import com.briterel.fqtd.R;
import unnamed.SettlementWaitBinding;
import unnamed.ListDividerDecoration;
import unnamed.TooltipBinding;

public class SettlementWaitActivity extends ViewBindingActivity<SettlementWaitBinding> {

    /**
     * Menu entries are matched by this text, not by position, so it must equal the label added at
     * index 0 of names.
     */
    private final String allLabel = "全部";
    private final String baseServiceLabel = "基础服务费";
    /**
     * names and ids are parallel lists: the same index holds an item's label and its id. The first
     * two entries have empty ids.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private SettlementSelectMenu selectMenu;
    private SettlementCalendarSelectMenu calendarMenu;
    private View loadingView;
    private RecyclerView recyclerView;
    /**
     * Page number for the next request. It is 1 for a fresh load and rises by one after each
     * successful page.
     */
    private int pageNo = 1;
    /**
     * The callback of the request in flight, kept so that a newer load can cancel it.
     */
    private AbstractHttpCallback request;
    private SettlementWaitAdapter adapter;
    private View emptyView;
    /**
     * Both dates use the yyyy/MM/dd format and are sent only once dateFiltered is true.
     */
    private String beginDate;
    private String endDate;
    // 类型（0-基础服务费，1-其他服务费，-1-全部）
    private int type = -1;
    /**
     * Sent only while type is 1. It keeps its last value when the user switches back to another
     * type.
     */
    private String baseCommissionId;

    /**
     * Stays false until the user picks a range different from the stored one, so the first loads
     * send no date parameters even though a default range is shown.
     */
    private boolean dateFiltered = false;

    @Override
    public boolean isBackEnabled() {
        // The select menu is checked before the calendar. Closing an open menu returns true, so
        // back closes the menu instead of falling through to the superclass.
        if (selectMenu.isPopupShowing()) {
            selectMenu.dismissDelayed(0);
            return true;
        }

        if (calendarMenu.isShowing()) {
            calendarMenu.hideAfter(0);
            return true;
        }
        return super.isBackEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public final void initViews() {
        setSimpleHeader("待结算收入");
        selectMenu = findViewById(R.id.settlement_select_menu);
        calendarMenu = findViewById(R.id.settlement_menu);
        loadingView = findViewById(R.id.progressBar);
        loadingView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.settlement_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new ListDividerDecoration.Builder(this)
                .sizeResId(R.dimen.toolbar_shade_heigh)
                .colorResId(R.color.baseBg);
        emptyView = findViewById(R.id.allEmptyView);
        adapter = new SettlementWaitAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::reloadData, recyclerView);
        // Only the calendar and menu selections change the filters. Each one resets paging and
        // reloads.
        calendarMenu.setOnCalendarSelectedListener(this::setDateRange);
        selectMenu.setOnItemClickListener(this::onMenuItemSelected);
        // Opening either menu hides the other, so no more than one popup is open at a time.
        selectMenu.setOnShowingListener(this::hideCalendarMenu);
        calendarMenu.setOnShowingListener(this::hideSelectMenu);
        // The settlement list is not loaded here. It loads only after the commission names arrive.
        loadCommissionNames();
    }

    private void setDateRange(String beginDate, String endDate) {
        // Picking the range already stored returns early, so dateFiltered and the list stay as
        // they are.
        if (TextUtils.equals(this.beginDate, beginDate) && TextUtils.equals(this.endDate, endDate)) {
            return;
        }
        dateFiltered = true;
        this.beginDate = beginDate;
        this.endDate = endDate;
        // Resetting to page 1 makes the next load replace the list rather than append to it.
        pageNo = 1;
        inner.loadSettlements();
    }

    /**
     * Example: with names ["全部", "基础服务费", "A"], position 2 gives type 1 and baseCommissionId =
     * ids.get(2).
     */
    private void onMenuItemSelected(int position) {
        String name = names.get(position);
        if (TextUtils.equals(allLabel, name)) {
            type = -1;
        } else if (TextUtils.equals(baseServiceLabel, name)) {
            type = 0;
        } else {
            type = 1;
            baseCommissionId = ids.get(position);
        }
        pageNo = 1;
        inner.loadSettlements();
    }

    private void hideCalendarMenu() {
        calendarMenu.hideAfter(0);
    }

    private void hideSelectMenu() {
        selectMenu.dismissDelayed(0);
    }

    @OnLoad(priority = 1)
    public void loadCommissionNames() {
        // A loading overlay covers the content layout and turns into an error message if the
        // request fails.
        LoadingDialog dialog = new LoadingDialog(this, getBinding().contentLayout, this);
        dialog.showLoading(getString(R.string.common_api_loading_hit));
        HttpManager.getInstance()
                .get(ApiEndpoints.commissonNameUrl, null, new RequestCallback<List<CommissonName>>(this) {
                    @Override
                    public void onError(int requestCode, int tipsLevel, String tips, String error) {
                        super.onError(requestCode, tipsLevel, tips, error);
                        if (dialog != null)
                            dialog.showError(tips);
                    }

                    @Override
                    public void onSuccess(List<CommissonName> data) {
                        super.onSuccess(data);
                        if (dialog != null)
                            dialog.dismiss();
                        // The two fixed entries go first, followed by the server's names in order.
                        // Index 0 is the initial menu selection.
                        names.add(allLabel);
                        ids.add("");
                        names.add(baseServiceLabel);
                        ids.add("");
                        for (CommissonName name : data) {
                            names.add(name.name);
                            ids.add(name.id);
                        }
                        selectMenu.setItems("服务费名称", names, 0);

                        // The default range runs from one calendar month before now up to today.
                        // It is shown in the calendar menu but not sent until the user picks a
                        // range.
                        Calendar instance = Calendar.getInstance();
                        instance.add(Calendar.MONTH, -1);

                        beginDate = DateUtils.format(instance.getTimeInMillis(), "yyyy/MM/dd");
                        endDate = DateUtils.format(System.currentTimeMillis(), "yyyy/MM/dd");

                        calendarMenu.setRange("结算周期", instance.getTimeInMillis(), System.currentTimeMillis());
                        inner.loadSettlements();
                    }
                });
    }

    /**
     * Load-more callback: by this point pageNo already points at the next page, because each
     * successful load increments it.
     */
    private void reloadData() {
        inner.loadSettlements();
    }

    private Inner inner = new Inner();

    /**
     * Holds the request logic and reads the enclosing activity's filter and paging fields
     * directly. Its private constructor limits instances to the activity's own inner field.
     */
    public class Inner {

        private Inner() {
        }

        /**
         * Example: type 1, dateFiltered true, pageNo 2 gives pageSize 20, pageNo 2, type 1,
         * baseCommissionId, both account dates and status. With type -1 no type key is sent at
         * all.
         */
        public final Map<String, Object> buildParams() {
            ArrayMap<String, Object> params = new ArrayMap<>();
            // The page size of 20 must match the short-page check in loadSettlements.onSuccess.
            params.put("pageSize", 20);
            params.put("pageNo", pageNo);

            if (type == 0) {
                params.put("type", 0);
            } else if (type == 1) {
                params.put("type", 1);
                params.put("baseCommissionId", baseCommissionId);
            }

            if (dateFiltered) {
                params.put("accountBeginDate", beginDate);
                params.put("accountEndDate", endDate);
            }

            // The status filter comes from the launching intent's STATUS extra and defaults to 0.
            params.put("status", getIntent().getIntExtra("STATUS", 0));
            return params;
        }

        @OnLoad
        public void loadSettlements() {
            LoadingDialog dialog;
            // Only a first-page load shows the blocking loading overlay. Later pages rely on the
            // adapter's load-more footer.
            if (pageNo == 1) {
                dialog = new LoadingDialog(SettlementWaitActivity.this, getBinding().listLayout, this);
                dialog.showLoading(getString(R.string.common_api_loading_hit));
            } else {
                dialog = null;
            }

            // Cancel the previous page request before starting a new one.
            if (request != null) {
                request.cancel();
            }

            HttpManager.getInstance()
                    .post(ApiEndpoints.settleWaitUrl, buildParams(), request = new RequestCallback<List<SettlementWait>>(SettlementWaitActivity.this) {

                        @Override
                        public void onError(int requestCode, int tipsLevel, String tips, String error) {
                            super.onError(requestCode, tipsLevel, tips, error);
                            // A first-page error is shown in the overlay, while a later-page error
                            // marks load-more as failed. pageNo is not advanced, so a retry asks
                            // for the same page.
                            if (pageNo == 1) {
                                if (dialog != null)
                                    dialog.showError(tips);
                            } else {
                                adapter.loadMoreFail();
                            }
                        }

                        @Override
                        public void onSuccess(List<SettlementWait> data) {
                            super.onSuccess(data);
                            if (dialog != null)
                                dialog.dismiss();
                            if (pageNo == 1) {
                                // Page 1 replaces all rows and scrolls to the top, so a new filter
                                // result starts at its first item.
                                adapter.setNewData(data);
                                recyclerView.scrollToPosition(0);
                            } else {
                                adapter.addData(data);
                            }

                            // A page with fewer than 20 items ends paging. Example: 20 items keep
                            // load-more enabled, while 7 items stop it.
                            if (data.size() < 20) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }

                            // The empty view depends on the total rows held by the adapter, not
                            // just on the last page.
                            if (adapter.getData().size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Advanced only on success, so the next load-more requests the
                            // following page.
                            pageNo++;
                        }
                    });
        }

    }

    /**
     * Binds each pending-settlement row: date, fee name, amount and detail count, plus an optional
     * rule tooltip and a tap that opens the detail screen.
     */
    public static class SettlementWaitAdapter extends BaseQuickAdapter<SettlementWait, BaseViewHolder> {

        public SettlementWaitAdapter() {
            super(R.layout.item_view_settlement_wait);
        }

        @Override
        public void convert(BaseViewHolder holder, final SettlementWait item) {

            holder.setText(R.id.account_date, item.accountDate)
                    .setText(R.id.base_name, item.baseName)
                    .setText(R.id.amount, item.amount)
                    .setText(R.id.item_counts, String.format("共%s笔明细", item.nums));

            // The tip icon's visibility follows whether the row has any detail records.
            holder.setGone(R.id.tipIcon, item.nums > 0);

            // Base-fee rows (type 0) and rows without a commission name set the note's visibility
            // flag to false and get no click listener. All other rows get a tooltip listing
            // commission, fee name and rule.
            if (item.type == 0 || TextUtils.isEmpty(item.commissionName)) {
                holder.setGone(R.id.note, false);
            } else {
                holder.setGone(R.id.note, true);
                holder.getView(R.id.note).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuilder cb = new StringBuilder();
                        cb.append("基本法名称：").append(item.commissionName).append("\n");
                        cb.append("服务费名称：").append(item.baseName).append("\n");
                        cb.append("规则：").append(item.ruleName);
                        showTooltip(holder.getView(R.id.note), cb, view.getContext());
                    }
                });
            }

            holder.getView(R.id.all_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows with zero or fewer details ignore taps. Other rows open
                    // SettlementDetailActivity with the row id in the ID extra.
                    if (item.nums <= 0) return;
                    Intent intent = new Intent(view.getContext(), SettlementDetailActivity.class);
                    intent.putExtra("ID", item.id);
                    view.getContext().startActivity(intent);
                }
            });
        }

        /**
         * Builds a fresh popup on each call: the tooltip text goes in a rounded bubble, with the
         * arrow drawn in the same color.
         */
        public final void showTooltip(View anchor, CharSequence tips, Context context) {
            TooltipBinding binding = TooltipBinding.inflate(LayoutInflater.from(context));
            binding.tipText.setText(tips);
            binding.arrow.setColor(Color.parseColor("#E6343A4A"));

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#E6343A4A"));
            drawable.setCornerRadius(DensityUtils.dp2px(5));
            binding.tipContent.setBackground(drawable);

            PopupWindow popupWindow = new PopupWindow(context);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // A transparent background drawable is set together with the outside-touchable and
            // focusable flags.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // A touch outside the popup dismisses it and is consumed, so that touch does not reach
            // the views underneath.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
            popupWindow.setContentView(binding.getRoot());
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            int offset = DensityUtils.dp2px(17.5f);
            // The popup hangs below the anchor's parent, not the anchor itself, aligned to its end
            // and shifted 17.5dp. The parent must be a View for this cast to work.
            popupWindow.showAsDropDown((View) anchor.getParent(), offset, 0, Gravity.END);

            // Offset the arrow from the right edge.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.arrow.getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dp2px(20);
            binding.arrow.setLayoutParams(layoutParams);
        }
    }

}
