/*
 * Lets the user browse a paged, server-filtered product list and either pick one product, returned
 * as name and productCode, or collect several product ids to return, depending on the
 * "selectedType" extra. Startup loads the type tabs, and their success loads the first product
 * page; a separate request chain loads filter tags and companies for the side drawer and the
 * company popup. Every tab, second-level type, search, sort or filter change writes shared fields
 * (pageNum, typeId, companyCode, selectedLabelFilters) that buildRequestParams reads.
 * Inner.fetchProducts posts those parameters and hands the response to onProductListLoaded.
 * Setting pageNum to 1 before a fetch makes the response replace the list and clear the current
 * selection instead of appending.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.briterel.aa.entry.MyProductList;
import com.briterel.aa.entry.ProductFilterTag;
import com.briterel.aa.entry.ProductLabel;
import com.briterel.aa.entry.ProductType;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.entry.WebsiteProductType;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.BaseQuickAdapter;
import unnamed.ColorResources;
import unnamed.DensityUtils;
import unnamed.DrawableRes;
import unnamed.HttpManager;
import unnamed.ImageLoader;
import unnamed.BaseViewHolder;
import unnamed.LayoutRes;
import unnamed.LoadingDialog;
import unnamed.OnLoad;
import unnamed.SectionQuickAdapter;
import unnamed.StringResources;
import unnamed.ViewIds;

public class WebsiteChooseProductActivity extends BaseActivity implements View.OnClickListener {
    public Unbinder unbinder;
    @BindView(3969) public ConstraintLayout llListRoot;
    @BindView(3983) public FrameLayout llRoot;
    /**
     * Loading dialog for the type and product requests; it is replaced on each first-page fetch
     * and dismissed on success or on destroy.
     */
    public LoadingDialog listDialog;
    @BindView(4325)
    public SwipeRefreshLayout mRefreshLayout;
    @BindView(4323)
    public RecyclerView mRecyclerView;
    @BindView(4519)
    public TextView sure;
    @BindView(3247)
    public TextView add;
    @BindView(4415)
    public TextView selectedAll;
    @BindView(4336)
    public TextView reset;
    @BindView(4406)
    public RecyclerView secondTypeView;
    @BindView(4535)
    public TabLayout mTabLayout;
    @BindView(3468)
    public LinearLayout mContentLayout;
    @BindView(3341) public LinearLayout bottomButton;
    @BindView(3342)
    public View bottomLine;
    @BindView(3597)
    public EditText etSearch;
    @BindView(3647)
    public LinearLayout flNoData;
    @BindView(3421)
    public LinearLayout clContainer;
    /**
     * Drawer holding mContentLayout with the tag and sort filters; closing it is what applies or
     * resets the filter selection.
     */
    @BindView(3552)
    public DrawerLayout mDrawerLayout;

    public ProductListAdapter productAdapter;
    /**
     * Ids of every product matching the current query across all pages, taken from the latest
     * response; select-all copies this list, so it can include ids of rows not loaded yet.
     */
    public List<String> allProductIds;
    /**
     * Ids chosen in multiple mode; emptied whenever a first page is fetched, and used to restore
     * each loaded row's check mark.
     */
    public ArrayList<String> selectedProductIds = new ArrayList<>();
    /**
     * Number of the next page to request; set to 1 by every query change and incremented after
     * each successful response, so a value other than 1 in a callback means a load-more request.
     */
    public int pageNum = 1;
    public final int pageSize = 20;
    /**
     * True while a pull-to-refresh fetch is running; it suppresses the first-page loading dialog
     * and is cleared when that request succeeds or fails.
     */
    public boolean loading = false;
    /**
     * Either "single" or "multiple" (the default when the extra is missing); single mode hides the
     * check icons and bottom buttons and finishes on the first tap.
     */
    public String selectType;
    public List<ProductType.DataBean> productTypes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_website_choose_product);
        // Views are bound before any listener is set, because every field used in the following
        // lines is injected here.
        setHeaderBar(getIntent().getStringExtra("title"));
        unbinder = ButterKnife.bind(this);
        mContentLayout.setOnClickListener(this);
        reset.setOnClickListener(this);
        add.setOnClickListener(this);
        sure.setOnClickListener(this);
        selectedAll.setOnClickListener(this);
        reset.setBackground(createButtonBackground(true));
        sure.setBackground(createButtonBackground(false));
        mTabLayout.setTabRippleColor(ColorStateList.valueOf(Color.WHITE));
        // Shows a total of 0 until the first product response supplies the real count.
        updateSureButton(0);
        updateAddButton();
        // Swipe refresh is switched off, so the refresh listener below only runs if the layout is
        // re-enabled or refreshed from code.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the fetch as a refresh so fetchProducts skips its loading dialog, and
                // restarts from page one so the list is replaced.
                loading = true;
                pageNum = 1;
                loader.fetchProducts();
            }
        });
        // Locked closed, the drawer cannot be opened with a swipe.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // filterPending is set by the reset button: the close then clears every tag
                // choice, the company choices and the sort selection (back to index 1) before the
                // normal filter check runs.
                if(filterPending){
                    for(int i = 0;i<filterAdapter.getData().size();i++){
                        filterAdapter.getData().get(i).isChoose = false;
                    }
                    filterAdapter.notifyDataSetChanged();
                    for(int i = 0;i<companyTags.size();i++){
                        companyTags.get(i).isChoose = false;
                    }
                    companyAdapter.notifyDataSetChanged();
                    filterPending = false;
                    clearSelectedCompanyCodes();
                    clearSelectedFilterIds();
                    labelAdapter.resetSelection();
                }
                // Runs on every close, so a changed selection is applied when the drawer shuts;
                // applyFilter skips the fetch if nothing differs from the last request.
                onFilterChanged();
            }
            @Override
            public void onDrawerSlide(View view, float v) {
                super.onDrawerSlide(view, v);
                // Hides the keyboard as soon as the drawer starts moving so it does not cover the
                // filter panel.
                hideSoftInput(etSearch);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Debounces typing: each change cancels the pending search and reposts it, so the
                // fetch runs 200 ms after the last keystroke.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 200);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The type tabs load first; their success callback sets defaultTypeId and triggers the
        // first product fetch.
        loadTypes();
        ImageView expandIconView = findViewById(ViewIds.company_filter_icon);
        TextView expandTextView = findViewById(ViewIds.company_filter_text);
        findViewById(ViewIds.company_filter_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built only on the first click and then reused, so its listeners
                // capture these icon and text views once.
                if(filterPopup == null){
                    View contentView = findViewById(android.R.id.content);
                    Rect rootRect = new Rect();
                    contentView.getGlobalVisibleRect(rootRect);
                    // Space left below the tapped view: the content view's global bottom minus the
                    // view's own bottom, for example 2000 - 600 = 1400 px, passed as the popup's
                    // available height.
                    int bottomSpace = rootRect.bottom;
                    view.getGlobalVisibleRect(rootRect);
                    bottomSpace -= rootRect.bottom;
                    filterPopup = new com.briterel.aa.ui.widget.FilterPopup(WebsiteChooseProductActivity.this, view, companyTags, bottomSpace);
                    filterPopup.setOnConfirmListener(items -> {
                        // Joins the chosen company codes with commas, for example codes A and B
                        // give "A,B"; no selection leaves an empty string.
                        String companyCodeStr = "";
                        for(ProductFilterTag tag : items){
                            if(TextUtils.isEmpty(companyCodeStr)){
                                companyCodeStr = tag.companyCode;
                            }else{
                                companyCodeStr = companyCodeStr+ ","+tag.companyCode;
                            }
                        }
                        popupSelectedTags.clear();
                        popupSelectedTags.addAll(items);
                        // Passing null params makes setFilter clear selectedLabelFilters, so a
                        // popup confirmation drops any drawer tag filters from the request.
                        setFilter(null, companyCodeStr);
                    });
                    filterPopup.setOnChangeListener(items -> {
                        // The highlighted icon and colour set when the popup opened are reverted
                        // only if no company is selected; with a selection they stay highlighted.
                        if(popupSelectedTags.size() == 0){
                            expandIconView.setImageResource(DrawableRes.ic_filter_normal);
                            expandTextView.setTextColor(0xFF333333);
                        }
                        // reset the popup flag shortly after it is dismissed
                        expandTextView.postDelayed(() -> {
                            filterPopup.confirmed = false;
                        }, 100);
                    });
                }
                // While the popup's confirmed flag is still set the click does not reopen it; the
                // flag is cleared 100 ms after a change by the listener above.
                if(!filterPopup.isConfirmed()){
                    filterPopup.show(popupSelectedTags);
                    expandIconView.setImageResource(DrawableRes.ic_filter_selected);
                    expandTextView.setTextColor(0xFF236DFF);
                }
            }
        });
        companyAdapter = new CompanyTagAdapter(LayoutRes.item_filter_tag);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the shared tag object, which is the same instance in companyTags and
                // selectedTags, so the choice survives switching between the collapsed and
                // expanded lists.
                companyAdapter.getData().get(position).isChoose = !companyAdapter.getData().get(position).isChoose;
                // the adapter has a header view, so item positions are shifted by one
                companyAdapter.notifyItemChanged(position + 1);
                onFilterChanged();
            }
        });
        RecyclerView collapsedCompanyRecycler = findViewById(ViewIds.company_recycler);
        GridLayoutManager collapsedManager = new GridLayoutManager(this, 3);
        collapsedCompanyRecycler.setLayoutManager(collapsedManager);
        collapsedCompanyRecycler.setAdapter(companyAdapter);
        // The header carries the tag filter grid, the sort grid and the expand toggle, and scrolls
        // together with the company grid below it.
        View header = View.inflate(this, LayoutRes.header_company_filter, null);
        filterRecycler = header.findViewById(ViewIds.filter_recycler);
        companyRecycler = header.findViewById(ViewIds.sort_recycler);
        expandText = header.findViewById(ViewIds.expand_text);
        expandIcon = header.findViewById(ViewIds.expand_icon);
        header.findViewById(ViewIds.expand_layout).setOnClickListener(this);
        companyAdapter.addHeaderView(header);
        // Loads the tag groups and companies in the background; the drawer adapters stay null
        // until both requests succeed.
        new Panel().fetchFilters();
        Bundle bundle = getIntent().getExtras();
        // getExtras is read without a null check, so callers must start this activity with extras.
        selectType = bundle.getString("selectedType","multiple");
        if(selectType.equals("single")){
            bottomButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending debounced search so it cannot fetch after the activity is gone.
        handler.removeCallbacks(searchRunnable);
        dismissDialog(requestDialog);
        dismissDialog(listDialog);
        // Unbinding comes last because the dialog dismissals above may still touch bound views.
        unbinder.unbind();
    }

    public final void dismissDialog(LoadingDialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a pill background with a 28 dp corner radius: with stroke true a 1 dp primary outline
     * on white (reset button), otherwise a solid primary fill (confirm button).
     */
    public final Drawable createButtonBackground(boolean stroke) {
        GradientDrawable drawable = new GradientDrawable();
        int radius = DensityUtils.dp2px(this, 28.0F);
        if (stroke) {
            drawable.setStroke(DensityUtils.dp2px(this, 1.0F), getResources().getColor(ColorResources.color_primary));
            drawable.setColor(Color.WHITE);
        } else {
            drawable.setColor(getResources().getColor(ColorResources.color_primary));
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }
    /**
     * Renders one product row with name, profile, lowest price, cover image and, in multiple mode,
     * a check icon driven by the row's isChoose flag.
     */
    public static class ProductListAdapter extends BaseQuickAdapter<MyProductList.DataBean.RecordsBean, BaseViewHolder> {
        public String selectType = "multiple";
        public ProductListAdapter(String type) {
            super(LayoutRes.item_website_product);
            selectType = type;
        }

        /**
         * Hides the one-line profile text when the product name wraps to two or more lines, so the
         * row keeps its height.
         */
        public static void updateProfileVisibility(TextView productName, BaseViewHolder holder) {
            if (productName.getLineCount() > 1) {
                holder.setVisible(ViewIds.product_profile, false);
            } else {
                holder.setVisible(ViewIds.product_profile, true);
            }
        }

        @Override
        public void convert(BaseViewHolder helper, MyProductList.DataBean.RecordsBean item) {
            helper.setText(ViewIds.product_name, item.getName())
                    .setText(ViewIds.product_profile, item.getProfile())
                    .setText(ViewIds.product_price, item.getLowPrice());

            // The cover comes from the nested product when the record has one and from the record
            // itself otherwise, with a default image as placeholder.
            MyProductList.DataBean.RecordsBean.ProductBean product = item.getProduct();
            ImageView productImage = helper.getView(ViewIds.product_image);
            if (product != null) {
                ImageLoader.load(productImage.getContext(), product.getMobileCover(), productImage, DrawableRes.ic_product_default);
            }else{
                ImageLoader.load(productImage.getContext(), item.getMobileCover(), productImage, DrawableRes.ic_product_default);
            }
            TextView productName = helper.getView(ViewIds.product_name);
            // Line count is only known after the name is laid out, so the check is posted to run
            // after layout.
            productName.post(() -> {
                updateProfileVisibility(productName, helper);
            });
            ImageView imageView = helper.getView(ViewIds.choose_icon);
            imageView.setImageResource(item.isChoose ? DrawableRes.ic_checked : DrawableRes.ic_unchecked);
            // The icon is shown or hidden explicitly in both branches because recycled holders
            // keep the previous row's visibility.
            if(selectType.equals("single")){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
            }
        }


        public final DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
    }

    /**
     * Creates the list adapter once, on the first product response; later calls return without
     * doing anything.
     */
    public final void setupProductList() {
        if(productAdapter == null) {
            productAdapter = new ProductListAdapter(selectType);
            mRecyclerView.setAdapter(productAdapter);
            View emptyView = View.inflate(this, LayoutRes.empty_view, null);
            emptyView.setVisibility(View.VISIBLE);
            productAdapter.setEmptyView(emptyView);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            productAdapter.setOnLoadMoreListener(() -> {
                loadMoreProducts();
            }, mRecyclerView);
            productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Single mode returns the tapped product's name and productCode to the caller
                    // and finishes; multiple mode toggles the product id in selectedProductIds.
                    if(selectType.equals("single")){
                        Intent intent = new Intent();
                        intent.putExtra("name",productAdapter.getData().get(position).getName());
                        intent.putExtra("productCode",productAdapter.getData().get(position).getProductCode());
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        String id = productAdapter.getData().get(position).getId();
                        if (selectedProductIds.contains(id)) {
                            productAdapter.getData().get(position).isChoose = false;
                            selectedProductIds.remove(id);
                        } else {
                            productAdapter.getData().get(position).isChoose = true;
                            selectedProductIds.add(id);
                        }
                        // Select-all is lit only when the selected count equals the full matching
                        // count, for example 20 of 20, not when just the visible rows are checked.
                        selectedAll.setSelected(selectedProductIds.size() == allProductIds.size());
                        productAdapter.notifyItemChanged(position);
                        updateAddButton();
                    }
                }
            });
        }
    }
    /**
     * Load-more reuses the current pageNum, which onProductListLoaded already advanced past the
     * last page received.
     */
    private void loadMoreProducts() {
        loader.fetchProducts();
    }

    public Handler handler = new Handler();
    /**
     * Search restarts from page one with the current text, which buildRequestParams reads directly
     * from etSearch.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            pageNum = 1;
            loader.fetchProducts();
        }
    };

    /**
     * Backs the company grid; its data switches between selectedTags (at most nine) and the full
     * companyTags list.
     */
    public CompanyTagAdapter companyAdapter;
    /**
     * Holds the filter bootstrap, a chained pair of requests whose results populate the drawer and
     * the company grid.
     */
    public class Panel {

        @OnLoad
        public final void fetchFilters() {
            // One dialog covers both requests; it shows the first failure and is dismissed only
            // after the second request succeeds.
            requestDialog = new LoadingDialog(WebsiteChooseProductActivity.this, mContentLayout, this);
            requestDialog.showLoading(getResources().getString(StringResources.loading));
            HttpManager.getInstance().get(ApiEndpoints.productTagsUrl, null, new RequestCallback<List<ProductFilterTag>>(WebsiteChooseProductActivity.this) {
                @Override
                public void onError(int code, int bizCode, String message, String result) {
                    super.onError(code, bizCode, message, result);
                    if (requestDialog != null) {
                        requestDialog.showError(message);
                    }
                }
                @Override
                public void onSuccess(final List<ProductFilterTag> tags) {
                    // Companies are requested only after the tag groups succeed, so all drawer
                    // state is built together in the inner callback.
                    HttpManager.getInstance().get(ApiEndpoints.companiesUrl, null, new RequestCallback<List<ProductFilterTag>>(WebsiteChooseProductActivity.this) {
                        @Override
                        public void onError(int code, int bizCode, String message, String result) {
                            super.onError(code, bizCode, message, result);
                            if (requestDialog != null) {
                                requestDialog.showError(message);
                            }
                        }

                        @Override
                        public void onSuccess(List<ProductFilterTag> t) {
                            companyTags = t;
                            // The collapsed grid shows the first nine companies, for example 12
                            // companies give 9 entries; with nine or fewer all are shown.
                            if(companyTags.size() > 9){
                                for(int i = 0;i<9;i++){
                                    selectedTags.add(companyTags.get(i));
                                }
                            }else{
                                selectedTags.addAll(companyTags);
                            }
                            companyAdapter.setNewData(selectedTags);

                            filterTags = tags;
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(WebsiteChooseProductActivity.this, 3);
                            filterRecycler.setLayoutManager(gridLayoutManager);

                            filterAdapter = new ProductFilterAdapter(LayoutRes.item_filter_tag, LayoutRes.item_filter_header, null);
                            filterRecycler.setAdapter(filterAdapter);
                            // Flattens the groups into one section list: a header entry holding
                            // the group name, followed by that group's tags; tagsByGroup keeps
                            // each group's tags for getSelectedFilterIds.
                            final List<ProductFilterTag> items = new ArrayList<>();
                            for (int i = 0; i < filterTags.size(); i++) {
                                ProductFilterTag tmp = new ProductFilterTag(true, "");
                                tmp.name = filterTags.get(i).name;
                                items.add(tmp);
                                items.addAll(filterTags.get(i).tagList);
                                tagsByGroup.put(filterTags.get(i).name,filterTags.get(i).tagList);
                            }

                            filterAdapter.setNewData(items);
                            filterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Positions index the local flattened list, which is the same
                                    // data handed to the adapter, so headers are found at the same
                                    // positions.
                                    ProductFilterTag tag = items.get(position);
                                    if (tag.isHeader) {
                                        return;
                                    }
                                    tag.isChoose = !tag.isChoose;
                                    filterAdapter.notifyItemChanged(position);
                                    onFilterChanged();
                                }
                            });

                            // The sort section is a fixed list: one header at index 0 followed by
                            // four options whose values "1" to "4" are sent as sortType.
                            labelAdapter = new ProductLabelAdapter(LayoutRes.item_filter_tag, LayoutRes.item_filter_header, null);
                            final List<ProductLabel.DataBean.ChildrenBean> labels = new ArrayList<>();
                            labels.add(new ProductLabel.DataBean.ChildrenBean(true, "排序方式", "排序方式",""));
                            labels.add(new ProductLabel.DataBean.ChildrenBean("综合排序","1"));
                            labels.add(new ProductLabel.DataBean.ChildrenBean("保费最低","2"));
                            labels.add(new ProductLabel.DataBean.ChildrenBean("销量最高","3"));
                            labels.add(new ProductLabel.DataBean.ChildrenBean("最新上架","4"));
                            labelAdapter.setNewData(labels);
                            labelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    ProductLabel.DataBean.ChildrenBean label = labels.get(position);
                                    // Tapping the header is ignored, so selectedIndex only ever
                                    // points at a sort option.
                                    if(label.isHeader){
                                        return;
                                    }
                                    labelAdapter.setSelectedIndex(position);
                                    onFilterChanged();
                                }
                            });
                            companyRecycler.setAdapter(labelAdapter);
                            dismissDialog(requestDialog);
                        }
                    });
                }
            });
        }
    }
    /**
     * Full company list from the server; null until the company request succeeds, which
     * getSelectedCompanyCodes checks.
     */
    public List<ProductFilterTag> companyTags;
    /**
     * First nine entries of companyTags, holding the same objects, used for the collapsed grid.
     */
    public final ArrayList<ProductFilterTag> selectedTags = new ArrayList<>();
    public ProductLabelAdapter labelAdapter;
    public RecyclerView filterRecycler;
    public RecyclerView companyRecycler;

    public com.briterel.aa.ui.widget.FilterPopup filterPopup;

    /**
     * Companies confirmed in the popup; they are passed back when the popup reopens and decide
     * whether the filter icon stays highlighted.
     */
    public ArrayList<ProductFilterTag> popupSelectedTags = new ArrayList<>();
    public static class CompanyTagAdapter extends BaseQuickAdapter<ProductFilterTag, BaseViewHolder> {

        public CompanyTagAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder helper, ProductFilterTag item) {
            TextView tag = helper.getView(ViewIds.tag_text);
            tag.setSelected(item.isChoose);
            String str = item.companyName;
            // Names longer than five characters are cut to their first four plus "...", for
            // example a six-character name shows four characters; a five-character name is shown
            // in full.
            if(str.length()>5){
                str = String.format("%s...",str.substring(0,4));
                tag.setText(str);
            }else{
                tag.setText(str);
            }
        }
    }
    /**
     * Section adapter for the tag filters: headers show the group name, items show a tag whose
     * selected state follows isChoose.
     */
    public static class ProductFilterAdapter extends SectionQuickAdapter<ProductFilterTag, BaseViewHolder> {

        public ProductFilterAdapter(int layoutResId, int parentLayoutResId, List<ProductFilterTag> data) {
            super(layoutResId, parentLayoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, ProductFilterTag item) {
            TextView tag = helper.getView(ViewIds.tag_text);
            tag.setSelected(item.isChoose);
            tag.setText(item.name);
        }

        @Override
        public void convertHead(BaseViewHolder holder, ProductFilterTag item) {
            holder.setText(ViewIds.header_text, item.name);
        }
    }
    public static class ProductLabelAdapter extends SectionQuickAdapter<ProductLabel.DataBean.ChildrenBean, BaseViewHolder> {

        public ProductLabelAdapter(int layoutResId, int parentLayoutResId, List<ProductLabel.DataBean.ChildrenBean> data) {
            super(layoutResId, parentLayoutResId, data);
        }

        /**
         * Defaults to 1 because index 0 is the section header, so the first sort option starts
         * selected.
         */
        public int selectedIndex = 1;
        public void setSelectedIndex(int index){
            selectedIndex = index;
            notifyDataSetChanged();
        }

        public int getSelectedIndex(){
            return selectedIndex;
        }

        @Override
        public void convert(BaseViewHolder helper, ProductLabel.DataBean.ChildrenBean item) {
            TextView tag = helper.getView(ViewIds.tag_text);
            // The highlight follows the adapter position, so selectedIndex must be an index into
            // the data list including the header.
            tag.setSelected(selectedIndex == helper.getAbsoluteAdapterPosition());
            tag.setText(item.getLabel());
        }

        /**
         * Returns the sort choice to the first option; used when the drawer's reset is applied.
         */
        public void resetSelection() {
            selectedIndex = 1;
            notifyDataSetChanged();
        }

        @Override
        public void convertHead(BaseViewHolder holder, ProductLabel.DataBean.ChildrenBean item) {
            holder.setText(ViewIds.header_text, item.getLabel());
        }
    }
    public ProductFilterAdapter filterAdapter;
    public List<ProductFilterTag> filterTags;
    public TextView expandText;
    public ImageView expandIcon;

    /**
     * Set by the reset button and consumed by the next drawer close, which clears all choices and
     * then unsets it.
     */
    public boolean filterPending = false;

    /**
     * Rebuilt on every getSelectedCompanyCodes call, so a caller that keeps the returned list sees
     * it change on the next call.
     */
    public final ArrayList<String> selectedCompanyCodes =  new ArrayList<>();
    public final StringBuilder companyCodeBuilder = new StringBuilder();
    /**
     * Every product fetch goes through this single instance, so its stored callback always refers
     * to the latest request.
     */
    public final Inner loader = new Inner();

    /**
     * Group name to chosen tag ids, rebuilt in place by getSelectedFilterIds.
     */
    public final Map<String, ArrayList<String>> selectedFilterIds = new HashMap<>();

    public final HashMap<String, List<ProductFilterTag>> tagsByGroup = new HashMap<>();
    /**
     * Sort value used by the last applyFilter fetch; a different value forces a new fetch even
     * when the filters are unchanged.
     */
    public String lastLabelValue = "";

    /**
     * Collects the chosen company codes into "A,B," and strips the trailing comma, giving "A,B";
     * with nothing chosen the builder stays empty and "" is passed.
     */
    public final void onFilterChanged(){
        companyCodeBuilder.setLength(0);
        List<String> list = getSelectedCompanyCodes();
        int i;
        for(i = 0;i < list.size();i++){
            companyCodeBuilder.append(list.get(i)).append(",");
        }
        if(companyCodeBuilder.toString().contains(",")) {
            Map<String, ArrayList<String>> param = getSelectedFilterIds();
            applyFilter(param,companyCodeBuilder.substring(0,companyCodeBuilder.length()-1));
        }else {
            applyFilter(getSelectedFilterIds(), companyCodeBuilder.toString());
        }
    }

    /**
     * Fetches only when something changed: forceRefresh first, then a different sort value, then a
     * different company string or tag map compared with what setFilter last stored.
     */
    public final void applyFilter(Map<String, ArrayList<String>> param, String companyCode) {
        if (forceRefresh) {
            setFilter(param, companyCode);
            forceRefresh = false;
            return;
        }

        String label = "";
        // The header entry has an empty value, so label stays "" unless a sort option is selected.
        if (labelAdapter != null && !TextUtils.isEmpty(labelAdapter.getData().get(labelAdapter.getSelectedIndex()).getValue())) {
            label = labelAdapter.getData().get(labelAdapter.getSelectedIndex()).getValue();
        }

        if (!TextUtils.equals(lastLabelValue, label)) {
            lastLabelValue = label;
            setFilter(param, companyCode);
            return;
        }

        if (!TextUtils.equals(this.companyCode, companyCode)
                || !TextUtils.equals(selectedLabelFilters.toString(), param.toString())) {
            setFilter(param, companyCode);
        }
    }

    /**
     * Stores the filter state that buildRequestParams reads and restarts from page one; copying
     * param into selectedLabelFilters keeps applyFilter's next comparison against what was
     * actually requested.
     */
    public final void setFilter(Map<String, ArrayList<String>> param, String companyCode) {
        pageNum = 1;
        this.companyCode = companyCode;
        selectedLabelFilters.clear();
        if (param != null) {
            selectedLabelFilters.putAll(param);
        }
        loader.fetchProducts();
    }

    public final void clearSelectedCompanyCodes(){
        selectedCompanyCodes.clear();
    }

    public final void clearSelectedFilterIds(){
        selectedFilterIds.clear();
    }

    /**
     * Scans every company, including those not shown in the collapsed grid, and returns the codes
     * of those marked chosen.
     */
    public final ArrayList<String> getSelectedCompanyCodes() {
        selectedCompanyCodes.clear();
        if (companyTags != null) {
            for (int i = 0; i < companyTags.size(); i++) {
                if (companyTags.get(i).isChoose) {
                    selectedCompanyCodes.add(companyTags.get(i).companyCode);
                }
            }
        }
        return selectedCompanyCodes;
    }
    /**
     * Returns nothing until the tag adapter exists; afterwards each group with at least one tag
     * gets an entry, empty when none of its tags is chosen, for example {"A": ["3", "7"], "B":
     * []}.
     */
    public final Map<String, ArrayList<String>> getSelectedFilterIds(){
        selectedFilterIds.clear();
        if (filterAdapter != null) {
            for(String key:tagsByGroup.keySet()){
                List<ProductFilterTag> tmp = tagsByGroup.get(key);
                if (tmp == null || tmp.size() == 0) {
                    continue;
                }
                int j;
                selectedFilterIds.put(key,new ArrayList<>());

                for (j = 0; j < tmp.size(); j++) {
                    ProductFilterTag decorate = tmp.get(j);
                    if (decorate.isChoose) {
                        selectedFilterIds.get(key).add(decorate.id);
                    }
                }
            }
        }
        return selectedFilterIds;
    }

    /**
     * Second-level types keyed by tab name; filled by loadTypes for every tab not named "全部", and
     * read by setupTypeList.
     */
    public Map<String ,List<WebsiteProductType.DataBean.ChildrenBean>> qaData = new HashMap<>();
    /**
     * Builds the product query from shared state; it is evaluated when the request is posted, so
     * every field must already hold the new values.
     */
    public final Map<String, Object> buildRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("customProductTypeId",getIntent().getStringExtra("customProductTypeId"));

        // A second-level type chosen in the horizontal list takes precedence; otherwise the
        // selected tab's type id is sent.
        if(AppUtils.isEmpty(typeId)){
            params.put("typeId", defaultTypeId);
        }else{
            params.put("typeId", typeId);
        }

        if (!TextUtils.isEmpty(companyCode)) {
            params.put("companyCode", companyCode);
        }

        // Sends one comma-joined entry per group with chosen tags and skips empty groups, for
        // example {"A": ["3", "7"], "B": []} becomes a one-element array for "3,7".
        if(selectedLabelFilters.size() > 0){
            JSONArray filterIds = new JSONArray();
            for (ArrayList<String> integers : selectedLabelFilters.values()) {
                if (integers != null && integers.size() > 0) {
                    StringBuilder idStr = new StringBuilder();
                    for (int i = 0; i < integers.size(); i++) {
                        if (i != 0) {
                            idStr.append(",");
                        }
                        String id = integers.get(i);
                        idStr.append(id);
                    }
                    filterIds.put(idStr);
                }
            }
            params.put("label", filterIds);

        }

        // Sends the selected sort option's value, for example "1" for the default index 1; nothing
        // is sent while the header is selected.
        if(labelAdapter != null && !TextUtils.isEmpty(labelAdapter.getData().get(labelAdapter.getSelectedIndex()).getValue())) {
            params.put("sortType",labelAdapter.getData().get(labelAdapter.getSelectedIndex()).getValue());
        }

        // The search text is always sent, trimmed and possibly empty.
        params.put("productName",etSearch.getText().toString().trim());
        return params;
    }
    /**
     * Dialog for the filter bootstrap requests, dismissed in onDestroy along with listDialog.
     */
    public LoadingDialog requestDialog;
    public class Inner {
        /**
         * Callback of the most recent product request, kept so the next fetch can cancel it first.
         */
        public RequestCallback requestCallback;

        @OnLoad
        public final void fetchProducts() {
            if (listDialog != null) {
                listDialog.dismiss();
            }

            // Cancelling the previous callback before posting keeps a slower earlier response from
            // being handled after a newer query.
            if (requestCallback != null) {
                requestCallback.cancel();
            }

            // A loading dialog is shown only for a first page that was not started by
            // pull-to-refresh; load-more pages rely on the adapter's footer.
            if (pageNum == 1 && !loading) {
                listDialog = new LoadingDialog(WebsiteChooseProductActivity.this, llListRoot, this);
                listDialog.showLoading(getString(StringResources.loading));
            }

            // A new first page clears the multi-selection, its count on the add button and the
            // select-all state, because the matching set may change.
            if (pageNum == 1) {
                selectedProductIds.clear();
                updateAddButton();
                selectedAll.setSelected(false);
            }

            HttpManager.getInstance().post(ApiEndpoints.customProductsUrl, buildRequestParams(), requestCallback = new RequestCallback<MyProductList>(new RequestLife(WebsiteChooseProductActivity.this)) {
                @Override
                public void onError(int code, int bizCode, String message, String result) {
                    super.onError(code, bizCode, message, result);
                    loading = false;
                    mRefreshLayout.setRefreshing(false);
                    // For a load-more request the failure is reported to the adapter footer
                    // instead of the dialog, and the rows already loaded stay.
                    if (pageNum != 1) {
                        productAdapter.loadMoreFail();
                        return;
                    }
                    if (listDialog != null) {
                        listDialog.showError(message);
                    }
                }

                @Override
                public void onSuccess(MyProductList t) {
                    dismissDialog(listDialog);
                    // onProductListLoaded also creates the list adapter on the first response and
                    // advances pageNum.
                    onProductListLoaded(t);
                }
            });
        }
    }

    /**
     * Type id of the selected tab, used when no second-level type is chosen; it starts as the
     * first tab's id.
     */
    public String defaultTypeId = "";
    @OnLoad
    public void loadTypes() {
        if (listDialog != null) {
            listDialog.dismiss();
        }
        // Shown over llRoot rather than the list, because the whole screen waits for the types.
        listDialog = new LoadingDialog(this, llRoot, this);
        listDialog.showLoading(getString(StringResources.loading));

        Map<String, Object> param = new HashMap<>();
        param.put("customProductTypeId",getIntent().getStringExtra("customProductTypeId"));
        HttpManager.getInstance().post(ApiEndpoints.queryProductTypeUrl, param, new RequestCallback<WebsiteProductType>(this) {
            @Override
            public void onError(int code, int bizCode, String message, String result) {
                super.onError(code, bizCode, message, result);
                if (listDialog != null) {
                    listDialog.showError(message);
                }
            }

            @Override
            public void onSuccess(WebsiteProductType t) {
                if (listDialog != null) {
                    listDialog.dismiss();
                    // Nulled after dismissal so the first product fetch creates a fresh dialog.
                    listDialog = null;
                }
                List<WebsiteProductType.DataBean> data = t.getData();
                // Listeners and tabs are cleared first so a repeated call does not stack listeners
                // or duplicate tabs.
                mTabLayout.clearOnTabSelectedListeners();
                mTabLayout.removeAllTabs();
                if(data!= null && data.size() > 0){
                    flNoData.setVisibility(View.GONE);
                    clContainer.setVisibility(View.VISIBLE);
                    for(int i = 0;i<data.size();i++){
                        TabLayout.Tab tab = mTabLayout.newTab();
                        tab.setId(i);
                        tab.setText(data.get(i).getName());
                        mTabLayout.addTab(tab);
                        if(!TextUtils.equals(data.get(i).getName(),"全部")) {
                            if (data.get(i).getChildren() != null) {
                                // only the first child inherits the parent's type id
                                for (WebsiteProductType.DataBean.ChildrenBean childrenBean : data.get(i).getChildren()) {
                                    if(TextUtils.isEmpty(childrenBean.getTypeId()))
                                        childrenBean.setTypeId(data.get(i).getTypeId());
                                    break;
                                }
                            }
                            qaData.put(data.get(i).getName(),data.get(i).getChildren());
                        }
                    }
                    // The first tab's type is the default until another tab is selected.
                    defaultTypeId = data.get(0).getTypeId();
                    // Fewer than four tabs share the width as fixed tabs; four or more scroll.
                    if(data.size() < 4){
                        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                    }else{
                        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                    // The listener is attached after the tabs are added, so the selection made
                    // while adding them fetches nothing; the first page is requested explicitly
                    // below.
                    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            defaultTypeId = data.get(tab.getPosition()).getTypeId();
                            // A null type id becomes "", so buildRequestParams sends an empty
                            // string for it.
                            if(TextUtils.isEmpty(defaultTypeId)){
                                defaultTypeId = "";
                            }
                            // Switching tabs drops any second-level choice and selects its first
                            // entry again before refetching from page one.
                            typeId = "";
                            secondTypeIndex = 0;
                            pageNum = 1;
                            setupTypeList();
                            loader.fetchProducts();
                        }
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    });
                    setupTypeList();
                    loader.fetchProducts();
                }else {
                    flNoData.setVisibility(View.VISIBLE);
                    // With no types the product area is hidden and no product request is made.
                    clContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Second-level type chosen in the horizontal list; "" means none, and it is cleared on every
     * tab change.
     */
    public String typeId = "";
    /**
     * Inner class so it can read and write the activity's secondTypeIndex, which marks the
     * highlighted second-level type.
     */
    public class ProductTypeAdapter extends BaseQuickAdapter<WebsiteProductType.DataBean.ChildrenBean, BaseViewHolder>{

        public ProductTypeAdapter() {
            super(LayoutRes.item_second_type);
        }

        @Override
        public void convert(BaseViewHolder helper, WebsiteProductType.DataBean.ChildrenBean item) {
            TextView name = helper.getView(ViewIds.tag_text);
            name.setText(item.getName());
            name.setSelected(helper.getAdapterPosition() == secondTypeIndex);
        }

        public void setSelectedPosition(int position) {
            secondTypeIndex = position;
            notifyDataSetChanged();
        }
    }
    /**
     * Company codes used by the last setFilter, comma-joined; applyFilter compares new selections
     * against it.
     */
    public String companyCode = "";
    /**
     * Tag filters last sent via setFilter, group name to ids; a null param leaves it empty.
     */
    public Map<String, ArrayList<String>> selectedLabelFilters = new HashMap<>();
    /**
     * Position of the highlighted second-level type, 0 after each tab change.
     */
    public int secondTypeIndex = 0;

    /**
     * When true, the next applyFilter fetches unconditionally and clears the flag.
     */
    public boolean forceRefresh = false;
    public final void updateAddButton() {
        add.setText(String.format("添加(%s)",selectedProductIds.size()));
    }

    public ProductTypeAdapter typeAdapter;

    /**
     * Creates the horizontal adapter once and then, on every call, reloads it with the children
     * stored for the selected tab's text.
     */
    public final void setupTypeList() {
        if(typeAdapter == null) {
            secondTypeView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            typeAdapter = new ProductTypeAdapter();
            secondTypeView.setAdapter(typeAdapter);
            typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Restarts from page one with the tapped second-level type, which
                    // buildRequestParams sends instead of the tab's default.
                    pageNum = 1;
                    typeAdapter.setSelectedPosition(position);
                    typeId = typeAdapter.getData().get(position).getTypeId();
                    loader.fetchProducts();
                }
            });
        }
        TabLayout.Tab selectedTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        if(selectedTab != null) {
            typeAdapter.setNewData(qaData.get(selectedTab.getText()));
        }
    }

    /**
     * Shrinks everything after the first two characters to 75% size, for example "确定(12款产品)" keeps
     * "确定" full size.
     */
    public final void updateSureButton(int total) {
        String text = String.format("确定(%s款产品)", total);
        SpannableString spannableString = new SpannableString(text);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75f);
        spannableString.setSpan(sizeSpan, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sure.setText(spannableString);
    }
    /**
     * Also called for load-more pages: the first page replaces the rows, later pages are appended.
     */
    public final void onProductListLoaded(MyProductList t) {

        setupProductList();
        setupTypeList();
        loading = false;
        mRefreshLayout.setRefreshing(false);
        allProductIds = t.getData().getAllProductIds();
        for(MyProductList.DataBean.RecordsBean recordsBean:t.getData().getRecords()){
            // Rows are checked from selectedProductIds, so ids added by select-all show as checked
            // when their page arrives.
            recordsBean.isChoose = selectedProductIds.contains(recordsBean.getId());
        }
        if (pageNum == 1) {
            productAdapter.setNewData(t.getData().getRecords());
        } else {
            productAdapter.addData(t.getData().getRecords());
        }

        // More pages remain while fewer rows are loaded than the total, for example total 45 with
        // pages of 20: 20 and 40 keep loading, 45 ends it.
        if (productAdapter.getData().size() < AppUtils.toInt(t.getData().getTotal())) {
            productAdapter.loadMoreComplete();
        } else {
            productAdapter.loadMoreEnd();
        }

        updateSureButton(AppUtils.toInt(t.getData().getTotal()));
        // Advanced after every success, so the next load-more asks for the following page.
        pageNum++;
        bottomButton.setVisibility(productAdapter.getData().size()>0?View.VISIBLE:View.GONE);
        bottomLine.setVisibility(productAdapter.getData().size()>0?View.VISIBLE:View.GONE);
        // Single mode hides the bottom bar even when rows exist, overriding the visibility set
        // just above.
        if(selectType.equals("single")){
            bottomButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result with data from the activity started with request code 1000 is passed
        // straight to this activity's caller, and this screen closes.
        if(requestCode == 1000){
            if(resultCode == RESULT_OK&&data!=null){
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ViewIds.tv_sure){
            // Confirming just closes the drawer; the close listener applies the current choices
            // through onFilterChanged.
            forceRefresh = false;
            mDrawerLayout.closeDrawer(mContentLayout);
        }else if(v.getId() == ViewIds.tv_reset){
            // Reset only marks the request; the drawer close listener does the clearing and the
            // refetch.
            filterPending = true;
            mDrawerLayout.closeDrawer(mContentLayout);
        }else if(v.getId() == ViewIds.expand_layout){
            // The label text doubles as the expanded state: "展开" shows the full company list, any
            // other text switches back to the first nine.
            if(TextUtils.equals(expandText.getText().toString(),"展开")) {
                expandText.setText("收起");
                expandIcon.setImageResource(DrawableRes.ic_arrow_up);
                companyAdapter.setNewData(companyTags);
            }else{
                companyAdapter.setNewData(selectedTags);
                expandText.setText("展开");
                expandIcon.setImageResource(DrawableRes.ic_arrow_down);
            }
        }else if(v==add){
            // Nothing is returned while no product is chosen; otherwise the id list goes back
            // under "ProductBean".
            if(selectedProductIds.size() == 0)return;
            Intent intent = new Intent();
            intent.putExtra("ProductBean",selectedProductIds);
            setResult(RESULT_OK,intent);
            finish();
        }else if(v==selectedAll){
            // Select-all does nothing before the first product response provides allProductIds.
            if(allProductIds==null)return;
            if(selectedProductIds.size() == allProductIds.size()) {
                selectedProductIds.clear();
                for(MyProductList.DataBean.RecordsBean  recordsBean:productAdapter.getData()){
                    recordsBean.isChoose = false;
                }
                selectedAll.setSelected(false);
            }else{
                selectedProductIds.clear();
                for(MyProductList.DataBean.RecordsBean  recordsBean:productAdapter.getData()){
                    recordsBean.isChoose = true;
                }
                // Selecting all copies every matching id, including ids on pages not loaded yet,
                // while only the loaded rows are flagged here.
                selectedProductIds.addAll(allProductIds);
                selectedAll.setSelected(true);
            }
            productAdapter.notifyDataSetChanged();
            add.setText(String.format("添加(%s)",selectedProductIds.size()));
        }
    }


}
