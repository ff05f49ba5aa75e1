/*
 * Shows a searchable, paged product list from which the user picks one product to return to the
 * calling screen. Top-level product types become tabs. Picking a tab fetches that tab's child
 * types into a horizontal row and then the first page of products. A right-hand drawer holds label
 * and company filters, which are loaded once at creation. Page number, type ids, chosen labels,
 * company codes and search text live in activity fields that buildQueryParams reads on every
 * product request, so each trigger (tab, child type, search text, pull-to-refresh, load-more,
 * drawer close) sets page and those fields before calling inner.load. A product is returned either
 * directly by its send button or by passing through the result of the link selector screen.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.briterel.fqtd.R;
import com.briterel.aa.entry.CompanyChoose;
import com.briterel.aa.entry.MyProductList;
import com.briterel.aa.entry.ProductLabel;
import com.briterel.aa.entry.ProductType;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.BaseQuickAdapter;
import unnamed.ColorResources;
import unnamed.DensityUtils;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.SectionQuickAdapter;
import unnamed.StringResources;
import unnamed.ListDividerDecoration;
import unnamed.ViewIds;

/**
 * Acts as the click listener for the drawer's reset and confirm buttons, the drawer content and
 * the company header's expand row, telling them apart in onClick by view id.
 */
public class ChatProductActivity extends BaseActivity implements View.OnClickListener {

    public Unbinder unbinder;
    /**
     * labelDialog covers the drawer while labels and companies load. listDialog covers the list
     * area and is replaced on each list request.
     */
    public LoadingDialog labelDialog;
    public LoadingDialog listDialog;
    @BindView(R.id.et_search)
    public EditText etSearch;
    @BindView(R.id.ll_root)
    public FrameLayout llRoot;
    @BindView(R.id.mTabLayout)
    public TabLayout mTabLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mRefreshLayout)
    public SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.mDrawerLayout)
    public DrawerLayout mDrawerLayout;
    @BindView(R.id.mContentLayout)
    public LinearLayout mContentLayout;
    @BindView(R.id.ll_list_root)
    public LinearLayout llListRoot;
    @BindView(R.id.mTvNoData)
    public LinearLayout mTvNoData;

    @BindView(R.id.fl_no_data)
    public LinearLayout flNoData;
    @BindView(R.id.ll_container)
    public LinearLayout llContainer;
    @BindView(R.id.secondTypeView)
    public RecyclerView secondTypeView;
    @BindView(R.id.reset)
    public TextView reset;
    @BindView(R.id.sure)
    public TextView sure;
    public RecyclerView headerRecyclerView;
    public TextView expandText;
    public ImageView expandIcon;
    public LabelAdapter labelAdapter;
    public ProductAdapter productAdapter;
    public List<ProductLabel.DataBean> labels;


    public TypeAdapter typeAdapter;

    /**
     * Only pull-to-refresh sets this. While it is true, a first-page request shows no loading
     * dialog because the refresh spinner is already visible. Every success or error of a product
     * request clears it again.
     */
    public boolean refreshing = false;

    /**
     * typeId is the chosen child type and parentTypeId is the selected tab's type.
     * buildQueryParams sends typeId, and sends parentTypeId in its place when typeId is empty.
     */
    public String typeId = "";
    public String parentTypeId = "";
    /**
     * Child types of the current tab. Each type request in Inner refills this list, and
     * initTypeList shows it in the horizontal row.
     */
    public List<ProductType.DataBean> types = new ArrayList<>();

    /**
     * The drawer buttons set these flags just before closing the drawer. onDrawerClosed acts on
     * resetPending, and applyFilter uses applyPending to force a reload even when the filter has
     * not changed.
     */
    public boolean resetPending = false;
    public boolean applyPending = false;

    /**
     * Runs 200 ms after the last keystroke (see the TextWatcher) and fetches page 1 of products
     * with the current search text, without refetching types.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            page = 1;
            inner.load(true);
        }
    };

    public Handler handler = new Handler();
    /**
     * Becomes true only after the top-level types load, so typing in search runs no product query
     * before the tabs exist.
     */
    public boolean typesLoaded = false;

    /**
     * Holds the mode of the latest list load. With showProducts true, only products are fetched.
     * With false, the child types of parentTypeId are fetched first and products after them. The
     * mode is kept in a field because the argument-less request method must see it whenever it
     * runs again.
     */
    public class Inner {
        public boolean showProducts = false;

        public final void load(boolean showProducts) {
            this.showProducts = showProducts;
            request();
        }

        @OnLoad
        public final void request() {
            // The old list dialog is always dismissed and dropped, so at most one covers the list.
            // A new one appears only for a first page that is not a pull-to-refresh, so load-more
            // pages show no dialog.
            if (listDialog != null) {
                listDialog.dismiss();
                listDialog = null;
            }
            if (page == 1 && !refreshing) {
                // The dialog is given this Inner, whose request is the method marked @OnLoad.
                listDialog = new LoadingDialog(ChatProductActivity.this, llListRoot, this);
                listDialog.showLoading(getString(StringResources.loading));
            }
            // Product-only mode queries with whatever typeId is currently set, for example after a
            // child-type tap, a search or a filter change.
            if (showProducts) {
                HttpManager.getInstance().request(ApiEndpoints.readProductsUrl, buildQueryParams(),
                        new RequestCallback<MyProductList>(ChatProductActivity.this) {
                            // On a failed later page the adapter's load-more is marked failed and
                            // the rows already shown stay. On a failed first page the message goes
                            // to the list dialog if one is showing.
                            @Override
                            public void onError(int code, int subCode, String message, String extra) {
                                super.onError(code, subCode, message, extra);
                                refreshing = false;
                                mRefreshLayout.setRefreshing(false);
                                if (page != 1) {
                                    productAdapter.loadMoreFail();
                                } else {
                                    if (listDialog != null) {
                                        listDialog.showError(message);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(MyProductList data) {
                                if (listDialog != null) {
                                    listDialog.dismiss();
                                }
                                showProductList(data);
                            }
                        });
                return;
            }
            // Type mode first asks for the child types under the selected tab. It chains the
            // product request inside the success callback so that the query sees the typeId taken
            // from that result.
            Map<String, Object> typeParams = new HashMap<>();
            typeParams.put("parentTypeId", parentTypeId);
            HttpManager.getInstance().request(ApiEndpoints.countProductByTypeUrl, typeParams, new RequestCallback<ProductType>(ChatProductActivity.this) {
                @Override
                public void onError(int code, int subCode, String message, String extra) {
                    super.onError(code, subCode, message, extra);
                    refreshing = false;
                    mRefreshLayout.setRefreshing(false);
                    if (page != 1) {
                        productAdapter.loadMoreFail();
                    } else {
                        if (listDialog != null) {
                            listDialog.showError(message);
                        }
                    }
                }

                @Override
                public void onSuccess(ProductType data) {
                    // The shared list is cleared even when the response is empty or null, so a tab
                    // without child types ends up with an empty row.
                    types.clear();
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        // On the first page, typeId moves to the first child type only when that id
                        // is non-empty. Otherwise the previous typeId stays, and it is "" after a tab
                        // switch, so the query falls back to parentTypeId.
                        if (page == 1 && !TextUtils.isEmpty(data.getData().get(0).getTypeId())) {
                            typeId = data.getData().get(0).getTypeId();
                        }
                        types.addAll(data.getData());
                    }
                    // This is the same product request and error handling as the product-only
                    // branch, but it runs only after the type request succeeds. A type failure
                    // ends the load there.
                    HttpManager.getInstance().request(ApiEndpoints.readProductsUrl, buildQueryParams(),
                            new RequestCallback<MyProductList>(ChatProductActivity.this) {
                                @Override
                                public void onError(int code, int subCode, String message, String extra) {
                                    super.onError(code, subCode, message, extra);
                                    refreshing = false;
                                    mRefreshLayout.setRefreshing(false);
                                    if (page != 1) {
                                        productAdapter.loadMoreFail();
                                    } else {
                                        if (listDialog != null) {
                                            listDialog.showError(message);
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(MyProductList data) {
                                    if (listDialog != null) {
                                        listDialog.dismiss();
                                    }
                                    showProductList(data);
                                }
                            });
                }
            });
        }

    }

    /**
     * One Inner is shared by all triggers, so its showProducts field always reflects the most
     * recent load call.
     */
    public Inner inner = new Inner();

    /**
     * Serves as the load-more callback. Each further page also refetches the child types, but
     * because page is above 1 the current typeId is kept.
     */
    private void reloadTypes() {
        inner.load(false);
    }

    /**
     * Accepts null so callers can pass a dialog that was never created.
     */
    public final void dismissDialog(LoadingDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Loads the drawer's filter data in sequence: labels first, then companies inside the label
     * success callback. Both lists are built only after both requests succeed, so a failure in
     * either one shows an error over the drawer and leaves the lists unset.
     */
    public class Panel {

        @OnLoad
        public final void load() {
            // The dialog is given this Panel, whose load is the method marked @OnLoad.
            labelDialog = new LoadingDialog(ChatProductActivity.this, mContentLayout, this);
            labelDialog.showLoading(getResources().getString(StringResources.loading));
            HttpManager.getInstance().request(ApiEndpoints.productLabelUrl, new HashMap<>(), new RequestCallback<ProductLabel>(ChatProductActivity.this) {
                @Override
                public void onError(int code, int subCode, String message, String extra) {
                    super.onError(code, subCode, message, extra);
                    if (labelDialog != null) {
                        labelDialog.showError(message);
                    }
                }

                @Override
                public void onSuccess(ProductLabel labelData) {
                    // The company request is nested so that labelData is still in scope when the
                    // lists are built.
                    HttpManager.getInstance().request(ApiEndpoints.productCompanyListUrl, new HashMap<>(), new RequestCallback<CompanyChoose>(ChatProductActivity.this) {
                        @Override
                        public void onError(int code, int subCode, String message, String extra) {
                            super.onError(code, subCode, message, extra);
                            if (labelDialog != null) {
                                labelDialog.showError(message);
                            }
                        }

                        @Override
                        public void onSuccess(CompanyChoose choose) {
                            // companies keeps the full list, used for the expanded view and by
                            // collectFilter. previewCompanies holds the collapsed view.
                            companies = choose.getData();
                            // 获取前 9 条数据
                            if (companies != null && companies.size() > 9) {
                                // With 12 companies the preview holds items 0 to 8. With 5
                                // companies addAll below takes all of them.
                                for (int i = 0; i < 9; i++) {
                                    previewCompanies.add(companies.get(i));
                                }
                            } else if (companies != null) {
                                previewCompanies.addAll(companies);
                            }

                            companyAdapter.setNewData(previewCompanies);

                            // The label grid uses three columns. Its adapter starts with no data
                            // and is filled by setNewData once the list is flattened.
                            ChatProductActivity.this.labels = labelData.getData();
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(ChatProductActivity.this, 3);
                            headerRecyclerView.setLayoutManager(gridLayoutManager);
                            labelAdapter = new LabelAdapter(LayoutRes.item_filter_text, LayoutRes.item_filter_header, null);
                            headerRecyclerView.setAdapter(labelAdapter);
                            // Flattens the label groups into one section list: a header bean
                            // carrying each group's label, followed by that group's children.
                            // Groups A(x, y) and B(z) become [A header, x, y, B header, z], and
                            // collectFilter relies on this order.
                            List<ProductLabel.DataBean.ChildrenBean> values = new ArrayList<>();
                            for (int i = 0; i < labels.size(); i++) {
                                ProductLabel.DataBean.ChildrenBean childrenBean = new ProductLabel.DataBean.ChildrenBean(true, "");
                                childrenBean.setLabel(labels.get(i).getLabel());
                                values.add(childrenBean);
                                values.addAll(labels.get(i).getChildren());
                            }
                            labelAdapter.setNewData(values);
                            labelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // values is the same list given to the adapter, so position
                                    // indexes it directly. Taps on header rows are ignored, and
                                    // any other row toggles its chosen flag and redraws only
                                    // itself.
                                    ProductLabel.DataBean.ChildrenBean bean = values.get(position);
                                    if (bean.isHeader) {
                                        return;
                                    }
                                    bean.setChoose(!bean.isChoose());
                                    labelAdapter.notifyItemChanged(position);
                                }
                            });
                            // The drawer's dialog is removed only after both lists are bound.
                            dismissDialog(labelDialog);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the product query from shared state. For example, page 2, empty typeId, parentTypeId
     * p1, no company, labels [x,y] and search text "  abc " give pageSize 20, pageNo 2, typeId p1,
     * status 2, label [x,y] and productName abc. The companyCode and label keys are left out when
     * nothing is chosen.
     */
    public final Map<String, Object> buildQueryParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageNo", page);
        // A chosen child type takes precedence. Otherwise the selected tab's id is sent, which is
        // "" before any tab has been picked.
        if (AppUtils.isEmpty(typeId)) {
            map.put("typeId", parentTypeId);
        } else {
            map.put("typeId", typeId);
        }
        if (!TextUtils.isEmpty(companyCode)) {
            map.put("companyCode", companyCode);

        }
        map.put("status", "2");
        if (selectedLabels.size() > 0) {
            map.put("label", selectedLabels);
        }
        map.put("productName", etSearch.getText().toString().trim());
        return map;
    }

    /**
     * Creates the product adapter, the divider and the listeners on the first result only. Later
     * calls change nothing, so listeners are never added twice.
     */
    public final void initProductList() {
        // 初始化显示出列表
        if (productAdapter == null) {
            productAdapter = new ProductAdapter();
            mRecyclerView.setAdapter(productAdapter);
            ListDividerDecoration.Builder itemDecoration = new ListDividerDecoration.Builder(this);
            itemDecoration.sizeResId(DimenRes.divider_height).margin(getResources().getDimensionPixelSize(DimenRes.divider_margin))
                    .colorResId(ColorResources.divider_color);
            mRecyclerView.addItemDecoration(itemDecoration.build());
            // Load-more goes through reloadTypes, so each further page is requested in type mode
            // with the page already advanced.
            productAdapter.setOnLoadMoreListener(() -> reloadTypes(), mRecyclerView);
            // 设置点击事件
            productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String url = productAdapter.getData().get(position).getUrl();
                    try {
                        // Adds isH5=1 with ? when the link has no query and with & when it has
                        // one, so /p becomes /p?isH5=1 and /p?a=1 becomes /p?a=1&isH5=1. If
                        // URI.create throws, the link is passed on unchanged.
                        URI uri = URI.create(url);
                        if (TextUtils.isEmpty(uri.getRawQuery())) {
                            url = url + "?isH5=1";
                        } else {
                            url = url + "&isH5=1";
                        }
                    } catch (Exception ignored) {
                    }
                    Intent intent = new Intent(ChatProductActivity.this, FansLinkSelectorActivity.class);
                    intent.putExtra("url", url);
                    // onActivityResult matches request code 1000 and passes the selector's result
                    // back to this activity's caller.
                    startActivityForResult(intent, 1000);
                }
            });
        }
    }

    /**
     * Sets up the horizontal child-type row once. Every call then rebinds it to the current types
     * list after each product load.
     */
    public final void initTypeList() {
        if (typeAdapter == null) {
            secondTypeView.setLayoutManager(new LinearLayoutManager(this,
                    RecyclerView.HORIZONTAL, false));
            typeAdapter = new TypeAdapter();
            secondTypeView.setAdapter(typeAdapter);
            typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping a child type highlights it, makes it the typeId and reloads page 1
                    // of products without refetching types.
                    page = 1;
                    typeAdapter.selectType(position);
                    typeId = typeAdapter.getData().get(position).getTypeId();
                    inner.load(true);
                }
            });
        }
        // While the selected tab's text is "全部", the child-type list is cleared, so that tab shows
        // no child types.
        TabLayout.Tab tabAt = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        if (tabAt != null && TextUtils.equals(tabAt.getText(), "全部")) {
            types.clear();
        }
        typeAdapter.setNewData(types);
    }

    /**
     * Loads the top-level types (parentTypeId "") as tabs, with a dialog over the whole root. On
     * failure typesLoaded stays false, so search keeps doing nothing.
     */
    @OnLoad
    public void loadTypes() {
        if (listDialog != null) {
            listDialog.dismiss();
        }
        listDialog = new LoadingDialog(this, llRoot, this);
        listDialog.showLoading(getString(StringResources.loading));
        Map<String, Object> typeParams = new HashMap<>();
        typeParams.put("parentTypeId", "");
        HttpManager.getInstance().request(ApiEndpoints.countProductByTypeUrl, typeParams, new RequestCallback<ProductType>(this) {
            @Override
            public void onError(int code, int subCode, String message, String extra) {
                super.onError(code, subCode, message, extra);
                typesLoaded = false;
                if (listDialog != null) {
                    listDialog.showError(message);
                }
            }

            @Override
            public void onSuccess(ProductType productType) {
                if (listDialog != null) {
                    listDialog.dismiss();
                    listDialog = null;
                }
                typesLoaded = true;
                List<ProductType.DataBean> typeList = productType.getData();
                // Old listeners and tabs are removed before rebuilding, so running this again does
                // not stack duplicate tabs or listeners.
                mTabLayout.clearOnTabSelectedListeners();
                mTabLayout.removeAllTabs();
                if (typeList != null && typeList.size() > 0) {
                    flNoData.setVisibility(View.GONE);
                    llContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < typeList.size(); i++) {
                        TabLayout.Tab tab = mTabLayout.newTab();
                        tab.setTag(i);
                        tab.setText(typeList.get(i).getName());
                        mTabLayout.addTab(tab);
                    }
                    // TabLayout mode 1 is fixed width and mode 0 is scrollable. Three types share
                    // the bar evenly, while four or more scroll.
                    if (typeList.size() < 4) {
                        mTabLayout.setTabMode(1);
                    } else {
                        mTabLayout.setTabMode(0);
                    }
                    // The listener is added after the tabs, so adding them triggers no load. The
                    // first load comes from the explicit call below and uses parentTypeId as it
                    // stands, which is "" on the first run.
                    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // Switching tabs clears the child type, the highlight and the page,
                            // and turns a null id into "". load(false) then fetches the new tab's
                            // child types before its products.
                            parentTypeId = typeList.get(tab.getPosition()).getTypeId();
                            if (TextUtils.isEmpty(parentTypeId)) {
                                parentTypeId = "";
                            }
                            typeId = "";
                            selectedTypeIndex = 0;
                            page = 1;
                            inner.load(false);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    });
                    inner.load(false);
                } else {
                    // With no types at all, the empty-state view replaces the whole list
                    // container.
                    flNoData.setVisibility(View.VISIBLE);
                    llContainer.setVisibility(View.GONE);
                }
            }
        });

    }

    public DecimalFormat decimalFormat = new DecimalFormat("###################.###########");

    /**
     * Binds one product row. Its send button returns that product directly to the caller.
     */
    public class ProductAdapter extends BaseQuickAdapter<MyProductList.DataBean.RecordsBean, BaseViewHolder> {
        public DecimalFormat numberFormat = new DecimalFormat("###################.###########");

        public ProductAdapter() {
            super(LayoutRes.item_my_product);
        }

        @Override
        public void convert(BaseViewHolder holder, MyProductList.DataBean.RecordsBean item) {
            MyProductList.DataBean.RecordsBean.ProductBean product = item.getProduct();
            holder.setText(ViewIds.tv_title, item.getProductName())
                    .setText(ViewIds.tv_desc, product.getProfile())
                    .setText(ViewIds.tv_price, item.getLowPrice());
            ImageView ivCompanyLogo = ((ImageView) holder.getView(ViewIds.iv_company_logo));
            ImageLoader.load(ivCompanyLogo.getContext(), product.getCompanyLogo(), ivCompanyLogo, DrawableRes.default_logo);
            String label = item.getLabel();
            // Rows without labels hide the whole tag bar. Otherwise all three tag views are hidden
            // first, so a recycled row keeps none of its old tags.
            if (TextUtils.isEmpty(label)) {
                holder.setVisible(ViewIds.ll_tags, false);
            } else {
                holder.setVisible(ViewIds.ll_tags, true);
                holder.setVisible(ViewIds.tv_tab_1, false);
                holder.setVisible(ViewIds.tv_tab_2, false);
                holder.setVisible(ViewIds.tv_tab_3, false);
                // Labels are comma separated. For example, "a,b" fills the first two tags and
                // leaves the third hidden. Every index from 2 on writes labels[2] into the third
                // view, so only the first three parts show.
                String[] labels = label.split(",");
                for (int i = 0; i < labels.length; i++) {
                    if (i == 0) {
                        holder.setText(ViewIds.tv_tab_1, labels[0]);
                        holder.setVisible(ViewIds.tv_tab_1, true);
                    } else if (i == 1) {
                        holder.setText(ViewIds.tv_tab_2, labels[1]);
                        holder.setVisible(ViewIds.tv_tab_2, true);
                    } else {
                        holder.setText(ViewIds.tv_tab_3, labels[2]);
                        holder.setVisible(ViewIds.tv_tab_3, true);
                    }
                }
            }
            TextView tv_send = (TextView) holder.getView(ViewIds.tv_send);
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the product's title, profile, short image and link under fixed extra
                    // keys, then closes this screen.
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", item.getProductName());
                    intent.putExtra("CONTENT", product.getProfile());
                    intent.putExtra("IMAGE", product.getShortImg());
                    intent.putExtra("URL", item.getUrl());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }


    /**
     * The child-type row keeps its highlight in the activity field selectedTypeIndex, which is set
     * back to 0 on each tab change.
     */
    public class TypeAdapter extends BaseQuickAdapter<ProductType.DataBean, BaseViewHolder> {
        public TypeAdapter() {
            super(LayoutRes.item_product_type);
        }

        @Override
        public void convert(BaseViewHolder holder, ProductType.DataBean item) {
            TextView textView = (TextView) holder.getView(ViewIds.tv_text);
            textView.setText(item.getName());
            textView.setSelected(holder.getAdapterPosition() == selectedTypeIndex);
        }

        /**
         * A full refresh is needed so the previously highlighted row is redrawn as unselected.
         */
        public void selectType(int index) {
            selectedTypeIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * page is the next page to request. Triggers set it to 1, and showProductList increments it
     * after each successful load. pageSize is sent with every query.
     */
    public int page = 1;
    public int pageSize = 20;
    public RecyclerView companyRecyclerView;
    public List<CompanyChoose.DataBean> companies;
    public CompanyAdapter companyAdapter;
    public int selectedTypeIndex = 0;
    /**
     * selectedLabels holds one comma-joined string per label group that has a choice. companyCode
     * holds the comma-joined codes of the chosen companies. Both are built by collectFilter.
     */
    public ArrayList<String> selectedLabels = new ArrayList<>();
    public String companyCode = "";
    /**
     * Holds the first nine companies, shown while the company list is collapsed.
     */
    public ArrayList<CompanyChoose.DataBean> previewCompanies = new ArrayList<>();
    public View headerView;

    /**
     * Reads the drawer's choices and hands them to applyFilter. With groups A(x chosen, y chosen)
     * and B(none chosen), the groups become [x,y, ""], the empty entry is dropped, and the
     * trailing comma is cut, giving [x,y].
     */
    public final void collectFilter() {
        if (labelAdapter == null) {
            return;
        }
        ArrayList<String> labels = new ArrayList<>();
        // Starts at -1 so that rows appearing before the first header are skipped.
        int groupIndex = -1;
        for (int i = 0; i < labelAdapter.getData().size(); i++) {
            ProductLabel.DataBean.ChildrenBean item = labelAdapter.getData().get(i);
            if (item.isHeader) {
                groupIndex++;
                labels.add("");
            } else {
                if (groupIndex == -1) {
                    continue;
                }
                if (item.isChoose()) {
                    labels.set(groupIndex, labels.get(groupIndex) + item.getValue() + ",");
                }
            }
        }
        // 去除空串
        Iterator<String> listIterator = labels.iterator();
        while (listIterator.hasNext()) {
            if (TextUtils.isEmpty(listIterator.next())) {
                listIterator.remove();
            }
        }
        // 去除拼接末尾的逗号
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            if (label.endsWith(",")) {
                labels.set(i, label.substring(0, label.length() - 1));
            }
        }
        // 遍历公司拼接
        StringBuilder company = new StringBuilder();
        // With codes c1 and c3 chosen, this builds c1,c3, and the check below cuts the last comma
        // to give c1,c3. With no company chosen it passes "".
        for (int i = 0; i < companies.size(); i++) {
            if (companies.get(i).isChoose()) {
                company.append(companies.get(i).getCode()).append(",");
            }
        }
        if (company.toString().contains(",")) {
            String strings = company.toString();
            applyFilter(labels, strings.substring(0, strings.length() - 1));
        } else {
            applyFilter(labels, company.toString());
        }
    }

    /**
     * After the confirm button, the list always reloads from page 1 and the flag is cleared.
     */
    public final void applyFilter(ArrayList<String> labels, String c) {
        if (applyPending) {
            page = 1;
            companyCode = c;
            selectedLabels.clear();
            if (labels != null) {
                selectedLabels.addAll(labels);
            }
            inner.load(true);
            applyPending = false;
            return;
        }
        // On any other drawer close, nothing is requested if the company codes and label strings
        // match the current ones, so closing the drawer without changes costs no request.
        if (TextUtils.equals(companyCode, c) && TextUtils.equals(selectedLabels.toString(), labels.toString())) {
            return;
        }
        page = 1;
        companyCode = c;
        selectedLabels.clear();
        if (labels != null) {
            selectedLabels.addAll(labels);
        }
        inner.load(true);
    }

    /**
     * Ensures the adapters exist, ends any refresh, then replaces the rows on page 1 or appends
     * them on later pages.
     */
    public final void showProductList(MyProductList data) {
        initProductList();
        initTypeList();
        refreshing = false;
        mRefreshLayout.setRefreshing(false);
        // An empty first page shows the no-data view and returns before page++, so page stays 1.
        if (page == 1 && data.getData().getRecords().size() == 0) {
            mTvNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mTvNoData.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (page == 1) {
            productAdapter.setNewData(data.getData().getRecords());
        } else {
            productAdapter.addData(data.getData().getRecords());
        }
        // With total 45 and 20 rows per page, pages 1 and 2 leave 20 and 40 rows, so load-more
        // stays open. Page 3 reaches 45 and ends it.
        if (productAdapter.getData().size() < AppUtils.toInt(data.getData().getTotal())) {
            productAdapter.loadMoreComplete();
        } else {
            productAdapter.loadMoreEnd();
        }
        // Advanced only on success, so a failed page is requested again with the same number.
        page++;
    }

    /**
     * The result of the link selector started with code 1000 is forwarded unchanged as this
     * screen's result. A null intent leaves this screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Builds the paired drawer buttons with 28 dp corners. The left one is white with a 1 dp
     * theme-colored outline, and the right one is filled with the theme color.
     */
    public final Drawable buildButtonBackground(boolean isLeft) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int radius = DensityUtils.dp2px(this, 28);
        if (isLeft) {
            gradientDrawable.setStroke(DensityUtils.dp2px(this, 1),
                    getResources().getColor(ColorResources.theme_color));
            gradientDrawable.setColor(Color.WHITE);
            // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // the left button rounds its outer left corners and the right button its outer right
            // corners.
            gradientDrawable.setCornerRadii(new float[]{radius, radius,
                    0, 0,
                    0, 0,
                    radius, radius});
        } else {
            gradientDrawable.setColor(getResources().getColor(ColorResources.theme_color));
            gradientDrawable.setCornerRadii(new float[]{0, 0,
                    radius, radius,
                    radius, radius,
                    0, 0});
        }
        return gradientDrawable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_chat_product);
        setSimpleHeader("我的产品库");
        unbinder = ButterKnife.bind(this);
        mContentLayout.setOnClickListener(this);
        reset.setOnClickListener(this);
        sure.setOnClickListener(this);
        reset.setBackground(buildButtonBackground(true));
        sure.setBackground(buildButtonBackground(false));
        ViewGroup.LayoutParams layoutParams = mContentLayout.getLayoutParams();
        // The drawer takes 71% of the screen width. For example, 1080 px gives 766 px after the
        // cast truncates 766.8.
        layoutParams.width = (int) (DensityUtils.getScreenWidth(this) * 0.71f);
        mContentLayout.setLayoutParams(layoutParams);
        // A pull resets to page 1 and reloads products only, with no loading dialog because
        // refreshing is set.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                page = 1;
                inner.load(true);
            }
        });
        // Swiping cannot open the drawer. It opens only through the tv_close click below.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Reset clears the chosen flags in both filter lists before collectFilter runs, so
                // the query goes out with no labels and an empty company code.
                if (resetPending) {
                    for (int i = 0; i < labelAdapter.getData().size(); i++) {
                        labelAdapter.getData().get(i).setChoose(false);
                    }
                    labelAdapter.notifyDataSetChanged();
                    for (int i = 0; i < companies.size(); i++) {
                        companies.get(i).setChoose(false);
                    }
                    companyAdapter.notifyDataSetChanged();
                    resetPending = false;
                }
                // Runs on every close, so the filter shown in the drawer is applied however the
                // drawer was closed.
                collectFilter();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Hides the keyboard as soon as the drawer starts moving.
                hideSoftInput(etSearch);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the tabs have loaded queries nothing.
                if (!typesLoaded) {
                    return;
                }
                // Removing the pending run before posting again debounces typing: only the last
                // change within 200 ms triggers a search.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 200);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadTypes();
        findViewById(ViewIds.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(mContentLayout);
            }
        });
        // Tapping a company toggles its chosen flag. The list's header row shifts each data
        // position by one when notifying.
        companyAdapter = new CompanyAdapter(LayoutRes.item_filter_text);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompanyChoose.DataBean companiesBean = companyAdapter.getData().get(position);
                companiesBean.setChoose(!companiesBean.isChoose());
                // 列表带头部，刷新位置需加 1
                companyAdapter.notifyItemChanged(position + 1);
            }
        });
        companyRecyclerView = findViewById(ViewIds.company_recycler_view);
        companyRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        companyRecyclerView.setAdapter(companyAdapter);
        // The header holds the label grid and the expand row and is added above the company list,
        // so both scroll as one list inside the drawer.
        headerView = View.inflate(this, LayoutRes.item_list_header, null);
        headerRecyclerView = headerView.findViewById(ViewIds.header_recycler_view);
        expandText = headerView.findViewById(ViewIds.tv_expand_text);
        expandIcon = headerView.findViewById(ViewIds.iv_icon);
        headerView.findViewById(ViewIds.ll_expand_container).setOnClickListener(this);
        companyAdapter.addHeaderView(headerView);
        // The drawer's filter data loads once per creation, alongside the type load started above.
        new Panel().load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending search so it cannot run after the views are unbound.
        handler.removeCallbacks(searchRunnable);
        dismissDialog(labelDialog);
        dismissDialog(listDialog);
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // The confirm and reset buttons only set a flag and close the drawer. The actual filter
        // work happens in onDrawerClosed.
        if (v.getId() == ViewIds.sure) {
            applyPending = true;
            mDrawerLayout.closeDrawer(mContentLayout);
        } else if (v.getId() == ViewIds.reset) {

            resetPending = true;
            mDrawerLayout.closeDrawer(mContentLayout);
        } else if (v.getId() == ViewIds.ll_expand_container) {
            // The toggle is driven by the current text. While it reads "展开" the full company list
            // is shown and the text becomes "收起", and the next tap goes back to the nine-item
            // preview.
            if (TextUtils.equals(expandText.getText().toString(), "展开")) {
                expandText.setText("收起");
                expandIcon.setImageResource(DrawableRes.up_arrow);
                companyAdapter.setNewData(companies);
            } else {
                companyAdapter.setNewData(previewCompanies);
                expandText.setText("展开");
                expandIcon.setImageResource(DrawableRes.more_arrow);
            }
        }
    }

    /**
     * Binds the flattened label list. Header rows show the group label through convertHead, and
     * other rows show their label selected when chosen.
     */
    public class LabelAdapter extends SectionQuickAdapter<ProductLabel.DataBean.ChildrenBean, BaseViewHolder> {

        public LabelAdapter(int layoutResId, int headLayoutId, List<ProductLabel.DataBean.ChildrenBean> data) {
            super(layoutResId, headLayoutId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, ProductLabel.DataBean.ChildrenBean item) {
            TextView textView = (TextView) helper.getView(ViewIds.tv_text);
            textView.setSelected(item.isChoose());
            textView.setText(item.getLabel());
        }

        @Override
        public void convertHead(BaseViewHolder helper, ProductLabel.DataBean.ChildrenBean item) {
            helper.setText(ViewIds.tv_header_title, item.getLabel());
        }
    }

    /**
     * Binds company chips. Names longer than five characters show their first four followed by
     * "...", so a six-character name shows four characters plus the dots, while a five-character
     * name shows in full.
     */
    public class CompanyAdapter extends BaseQuickAdapter<CompanyChoose.DataBean, BaseViewHolder> {

        public CompanyAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder helper, CompanyChoose.DataBean item) {
            TextView textView = (TextView) helper.getView(ViewIds.tv_text);
            textView.setSelected(item.isChoose());
            String name = item.getName();
            if (name.length() > 5) {
                textView.setText(String.format("%s...", name.substring(0, 4)));
            } else {
                textView.setText(name);
            }
        }
    }
}
