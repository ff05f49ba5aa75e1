/*
 * Shows a paged list of settled policies for the settlement record whose id arrives as the "id"
 * intent extra, filtered by two drop-down menus for account type and policy status. Choosing a
 * menu item resets pageNo to 1 and reloads. Reaching the end of the list raises pageNo and
 * requests the next 20 rows from the same endpoint with the same filters. The request callback
 * replaces the rows on page 1, appends them on later pages, and switches between the list and the
 * empty view. The nested adapter renders each policy row, and for rows with sub-products it builds
 * an expandable breakdown when the row is tapped.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.SettlementCompleted;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.SelectMenu;

import java.text.DecimalFormat;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.ColorResources;
import unnamed.DateUtils;
import unnamed.DimenRes;
import unnamed.GuideHelper;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

public class SettlementCompletedActivity extends BaseActivity {

    /**
     * The two arrays are index-aligned with the account menu positions, so selecting position 2
     * ("员工账户") sends mechanType "3".
     */
    public static final String[] accountTypeNames = {"全部账户", "我的账户", "员工账户", "下级机构账户"};
    public static final String[] mechanTypeValues = {"1", "2", "3", "4"};
    /**
     * Index-aligned with the status menu. Position 0 maps to null, which buildQueryParams leaves
     * out, so no status filter is sent.
     */
    public static final String[] statusNames = {"全部状态", "保障中", "已退保"};
    public static final String[] policyStatusValues = {null, "1", "3"};

    public ViewGroup container;
    public View emptyView;
    public SelectMenu accountMenu, statusMenu;
    public RecyclerView recyclerView;
    public SettlementCompletedAdapter adapter;
    /**
     * The 1-based page sent to the server. The success callback also reads it to decide between
     * replacing and appending rows.
     */
    public int pageNo = 1;

    public String mechanType = mechanTypeValues[0];
    public String policyStatus = policyStatusValues[0];

    /**
     * A back press closes whichever menu is open and returns true. Only when neither menu is
     * showing does it defer to the base activity.
     */
    @Override
    public boolean isBackEnabled() {
        if (accountMenu.isShowing()) accountMenu.hideAfter(0L);
        else if (statusMenu.isShowing()) statusMenu.hideAfter(0L);
        else return super.isBackEnabled();
        return true;
    }

    /**
     * Builds a snapshot of the current page and filters. The page size of 20 must match the
     * full-page check in the success callback of loadData.
     */
    public final Map<String, Object> buildQueryParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageSize", 20);
        params.put("pageNo", pageNo);
        params.put("id", getIntent().getStringExtra("id"));
        params.put("mechanType", mechanType);
        if (policyStatus != null) {
            params.put("policyStatus", policyStatus);
        }
        return params;
    }

    public final void initViews() {
        setSimpleHeader("结算保单");
        container = findViewById(ViewIds.contentLayout);
        accountMenu = findViewById(ViewIds.accountMenu);
        statusMenu = findViewById(ViewIds.statusMenu);
        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ListDividerDecoration.Builder dividerBuilder = new ListDividerDecoration.Builder(this);
        dividerBuilder.sizeResId(DimenRes.listDivider).colorResId(ColorResources.header_background);
        recyclerView.addItemDecoration(dividerBuilder.build());
        emptyView = findViewById(ViewIds.emptyView);
        recyclerView.setAdapter(adapter = new SettlementCompletedAdapter(this));
        // Reaching the list end calls loadNextPage, which raises pageNo before requesting.
        adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
        accountMenu.setOnItemClickListener(position -> onAccountSelected(position));
        statusMenu.setOnItemClickListener(position -> onStatusSelected(position));
        // Each menu hides the other when it opens, so at most one is visible at a time.
        accountMenu.setOnShowingListener(() -> dismissStatusMenu());
        statusMenu.setOnShowingListener(() -> dismissAccountMenu());
        // Position 0 is preselected in both menus, matching the initial mechanType and
        // policyStatus values.
        accountMenu.setItems(accountTypeNames, 0);
        statusMenu.setItems(statusNames, 0);
        // First request, made with pageNo 1 and the default filters.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.settlementCompleted);
        initViews();
    }

    private void loadNextPage() {
        // If this page fails, onError steps pageNo back, so the next load-more asks for the same
        // page again.
        pageNo++;
        loadData();
    }

    private void onAccountSelected(int position) {
        mechanType = mechanTypeValues[position];
        // Resetting to page 1 makes the callback clear the rows of the old filter instead of
        // appending to them.
        pageNo = 1;
        loadData();
    }

    private void onStatusSelected(int position) {
        policyStatus = policyStatusValues[position];
        pageNo = 1;
        loadData();
    }

    private void dismissStatusMenu() {
        statusMenu.hideAfter(0L);
    }

    private void dismissAccountMenu() {
        accountMenu.hideAfter(0L);
    }

    /**
     * Any parse exception, including null or non-numeric text, yields 0. For example, "abc" gives
     * 0.0.
     */
    public static float parseFloatOrZero(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return 0.0F;
        }
    }

    /**
     * Returns defaultValue on any parse exception. For example, parseIntOr(null, -1) gives -1.
     */
    public static int parseIntOr(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @OnLoad
    public final void loadData() {
        final LoadingDialog dialog;
        // The full-area loading dialog is used only while the list is empty. During load-more the
        // dialog is null, so errors go to a toast instead.
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog(this, container, this);
            dialog.showLoading(getString(StringResources.loading));
        } else {
            dialog = null;
        }
        HttpManager.getInstance().request(ApiEndpoints.balanceDetailAliasUrl, buildQueryParams(), new RequestCallback<SettlementCompleted>(this) {
            @Override
            public void onError(int code, int subCode, String msg, String data) {
                super.onError(code, subCode, msg, data);
                // step back to the page that failed to load
                pageNo = pageNo > 1 ? pageNo - 1 : 1;
                if (dialog != null) dialog.showError(msg);
                else showToastOnUiThread(msg);
                // Marks the load-more attempt as failed on the adapter.
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(SettlementCompleted result) {
                super.onSuccess(result);
                if (dialog != null) dialog.dismiss();
                // Page 1 means a fresh query or a filter change, so the old rows are dropped
                // first.
                if (pageNo == 1) {
                    adapter.getData().clear();
                }
                adapter.addData(result.policyList.records);
                // A full page of 20 means more rows may exist. Receiving 20 calls
                // loadMoreComplete, while receiving 7 calls loadMoreEnd.
                if (result.policyList.records.size() >= 20) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                // Visibility depends on all accumulated rows, not only the page just received.
                if (adapter.getData().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds SettlementCompleted.Product rows. The user is loaded once at construction and decides
     * whether the agent line is shown.
     */
    public static class SettlementCompletedAdapter extends BaseQuickAdapter<SettlementCompleted.Product, BaseViewHolder> {

        public Activity activity;
        public User2 user;

        /**
         * Formats to two decimals, so 12.5 becomes "12.50". It is applied to the fee only; incomes
         * are printed as they stand.
         */
        public DecimalFormat df = new DecimalFormat("0.00");

        /**
         * Set on the first expandable row bound, so GuideHelper is shown at most once per adapter.
         */
        public boolean initIcon;

        public SettlementCompletedAdapter(Activity activity) {
            super(LayoutRes.settlementCompletedItem);
            this.activity = activity;
            user = UserManager.getInstance().loadUser();
        }

        @Override
        public void convert(BaseViewHolder holder, final SettlementCompleted.Product item) {
            // payTime is parsed with the server pattern and reformatted with a leading label.
            holder.setText(ViewIds.payTime, DateUtils.format(DateUtils.parseMillis(item.payTime, "yyyy-MM-dd HH:mm:ss"), "投保时间：yyyy/MM/dd HH:mm"));

            if (item.policyStatus == 1) {
                holder.setText(ViewIds.status, "保障中");
            } else if (item.policyStatus == 2) {
                holder.setText(ViewIds.status, "已续费");
            } else if (item.policyStatus == 3) {
                holder.setText(ViewIds.status, "已退保");
            } else if (item.policyStatus == 4) {
                holder.setText(ViewIds.status, "已终止");
            } else if (item.policyStatus == 5) {
                holder.setText(ViewIds.status, "已失效");
            }

            // Only status 1 gets the blue accent; every other code is grey.
            holder.setTextColor(ViewIds.status, Color.parseColor(item.policyStatus == 1 ? "#236DFF" : "#B1B5B9"));
            holder.setText(ViewIds.productName, item.productName);

            final TextView agentName = (TextView) holder.getView(ViewIds.mechanName);
            // The agent line is shown only for level-1 users. mechanLevel 3 is labelled as an
            // employee, and any other level as an institution.
            if (user.isLevel1()) {
                agentName.setVisibility(View.VISIBLE);
                if (item.mechanLevel == 3) {
                    holder.setText(ViewIds.mechanName, "员工：" + item.mechanName);
                } else {
                    holder.setText(ViewIds.mechanName, "机构：" + item.mechanName);
                }
            } else {
                agentName.setVisibility(View.GONE);
            }

            holder.setText(ViewIds.policyerName, "投/被保人：" + item.policyerName + "/" + item.insuranceName);

            holder.setText(ViewIds.fee, "保费：" + df.format(item.fee) + "元");

            final TextView realIncomes = (TextView) holder.getView(ViewIds.incomes);
            // A plus sign is added only for positive values. Zero or negative values print as they
            // are, for example "0元" or "-3.5元".
            realIncomes.setText((item.policyIncomes > 0 ? "+" : "") + item.policyIncomes + "元");

            // A missing or non-numeric activityAwardType becomes -1. Type 3 hides the income but
            // keeps its space, because it uses INVISIBLE.
            int type = parseIntOr(item.activityAwardType, -1);
            realIncomes.setVisibility(View.VISIBLE);
            if (type == 2) {

            } else if (type == 3) {
                realIncomes.setVisibility(View.INVISIBLE);
            }
            final LinearLayout productDetails = (LinearLayout) holder.getView(ViewIds.detailContainer);//明细容器
            // Holders are recycled, so each bind resets the row to collapsed, with the arrow at
            // 180 degrees and no click listener.
            productDetails.setVisibility(View.GONE);
            final View triangle = holder.getView(ViewIds.expandArrow);
            triangle.setRotation(180);
            holder.getView(ViewIds.expandButton).setOnClickListener(null);
            if (item.productList != null && item.productList.size() > 0) {

                // Rows of award type 2 or 3 get no arrow and no listener, so their breakdown
                // cannot be expanded.
                if (type == 3 || type == 2) {
                    holder.setGone(ViewIds.expandArrow, false);
                } else {
                    if (!initIcon) {
                        initIcon = true;
                        GuideHelper.show(activity, holder.getView(ViewIds.expandButton));
                    }
                    holder.setGone(ViewIds.expandArrow, true);
                    holder.getView(ViewIds.expandButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A rotation of 180 means collapsed. A tap expands and rebuilds the
                            // breakdown, while collapsing returns early without rebuilding.
                            if (triangle.getRotation() == 180) {
                                productDetails.setVisibility(View.VISIBLE);
                                triangle.setRotation(0);
                            } else {
                                triangle.setRotation(180);
                                productDetails.setVisibility(View.GONE);
                                return;
                            }

                            // The breakdown is rebuilt on every expand, and clearing it first
                            // keeps repeated taps from stacking duplicate entries.
                            productDetails.removeAllViews();
                            for (int i = 0; i < item.productList.size(); i++) {
                                View view = View.inflate(mContext, LayoutRes.settlementProductItem, null);
                                TextView productName = view.findViewById(ViewIds.productName);
                                TextView fee = view.findViewById(ViewIds.productFee);
                                TextView income = view.findViewById(ViewIds.incomes);
                                TextView incomesExitString = view.findViewById(ViewIds.subsidyIncomes);
                                SettlementCompleted.Item bean = item.productList.get(i);
                                productName.setText(bean.productName);
                                fee.setText("保费：" + bean.fee + "元");
                                income.setText((bean.policyIncomes > 0 ? "+" : "") + bean.policyIncomes + "元");

                                // There are three cases: a named activity shows its name, an
                                // unnamed nonzero subsidy shows a generic label, and anything else
                                // hides the line. For example, activityName "X" with
                                // subsidyIncomes "5" gives "含X奖励：+5元".
                                if (!TextUtils.isEmpty(bean.activityName)) {
                                    incomesExitString.setVisibility(View.VISIBLE);
                                    incomesExitString.setText(String.format("含%s奖励：%s元", bean.activityName, (parseFloatOrZero(bean.subsidyIncomes) > 0 ? "+" : "") + bean.subsidyIncomes));
                                } else if (TextUtils.isEmpty(bean.activityName) && parseFloatOrZero(bean.subsidyIncomes) != 0) {
                                    incomesExitString.setVisibility(View.VISIBLE);
                                    incomesExitString.setText(String.format("含活动奖励 %s元", (parseFloatOrZero(bean.subsidyIncomes) > 0 ? "+" : "") + bean.subsidyIncomes));
                                } else {
                                    incomesExitString.setVisibility(View.GONE);
                                }


                                productDetails.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                // divider between entries, none after the last one
                                if (i < item.productList.size() - 1) {
                                    View divider = new View(mContext);
                                    divider.setBackgroundColor(Color.parseColor("#EBEDF2"));
                                    // The divider height and side margins come from dimension
                                    // resources and are converted to pixels.
                                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelOffset(DimenRes.detailDivider));
                                    dividerParams.leftMargin = dividerParams.rightMargin = mContext.getResources().getDimensionPixelOffset(DimenRes.detailDividerMargin);
                                    productDetails.addView(divider, dividerParams);
                                }
                            }
                        }
                    });
                }
            } else {
                holder.setGone(ViewIds.expandArrow, false);
            }
        }
    }
}
