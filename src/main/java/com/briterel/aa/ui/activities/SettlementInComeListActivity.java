/*
 * Lists settlement income records for one status, filtered by a settlement batch chosen from a
 * drop-down menu and loaded 20 records per page. Startup is ordered: loadSettleNames fetches the
 * batch names for the status, puts an "all" entry in front, fills the menu and only then asks
 * loader for the first page. Choosing a batch and scrolling to the end both go through
 * loader.loadIncomes, which reads the shared fields pageNo, status and the selected batch. pageNo
 * is reset to 1 when a batch is picked and goes up by one after each successful page. Tapping a
 * row opens the detail screen with that record's status and id.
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

import com.briterel.aa.entry.SettleName;
import com.briterel.aa.entry.SettlementIncome;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.aa.ui.widget.SettlementSelectMenu;
import com.briterel.request.AbstractHttpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActivitySettlementIncomeListBinding;
import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.ColorResources;
import unnamed.DensityUtils;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.PopupTipBinding;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

public class SettlementInComeListActivity
        extends ViewBindingActivity<ActivitySettlementIncomeListBinding> {

    public SettlementSelectMenu settleMenu;
    public IncomeListAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    /**
     * settleNames and settleNumbers are parallel lists: index i of one matches index i of the
     * other, and the menu's item index points into both. Index 0 is the "all" entry, whose number
     * is empty.
     */
    public final List<String> settleNames = new ArrayList<>();
    public final List<String> settleNumbers = new ArrayList<>();
    public String selectedSettleName;
    public String selectedSettleNumber;
    /**
     * Next page to request. Page 1 replaces the list and uses the full loading overlay; any later
     * page is appended and uses the adapter's load-more footer.
     */
    public int pageNo = 1;
    public final Inner loader = new Inner();
    /**
     * Read from the intent in initViews and sent with both the batch-name request and every page
     * request.
     */
    public int status = 1;
    /**
     * Callback of the latest page request, cancelled before the next page request starts.
     */
    public AbstractHttpCallback request;

    @Override
    public boolean isBackEnabled() {
        // While the batch menu is open, back closes it with no delay and returns true, instead of
        // falling through to the base behaviour.
        if (settleMenu.isPopupShowing()) {
            settleMenu.dismissDelayed(0L);
            return true;
        }
        else {
            return super.isBackEnabled();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    public final void initViews() {
        // Must be set here, before loadSettleNames, because that request already sends status.
        status = getIntent().getIntExtra("STATUS", 1);
        setSimpleHeader(status == 1 ? "未发放收入" : "已发放收入");

        settleMenu = findViewById(ViewIds.select_settle);
        recyclerView = findViewById(ViewIds.bill_list_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The built object is not used
        new ListDividerDecoration.Builder(this)
                .sizeResId(DimenRes.divider_height)
                .colorResId(ColorResources.divider_color);
        emptyView = findViewById(ViewIds.empty_view);
        recyclerView.setAdapter(adapter = new IncomeListAdapter());
        // Load-more goes through loader, so it requests whatever page pageNo currently holds.
        adapter.setOnLoadMoreListener(loader::loadIncomes, recyclerView);

        settleMenu.setOnItemClickListener(this::onSettleSelected);

        loadSettleNames();
    }

    @OnLoad(priority = 1)
    public void loadSettleNames() {
        LoadingDialog loadingDialog = new LoadingDialog(this, getBinding().contentView, this);
        loadingDialog.showLoading(getString(StringResources.loading));

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("status", status);

        // This callback is not stored in request, so a later page load does not cancel it.
        HttpManager.getInstance().request(ApiEndpoints.settleNamesUrl, params, new RequestCallback<List<SettleName>>(this) {
            @Override
            public void onError(int errCode, int errSubCode, String errMsg, String rawMessage) {
                super.onError(errCode, errSubCode, errMsg, rawMessage);

                if (loadingDialog != null) loadingDialog.showError(errMsg);
            }

            @Override
            public void onSuccess(List<SettleName> data) {
                super.onSuccess(data);

                if (loadingDialog != null) loadingDialog.dismiss();

                // The first entry stands for "all batches" and has no number
                settleNames.add("全部");
                settleNumbers.add("");
                // Server batches are appended after the "all" entry in their received order. With
                // three batches the menu holds four items, and menu index 1 is data.get(0).
                for (SettleName settleName : data) {
                    settleNames.add(settleName.settleName);
                    settleNumbers.add(settleName.settleNumber);
                }

                // The first page is requested only after this line, so buildParams always finds a
                // selected name.
                selectedSettleName = settleNames.get(0);
                selectedSettleNumber = settleNumbers.get(0);

                settleMenu.setItems("结算批次", settleNames, 0);

                loader.loadIncomes();
            }
        });
    }

    /**
     * Picking menu index 2 selects the second server batch and its number. Resetting pageNo to 1
     * makes the next response replace the list rather than extend it.
     */
    private void onSettleSelected(int index) {
        selectedSettleName = settleNames.get(index);
        selectedSettleNumber = settleNumbers.get(index);

        pageNo = 1;

        loader.loadIncomes();
    }

    /** Loads the income list page by page. */
    public class Inner {
        private Inner() {}

        /**
         * For status 1 on page 3 with "all" selected, the map holds pageSize 20, pageNo 3 and
         * status 1. Picking a real batch adds its settleName and settleNumber. Whether to filter
         * is decided by comparing the selected name with the "all" label.
         */
        public final Map<String, Object> buildParams() {
            ArrayMap<String, Object> params = new ArrayMap<>();

            params.put("pageSize", 20);
            params.put("pageNo", pageNo);
            params.put("status", status);

            if (!TextUtils.equals(selectedSettleName, "全部")) {
                params.put("settleName", selectedSettleName);
                params.put("settleNumber", selectedSettleNumber);
            }

            return params;
        }

        @OnLoad()
        public void loadIncomes() {
            LoadingDialog loadingDialog = null;
            // The overlay covers only listContainer, and only on the first page, so that the batch
            // menu stays usable.
            if (pageNo == 1) {
                loadingDialog = new LoadingDialog(SettlementInComeListActivity.this, getBinding().listContainer, this);
                loadingDialog.showLoading(getString(StringResources.loading));
            }

            if (request != null) {
                request.cancel();
            }

            // The anonymous callback can only capture a final local, so the possibly null dialog
            // is copied here.
            final LoadingDialog loadingDialog_ = loadingDialog;
            HttpManager.getInstance().request(ApiEndpoints.settleSendListUrl, buildParams(), request = new RequestCallback<List<SettlementIncome>>(SettlementInComeListActivity.this) {
                @Override
                public void onError(int errCode, int errSubCode, String errMsg, String rawMessage) {
                    super.onError(errCode, errSubCode, errMsg, rawMessage);
                    // The branch uses pageNo as it stands when the response arrives. pageNo is not
                    // advanced on error, so a retry asks for the same page again.
                    if (pageNo == 1) {
                        if (loadingDialog_ != null) loadingDialog_.showError(errMsg);
                    }
                    else {
                        adapter.loadMoreFail();
                    }
                }

                @Override
                public void onSuccess(List<SettlementIncome> data) {
                    super.onSuccess(data);
                    if (loadingDialog_ != null) loadingDialog_.dismiss();

                    if (pageNo == 1) {
                        adapter.setNewData(data);
                    }
                    else {
                        adapter.addData(data);
                    }

                    // A full page of 20 means more records may follow. With 45 records the pages
                    // hold 20, 20 and 5, and the third one ends paging. With exactly 40 records, a
                    // third request returns 0 rows and ends paging.
                    if (data.size() >= 20) {
                        adapter.loadMoreComplete();
                    }
                    else {
                        adapter.loadMoreEnd();
                    }

                    if (adapter.getData().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // Advanced only after the rows are applied, so the next load-more asks for the
                    // following page.
                    pageNo++;
                }
            });
        }
    }

    public static class IncomeListAdapter extends BaseQuickAdapter<SettlementIncome, BaseViewHolder> {
        public IncomeListAdapter() {
            super(LayoutRes.item_settlement_income);
        }

        @Override
        public void convert(BaseViewHolder holder, final SettlementIncome income) {
            holder
                .setText(ViewIds.settle_name, income.settleName)
                .setText(ViewIds.total_base, income.base)
                .setText(ViewIds.total_award, income.award)
                .setText(ViewIds.total_income, income.totalIncome)
                .setText(ViewIds.real_income, income.realIncome);

            // Opens the detail screen with the STATUS and ID extras it reads for its own request.
            holder.getView(ViewIds.income_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), SettlementInComeDetailActivity.class);

                    intent.putExtra("STATUS", income.status);
                    intent.putExtra("ID", income.id);

                    v.getContext().startActivity(intent);
                }
            });

            holder.getView(ViewIds.real_income_tips).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTipPopup(v, "业务员税后实际收入    ", v.getContext());
                }
            });
        }

        /**
         * Shows a rounded tooltip bubble under the tapped view. The arrow and the bubble share one
         * fill colour, and the bubble has 5dp corners.
         */
        public final void showTipPopup(View target, String tip, Context context) {
            PopupTipBinding tipBinding = PopupTipBinding.inflate(LayoutInflater.from(context));

            tipBinding.tipText.setText(tip);

            tipBinding.tipArrow.setColor(Color.parseColor("#E6343A4A"));

            GradientDrawable bubbleDrawable = new GradientDrawable();
            bubbleDrawable.setColor(Color.parseColor("#E6343A4A"));
            bubbleDrawable.setCornerRadius(DensityUtils.dp2px(5.0F));

            tipBinding.tipBubble.setBackground(bubbleDrawable);

            final PopupWindow popupWindow = new PopupWindow(context);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
            // Touches outside the popup dismiss it and are consumed; all other touches go on to
            // the popup as usual.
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
            popupWindow.setContentView(tipBinding.getRoot());
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            int arrowWidth = DensityUtils.dp2px(17.5f);
            // Anchored below the tapped view's parent and shifted right by arrowWidth, so the
            // bubble starts at a fixed offset from that parent.
            popupWindow.showAsDropDown((View)target.getParent(), arrowWidth, 0, Gravity.START);

            // Place the arrow under the clicked view
            LinearLayout.LayoutParams arrowLayoutParams = (LinearLayout.LayoutParams)tipBinding.tipArrow.getLayoutParams();
            // Offsets the arrow inside the popup so that it lines up with the tapped view. For
            // example, with target x = 100px and arrowWidth = 35px (17.5dp at density 2), the
            // margin is 65. Added to the 35px popup offset, this puts the arrow 100px from the
            // parent's left edge.
            arrowLayoutParams.leftMargin = (int)(target.getX() - arrowWidth);
            tipBinding.tipArrow.setLayoutParams(arrowLayoutParams);
        }
    }
}
