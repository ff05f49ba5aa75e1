/*
 * Shows the product tab screen: the first time it becomes visible it shows a loading dialog,
 * fetches the theme tree, turns it into a nested TabInfo tree whose leaves are
 * ProductContentFragment pages, and attaches a RootFragment into the content container. Once the
 * tabs exist it starts three filter requests and builds the sort options locally, and each result
 * goes to a ProductFilterViewModel held at activity scope. The fragment is also the RootFragment's
 * callback object: it builds the tab views, page layouts and header backgrounds for modes 0 and 1,
 * and it forwards each layer lifecycle event to TabEventDispatch. onViewCreated creates the
 * selection sets and the view model, and the request callbacks read them, so they must exist
 * before any response arrives.
 */
package com.briterel.aa.ui.fragments.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterel.aa.entry.ProductArea;
import com.briterel.aa.entry.ProductFilterTag;
import com.briterel.aa.entry.ProductResource;
import com.briterel.aa.entry.ProductTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.tab.RootFragment;
import com.briterel.tab.TabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ProductFilterViewModel;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.StringResources;
import unnamed.LoadingDialog;
import unnamed.HttpManager;
import unnamed.TabEventDispatch;
import unnamed.TabEventListener;
import unnamed.BundleBuilder;
import unnamed.ProductBinding;
import androidx.lifecycle.ViewModelProvider;
import unnamed.LayoutRes;
import unnamed.OnLoad;
import unnamed.ProductFilterData;
import unnamed.ApiEndpoints;
import unnamed.DensityUtils;
import unnamed.ViewIds;
import unnamed.TabInfo;
import unnamed.DimenRes;

/**
 * Acts as its own RootFragment.TabCallbacks and TabEventListener, which getCallbacks and
 * getTabAdapter return as this.
 */
public class ProductFragment extends ViewBindingFragment<ProductBinding> implements RootFragment.TabCallbacks, TabEventListener, TabHost {
    /**
     * Null until the theme tree request succeeds and loadTabs attaches it to the content
     * container.
     */
    public RootFragment rootFragment;
    /**
     * Obtained from the activity's ViewModelProvider in onViewCreated, so other users of
     * ProductFilterViewModel in the same activity see the same instance; every request callback
     * here writes into it.
     */
    public ProductFilterViewModel viewModel;
    /**
     * Tag ids that ProductFragmentFilterCallback uses to mark incoming tags as chosen;
     * onViewCreated creates the set empty.
     */
    public Set<String> selectedTagIds;
    /**
     * Company codes that loadFilterTags checks to set isChoose on response tags; onViewCreated
     * creates the set empty.
     */
    public Set<String> selectedCompanyCodes;

    /**
     * 搜索框点击
     */
    private void openSearch(View location, View v) {
        // Only the context of the fragment's root view is used here; the clicked view v is not
        // read.
        Intent searchIntent = new Intent(location.getContext(), SearchActivity2.class);
        searchIntent.putExtra("search_type", 4);
        startActivity(searchIntent);
    }

    /**
     * Builds one tab view for the RootFragment. Mode 1 gives pill-shaped tabs whose background
     * follows the selected state, mode 0 gives text tabs with an indicator bar, and any other mode
     * returns null. The tab data must be a ProductTab, as buildTabTree creates it.
     */
    @Override
    public View createTabView(int mode, LayoutInflater inflater, ViewGroup parent, List<TabInfo> alternated, int index) {
        if (mode == 1) {
            View view = inflater.inflate(LayoutRes.tabSelectedItem, parent, false);
            TextView textView = view.findViewById(ViewIds.tabTitle);
            ProductTab data = (ProductTab) alternated.get(index).getData();
            textView.setTextColor(Color.parseColor("#303133"));
            textView.setText(data.name);
            // StateListDrawable uses the first state set that matches, and the empty set added
            // below matches every state, so the selected drawable must be added first or selected
            // tabs would stay white.
            StateListDrawable bgNormal = new StateListDrawable();
            GradientDrawable bgSelected = new GradientDrawable();
            bgSelected.setColor(Color.parseColor("#236DFF"));
            bgSelected.setCornerRadius(getResources().getDimensionPixelOffset(DimenRes.cornerRadius));
            bgNormal.addState(new int[]{android.R.attr.state_selected}, bgSelected);

            GradientDrawable bgUnselected = new GradientDrawable();
            bgUnselected.setColor(Color.parseColor("#FFFFFF"));
            bgUnselected.setCornerRadius(
                    getResources().getDimensionPixelOffset(DimenRes.cornerRadius));
            bgNormal.addState(new int[]{}, bgUnselected);
            view.setBackground(bgNormal);

            // Inflating with the parent but without attaching gives the view layout params
            // generated by that parent, and this cast needs them to be margin params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Only the first pill gets a left margin, equal to the corner radius dimension, while
            // every pill gets the same right margin, so gaps between pills are marginRight wide.
            if (index == 0) {
                params.leftMargin = getResources().getDimensionPixelOffset(DimenRes.cornerRadius);
            }
            params.rightMargin = getResources().getDimensionPixelOffset(DimenRes.marginRight);
            view.setLayoutParams(params);
            return view;

        } else if (mode == 0) {
            View view = inflater.inflate(LayoutRes.tabNormalItem, parent, false);
            TabInfo item = alternated.get(index);
            TextView titleText=view.findViewById(ViewIds.tabTitle);
            titleText.setText(((ProductTab)item.getData()).name);
            View divider = view.findViewById(ViewIds.tabIndicator);
            GradientDrawable gd=new GradientDrawable();
            gd.setColor(Color.parseColor("#236DFF"));
            // The indicator corner radius is 1.5dp, converted to pixels by DensityUtils.
            gd.setCornerRadius(DensityUtils.dp2px(1.5f));
            divider.setBackground(gd);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The first text tab gets only a right margin and the rest get spacing on both sides,
            // so each gap between neighbours is twice spacing, for example s + s between tab 0 and
            // tab 1.
            if (index == 0) {
                params.rightMargin = getResources().getDimensionPixelOffset(DimenRes.spacing);
            } else {
                params.leftMargin = getResources().getDimensionPixelOffset(DimenRes.spacing);
                params.rightMargin = getResources().getDimensionPixelOffset(DimenRes.spacing);
            }
            view.setLayoutParams(params);
            return view;

        }
        return null;
    }
    /**
     * Runs loadTabs only the first time the fragment becomes visible to the user; later visits
     * only reapply the status bar style in onUserVisible.
     */
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        loadTabs();
    }

    /**
     * Reapplies the ImmersionBar setup on every visible transition: tabBar as the title bar, dark
     * status bar font, and fitsSystemWindows off.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        ImmersionBar.with(this).titleBar(ViewIds.tabBar).statusBarDarkFont(true).fitsSystemWindows(false).init();

    }

    /**
     * Assigns the area list straight to the view model's areas field, so no observer is notified
     * and readers must fetch it after this request has completed; errors get only the base
     * RequestCallback handling.
     */
    public final void loadProductAreas() {
        HttpManager.getInstance().request(ApiEndpoints.areasUrl, null, new RequestCallback<List<ProductArea>>(this) {
            @Override
            public void onError(int code, int subCode, String subMsg, String msg) {
                super.onError(code, subCode, subMsg, msg);
            }

            @Override
            public void onSuccess(List<ProductArea> data) {
                viewModel.areas = data;
            }
        });
    }

    /**
     * On success the source list goes to buildFilterSections; on error nothing is posted, so
     * productsLiveData keeps whatever value it held.
     */
    public final void loadProductResources() {
        HttpManager.getInstance().request(ApiEndpoints.suppliesUrl, null, new RequestCallback<List<ProductResource>>(this) {
            @Override
            public void onError(int code, int subCode, String subMsg, String msg) {
                super.onError(code, subCode, subMsg, msg);
            }

            @Override
            public void onSuccess(List<ProductResource> data) {
                buildFilterSections(data);
            }
        });
    }

    /**
     * Posts company filter options to companiesLiveData on success and null on error.
     */
    public final void loadFilterTags() {
        HttpManager.getInstance().request(ApiEndpoints.companiesUrl, null, new RequestCallback<List<ProductFilterTag>>(this) {
            @Override
            public void onError(int code, int subCode, String subMsg, String msg) {
                super.onError(code, subCode, subMsg, msg);
                viewModel.companiesLiveData.setValue(null);
            }

            @Override
            public void onSuccess(List<ProductFilterTag> data) {
                // Each posted entry is a new ProductFilterTag that copies only companyName and
                // companyCode from the response tag; an empty response posts empty data rather
                // than null.
                ProductFilterData companyFilterData = new ProductFilterData();
                for (ProductFilterTag tag : data) {
                    if (selectedCompanyCodes.contains(tag.companyCode)) {
                        tag.isChoose = true;
                    }
                    ProductFilterTag company = new ProductFilterTag(false, "");
                    company.companyName = tag.companyName;
                    company.companyCode = tag.companyCode;
                    companyFilterData.items.add(company);
                }
                viewModel.companiesLiveData.setValue(companyFilterData);
            }
        });

    }

    /**
     * Shows a loading dialog over the content container and requests the theme tree with empty
     * params. On error the dialog shows the subMsg; on success it shows the content and the rest
     * of the screen is set up.
     */
    @OnLoad
    public final void loadTabs() {
        LoadingDialog dialog = new LoadingDialog((Activity) getActivity(), getBinding().contentContainer, this);
        dialog.show(getString(StringResources.loading));

        HashMap<String, Object> params = new HashMap<>();
        HttpManager.getInstance().request(ApiEndpoints.themeTreeUrl, params, new RequestCallback<List<ProductTab>>(this) {
            @Override
            public void onError(int code, int subCode, String subMsg, String msg) {
                super.onError(code, subCode, subMsg, msg);
                dialog.showError(subMsg);
            }

            @Override
            public void onSuccess(List<ProductTab> data) {
                dialog.showContent();
                // Each top-level tab passes its own id as firstTag, so a childless top-level tab
                // carries its own id while deeper leaves carry their parent's id, following the
                // recursion in buildTabTree.
                ArrayList<TabInfo> tabs = new ArrayList<>(data.size());
                for (int i = 0; i < data.size(); i++) {
                    ProductTab tab = data.get(i);
                    tabs.add(buildTabTree(tab, tab.id));
                }
                // The three filter requests start only after the tab tree is attached, and each
                // one posts its own result when its response arrives.
                rootFragment = RootFragment.attachTo(getChildFragmentManager(), getBinding().contentContainer, tabs);
                loadFilterTags();
                loadProductAreas();
                loadProductResources();
                //排序方式，默认选中第一项
                String[] sorts = new String[]{"综合排序", "保费最低", "销量最高", "最新上架"};
                // The sort options are built without a request and posted to sortsLiveData on
                // every successful loadTabs, replacing any earlier sort selection.
                ProductFilterData sortFilterData = new ProductFilterData();
                for (int i = 0; i < sorts.length; i++) {
                    ProductFilterTag item = new ProductFilterTag(false, "");
                    item.name = sorts[i];
                    if (i == 0) {
                        item.isChoose = true;
                    }
                    sortFilterData.items.add(item);
                }
                viewModel.sortsLiveData.setValue(sortFilterData);
            }
        });

    }

    /**
     * Builds up to three header sections and posts them to productsLiveData; each header and its
     * tags share one sectionGroupIndex, and groupType marks the section for each tag: 1 business
     * type, 2 product source, 3 sale status. Example: with null or empty resources the sections
     * are business type 0 and sale status 1; with two resources they are business type 0, source 1
     * holding two tags, and sale status 2.
     */
    public final void buildFilterSections(List<ProductResource> allSupplyResources) {
        ProductFilterData allBrandFilterData = new ProductFilterData();
        //业务类别
        ProductFilterTag deal = new ProductFilterTag(true,"");
        deal.name = "业务类别";
        deal.sectionGroupIndex = 0;
        String[] deals = new String[]{"经代","网销"};
        for (int d=0;d<deals.length;d++){
            String name = deals[d];
            ProductFilterTag item = new ProductFilterTag(false,"");
            item.name = name;
            // The first business type maps to sellType 3 and the other maps to 1.
            item.sellType = name.equals("经代")?3:1;
            item.sectionGroupIndex = 0;
            item.groupType = 1;
            deal.tagList.add(item);
        }
        allBrandFilterData.items.add(deal);
        //产品来源
        if(allSupplyResources!=null&&allSupplyResources.size()>0){

            ProductFilterTag supply = new ProductFilterTag(true,"");
            supply.name = "产品来源";
            supply.sectionGroupIndex = 1;
            for (int s=0;s<allSupplyResources.size();s++){
                ProductResource resource = allSupplyResources.get(s);
                ProductFilterTag item = new ProductFilterTag(false,"");
                item.name = resource.getName();
                // Only source tags carry an id, taken from the resource; tags in the other
                // sections leave it unset.
                item.id = resource.getId();
                item.sectionGroupIndex = 1;
                item.groupType = 2;
                supply.tagList.add(item);
            }
            allBrandFilterData.items.add(supply);
        }
        //产品销售状态 1停售 2销售中
        ProductFilterTag status = new ProductFilterTag(true,"");
        status.name = "销售状态";
        // Sale status takes group index 2 when the source section exists and 1 otherwise, so it
        // always directly follows the previous section.
        status.sectionGroupIndex = allSupplyResources!=null&&allSupplyResources.size()>0?2:1;
        String[] statusStr = new String[]{"在售","停售"};
        for (int d=0;d<statusStr.length;d++){
            String name = statusStr[d];
            ProductFilterTag item = new ProductFilterTag(false,"");
            item.name = name;
            item.salesStatus = name.equals("在售")?2:1;
            // Each tag repeats its header's index so it groups under that header.
            item.sectionGroupIndex =allSupplyResources!=null&&allSupplyResources.size()>0?2: 1;
            item.groupType = 3;
            status.tagList.add(item);
        }
        allBrandFilterData.items.add(status);
        viewModel.productsLiveData.setValue(allBrandFilterData);
    }

    /**
     * Converts a ProductTab tree into TabInfo by recursion: a node without children becomes a
     * ProductContentFragment page whose arguments hold the tab and the given id as firstTag, and a
     * node with children becomes a nested group. Example: top tab A (id 1) with child B (id 2),
     * whose child C (id 3) is a leaf; C's page gets firstTag 2, because each recursive call passes
     * the parent's id.
     */
    public final TabInfo buildTabTree(ProductTab exhibitorTab, String id) {
        // 如果没有子项，则这是Leaf Card 主分组页面也用这个方法创建
        if (exhibitorTab.children == null || exhibitorTab.children.size() == 0) {
            return new TabInfo(exhibitorTab, ProductContentFragment.class,
                    new BundleBuilder()
                            .put("tab", exhibitorTab)
                            .putString("firstTag", id)
                            .build());
        }
        // 创建一个中间的Tab Stack，这个Stack调用了本方法，也就是说会有多层Stack的嵌套
        ArrayList<TabInfo> sub = new ArrayList<>();
        for (ProductTab t : exhibitorTab.children) {
            sub.add(buildTabTree(t,exhibitorTab.id));
        }
        return new TabInfo(exhibitorTab, sub);
    }

    /**
     * Applies the highlighted look: in mode 0 a larger fake-bold title and a visible indicator, in
     * any other mode a white title over the blue selected pill.
     */
    @Override
    public boolean onTabLongClick(int mode, View v, int index) {
        if (mode == 0) {
            TextView title = v.findViewById(ViewIds.tabTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.textSizeSelected));
            title.getPaint().setFakeBoldText(true);
            View indicator = v.findViewById(ViewIds.tabIndicator);
            indicator.setVisibility(View.VISIBLE);
        }else {
            ((TextView)v.findViewById(ViewIds.tabTitle)).setTextColor(Color.parseColor("#FFFFFF"));
        }
        return false;
    }

    /**
     * Chooses the page layout for a layer by mode, pageWide for 1 and pageNarrow for 0; any other
     * mode returns null.
     */
    @Override
    public View onLayerCreateView(int mode, int index, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (mode == 1) {
            return inflater.inflate(LayoutRes.pageWide, parent, false);
        } else if (mode == 0) {
            return inflater.inflate(LayoutRes.pageNarrow, parent, false);
        }
        return null;
    }

    /**
     * In modes 0 and 1 it paints the parent of the tabBackground view with the same three-colour
     * left-to-right gradient used for the header in onViewCreated; other modes are left unchanged.
     */
    @Override
    public void onLayerViewCreated(int mode, View view, Bundle savedInstanceState) {
        if (mode == 1) {
             GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{Color.parseColor("#c2d4ff"),Color.parseColor("#dbeffd"),Color.parseColor("#edf9f1")});
             View topLayout = (View)view.findViewById(ViewIds.tabBackground).getParent();
             topLayout.setBackground(gd);
        }else if (mode == 0) {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{Color.parseColor("#c2d4ff"),Color.parseColor("#dbeffd"),Color.parseColor("#edf9f1")});
            View topLayout = (View)view.findViewById(ViewIds.tabBackground).getParent();
            topLayout.setBackground(gd);
        }
    }

    /**
     * The loadTabs callbacks read viewModel and selectedCompanyCodes, so everything set up here
     * must be ready before those responses arrive.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //搜索框
        getBinding().searchButton.setOnClickListener(v -> openSearch(view, v));
        //选中模式
        selectedTagIds = new HashSet<>();
        selectedCompanyCodes = new HashSet<>();

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{Color.parseColor("#c2d4ff"),Color.parseColor("#dbeffd"),Color.parseColor("#edf9f1")});
        getBinding().headerView.setBackground(gd);
        // The white SRC_ATOP filter recolours the button's existing background drawable while
        // keeping its shape and transparency.
        getBinding().searchButton.getBackground().setColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        viewModel = new ViewModelProvider(requireActivity()).get(ProductFilterViewModel.class);

        //开关切换默认在上架列表
        getBinding().switchButton.setSelected(true);
        getBinding().switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selected state and posts the new boolean to errorLiveData; the button
                // starts selected, so the first click posts false.
                getBinding().switchButton.setSelected(!getBinding().switchButton.isSelected());
                viewModel.errorLiveData.setValue(getBinding().switchButton.isSelected());
            }
        });

    }

    /**
     * Reverses the onTabLongClick styling: in mode 0 normal text size, no fake bold and a hidden
     * indicator, in any other mode the dark default title colour.
     */
    @Override
    public boolean onTabDoubleClick(int mode, View v, int index) {
        if (mode == 0) {
            TextView title = v.findViewById(ViewIds.tabTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.textSizeNormal));
            title.getPaint().setFakeBoldText(false);
            View indicator = v.findViewById(ViewIds.tabIndicator);
            indicator.setVisibility(View.INVISIBLE);
        }else {
            ((TextView)v.findViewById(ViewIds.tabTitle)).setTextColor(Color.parseColor("#303133"));
        }
        return false;
    }

    /**
     * Returns false without doing anything.
     */
    @Override
    public boolean onTabClick(int mode, View v, int index) {
        return false;
    }

    /**
     * Each onLayer callback hands its mode to one TabEventDispatch method with this fragment as
     * the listener; the pairings do not follow the names, for example onLayerDestroy goes to
     * dispatchScrolled.
     */
    @Override
    public void onLayerResume(int mode) {
        TabEventDispatch.dispatchSelected(this, mode);
    }

    @Override
    public void onLayerStop(int mode) {
        TabEventDispatch.dispatchEnd(this, mode);
    }

    /**
     * Returns this fragment, which implements both interfaces.
     */
    @Override
    public RootFragment.TabCallbacks getCallbacks() {
        return this;
    }

    @Override
    public void onLayerDestroyView(int mode) {
        TabEventDispatch.dispatchReset(this, mode);
    }

    @Override
    public void onLayerPause(int mode) {
        TabEventDispatch.dispatchChanged(this, mode);
    }

    @Override
    public void onLayerStart(int mode) {
        TabEventDispatch.dispatchStart(this, mode);
    }

    @Override
    public void onLayerDestroy(int mode) {
        TabEventDispatch.dispatchScrolled(this, mode);
    }

    @Override
    public TabEventListener getTabAdapter() {
        return this;
    }

    @Override
    public void onLayerCreate(int mode, Bundle savedInstanceState) {
        // Passes the saved state bundle through unchanged along with the mode.
        TabEventDispatch.dispatchRestore(this, mode, savedInstanceState);
    }
}
