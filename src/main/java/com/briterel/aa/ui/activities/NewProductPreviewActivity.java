/*
 * Shows upcoming products in a two-column grid and lets a logged-in user send an urge request for
 * an item. onCreate builds the adapter with a footer line, wires the grid and item clicks, then
 * calls loadNewProducts, which shows an in-page loading view and fills the adapter from the
 * server. loadingDialog is shared state: the list load and every urge request assign it, and
 * dismissLoading and onDestroy hide whichever instance is current.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.NewProductBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.DensityUtils;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.NewProductAdapter;
import unnamed.OnLoad;
import unnamed.StringResources;
import unnamed.ViewIds;

public class NewProductPreviewActivity extends BaseActivity {

    public final boolean enabled = false;

    public LoadingDialog loadingDialog;
    public NewProductAdapter adapter;

    public final void onFailureHook() {

    }

    /**
     * The null check matters because loadingDialog is assigned only once a load or urge starts,
     * and onDestroy may run before that.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    @OnLoad
    public final void loadNewProducts() {
        // This constructor places the loading view inside ll_loading_container. On error it
        // switches to showError with the message instead of hiding, so the error stays on screen.
        loadingDialog = new LoadingDialog(this, (ViewGroup) findViewById(ViewIds.ll_loading_container), this);
        loadingDialog.showLoading(getString(StringResources.loading));

        HttpManager.getInstance().get(ApiEndpoints.newProductUrl, null, new RequestCallback<List<NewProductBean>>(this) {
            @Override
            public void onError(int code, int subcode, String msg, String data) {
                super.onError(code, subcode, msg, data);
                if (loadingDialog != null) {
                    loadingDialog.showError(msg);
                }

                onFailureHook();
            }

            @Override
            public void onSuccess(List<NewProductBean> beans) {
                // setNewData replaces the whole list with the response before the loading view is
                // hidden.
                adapter.setNewData(beans);

                dismissLoading();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_new_product_preview);
        setSimpleHeader("新品预告");

        adapter = new NewProductAdapter(this);

        RecyclerView listView = findViewById(ViewIds.recycler_view);

        // Added as a footer, so this line always follows the items, even when the list is empty.
        TextView emptyView = new TextView(this);
        emptyView.setTextColor(Color.parseColor("#BFBFBF"));
        emptyView.setTextSize(12.0f);
        emptyView.getPaint().setFakeBoldText(false);
        emptyView.setText("- 已经到底啦 -");
        emptyView.setGravity(Gravity.CENTER);
        // Padding is given in dp and converted to pixels: left 0, top 7, right 15, bottom 20.
        emptyView.setPadding(0, DensityUtils.dp2px(this, 7.0f), DensityUtils.dp2px(this, 15.0f), DensityUtils.dp2px(this, 20.0f));
        adapter.addFooterView(emptyView);
        listView.setLayoutManager(new GridLayoutManager(this, 2));
        ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Logged-out users are sent to the login proxy and no request is made.
                if (!UserManager.getInstance().isLoggedIn(NewProductPreviewActivity.this)) {
                    LoginProxyActivity.launch(NewProductPreviewActivity.this);

                    return;
                }

                final NewProductBean item = NewProductPreviewActivity.this.adapter.getItem(position);
                // Items already urged, and a null item, send nothing, so repeat taps on an urged
                // item are ignored.
                if (item != null && !item.isIsUrge()) {
                    // Replaces the shared field, so the list-load dialog reference is no longer
                    // held.
                    loadingDialog = new LoadingDialog(NewProductPreviewActivity.this);
                    loadingDialog.showLoading("请求中...");
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", item.getProductId());
                    HttpManager.getInstance().postForm(ApiEndpoints.presellUrgeUrl, map, new RequestCallback<Boolean>(NewProductPreviewActivity.this) {
                        @Override
                        public void onError(int code, int subcode, String msg, String data) {
                            super.onError(code, subcode, msg, data);
                            loadingDialog.hideLoading();

                            showToast(msg);
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            super.onSuccess(aBoolean);
                            loadingDialog.hideLoading();

                            if (aBoolean) {
                                item.setUrge(true);
                                // Adapter positions count header rows, so the data index is
                                // shifted by the header count. With one header, data position 3 is
                                // adapter position 4.
                                NewProductPreviewActivity.this.adapter.notifyItemChanged(position + NewProductPreviewActivity.this.adapter.getHeaderLayoutCount());
                                showToast("催上架成功");
                            } else {
                                showToast("催上架失败");
                            }
                        }
                    });
                }
            }
        });

        loadNewProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }
}
