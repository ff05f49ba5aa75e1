/*
 * Shows one staff member's profile header and a paged list of that member's policies, filtered by
 * status tabs. The staff id arrives as an intent extra set by start, and both parameter builders
 * read it back. On creation loadStaffDetail fetches the profile and then chains the first policy
 * page; after that, tab switches and scroll-to-bottom go through PolicyLoader.loadPolicies alone.
 * pageNo, statusFilter, reloadPending and loadingView are shared by both request paths: each
 * success renders the page, decides whether more rows remain, then advances pageNo. An EventBus
 * subscriber can refresh part of the header from a StaffDetail posted elsewhere.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.StaffDetail;
import com.briterel.aa.entry.StaffPolicyList;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.NiceImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.PreferenceStore2;
import unnamed.DateUtils;
import unnamed.DrawableRes;
import unnamed.HttpManager;
import unnamed.IdRes;
import unnamed.ImageLoader;
import unnamed.BaseViewHolder;
import unnamed.JsonHelper;
import unnamed.LayoutIds;
import unnamed.LoadingDialog;
import unnamed.MoneyUtils;
import unnamed.OnLoad;
import unnamed.StringResources;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabSelectionListener;

public class StaffDetailActivity extends BaseActivity {

    public static  String KEY_STAFF_ID="staffId";//员工id
    @BindView(IdRes.recyclerView)
    public RecyclerView recyclerView;
    @BindView(IdRes.tabLayout)
    public TabLayout tabLayout;
    @BindView(IdRes.ivAvatar)
    public NiceImageView ivAvatar;
    @BindView(IdRes.tvName)
    public TextView tvName;
    @BindView(IdRes.llStatus)
    public LinearLayout llStatus;
    @BindView(IdRes.phone)
    public TextView phone;
    @BindView(IdRes.tvTime)
    public TextView tvTime;
    @BindView(IdRes.money0)
    public TextView money0;
    @BindView(IdRes.money1)
    public TextView money1;
    @BindView(IdRes.money2)
    public TextView money2;
    @BindView(IdRes.clRoot)
    public CoordinatorLayout clRoot;
    @BindView(IdRes.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(IdRes.llRoot)
    public LinearLayout llRoot;
    @BindView(IdRes.llNoData)
    public NestedScrollView llNoData;
    @BindView(IdRes.llPhone)
    public LinearLayout mLlPhone;

    /**
     * The tab index doubles as statusFilter, so this order must match the branches in
     * buildPolicyParams: index 0 (all) sends no filter, and indexes 1 to 3 each send a status
     * list.
     */
    public String[] tabTitles = {
            "全部",
            "保障中",
            "已退保",
            "已失效"
    };

    /**
     * The same pattern is used to parse the server's create times and to print them again, both
     * for the header join time and for each policy row.
     */
    public String  dateFormat = "yyyy-MM-dd HH:mm";
    public LoadingDialog loadingView;
    public PolicyAdapter adapter;
    /**
     * When true, a first-page load skips the loading dialog; every path shown sets it to false
     * before loading, so page 1 always shows the dialog.
     */
    public boolean reloadPending = false;
    /**
     * Next page to request. It starts at 1, is reset to 1 on a tab change and advances only after
     * a successful response, so a failed page is requested again on retry.
     */
    public int pageNo = 1;
    public PolicyLoader dataLoader = new PolicyLoader();
    public int statusFilter = 0;
    /**
     * Set from the detail response or from an event; it stays null until then, which is why
     * onEditClick does nothing before the profile arrives.
     */
    public StaffDetail.DataBean staff;
    /**
     * Maps a policy status code to its display label; PolicyAdapter's constructor fills it from
     * stored config.
     */
    public Map policyStatusMap = new HashMap();

    /**
     * Callback for the edit action registered in onCreate. Once staff has loaded it opens the edit
     * screen with the staff's mechanId, not the intent's id.
     */
    private void onEditClick(View v, int p2) {
        if (staff != null) {
            StaffDetailEditActivity.launch(StaffDetailActivity.this, staff.getMechanId());
        }
    }

    /**
     * Entry point for callers; the id stored under KEY_STAFF_ID becomes the mechanId parameter of
     * both requests.
     */
    public static void start(Context context, String staffId){
        Intent intent = new Intent(context,StaffDetailActivity.class);
        intent.putExtra(KEY_STAFF_ID,staffId);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityStaffDetail);

        // Passes the section name and its single action name (staff information, edit) to the base
        // class, with a callback that routes to onEditClick.
        showPermissionDialogForNames("员工信息", new String[]{"编辑"}, (v, p2) -> {
            this.onEditClick(v, p2);
        });

        // Views must be bound before the adapter, recycler and tabs below touch them.
        ButterKnife.bind(this);
        // Pull-to-refresh is off; the layout is kept only as the list container that
        // updateEmptyView shows or hides.
        swipeRefreshLayout.setEnabled(false);
        //初始化recyclerView适配器
        adapter = new PolicyAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(StaffDetailActivity.this, OrderDetailsActivity.class);
                // The position indexes the adapter's current data, so the extra is the id of the
                // record shown in the tapped row.
                intent.putExtra("id", StaffDetailActivity.this.adapter.getData().get(position).getId());
                intent.putExtra("isStaffDetail", true);
                intent.putExtra("activityType", 1);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // On load-more pageNo is already above 1, so no dialog appears and the adapter
                // footer shows progress instead.
                reloadPending = false;
                dataLoader.loadPolicies();
            }
        },recyclerView);

        //初始化tablayout
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }
        // The listener is added after the tabs, so adding them does not start a load; the initial
        // list comes from loadStaffDetail.
        tabLayout.addOnTabSelectedListener(new TabSelectionListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                statusFilter = tab.getPosition();
                pageNo = 1;
                reloadPending = false;
                dataLoader.loadPolicies();
            }
        });
            // Starts the chain that loads the detail first and then the policies.
            loadStaffDetail();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Runs on the main thread, so views can be set directly. It replaces staff and refreshes the
     * name, phone, status row and avatar, but not the join time or the three totals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffDetailEvent(StaffDetail staffDetail){
        if(staffDetail!=null){
            staff = staffDetail.getData();
         if(staff !=null){
             tvName.setText(staff.getName());
             if (TextUtils.isEmpty(staff.getMobile())) {
                 mLlPhone.setVisibility(View.GONE);
             } else {
                 mLlPhone.setVisibility(View.VISIBLE);
                 phone.setText(staff.getMobile());
             }
             // The status row is visible for any useStatus other than "1", null included.
             llStatus.setVisibility(!TextUtils.equals(staff.getUseStatus(), "1") ? View.VISIBLE : View.GONE);
             ImageLoader.load(this, staff.getIcon(), ivAvatar, DrawableRes.defaultAvatar);
         }
        }
    }

    @OnLoad
    public final void loadStaffDetail(){
        // This dialog is anchored to clRoot, while PolicyLoader anchors its own to llRoot. Both
        // are stored in loadingView so that a later success or error can close them.
        loadingView = new LoadingDialog(this, clRoot, this);
        loadingView.show(getResources().getString(StringResources.loading));
        HttpManager.getInstance().request(ApiEndpoints.subDetailUrl, buildDetailParams(), new RequestCallback<StaffDetail>(StaffDetailActivity.this) {
            @Override
            public void onSuccess(StaffDetail result) {
                staff = result.getData();
                // The first policy page is requested only after the detail succeeds, so the header
                // and the list appear together and one dialog covers both requests.
                HttpManager.getInstance().request(ApiEndpoints.subMechanPolicyUrl, buildPolicyParams(), new RequestCallback<StaffPolicyList>(StaffDetailActivity.this) {
                    @Override
                    public void onSuccess(StaffPolicyList result) {
                        // Dismissed only when the second request succeeds; the dialog stays open
                        // through the detail step.
                        if (loadingView != null) {
                            loadingView.dismiss();
                        }
                        StaffPolicyList.DataBean dataBean = result.getData();
                        if (staff != null) {
                            tvName.setText(staff.getName());
                            if (TextUtils.isEmpty(staff.getMobile())) {
                                mLlPhone.setVisibility(View.GONE);
                            } else {
                                mLlPhone.setVisibility(View.VISIBLE);
                                phone.setText(staff.getMobile());
                            }
                            // Round-trips createTime through dateFormat: a value in the yyyy-MM-dd
                            // HH:mm shape is parsed to millis and printed back in the same shape.
                            tvTime.setText(DateUtils.format(DateUtils.parseMillis(staff.getCreateTime(), dateFormat), dateFormat));
                            llStatus.setVisibility(!TextUtils.equals(staff.getUseStatus(), "1") ? View.VISIBLE : View.GONE);
                            // The customer count and the policy count are shown as plain numbers;
                            // the total fee goes through MoneyUtils.
                            money0.setText(String.valueOf(staff.getCustomNum()));
                            money1.setText(String.valueOf(staff.getPolicyNum()));
                            money2.setText(MoneyUtils.format(staff.getTotleFee()));

                            ImageLoader.load(StaffDetailActivity.this, staff.getIcon(), ivAvatar, DrawableRes.defaultAvatar);
                        }

                        List<StaffPolicyList.DataBean.RecordsBean> data = dataBean.getRecords();
                        if (pageNo == 1) {
                            adapter.setNewData(data);
                        } else {
                            adapter.addData(data);
                        }
                        // More pages remain while the loaded rows are fewer than the server total.
                        // With a total of 45 and a page size of 20, pages 1 and 2 leave 20 and 40
                        // rows and call loadMoreComplete; page 3 reaches 45 and calls loadMoreEnd.
                        if (adapter.getData().size() < AppUtils.toInt(dataBean.getTotal())) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        updateEmptyView();
                        // Incremented last, after rendering, so the pageNo == 1 check above still
                        // refers to the page just received.
                        pageNo++;
                    }

                    @Override
                    public void onError(int errorType, int errorCode, String errorMsg, String errorData) {
                        super.onError(errorType, errorCode, errorMsg, errorData);
                        // A first-page failure shows the error in the dialog. A later failure
                        // marks the adapter footer as failed, so the user can retry the same
                        // pageNo.
                        if (pageNo == 1) {
                            if (loadingView != null) {
                                loadingView.showError(errorMsg);
                            }
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMsg, String errorData) {
                super.onError(errorType, errorCode, errorMsg, errorData);
                // At first launch pageNo is still 1, so a detail failure shows the error in the
                // dialog and the policy request is never sent.
                if (pageNo == 1) {
                    if (loadingView != null) {
                        loadingView.showError(errorMsg);
                    }
                } else {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Loads one page of policies for the current statusFilter and pageNo. Tab changes and
     * load-more use it once the initial chain has run.
     */
    public class PolicyLoader {

        public PolicyLoader() {
        }

        @OnLoad
        public final void loadPolicies() {
            // Shows a dialog only for a fresh first page; load-more pages rely on the adapter
            // footer.
            if (pageNo == 1 && !reloadPending) {
                loadingView = new LoadingDialog(StaffDetailActivity.this, llRoot, this);
                loadingView.show(StaffDetailActivity.this.getString(StringResources.loading));
            }
            HttpManager.getInstance().request(ApiEndpoints.subMechanPolicyUrl, buildPolicyParams(), new RequestCallback<StaffPolicyList>(StaffDetailActivity.this) {
                @Override
                public void onSuccess(StaffPolicyList result) {
                    if (loadingView != null) {
                        loadingView.dismiss();
                    }
                    StaffPolicyList.DataBean dataBean = result.getData();
                    List<StaffPolicyList.DataBean.RecordsBean> data = dataBean.getRecords();
                    // Renders the list the same way as the chained request in loadStaffDetail, but
                    // leaves the header untouched.
                    if (pageNo == 1) {
                        adapter.setNewData(data);
                    } else {
                        adapter.addData(data);
                    }
                    if (adapter.getData().size() < AppUtils.toInt(dataBean.getTotal())) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                    updateEmptyView();
                    pageNo++;
                }

                @Override
                public void onError(int errorType, int errorCode, String errorMsg, String errorData) {
                    super.onError(errorType, errorCode, errorMsg, errorData);
                    if (pageNo == 1) {
                        if (loadingView != null) {
                            loadingView.showError(errorMsg);
                        }
                    } else {
                        adapter.loadMoreFail();
                    }
                }
            });
        }
    }

    /**
     * The profile request needs only the staff id.
     */
    public final Map<String, Object> buildDetailParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("mechanId", getIntent().getStringExtra(KEY_STAFF_ID));
        return params;
    }

    /**
     * Builds the request for one page of 20 policies. A statusFilter of 0 omits policyStatusArr,
     * so all statuses come back; a statusFilter of 3, for example, sends "4,5".
     */
    public final Map<String, Object> buildPolicyParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("mechanId", getIntent().getStringExtra(KEY_STAFF_ID));
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        if (statusFilter == 1) {
            params.put("policyStatusArr", "1,2");
        } else if (statusFilter == 2) {
            params.put("policyStatusArr", "3");
        } else if (statusFilter == 3) {
            params.put("policyStatusArr", "4,5");
        }
        return params;
    }

    /**
     * Binds one policy record to each row. It reads the status labels and the user's level once,
     * when constructed.
     */
    public class PolicyAdapter extends BaseQuickAdapter<StaffPolicyList.DataBean.RecordsBean, BaseViewHolder> {

        public int userLevel;

        public PolicyAdapter() {
            super(LayoutIds.itemStaffPolicy);
            // A parse failure is only logged and leaves the map as it was. A null parse result is
            // replaced with an empty map, so the lookups below never hit a null map.
            try {
                policyStatusMap = JsonHelper.getInstance().fromJson(PreferenceStore2.getStore("ConfigUtils").getString("POLICY_STATUS", ""), Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(policyStatusMap==null){
                policyStatusMap = new HashMap();
            }
            // Cached for the adapter's lifetime; picking up a level change needs a new adapter.
            userLevel = UserManager.getInstance().loadUser().getLevel();
        }

        @Override
        public void convert(BaseViewHolder helper, StaffPolicyList.DataBean.RecordsBean item) {
            helper.setText(IdRes.tvProductName, item.getProductName());
            TextView tvStatus = helper.getView(IdRes.tvPolicyStatus);
            String statu = item.getPolicyStatus();
            // Statuses "1" and "2", the same pair the second tab filters on, get the orange
            // background; every other status gets grey.
            if (TextUtils.equals("1", statu) || TextUtils.equals("2", statu)) {
                tvStatus.setBackgroundColor(Color.parseColor("#ff9e00"));
            } else {
                tvStatus.setBackgroundColor(Color.parseColor("#c1c1c1"));
            }
            helper.setText(IdRes.tvPolicyStatus, String.valueOf(policyStatusMap.get(item.getPolicyStatus())));
            // Only a level-1 user sees the extra institution line, and only for rows whose
            // mechanLevel is 2. Every other case shows the same three lines: policyholder, premium
            // in yuan, and policy time.
            if (userLevel == 1 && item.getMechanLevel() == 3) {
                helper.setText(IdRes.tvInfo, "投保人：" + item.getPolicyerName() + "\n保费：" + item.getFee() + "元\n投保时间：" + DateUtils.format(
                        DateUtils.parseMillis(item.getCreateTime(), dateFormat),dateFormat));
            } else if (userLevel == 1 && item.getMechanLevel() == 2) {
                helper.setText(IdRes.tvInfo, "机构：" + item.getMechanChildShortName() + "\n投保人：" + item.getPolicyerName() + "\n保费：" + item
                        .getFee() + "元\n投保时间：" + DateUtils.format(DateUtils.parseMillis(item.getCreateTime(), dateFormat),dateFormat));
            } else {
                helper.setText(IdRes.tvInfo, "投保人：" + item.getPolicyerName() + "\n保费：" + item.getFee() + "元\n投保时间：" +
                        DateUtils.format(DateUtils.parseMillis(item.getCreateTime(), dateFormat),dateFormat));
            }
            ImageView imageView = (ImageView) helper.getView(IdRes.ivLogo);

            ImageLoader.load(mContext, item.getCompanyLogo(), imageView);
        }
    }

    /**
     * When the adapter holds zero rows, for example after an empty first page, this shows the
     * no-data view and hides the list container; otherwise it does the reverse.
     */
    public final void updateEmptyView() {
        if (adapter.getData().size() == 0) {
            llNoData.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
