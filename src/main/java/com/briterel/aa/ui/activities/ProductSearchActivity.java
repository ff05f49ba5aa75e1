/*
 * Searches one of two product catalogs as the user types, chosen by the TYPE intent extra, and
 * lists the results page by page. Each text change restarts a 200 ms delay; when it runs,
 * searchGeneration is bumped, paging restarts at page one and a request is sent. Every request
 * captures the generation at send time, and its callbacks do nothing if a newer search has begun,
 * so slow replies to old text can't overwrite newer results. Successful pages are rendered into
 * the active adapter, which advances pageNo, and the adapter's load-more hook asks for the next
 * page with the same text.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.AllProductList;
import com.briterel.aa.entry.MyProductList;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.ClearEditText;
import com.briterel.fqtd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AllProductAdapter;
import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.BaseQuickAdapter;
import unnamed.HttpManager;
import unnamed.LoadingDialog;
import unnamed.MyProductAdapter;
import unnamed.OnLoad;
import unnamed.Router;

/**
 * 产品搜索
 */

public class ProductSearchActivity extends BaseActivity {
    @BindView(R.id.et_search)
    public ClearEditText etSearch;
    @BindView(R.id.cancel)
    public TextView cancel;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.content_layout)
    public ViewGroup llRoot;
    @BindView(R.id.searchCount)
    public TextView searchCount;
    @BindView(R.id.ll_no_data)
    public View empty;

    /**
     * Next page to request, one-based; it is reset by resetPageAndLoad and advanced only after a
     * page is rendered, so a failed load-more retries the same page.
     */
    public int pageNo =1;
    public int pageSize=20;
    public MyProductAdapter myProductAdapter;
    public AllProductAdapter allProductAdapter;
    public LoadingDialog loadingDialog;
    public Handler handler = new Handler();
    /**
     * Bumped on each new search and each text clear; responses carrying an older value are
     * dropped.
     */
    private int searchGeneration;
    /**
     * Posted with a delay by the text watcher, so only the last edit within 200 ms starts a
     * search.
     */
    public Runnable searchRunnable = () -> resetPageAndLoad();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        ButterKnife.bind(this);
        String type = getIntent().getStringExtra("TYPE");
        // Only the adapter for this mode is created; the other field stays null, which the text
        // watcher checks before clearing.
        boolean isMyProduct = TextUtils.equals(type, "TYPE_MY");
        etSearch.setHint(isMyProduct ? "搜索我的产品库" : "搜索全部产品库");
        if (isMyProduct) {
            myProductAdapter = new MyProductAdapter(this);
            recyclerView.setAdapter(myProductAdapter);
            // Load-more calls loadProducts directly without bumping the generation, so it
            // continues the current search at the current pageNo.
            myProductAdapter.setOnLoadMoreListener(() ->loadProducts(), recyclerView);
            myProductAdapter.setOnItemClickListener((holder, view, position) -> {
                onMyItemClick(holder, view, position);
            });
        } else {
            allProductAdapter = new AllProductAdapter();
            recyclerView.setAdapter(allProductAdapter);
            allProductAdapter.setOnLoadMoreListener(() ->loadProducts(), recyclerView);
            allProductAdapter.setOnItemClickListener((holder, view, position) -> {
                onAllItemClick(holder, view, position);
            });
        }
        cancel.setOnClickListener(view -> onCancelClick(view));
        etSearch.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the queued runnable first means a burst of typing yields one request
                // 200 ms after the last keystroke.
                handler.removeCallbacks(searchRunnable);
                // Clearing the text cancels the pending search and empties both result areas; a
                // request already sent is dropped when it returns.
                if (TextUtils.isEmpty(s)) {
                    searchGeneration++;
                    if (myProductAdapter != null) {
                        myProductAdapter.setNewData(null);
                    }
                    if (allProductAdapter != null) {
                        allProductAdapter.setNewData(null);
                    }
                    dismissLoadingDialog(loadingDialog);
                    searchCount.setVisibility(View.GONE);
                    empty.setVisibility(View.GONE);
                } else {
                    handler.postDelayed(searchRunnable, 200);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void resetPageAndLoad() {
        // The bump invalidates every request still in flight, first-page and load-more alike.
        searchGeneration++;
        pageNo = 1;
        loadProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog(loadingDialog);
        // Drops a queued search so no request starts after the screen is gone.
        handler.removeCallbacks(searchRunnable);
    }

    /**
     * Builds request parameters from the current pageNo and the trimmed search text; the text goes
     * under productName for the user's own catalog and under name for the full one, while
     * pageSize, pageNo and status are shared.
     */
    public final Map<String, Object> buildParams(boolean isMine) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);//页码
        params.put("status", "2");
        String value = isMine ? "productName" : "name";
        params.put(value, etSearch.getText().trim());
        return params;
    }

    @OnLoad
    public final void loadProducts(){
        // A fresh loading dialog is shown only for the first page; later pages rely on the list's
        // load-more footer.
        if(pageNo==1){
            //如果是第一页显示加载动画
            loadingDialog = new LoadingDialog(this, llRoot,this);
            loadingDialog.showLoading(getString(com.briterel.fqtd.R.string.loading));
        }
        String type = getIntent().getStringExtra("TYPE");
        boolean isMyProducts = TextUtils.equals(type, "TYPE_MY");
        // Captured before sending so the callbacks can compare it against the field when they run.
        final int generation = searchGeneration;
        if (isMyProducts) {
            String url = ApiEndpoints.baseUrl + "/app/product/read/products";
            Map<String,Object> params = buildParams(isMyProducts);
            HttpManager.getInstance().request(url, params, new RequestCallback<MyProductList>(ProductSearchActivity.this) {
                @Override
                public void onError(int errorCode, int type, String message, String errorJson) {
                    // The base callback still runs for stale responses; only this screen's
                    // handling is skipped.
                    super.onError(errorCode, type, message, errorJson);
                    if (generation != searchGeneration) {
                        return;
                    }
                    // A failure on a later page marks the footer as failed; on the first page the
                    // error appears in the loading dialog.
                    if(pageNo!=1){
                        myProductAdapter.loadMoreFail();
                    }else {
                        if(loadingDialog!=null){
                            loadingDialog.showError(message);
                        }
                    }
                }

                @Override
                public void onSuccess(MyProductList data) {
                    if (generation != searchGeneration) {
                        return;
                    }
                    renderMyProducts(data);
                    dismissLoadingDialog(loadingDialog);
                }
            });
        } else {
            //全部产品库
            String url = ApiEndpoints.baseUrl + "/app/product/read/allProducts";
            Map<String,Object> params = buildParams(isMyProducts);
            HttpManager.getInstance().request(url, params, new RequestCallback<AllProductList>(ProductSearchActivity.this) {
                @Override
                public void onError(int errorCode, int type, String message, String errorJson) {
                    super.onError(errorCode, type, message, errorJson);
                    if (generation != searchGeneration) {
                        return;
                    }
                    if(pageNo!=1){
                        allProductAdapter.loadMoreFail();
                    }else {
                        if(loadingDialog!=null){
                            loadingDialog.showError(message);
                        }
                    }
                }

                @Override
                public void onSuccess(AllProductList data) {
                    if (generation != searchGeneration) {
                        return;
                    }
                    renderAllProducts(data);
                    dismissLoadingDialog(loadingDialog);
                }
            });
        }
    }

    public final void dismissLoadingDialog(LoadingDialog loadingDialog) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Replaces the list on page one and appends otherwise, then decides whether more pages exist
     * by comparing the list size with the reported total. Example with 45 total and 20 per page:
     * after pages one and two the list holds 20 and then 40, below 45, so loading continues; after
     * page three it holds 45 and loadMoreEnd stops it.
     */
    public final void renderAllProducts(AllProductList data){
        if(pageNo==1){
            allProductAdapter.setNewData(data.getData().getRecords());
        }else {
            allProductAdapter.addData(data.getData().getRecords());
        }
        if (allProductAdapter.getData().size() < AppUtils.toInt(data.getData().getTotal())){
            allProductAdapter.loadMoreComplete();
        }else {
            allProductAdapter.loadMoreEnd();
        }
        // Visibility set here is settled by the emptiness check below, which hides the count when
        // no records are listed.
        searchCount.setVisibility(View.VISIBLE);
        String total = data.getData().getTotal();
        searchCount.setText(Html.fromHtml(getString(R.string.search_product_total, total)));
        //判断是否显示空数据文字
        if (allProductAdapter.getData().size()==0) {
            empty.setVisibility(View.VISIBLE);
            searchCount.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            searchCount.setVisibility(View.VISIBLE);
        }
        // Advanced only on success, so the next load-more requests the following page.
        pageNo++;
    }

    /**
     * Same flow as renderAllProducts, applied to the user's own catalog list.
     */
    public final void renderMyProducts(MyProductList data){
        if(pageNo==1) {
            myProductAdapter.setNewData(data.getData().getRecords());
        }else {
            myProductAdapter.addData(data.getData().getRecords());
        }
        if(myProductAdapter.getData().size()<AppUtils.toInt(data.getData().getTotal())){
            myProductAdapter.loadMoreComplete();
        }else {
            myProductAdapter.loadMoreEnd();
        }
        searchCount.setVisibility(View.VISIBLE);
        String total = data.getData().getTotal();
        searchCount.setText(Html.fromHtml(getString(R.string.search_product_total, total)));
        //判断是否显示空数据文字
        if (myProductAdapter.getData().size()==0) {
            empty.setVisibility(View.VISIBLE);
            searchCount.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            searchCount.setVisibility(View.VISIBLE);
        }
        pageNo++;
    }


    /**
     * Opens the clicked record's URL through Router; position indexes the adapter's current data.
     */
    private void onMyItemClick(BaseQuickAdapter holder, View view, int position) {
        List<MyProductList.DataBean.RecordsBean> records = myProductAdapter.getData();
        Router.getInstance().open(this, records.get(position).getUrl());
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void onAllItemClick(BaseQuickAdapter holder, View view, int position) {
        List<AllProductList.DataBean.RecordsBean> records = allProductAdapter.getData();
        Router.getInstance().open(this, records.get(position).getProductUrl());
    }
}
