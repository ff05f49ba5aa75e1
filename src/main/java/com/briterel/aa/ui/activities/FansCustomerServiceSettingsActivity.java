/*
 * Shows a paged, searchable list of customer-service accounts fetched from the server, and lets
 * the user switch each account's enabled flag. loadList builds the request from mCurrentPage,
 * mPageSize and the trimmed search text, then replaces or appends adapter data and advances the
 * page on success. Typing is debounced through mHandler into mSearchRunnable, which restarts at
 * page 1 and bumps mSearchGeneration so replies to older requests are ignored. The adapter's
 * load-more listener calls loadList for each further page. Each row's switch posts the inverted
 * flag, and only on success flips the bean and rebinds the row.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import unnamed.ApiEndpoints;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.DataResponse;
import com.briterel.aa.entry.FansKeFuListBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.DateUtils;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.ListDividerDecoration;

/**
 * 客服设置
 */
public class FansCustomerServiceSettingsActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.llSearch)
    LinearLayout mLlSearch;

    private SettingAdapter mSettingAdapter;


    private View mEmptyView;
    /**
     * Next page number to request, starting at 1; only onSuccess advances it and only
     * mSearchRunnable resets it.
     */
    private int mCurrentPage = 1;

    /**
     * A response holding fewer items than this is taken as the last page.
     */
    private int mPageSize = 20;
    private android.os.Handler mHandler = new android.os.Handler();
    /**
     * Incremented by each debounced search; every request captures the value it was sent with, so
     * callbacks from requests started before a newer search are dropped.
     */
    private int mSearchGeneration;
    //搜索
    private Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            // The page is reset before the generation bump and loadList, so the new request asks
            // for page 1 under the new generation.
            mCurrentPage = 1;
            mSearchGeneration++;
            loadList();
        }
    };
    private LoadingDialog mLoadingDialog;//loading

    /**
     * 加载列表
     */
    @UiThread
    private void loadList() {
        // Any dialog left from an earlier request is closed first; only page 1 opens a new one,
        // while later pages rely on the adapter's load-more state.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mCurrentPage == 1) {
            mLoadingDialog = new LoadingDialog(this, mLlRoot, this);
            mLoadingDialog.show(getString(R.string.loading));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", mCurrentPage);
        params.put("pageSize", mPageSize);
        params.put("keyword", mEtSearch.getText().toString().trim());
        // Captured per request and compared in both callbacks against the field, which may have
        // moved on by then.
        final int generation = mSearchGeneration;
        HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/wechatthirdplat/kefuSubscriptionQuantity/queryAllKefuByMechanId", params, new RequestCallback<List<FansKeFuListBean>>(this) {
            @Override
            public void onError(int code, int statusCode, String msg, String raw) {
                super.onError(code, statusCode, msg, raw);
                if (generation != mSearchGeneration) {
                    return;
                }
                // A failed later page is reported to the adapter's load-more state; a failed first
                // page shows the message in the loading dialog.
                if (mCurrentPage > 1) {
                    mSettingAdapter.loadMoreFail();
                } else if (mLoadingDialog != null) {
                    mLoadingDialog.showError(msg);
                }

            }

            @Override
            public void onSuccess(List<FansKeFuListBean> t) {
                if (generation != mSearchGeneration) {
                    return;
                }
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // A null reply counts as empty, so on page 1 the list is cleared (showing the
                // empty view) and 0 < 20 ends load-more.
                if (t == null) {
                    t = new ArrayList<>();
                }
                if (mCurrentPage == 1) {
                    mSettingAdapter.setNewData(t);
                } else {
                    mSettingAdapter.addData(t);
                }

                // With mPageSize 20, a reply of 20 items calls loadMoreComplete so another page
                // may be requested; a reply of 7 calls loadMoreEnd.
                if (t.size() < mPageSize) {
                    mSettingAdapter.loadMoreEnd();
                } else {
                    mSettingAdapter.loadMoreComplete();
                }
                // Advances only after success. Responses to requests sent before a search reset
                // are dropped above.
                mCurrentPage++;
            }
        });
    }

    /**
     * 添加空白视图
     */
    private void addEmptyView() {
        // Inflated and attached once, filling the parent, and shown by the adapter whenever it
        // holds no data.
        if (mEmptyView == null) {
            mEmptyView = View.inflate(this, R.layout.item_home_empty_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mEmptyView.setLayoutParams(params);
            mSettingAdapter.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the activity closes.
        hideKeyboard();
        super.finish();
    }

    /**
     * One request map reused by every row's toggle click; each click clears it before filling it.
     */
    Map<String, Object> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_customer_service_settings);
        ButterKnife.bind(this);
        setSimpleHeader("客服设置");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ListDividerDecoration.Builder decoration = new ListDividerDecoration.Builder(this);
        decoration.sizeResId(R.dimen.dp_05);
        decoration.margin(getResources().getDimensionPixelSize(R.dimen.dp_15));
        decoration.colorResId(R.color.divider);
        mRecyclerView.addItemDecoration(decoration.build());
        mSettingAdapter = new SettingAdapter();
        // The listener reuses loadList, whose mCurrentPage already points past the last page that
        // loaded.
        mSettingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadList();
            }
        }, mRecyclerView);

        addEmptyView();

        mRecyclerView.setAdapter(mSettingAdapter);
        // Initial page-1 load with whatever keyword the search field holds.
        loadList();

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change cancels the pending search and schedules a new one, so typing
                // three characters quickly sends a single search 200 ms after the last one.
                mHandler.removeCallbacks(mSearchRunnable);
                mHandler.postDelayed(mSearchRunnable, 200);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes whatever dialog is still open so it does not outlive the activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    class SettingAdapter extends BaseQuickAdapter<FansKeFuListBean, BaseViewHolder> {

        /**
         * The same pattern is used both to parse createTime and to format it back for display.
         */
        String mDateFormat = "yyyy-MM-dd HH:mm";

        private SettingAdapter() {
            super(R.layout.item_fans_setting);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final FansKeFuListBean user) {
            holder.setText(R.id.name, user.getName());
            final ImageView btn = (ImageView) holder.getView(R.id.btn);
            // The switch image's selected state mirrors the bean's enabled flag.
            btn.setSelected(user.isEnable());
            holder.setText(R.id.account, user.getMobile());
            holder.setText(R.id.time, String.format("入驻时间：%s", DateUtils.format(DateUtils.parseMillis(user.getCreateTime(), mDateFormat), mDateFormat)));
            ImageView image = (ImageView) holder.getView(R.id.image);
            ImageLoader.load(FansCustomerServiceSettingsActivity.this, user.getHeadimgurl(), image, R.drawable.default_avatar
);
            final FansCustomerServiceSettingsActivity activity = FansCustomerServiceSettingsActivity.this;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the dialog field shared with loadList, so this dialog is the one
                    // later dismissed.
                    mLoadingDialog = new LoadingDialog(activity);
                    mLoadingDialog.show("请求中...");
                    params.clear();
                    // Sends the inverse of the current flag; the local bean keeps its old value
                    // until the server confirms.
                    params.put("enable", !user.isEnable());
                    params.put("id", user.getId());
                    HttpManager.getInstance().post(ApiEndpoints.baseUrl + "/wechatthirdplat/kefuSubscriptionQuantity", params, new BaseResponseCallback<DataResponse<Object>>(activity) {
                        @Override
                        public void onError(int code, int statusCode, String errorMsg, DataResponse<Object> errorBody) {
                            super.onError(code, statusCode, errorMsg, errorBody);
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            // A message from the response body, when one came back, replaces the
                            // callback's error text.
                            String show = errorMsg;
                            if (errorBody != null) {
                                show = errorBody.getMessage();
                            }
                            showToast(show);
                        }

                        @Override
                        public void onSuccess(DataResponse<Object> t) {
                            showToast("修改成功");
                            // The flag is flipped locally and the row rebound at the holder's
                            // current position so the switch shows the new state.
                            user.setEnable(!user.isEnable());
                            notifyItemChanged(holder.getAdapterPosition());
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    });
                }
            });
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateViewHolder(parent, viewType);
        }

    }


}
