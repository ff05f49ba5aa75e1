/*
 * Loads an order's commission breakdown and renders it as one tab per policy year with per-product
 * detail rows. loadCommission posts the order number, plus the policy number when given, then
 * passes the reply to showCommission. showCommission stores the reply in the commission field,
 * rebuilds the tab strip and selects the first year. selectYear reads that stored field to restyle
 * the tabs and fill the total and item rows, so it must only run after showCommission has stored
 * data. addRow appends one key/value row to the items container.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.entry.Commission;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.OrderInfoItem;
import com.briterel.fqtd.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.OnLoad;

/**
 * 收益详情: the commission of one order (extra "id", the order number; "insurance_id", its policy number when
 * there is one) by policy year: a tab a year (首年, 第2年, ...), the year's total and, per product, the premium, the
 * service-fee rate, the income, any activity income and the shares of lower levels.
 */
public class CommissionActivity extends BaseActivity {
    public ViewGroup contentLayout;
    public LinearLayout yearTabs;
    public LinearLayout items;
    public TextView totalText;
    public View emptyView;
    /**
     * Latest server reply. selectYear indexes its year list, so it must be set before any tab is
     * clicked.
     */
    public Commission commission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        setSimpleHeader("收益详情");
        contentLayout = findViewById(R.id.content_layout);
        yearTabs = findViewById(R.id.ll_commission_tabs);
        items = findViewById(R.id.ll_commission_items);
        totalText = findViewById(R.id.total);
        emptyView = findViewById(R.id.empty_view);
        loadCommission();
    }

    @OnLoad
    public final void loadCommission() {
        // The loading dialog is bound to contentLayout, and on failure it shows the error there
        // instead of the loaded content.
        final LoadingDialog loading = new LoadingDialog(this, contentLayout, this);
        loading.show(getString(R.string.loading));
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", getIntent().getStringExtra("id"));
        // The policy number is sent only when the extra exists. Without it, the request carries
        // just the order number.
        if (getIntent().getStringExtra("insurance_id") != null) {
            params.put("policyNo", getIntent().getStringExtra("insurance_id"));
        }
        HttpManager.getInstance().post(ApiEndpoints.orderCommissionDetailUrl, params, new RequestCallback<Commission>(this) {
            @Override
            public void onError(int code, int subCode, String msg, String detail) {
                super.onError(code, subCode, msg, detail);
                loading.showError(msg);
            }

            @Override
            public void onSuccess(Commission data) {
                loading.dismiss();
                showCommission(data);
            }
        });
    }

    public final void showCommission(Commission data) {
        commission = data;
        // Old tabs are cleared first so a reload does not stack a second set of tabs next to the
        // first.
        yearTabs.removeAllViews();
        // A null or empty year list shows the empty view and leaves the tab strip and items
        // without content.
        if (data.commissionDetailVOList == null || data.commissionDetailVOList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < data.commissionDetailVOList.size(); i++) {
            View tab = getLayoutInflater().inflate(R.layout.item_commission_tab, yearTabs, false);
            ((TextView) tab.findViewById(R.id.tv_tab)).setText(i == 0 ? "首年" : String.format("第%s年", i + 1));
            // The lambda needs an effectively final copy of the loop index to know which year it
            // selects.
            final int year = i;
            tab.setOnClickListener(v -> selectYear(year));
            // Zero width with weight 1 splits the strip evenly. For example, three years give each
            // tab a third of the width.
            yearTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selectYear(0);
    }

    /**
     * year is an index into commissionDetailVOList. The tabs only pass indexes from 0 to size − 1,
     * and showCommission passes 0 when the list is non-empty.
     */
    public final void selectYear(int year) {
        // Every tab is restyled on each call, so exactly one tab ends up selected, bold and dark,
        // and the rest are normal grey.
        for (int i = 0; i < yearTabs.getChildCount(); i++) {
            TextView title = yearTabs.getChildAt(i).findViewById(R.id.tv_tab);
            yearTabs.getChildAt(i).setSelected(i == year);
            title.setTextColor(Color.parseColor(i == year ? "#333333" : "#666666"));
            title.setTypeface(null, i == year ? Typeface.BOLD : Typeface.NORMAL);
        }
        Commission.Info info = commission.commissionDetailVOList.get(year);
        totalText.setText("合计收益：" + info.totalCommission + "元");
        // Rows from the previously selected year are removed before the new year's rows are added.
        items.removeAllViews();
        // When a year has no item list, the total is still shown but no product rows appear.
        if (info.commissionDetailList == null) {
            return;
        }
        for (Commission.CommissionItem item : info.commissionDetailList) {
            TextView name = new TextView(this);
            name.setText(item.productName);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTypeface(null, Typeface.BOLD);
            name.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp10), 0, 0);
            items.addView(name);
            addRow("保费", item.fee + "元");
            addRow("服务费比例", item.commission);
            addRow("收入", item.income + "元");
            // The activity row appears only when the value is non-empty and not exactly "0". A
            // value such as "0.00" still produces a row.
            if (!TextUtils.isEmpty(item.activityIncome) && !"0".equals(item.activityIncome)) {
                // Without its own title, the row falls back to the label 活动收入.
                addRow(TextUtils.isEmpty(item.actTitle) ? "活动收入" : item.actTitle, item.activityIncome + "元");
            }
            if (item.lowerCommissionDetails != null) {
                for (Commission.Item lower : item.lowerCommissionDetails) {
                    // Each lower-level share becomes one row, keyed by that level's owerName and
                    // showing its income in 元.
                    addRow(lower.owerName, lower.income + "元");
                }
            }
        }
    }

    /**
     * Rows span the full width of the items container and take their own height.
     */
    public final void addRow(String key, String value) {
        OrderInfoItem row = new OrderInfoItem(this);
        row.setKeyText(key);
        row.setValueText(value);
        items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
