/*
 * Runs a debounced product search as the user types, pages results from the product list endpoint
 * 20 rows at a time, and opens a chosen product's link. Each text change restarts a 500 ms timer
 * on the handler, and when it fires `startSearch` records the keyword, resets to page 1 and calls
 * `loadProducts`. The `searchGeneration` counter is shared between `startSearch` and the request
 * callbacks so that replies to an older keyword are dropped. `pageNo` is shared by `buildParams`,
 * `loadNextPage` and both callbacks, which roll it back on error and clear the list on page 1.
 */
package com.briterel.aa.ui.fragments.product;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.http.BaseResponseCallback;
import com.briterel.aa.ui.ViewBindingFragment;

import java.util.Map;

import unnamed.BaseQuickAdapter;
import unnamed.ColorResources;
import unnamed.DimenRes;
import unnamed.HttpManager;
import unnamed.OnLoad;
import unnamed.ApiEndpoints;
import unnamed.ProductSearchBinding;
import unnamed.Router;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;

public class ProductSearchFragment extends ViewBindingFragment<ProductSearchBinding> implements TextWatcher, TextView.OnEditorActionListener {

    public String keyword;

    public static class ProductAdapter extends unnamed.ProductAdapter {

    }

    public ProductAdapter adapter;
    public int pageNo = 1;
    /**
     * Bumped once per new keyword in startSearch; each request captures the current value so its
     * callbacks can ignore replies that arrive after the keyword has changed.
     */
    private int searchGeneration;

    //执行搜索的Runnable
    public final Runnable searchRunnable = new Runnable() {
        public void run() {
            // Reads the field text at the moment the timer fires, not the text that was passed to
            // scheduleSearch, so only the latest input is searched.
            String query = getBinding().searchInput.getText().toString().trim();
            startSearch(query);
        }
    };

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment.
     */
    public final Handler handler = new Handler();


    @Override
    public void afterTextChanged(Editable editable) {
        // Fires after every edit, so the clear button and the loading views follow the text at
        // once, while the search itself waits for the debounce timer.
        updateClearButton();
    }

    public final Map<String, Object> buildParams(String keyword) {
        Map<String, Object> params = new ArrayMap<>();
        // The page size of 20 must match the threshold in onSuccess that decides whether more
        // pages exist.
        params.put("pageSize", 20);
        params.put("pageNo", pageNo);
        params.put("productName", keyword);
        return params;
    }

    public final void initViews(View view) {
        getBinding().searchInput.addTextChangedListener(this);
        getBinding().searchInput.setOnEditorActionListener(this);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder(getContext());
        builder.sizeResId(DimenRes.dividerHeight).colorResId(ColorResources.divider);
        getBinding().recyclerView.addItemDecoration(builder.build());
        adapter = new ProductAdapter();

        getBinding().recyclerView.setAdapter(adapter);
        // Scrolling to the end calls loadNextPage, which asks for the next page of the current
        // keyword.
        adapter.setOnLoadMoreListener(this::loadNextPage, getBinding().recyclerView);
        adapter.setOnItemClickListener(this::onItemClick);

        getBinding().backButton.setOnClickListener(this::onBackClick2);
    }

    @OnLoad
    public final void loadProducts(String keyword) {
        // Copied into a final local so the anonymous callback compares against the generation that
        // was current when this request was sent.
        final int generation = searchGeneration;
        HttpManager.getInstance().request(
                ApiEndpoints.productBaseListUrl,
                buildParams(keyword),
                new BaseResponseCallback<ProductListBean.ProductData>(this){
                    @Override
                    public void onError(int code, int subCode, String message, ProductListBean.ProductData data) {
                        super.onError(code, subCode, message, data);
                        // A newer search has started since this request was sent, so this reply is
                        // ignored and leaves the list and pageNo alone.
                        if (generation != searchGeneration) {
                            return;
                        }
                        setLoading(false);
                        // Undoes the increment made by loadNextPage: if page 3 fails, pageNo drops
                        // back to 2 so the next load-more asks for page 3 again; a failed page 1
                        // stays at 1.
                        pageNo = pageNo > 1 ? pageNo - 1 : 1;
                        adapter.loadMoreFail();
                        showToastSafely(message);
                    }

                    @Override
                    public void onSuccess(ProductListBean.ProductData data) {
                        if (generation != searchGeneration) {
                            return;
                        }
                        setLoading(false);
                        // Page 1 means a fresh keyword, so earlier results are cleared before the
                        // new rows are added.
                        if (pageNo == 1) {
                            adapter.getData().clear();
                        }
                        adapter.addData(data.data);
                        // A full page of 20 means more rows may follow, so load-more stays
                        // enabled; for example, 7 rows ends paging with loadMoreEnd.
                        if  (data.data.size() >= 20) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        // The total count is put into a formatted string resource and parsed as
                        // HTML, so the format string may carry markup.
                        getBinding().totalText.setText(Html.fromHtml(getString(StringResources.totalFormat, data.total + "")));

                        // 更新列表状态
                        if (adapter.getData().size() == 0) {
                            getBinding().emptyLayout.getRoot().setVisibility(View.VISIBLE);
                            getBinding().resultLayout.setVisibility(View.GONE);
                        } else {
                            getBinding().emptyLayout.getRoot().setVisibility(View.GONE);
                            getBinding().resultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // 搜索
        scheduleSearch(charSequence);
    }

    public final void startSearch(String query) {
        // An empty query does nothing. A query equal to the current keyword turns the loading
        // state back off after updateClearButton turned it on, and sends no request.
        if ("".equals(query) || TextUtils.equals(this.keyword, query)) {
            if (!"".equals(query)) {
                setLoading(false);
            }
            return;
        }
        this.keyword = query;
        // Incrementing before the request makes replies to any earlier keyword stale.
        searchGeneration++;
        pageNo = 1;
        loadProducts(query);
    }

    /**
     * Debounces input: if "a", "ab" and "abc" are typed 200 ms apart, each edit cancels the
     * pending run, and one search for "abc" fires 500 ms after the last key.
     */
    public final void scheduleSearch(CharSequence query) {
        // 移除之前所有待执行的搜索
        handler.removeCallbacks(searchRunnable);
        // 延时执行搜索 (延迟 500毫秒执行搜索)
        handler.postDelayed(searchRunnable, 500);
    }

    // 更新清除按钮可见性
    public final void updateClearButton() {
        String query = getBinding().searchInput.getText().toString().trim();
        // Clearing the text also clears keyword, so typing the same word again is not treated as a
        // repeat in startSearch.
        if (query.equals("")) {
            getBinding().clearButton.setVisibility(View.GONE);
            setLoading(false);
            keyword = "";
        } else {
            getBinding().clearButton.setVisibility(View.VISIBLE);
            setLoading(true);
        }
    }

    /**
     * With true, loadingView is hidden and contentView is shown; with false, the reverse.
     */
    public void setLoading(boolean z) {
        if (z) {
            getBinding().loadingView.setVisibility(View.GONE);
            getBinding().contentView.setVisibility(View.VISIBLE);
        } else {
            getBinding().loadingView.setVisibility(View.VISIBLE);
            getBinding().contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        if (action == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            //取消待执行的search任务
            handler.removeCallbacks(searchRunnable);

            //清空关键字，确保重新搜索
            this.keyword = "";
            updateClearButton();

            //立即执行搜索
            searchRunnable.run();

            // 输入法收起
            hideSoftInput(getBinding().searchInput);
            // Returning true consumes the search action so the input method does not handle it
            // further.
            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void loadNextPage(){
        // The generation is not bumped here, so this page's reply is accepted as long as the
        // keyword does not change.
        pageNo++;
        loadProducts(this.keyword);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position){
        ProductListBean bean = (ProductListBean) this.adapter.getData().get(position);
        String url = bean.getUrl();
        String insureProfileUrl = bean.getInsureProfileUrl();

        // url takes priority; insureProfileUrl is used only when url is empty. When both are
        // empty, a toast appears only for source type 2, and other items do nothing.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(insureProfileUrl)) {
            // 跳转保障概要
            Router.getInstance().open(getActivity(), insureProfileUrl);
        } else if (!TextUtils.isEmpty(url)) {
            Router.getInstance().open(getActivity(), url);
        } else {
            if (bean.getSourceType() == 2) {
                Toast.makeText(getContext(), "该产品无详情", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onBackClick2(View view){
        getActivity().finish();
    }
}
