/*
 * Shows a paged list of deducted policies for the record whose id comes in the launching intent,
 * with a header of totals above the rows. initViews wires the RecyclerView, adapter, load-more
 * listener and header, then starts the first request. Each request posts buildParams, which reads
 * the shared pageNo field. The callback replaces or appends rows and refreshes the header.
 * loadNextPage advances pageNo before loading, and a failure steps it back. Each row can expand to
 * list its nested products, which toggleProducts builds when the row is expanded, using the
 * arrow's rotation as the expanded flag.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.SettlementRefund;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.OrderInfoItem;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.ColorResources;
import unnamed.DateUtils;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

/**
 * 扣减项
 */
public class SettlementRefundActivity extends BaseActivity {

    public RecyclerView recyclerView;

    public ViewGroup container;

    public View emptyView;

    public OrderInfoItem summaryItem;
    public OrderInfoItem feeItem;

    /**
     * One-based page index shared by buildParams and both callbacks; a value of 1 tells onSuccess
     * to replace the list instead of appending to it.
     */
    public int pageNo = 1;

    public SettlementRefundAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_settlement_refund);
        initViews();
    }

    public final void initViews() {
        setSimpleHeader("扣减项");

        container = findViewById(ViewIds.content_container);

        recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(this);

        builder.sizeResId(DimenRes.divider_height)
                .colorResId(ColorResources.divider_color);

        recyclerView.addItemDecoration(builder.build());

        emptyView = findViewById(ViewIds.empty_view);

        // The adapter is assigned here because the load-more listener and the header below are
        // both attached to it.
        recyclerView.setAdapter(adapter = new SettlementRefundAdapter());

        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);


        // header info
        View headerView = getLayoutInflater().inflate(LayoutRes.header_settlement_refund, null);

        summaryItem = headerView.findViewById(ViewIds.summary_item);
        feeItem = headerView.findViewById(ViewIds.fee_item);

        // The header becomes part of the adapter, so it scrolls with the rows and is hidden along
        // with recyclerView when the list is empty.
        adapter.addHeaderView(headerView);


        // The first request goes out with pageNo still at 1.
        loadData();
    }

    private void loadNextPage() {
        pageNo++;
        loadData();
    }

    @OnLoad
    public final void loadData() {
        final LoadingDialog dialog;
        // A blocking loading dialog is shown only while the list has no rows, such as on the first
        // load; later pages rely on the adapter's load-more footer. The dialog variable is final
        // so the callback can capture it.
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog(this, container, this);
            dialog.show(getString(StringResources.loading));
        } else {
            dialog = null;
        }

        HttpManager.getInstance().post(ApiEndpoints.balanceDetailV2Url, buildParams(), new RequestCallback<SettlementRefund>(this) {
            @Override
            public void onError(int requestId, int code, String text, String data) {
                super.onError(requestId, code, text, data);

                // step back to the page that failed so it is requested again
                pageNo = pageNo > 1 ? pageNo - 1 : 1;

                if (dialog != null) {
                    dialog.showError(text);
                }

                adapter.loadMoreFail();

                showToastOnUiThread(text);
            }

            @Override
            public void onSuccess(SettlementRefund data) {
                super.onSuccess(data);

                if (dialog != null) {
                    dialog.dismiss();
                }

                // Page 1 clears the adapter's data list before appending, so a reload does not
                // duplicate rows.
                if (pageNo == 1) {
                    adapter.getData().clear();
                }
                adapter.addData(data.policyList.records);
                // The threshold of 20 matches pageSize in buildParams. For example, 20 records
                // leave load-more open, while 7 records end it. If exactly 20 rows exist in total,
                // one further request returns none and then ends it.
                if (data.policyList.records.size() >= 20) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                // This toggles recyclerView rather than just the rows, so the header totals
                // disappear whenever no rows are loaded.
                if (adapter.getData().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Amounts pass through formatAmount, so large totals appear in units of 10000 and
                // unparseable ones as "0".
                summaryItem.setKeyText(Html.fromHtml(
                        getString(StringResources.total_count_format,data.totalNum)
                ));
                summaryItem.setValueText(Html.fromHtml(
                        getString(StringResources.label_amount_format,"扣减业绩收入：",
                                formatAmount(data.totalPolicyIncomes))
                ));

                feeItem.setKeyText(Html.fromHtml(
                        getString(StringResources.label_amount_format,"扣减保费：",
                                formatAmount(data.totalFee))
                ));
                feeItem.setValueText(Html.fromHtml(
                        getString(StringResources.label_amount_format,"扣减实际收入：",
                                formatAmount(data.totalIncomes))
                ));
            }
        });
    }


    /**
     * pageSize must stay in step with the 20-record check in onSuccess. The id comes from the
     * intent extra and is null if the extra is absent.
     */
    public final Map<String, Object> buildParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("pageSize", 20);
        params.put("pageNo", pageNo);
        params.put("queryRefund", "1");
        params.put("mechanType", "1");
        params.put("id", getIntent().getStringExtra("id"));
        return params;
    }



    /**
     * Binds one SettlementRefund.Product per row, with an expandable list of its nested products.
     */
    public static class SettlementRefundAdapter extends BaseQuickAdapter<SettlementRefund.Product, BaseViewHolder> {

        public SettlementRefundAdapter() {
            super(LayoutRes.item_settlement_refund);
        }

        @Override
        public void convert(BaseViewHolder holder, SettlementRefund.Product item) {
            // payTime is parsed with the server pattern and shown in a shorter pattern that
            // carries its own label text.
            holder.setText(ViewIds.pay_time, DateUtils.format(
                    DateUtils.parseMillis(item.payTime, "yyyy-MM-dd HH:mm:ss"),
                    "投保时间：yyyy/MM/dd HH:mm"));
            // A policyStatus of 1 gets one label and colour; every other value gets the other
            // pair.
            holder.setText(ViewIds.policy_status,item.policyStatus == 1 ? "保障中" : "已退保");
            holder.setTextColor(ViewIds.policy_status, Color.parseColor(item.policyStatus == 1 ? "#236DFF" : "#B1B5B9"));
            holder.setText(ViewIds.product_name,item.productName);
            holder.setText(ViewIds.mechan_name,"机构：" + item.mechanName);
            holder.setText(ViewIds.insurance_names,"投/被保人：" + item.insuranceName + "/" + item.policyerName);
            holder.setText(ViewIds.fee,"保费：" + item.fee + "元");
            // Positive incomes are shown as deductions, for example 12.5 becomes "-12.5元"; zero
            // and negative values get no sign added.
            holder.setText(ViewIds.income,(item.policyIncomes > 0 ? "-" : "") + item.policyIncomes + "元");

            LinearLayout productsContainer = (LinearLayout) holder.getView(ViewIds.products_container);
            // Every bind resets the row to collapsed, with the container hidden and the arrow at
            // 180. Because toggleProducts reads that rotation as its state, recycled rows come
            // back collapsed and never keep another item's expansion.
            productsContainer.setVisibility(View.GONE);

            View arrowView = holder.getView(ViewIds.arrow);

            arrowView.setRotation(180f);

            List<SettlementRefund.Item> productList = item.productList;
            if(productList != null && productList.size() > 0){
                holder.setVisible(ViewIds.arrow,true);
                // The listener is set only when there are products. A recycled row without
                // products has its listener cleared and the arrow hidden.
                holder.getView(ViewIds.expand_toggle).setOnClickListener(v -> toggleProducts(arrowView,productsContainer,item,v));
            }else {
                holder.setVisible(ViewIds.arrow,false);
                holder.getView(ViewIds.expand_toggle).setOnClickListener(null);
            }
        }

        /**
         * An arrow rotation of 180 means collapsed. Expanding rotates it to 0 and rebuilds the
         * children; collapsing only hides the container, so the next expansion rebuilds them
         * again.
         */
        private void toggleProducts(View arrowView, LinearLayout productsContainer, SettlementRefund.Product parent, View v) {
            if (arrowView.getRotation() == 180f) {
                arrowView.setRotation(0f);
                productsContainer.setVisibility(View.VISIBLE);
                // Clearing first keeps repeated expansions from stacking duplicate product views.
                productsContainer.removeAllViews();
                for (int i = 0; i < parent.productList.size(); i++) {
                    View view = View.inflate(mContext, LayoutRes.item_settlement_refund_product, null);
                    TextView productName = view.findViewById(ViewIds.product_name);
                    TextView productFee = view.findViewById(ViewIds.product_fee);
                    TextView productIncome = view.findViewById(ViewIds.income);
                    TextView holidayInfo = view.findViewById(ViewIds.activity_reward);
                    SettlementRefund.Item product = parent.productList.get(i);
                    productName.setText(product.productName);
                    productFee.setText("保费：" + product.fee + "元");
                    // Unlike the parent row's minus sign, nested incomes get "+" when positive,
                    // for example 3.2 becomes "+3.2元".
                    productIncome.setText((product.policyIncomes > 0 ? "+" : "") + product.policyIncomes + "元");
                    // The reward line has three cases. A named activity shows with its name; an
                    // unnamed but nonzero subsidy shows the generic text; otherwise it is hidden.
                    // For example, an empty name with subsidyIncomes "5" shows the generic line
                    // with "+5". An unparseable subsidy counts as 0 and hides the line.
                    if(!TextUtils.isEmpty(product.activityName)){
                        holidayInfo.setVisibility(View.VISIBLE);
                        holidayInfo.setText(String.format("含%s奖励：%s元",product.activityName,
                                (parseAmount(product.subsidyIncomes) > 0 ? "+" : "") + product.subsidyIncomes));
                    }else if(TextUtils.isEmpty(product.activityName) && parseAmount(product.subsidyIncomes) != 0){
                        holidayInfo.setVisibility(View.VISIBLE);
                        holidayInfo.setText(String.format("含活动奖励 %s元",(parseAmount(product.subsidyIncomes) > 0 ? "+" : "") + product.subsidyIncomes));
                    }else
                        holidayInfo.setVisibility(View.GONE);
                    productsContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    // divider between products, none after the last one
                    if(i < parent.productList.size() - 1){
                        View divider = new View(mContext);
                        divider.setBackgroundColor(Color.parseColor("#EBEDF2"));

                        // The divider height and side margins come from dimension resources; only
                        // the colour is set directly.
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                mContext.getResources().getDimensionPixelOffset(DimenRes.product_divider_height));
                        dividerParams.leftMargin = dividerParams.rightMargin = mContext.getResources().getDimensionPixelOffset(DimenRes.product_divider_margin);
                        productsContainer.addView(divider, dividerParams);
                    }
                }
            } else {
                arrowView.setRotation(180f);
                productsContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The pattern only appends the suffix; callers must divide by 10000 before formatting.
     */
    public static final DecimalFormat WAN_FORMAT = new DecimalFormat("0.00万");

    /**
     * Values whose magnitude is strictly above 10000 are scaled. For example, "25000" becomes 2.5
     * and then "2.50万", and "-25000" becomes "-2.50万". "10000" and "9999" come back unchanged, as
     * the original string. Null or unparseable input makes parseFloat throw, which yields "0".
     */
    public static String formatAmount(String amount) {
        try {
            float f = Float.parseFloat(amount);
            if (Math.abs(f) > 10000.0F) {
                return WAN_FORMAT.format(f / 10000.0F);
            }
            return amount;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Null or unparseable input yields 0, so callers treat bad amounts as zero instead of failing.
     */
    public static float parseAmount(String amount) {
        try {
            return Float.parseFloat(amount);
        } catch (Exception e) {
            return 0.0f;
        }
    }

}
