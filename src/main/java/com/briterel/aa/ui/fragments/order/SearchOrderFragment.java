/*
 * Searches the user's orders as the query is typed and shows the results as a paged list. Each
 * text change restarts a 500 ms delayed runnable. The runnable reads the trimmed input and, for a
 * new non-empty keyword, resets to page 1 and requests orders. The keyboard search action runs it
 * at once. Requests send a page size of 20 with the shared pageNo and keyword. Their callbacks
 * ignore any reply whose page or keyword no longer matches the current fields. Load-more advances
 * pageNo with the same keyword, and tapping a row opens that order's details.
 */
package com.briterel.aa.ui.fragments.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.OrderInfo;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.OrderDetailsActivity;

import java.util.List;
import java.util.Map;

import unnamed.OrderCardAdapter;
import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.LayoutRes;
import unnamed.OnLoad;
import unnamed.ColorResources;
import unnamed.ApiEndpoints;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;
import unnamed.BaseQuickAdapter;
import unnamed.DimenRes;

public class SearchOrderFragment extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener {
    public EditText searchInput;
    public View idleView;
    public View loadingView;
    public RecyclerView recyclerView;
    public ViewGroup searchClearLayout;
    public OrderListAdapter adapter;
    public View emptyView;
    /**
     * Keyword of the results now shown. startSearch compares against it to skip repeated queries,
     * and the callbacks compare against it to drop stale replies. It is reset to "" so that the
     * same text can be searched again.
     */
    public String lastKeyword;
    /**
     * One-based page number for the next request, shared by buildParams, load-more and both
     * callbacks.
     */
    public int pageNo = 1;

    /**
     * Reads the input when it runs, not when it is posted, so the search uses the text left after
     * the last keystroke.
     */
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String keyword = searchInput.getText().toString().trim();
            SearchOrderFragment.this.startSearch(keyword);
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment, which is where the debounced
     * runnable runs.
     */
    public final Handler handler = new Handler();

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void initViews(View view) {
        searchInput = view.findViewById(ViewIds.idHCEditSearchX);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        idleView = view.findViewById(ViewIds.idHCLayoutSearchNormal42);
        loadingView = view.findViewById(ViewIds.idHCLayoutSearchLoading31);

        searchClearLayout = view.findViewById(ViewIds.idHCLayoutSearchDel);
        emptyView = view.findViewById(ViewIds.layout_empty);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ListDividerDecoration.Builder dividerBuilder = new ListDividerDecoration.Builder(requireContext());
        dividerBuilder.sizeResId(DimenRes.dp10).colorResId(ColorResources.bg_dark);
        recyclerView.addItemDecoration(dividerBuilder.build());

        // The load-more listener fires when the list is scrolled to its end, and item clicks open
        // the order details.
        adapter = new OrderListAdapter(1);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        adapter.setOnItemClickListener(this::openOrderDetails);

        view.findViewById(ViewIds.titleBarIcon).setOnClickListener(this::finishActivity);
    }

    /**
     * Increments pageNo before requesting so buildParams sends the next page. For example, after
     * page 1 it sends pageNo 2 with lastKeyword. onError steps it back if that request fails.
     */
    private void loadNextPage() {
        pageNo++;
        requestOrders(lastKeyword);
    }

    /**
     * Looks up the tapped order by its position in the adapter's data. A non-empty policyNo adds a
     * second id and activityType 1 to the intent.
     */
    private void openOrderDetails(BaseQuickAdapter adapter, View view, int position) {
        OrderInfo info = (OrderInfo) this.adapter.getData().get(position);
        Intent intent = new Intent(requireContext(), OrderDetailsActivity.class);
        intent.putExtra("id", info.orderNo);
        if (!TextUtils.isEmpty(info.policyNo)) {
            intent.putExtra("id2", info.policyNo);
            intent.putExtra("activityType", 1);
        }
        startActivity(intent);
    }

    private void finishActivity(View view) {
        getActivity().finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Restarts the 500 ms debounce on every edit.
        scheduleSearch(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Switches the clear button and the loading indicator to match the new text.
        updateViewState();
    }

    /**
     * Reads pageNo at call time. The page size of 20 must match the full-page threshold used in
     * onSuccess.
     */
    public final Map<String, Object> buildParams(String keywords) {
        Map<String, Object> paramMap = new ArrayMap<>();
        paramMap.put("pageSize", 20);
        paramMap.put("pageNo", pageNo);
        paramMap.put("keywords", keywords);
        return paramMap;
    }

    @OnLoad
    public final void requestOrders(String keywords) {
        Map<String, Object> paramMap = buildParams(keywords);
        // Captures the page being requested. Typing "ab" and then "abc" sends two requests, and a
        // late reply for "ab" fails the keyword check and is ignored.
        final int requestPage = pageNo;
        HttpManager.getInstance().request(ApiEndpoints.queryMyOrdersUrl, paramMap, new RequestCallback<List<OrderInfo>>(this) {
            @Override
            public void onError(int httpCode, int errorCode, String errorMessage, String httpRequest) {
                super.onError(httpCode, errorCode, errorMessage, httpRequest);
                if (requestPage != pageNo || !TextUtils.equals(keywords, lastKeyword)) {
                    return;
                }
                setLoading(false);
                // Roll back to the page that failed so the next load retries it
                pageNo = pageNo > 1 ? pageNo - 1 : 1;
                LoadingDialog loadingDlg = null;
                if (loadingDlg != null) {
                    loadingDlg.showError(errorMessage);
                } else {
                    // Marks the load-more footer as failed so the user can trigger the retry.
                    adapter.loadMoreFail();
                }
                showToastSafely(errorMessage);
            }

            @Override
            public void onSuccess(List<OrderInfo> baseBean) {
                super.onSuccess(baseBean);
                if (requestPage != pageNo || !TextUtils.equals(keywords, lastKeyword)) {
                    return;
                }
                setLoading(false);

                LoadingDialog loadingDlg = null;
                if (loadingDlg != null) {
                    loadingDlg.dismiss();
                }

                // Page 1 replaces the list contents, and later pages append to it.
                if (pageNo == 1) {
                    adapter.getData().clear();
                }
                adapter.addData(baseBean);
                // A full page suggests more orders may exist. Twenty items keep load-more enabled,
                // while seven items end it.
                if (baseBean.size() >= 20) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                // Checks the total accumulated items, not just this page.
                if (adapter.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing for an empty keyword. If the keyword equals lastKeyword, it only clears the
     * loading indicator, because those results are already shown. For example, after "abc" is
     * searched, typing "abcd" and deleting back to "abc" shows loading, then hides it with no
     * request.
     */
    public final void startSearch(String keyword) {
        if (!"".equals(keyword) && !TextUtils.equals(lastKeyword, keyword)) {
            lastKeyword = keyword;
            pageNo = 1;
            requestOrders(lastKeyword);
        } else if (!"".equals(keyword)) {
            setLoading(false);
        }
    }

    // Debounce: search 500 ms after the last change
    public final void scheduleSearch(CharSequence s) {
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 500);
    }

    /**
     * An empty input hides the clear button and resets lastKeyword, so retyping the previous text
     * searches again. Non-empty input shows loading until startSearch or a callback clears it.
     */
    public final void updateViewState() {
        String keyword = searchInput.getText().toString().trim();
        if (keyword.equals("")) {
            searchClearLayout.setVisibility(View.GONE);
            setLoading(false);
            lastKeyword = "";
        } else {
            searchClearLayout.setVisibility(View.VISIBLE);
            setLoading(true);
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            idleView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            idleView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event may be null for keyboard actions, so it is checked before reading the key
        // code. The pending debounce is cancelled and lastKeyword cleared, so the unchanged text
        // still counts as a new search. The search then runs immediately, and returning true
        // consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            handler.removeCallbacks(searchRunnable);
            lastKeyword = "";
            updateViewState();
            searchRunnable.run();

            hideSoftInput(searchInput);
            return true;
        }
        return false;
    }

    public static class OrderListAdapter extends OrderCardAdapter {
        public OrderListAdapter(int type) {
        }
    }
}
