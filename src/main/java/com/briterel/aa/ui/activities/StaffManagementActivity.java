/*
 * Lists staff records page by page in a RecyclerView, filtered by a search box, and opens the add,
 * detail, product and ranking screens. loadStaffList is the single loader. onCreate, the debounced
 * search watcher, the adapter's load-more hook and the StaffDetail event all call it, with pageNo
 * reset to 1 first whenever the list must restart. A sequence counter lets only the newest
 * request's reply change the list, and pageNo advances only on such a reply. selectedPosition
 * records which row opened a detail screen, so a later StaffDetail event can patch that row
 * instead of reloading.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.briterel.aa.entry.StaffDetail;
import com.briterel.aa.entry.StaffList;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.ColorResources;
import unnamed.DateUtils;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.KeyboardListener;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.StringResources;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

public class StaffManagementActivity extends BaseActivity implements View.OnClickListener {

    @BindView(4323)
    public RecyclerView recyclerView;

    @BindView(3597)
    public EditText etSearch;

    @BindView(3917)
    public LinearLayout llBottom;

    @BindView(3983)
    public LinearLayout llRoot;

    /**
     * Created in onCreate before ensureEmptyView, which needs it to attach the empty view.
     */
    public StaffAdapter adapter;

    public Unbinder unbinder;

    public LoadingDialog loadingView;

    /**
     * Next page to request, counted from 1; it is set back to 1 before a reload from the top and
     * moves to page+1 only after a current, successful reply.
     */
    public int pageNo = 1;

    public int pageSize = 20;

    /**
     * Bumped on every loadStaffList call; a callback whose captured value no longer matches
     * belongs to a superseded request and is ignored.
     */
    private int requestSeq;

    /**
     * Index of the row whose detail screen was opened last, or -1 after the add screen is opened;
     * onStaffDetailEvent uses it to choose between patching one row and reloading everything.
     */
    public int selectedPosition = -1;

    /**
     * 员工列表适配器
     */
    public class StaffAdapter extends BaseQuickAdapter<StaffList.DataBean.RecordsBean, BaseViewHolder> {

        /**
         * Used both to parse the record's createTime and to format it again for the join-time
         * line.
         */
        public String format = "yyyy-MM-dd HH:mm";

        public StaffAdapter() {
            super(LayoutRes.item_staff);
        }

        @Override
        public void convert(BaseViewHolder helper, StaffList.DataBean.RecordsBean item) {

            helper.setText(ViewIds.tv_name, item.getName());

            // The tv_disabled setGone flag is true only when useStatus is "0", the same test that
            // greys the text below.
            helper.setText(ViewIds.tv_mobile, item.getMobile())
                    .setGone(ViewIds.tv_disabled, TextUtils.equals("0", item.getUseStatus()))
                    .setText(ViewIds.tv_join_time, String.format("入驻时间：%s",
                            DateUtils.format(DateUtils.parseMillis(item.getCreateTime(), format), format)));

            ImageView imageView = (ImageView) helper.getView(ViewIds.iv_icon);
            ImageLoader.load(StaffManagementActivity.this,
                    item.getIcon(), imageView, DrawableRes.default_avatar);

            // Because view holders are reused, both branches set all three colours so a row never
            // keeps a previous item's colours; a null useStatus takes the else branch.
            if (TextUtils.equals("0", item.getUseStatus())) {
                helper.setTextColor(ViewIds.tv_name, getResources().getColor(ColorResources.text_disabled))
                        .setTextColor(ViewIds.tv_mobile, getResources().getColor(ColorResources.text_disabled))
                        .setTextColor(ViewIds.tv_join_time, getResources().getColor(ColorResources.text_disabled));
            } else {
                helper.setTextColor(ViewIds.tv_name, getResources().getColor(ColorResources.text_primary))
                        .setTextColor(ViewIds.tv_mobile, getResources().getColor(ColorResources.text_primary))
                        .setTextColor(ViewIds.tv_join_time, getResources().getColor(ColorResources.text_secondary));
            }

            // The call icon's flag is false when mobile is null or empty and true otherwise, set
            // in both branches for the same reuse reason.
            if (TextUtils.isEmpty(item.getMobile())) {
                helper.setGone(ViewIds.iv_call, false);
            } else {
                helper.setGone(ViewIds.iv_call, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffDetailEvent(StaffDetail staffDetail) {
        if (staffDetail == null) {
            return;
        }
        // After a detail screen only that row is patched with name, status, mobile and icon and
        // redrawn; after the add screen selectedPosition is -1, so the list restarts from page 1
        // to pick up the new entry.
        if (selectedPosition != -1) {
            StaffList.DataBean.RecordsBean bean = adapter.getData().get(selectedPosition);
            bean.setName(staffDetail.getData().getName());
            bean.setUseStatus(staffDetail.getData().getUseStatus());
            bean.setMobile(staffDetail.getData().getMobile());
            bean.setIcon(staffDetail.getData().getIcon());
            adapter.notifyItemChanged(selectedPosition);
        } else {
            pageNo = 1;
            loadStaffList();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_staff_management);
        unbinder = ButterKnife.bind(this);
        // The callback for the single named action opens the add-employee screen.
        showPermissionDialogForNames("员工管理", new String[]{"新增员工"}, (view, position) -> openAddEmployee(view, position));

        findViewById(ViewIds.ll_staff_product).setOnClickListener(this);
        findViewById(ViewIds.ll_performance_rank).setOnClickListener(this);

        adapter = new StaffAdapter();
        ensureEmptyView();
        // Load-more keeps the current pageNo, so it fetches the page after the last successful
        // one.
        adapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                       loadStaffList();
                    }
                },
                recyclerView);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(
                new ListDividerDecoration.Builder(this)
                        .margin(0)
                        .sizeResId(DimenRes.divider_height)
                        .color(Color.parseColor("#f2f2f2"))
                        .build());
        // The click records the position before the detail screen opens, which the later
        // StaffDetail event relies on.
        adapter.setOnItemClickListener((adapter, view, position) -> openStaffDetail(adapter, view, position));

        // First load runs with pageNo 1, so it shows the loading dialog.
        loadStaffList();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: only the last change within the delay triggers a reload
                handler.removeCallbacks(reloadRunnable);
                handler.postDelayed(reloadRunnable, 200);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int after, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        KeyboardListener.observe(this, new KeyboardListener.Callback() {
            @Override
            public void onKeyboardHidden(int height) {
                ViewGroup.LayoutParams layoutParams = llBottom.getLayoutParams();
                // Restores the height captured before the keyboard came up. If the keyboard
                // hides before any show, this is still -1.
                layoutParams.height = bottomHeight;
                llBottom.setLayoutParams(layoutParams);
            }

            @Override
            public void onKeyboardShown(int height) {
                if (bottomHeight == -1) {
                    bottomHeight = llBottom.getHeight();
                }
                ViewGroup.LayoutParams layoutParams = llBottom.getLayoutParams();
                // Collapses the bottom bar to 1 px rather than 0 while the keyboard is up.
                layoutParams.height = 1;
                llBottom.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Inflates the empty-state layout once, sized to fill its parent, and hands it to the adapter;
     * the null check makes repeat calls do nothing, and the adapter must already exist.
     */
    public final void ensureEmptyView() {
        if (emptyView == null) {
            emptyView = View.inflate(this, LayoutRes.layout_empty, null);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(lp);
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * there.
     */
    public Handler handler = new Handler();

    /**
     * Height of the bottom bar from before the keyboard first appeared; -1 until then, and
     * captured only once.
     */
    public int bottomHeight = -1;

    /**
     * Shared by the search watcher and onDestroy; restarts the list from page 1 with the current
     * search text.
     */
    public Runnable reloadRunnable =
            new Runnable() {
                @Override
                public void run() {
                   pageNo = 1;
                   loadStaffList();
                }
            };

    @OnLoad
    public final void loadStaffList() {
        // Any dialog from an earlier call is dismissed first; a fresh one is shown only for page
        // 1, so later pages load without a dialog.
        if (loadingView != null) {
            loadingView.dismiss();
        }
        if (pageNo == 1) {
            loadingView = new LoadingDialog(this, llRoot, StaffManagementActivity.this);
            loadingView.showLoading(getResources().getString(StringResources.loading));
        }
        // page and seq are captured now because pageNo and requestSeq may change before the reply
        // arrives.
        final int page = pageNo;
        final int seq = ++requestSeq;

        HttpManager.getInstance()
                .request(ApiEndpoints.subAccountQueryUrl, getEmployeeListParam(), new RequestCallback<StaffList>(this) {

                    @Override
                    public void onError(int code, int status, String error, String data) {
                        super.onError(code, status, error, data);
                        // A stale error is dropped after the base handling, so it cannot overwrite
                        // the dialog of a newer request.
                        if (seq != requestSeq) {
                            return;
                        }
                        if (loadingView != null) {
                            loadingView.showError(error);
                        }
                    }

                    @Override
                    public void onSuccess(StaffList staffList) {
                        if (seq != requestSeq) {
                            return;
                        }
                        if (loadingView != null) {
                            loadingView.dismiss();
                        }
                        List<StaffList.DataBean.RecordsBean> records = staffList.getData().getRecords();
                        // Page 1 replaces the adapter data, and later pages append to it.
                        if (page == 1) {
                            adapter.setNewData(records);
                        } else {
                            adapter.addData(records);
                        }

                        // Example with total 45 and pageSize 20: after page 1 the adapter holds 20
                        // < 45, so loadMoreComplete is called; after page 3 it holds 45, which is
                        // not less than 45, so loadMoreEnd(true) is called instead.
                        if (adapter.getData().size() < AppUtils.toInt(staffList.getData().getTotal())) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(true);
                        }

                        // Based on the captured page, not the field, so a reply for page 2 sets
                        // pageNo to 3.
                        pageNo = page + 1;
                    }
                });
    }

    /**
     * Built from the current field values at call time, so pageNo must already be set; surrounding
     * spaces in the search text are trimmed.
     */
    public final Map<String, Object> getEmployeeListParam() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        param.put("searchWord", etSearch.getText().toString().trim());
        return param;
    }

    public View emptyView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending debounced reload so it cannot call loadStaffList after the activity is
        // gone.
        handler.removeCallbacks(reloadRunnable);
        // Sets the bound view fields back to null.
        unbinder.unbind();
    }

    /**
     * Clearing selectedPosition makes the next StaffDetail event reload the list instead of
     * patching a row.
     */
    private void openAddEmployee(View view, int position) {
        selectedPosition = -1;
        Intent intent = new Intent(StaffManagementActivity.this, AddEmployeeActivity.class);
        startActivity(intent);
    }

    private void openStaffDetail(BaseQuickAdapter adapter, View view, int position) {
        selectedPosition = position;
        // The click position indexes the adapter's data directly to fetch the row's mechanId.
        StaffDetailActivity.start(StaffManagementActivity.this, this.adapter.getData().get(position).getMechanId());
    }

    @Override
    public void onClick(View v) {
        // Only the two shortcut views registered in onCreate are handled, and any other id does
        // nothing.
        if (v.getId() == ViewIds.ll_staff_product) {
            Intent intent = new Intent(StaffManagementActivity.this, StaffProductActivity.class);
            StaffManagementActivity.this.startActivity(intent);
        } else if (v.getId() == ViewIds.ll_performance_rank) {
            Intent intent = new Intent(StaffManagementActivity.this, PerformanceRankActivity.class);
            StaffManagementActivity.this.startActivity(intent);
        }
    }
}
