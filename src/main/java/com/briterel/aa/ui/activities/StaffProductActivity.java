/*
 * Lists the products from querySubProductUrl twenty at a time. onCreate wires the adapter's
 * load-more to loadProducts and fetches the first page. pageNo is shared with the request
 * callback, which uses it to decide whether to replace the list behind a full-screen loading state
 * or append to it. The callback advances pageNo only after a page arrives.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.MyProductList;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.fqtd.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.BaseQuickAdapter;
import unnamed.BaseViewHolder;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.OnLoad;

/** 员工产品: the products the staff accounts can sell, a page of 20 at a time. */
public class StaffProductActivity extends BaseActivity {

    public ProductAdapter adapter;
    public LoadingDialog loadingView;
    /**
     * The next page to request; the value 1 selects the first-page path, with its loading cover
     * and list replacement.
     */
    public int pageNo = 1;

    public static class ProductAdapter extends BaseQuickAdapter<MyProductList.DataBean.RecordsBean, BaseViewHolder> {
        public ProductAdapter() {
            super(R.layout.item_staff_product);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyProductList.DataBean.RecordsBean item) {
            helper.setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_company_name, item.getCompanyName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_product);
        setSimpleHeader("员工产品");
        adapter = new ProductAdapter();
        RecyclerView list = findViewById(R.id.product_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Reaching the end of the list calls loadProducts with the current pageNo, the same method
        // that loads the first page.
        adapter.setOnLoadMoreListener(this::loadProducts, list);
        loadProducts();
    }

    @OnLoad
    public final void loadProducts() {
        if (pageNo == 1) {
            LinearLayout root = findViewById(R.id.product_root);
            loadingView = new LoadingDialog(this, root, this);
            loadingView.show(getString(R.string.loading));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        HttpManager.getInstance().request(ApiEndpoints.querySubProductUrl, params, new RequestCallback<MyProductList>(this) {
            @Override
            public void onError(int code, int status, String error, String data) {
                super.onError(code, status, error, data);
                // A failed first page shows the error over the whole list, while a failed later
                // page only marks load-more as failed. pageNo is not advanced, so a retry asks for
                // the same page.
                if (pageNo == 1) {
                    loadingView.showError(error);
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(MyProductList result) {
                if (pageNo == 1) {
                    loadingView.dismiss();
                    adapter.setNewData(result.getData().getRecords());
                } else {
                    adapter.addData(result.getData().getRecords());
                }
                // Example with a total of 45: after pages one and two the list holds 40, so more
                // can load. Page three adds 5, reaching 45, and loading ends.
                if (adapter.getData().size() < AppUtils.toInt(result.getData().getTotal())) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(true);
                }
                // Advanced after the records are added, so the next call requests the following
                // page.
                pageNo++;
            }
        });
    }
}
