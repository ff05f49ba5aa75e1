/*
 * Builds a nested tab screen for a college section. Five top-level CollegeTab entries are each
 * expanded by buildTabs into sub-tabs, or into categories of sub-tabs, whose leaves are
 * CollegeFragment pages, and the tree is attached to a RootFragment inside a container built in
 * code. The activity acts as its own tab callbacks and tab event listener, so RootFragment calls
 * back here to create layer views and tab views, to handle clicks and to report layer lifecycle
 * events, which are forwarded to TabEventDispatch. The header and status bar are styled once the
 * content view is set.
 */
package com.briterel.aa.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.college.CollegeFragment;
import com.briterel.fqtd.R;
import com.briterel.tab.RootFragment;
import com.briterel.tab.TabHost;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleBuilder;
import unnamed.StatusBarUtils;
import unnamed.TabEventDispatch;
import unnamed.TabEventListener;
import unnamed.TabInfo;
import unnamed.TabListenerDefaults;

public class CollegeActivity extends BaseActivity implements RootFragment.TabCallbacks, TabHost, TabEventListener {
    /**
     * Static list of top-level tabs, filled once when the class loads; its order and size set both
     * the number of top pages built in onCreate and the tab views and margins in createTabView.
     */
    public static final List<CollegeTab> tabs = new ArrayList<>();

    static {
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon0, "文章素材"));
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon1, "海报中心"));
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon2, "培训中心"));
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon3, "产品资料"));
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon4, "服务指引"));
    }

    /**
     * On page 0 a long click stretches the tab to the dp_108 height, and on page 1 it enlarges the
     * tab name to sp_16; onTabDoubleClick sets them back to dp_100 and sp_14. Both methods always
     * return false.
     */
    @Override
    public boolean onTabLongClick(int pageIndex, View tab, int position) {
        if (pageIndex == 0) {
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.dp_108);
            tab.setLayoutParams(params);
        } else if (pageIndex == 1) {
            TextView textView = tab.findViewById(R.id.tab_name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
        }
        return false;
    }

    @Override
    public boolean onTabDoubleClick(int pageIndex, View tab, int position) {
        if (pageIndex == 0) {
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.dp_100);
            tab.setLayoutParams(params);
        } else if (pageIndex == 1) {
            TextView textView = tab.findViewById(R.id.tab_name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        }
        return false;
    }

    /**
     * Supplies the layer layout for pages 0, 1 and 2; any other page index gets null.
     */
    @Override
    public View onLayerCreateView(int pageIndex, int type, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (pageIndex == 0) {
            return inflater.inflate(R.layout.tab_fragment_college0, container, false);
        } else if (pageIndex == 1) {
            return inflater.inflate(R.layout.tab_fragment_college1, container, false);
        } else if (pageIndex == 2) {
            return inflater.inflate(R.layout.tab_fragment_college2, container, false);
        }
        return null;
    }

    /**
     * Page 0 tabs are built here as fixed dp_100 squares whose icon and title come from the static
     * list; page 2 uses RootFragment's selected-tab view; any other page returns null.
     */
    @Override
    public View createTabView(int pageIndex, LayoutInflater inflater, ViewGroup container, List<TabInfo> tabs, int position) {
        if (pageIndex == 0) {
            View tabView = inflater.inflate(R.layout.college_tab_item, container, false);
            ImageView icon = tabView.findViewById(R.id.icon);
            TextView text = tabView.findViewById(R.id.text);

            // The parameter named tabs shadows the static field, so the static list is reached
            // through the class name; position must be below that list's size.
            CollegeTab collegeTab = CollegeActivity.tabs.get(position);
            icon.setImageResource(collegeTab.iconRes);
            text.setText(collegeTab.title);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp_100), getResources().getDimensionPixelOffset(R.dimen.dp_100));
            // Margins pad both ends of the row: with the five tabs, position 0 gets a dp_15 left
            // margin, positions 1 to 4 get dp_10, and position 4, being last, also gets a dp_15
            // right margin.
            if (position == 0) {
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            } else {
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
            }
            if ((CollegeActivity.tabs.size() - 1) == position) {
                params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            }
            tabView.setLayoutParams(params);
            return tabView;
        } else if (pageIndex == 2) {
            return RootFragment.createSelectedTabView(inflater, container, tabs, position);
        }
        return null;
    }

    @Override
    public RootFragment.TabCallbacks getCallbacks() {
        // Returning this here and in getTabAdapter offers the activity as tab callbacks and layer
        // listener.
        return this;
    }

    @Override
    public TabEventListener getTabAdapter() {
        return this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs after setContentView, so the status bar color and the light status
        // and navigation bar icons are reapplied whenever the content view is replaced.
        StatusBarUtils.setColor(this, Color.parseColor("#236DFF"));
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container is given a resource id so that fragments can be added into it by id.
        container.setId(R.id.container);
        setContentView(container);

        // One top page is built per CollegeTab, each with a null title and the sub-tabs that
        // buildTabs returns for its index; with five tabs this gives five pages.
        ArrayList<TabInfo> pages = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            ArrayList<TabInfo> subTabs = buildTabs(i);
            TabInfo tabInfo = new TabInfo(null, subTabs);
            pages.add(tabInfo);
        }

        RootFragment.attachTo(getSupportFragmentManager(), container, pages);
    }

    @Override
    public void onLayerViewCreated(int pageIndex, View view, Bundle savedInstanceState) {
        if (pageIndex == 0) {
            // Only page 0 sets the header, giving it a transparent background and white back
            // drawable, title and menu colors.
            setSimpleHeader("晨光学院");
            getHeader().getHeader().setBackgroundResource(R.color.transparent);
            getHeader().getHeader().setBackDrawableColor(getResources().getColor(R.color.white));
            getHeader().getHeader().setTitleTextColor(getResources().getColor(R.color.white));
            getHeader().getHeader().setMenuColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onTabClick(int page, View tab, int tabIndex) {
        // Click handling is left to the shared defaults; each layer lifecycle method below
        // forwards its page or state to the matching TabEventDispatch call, with this activity as
        // the listener.
        return TabListenerDefaults.onTabClick(this, page, tab, tabIndex);
    }

    @Override
    public void onLayerDestroyView(int page) {
        TabEventDispatch.dispatchReset(this, page);
    }

    @Override
    public void onLayerCreate(int page, Bundle args) {
        TabEventDispatch.dispatchRestore(this, page, args);
    }

    @Override
    public void onLayerResume(int page) {
        TabEventDispatch.dispatchSelected(this, page);
    }

    @Override
    public void onLayerPause(int page) {
        TabEventDispatch.dispatchChanged(this, page);
    }

    @Override
    public void onLayerStart(int page) {
        TabEventDispatch.dispatchStart(this, page);
    }

    @Override
    public void onLayerDestroy(int position) {
        TabEventDispatch.dispatchScrolled(this, position);
    }

    @Override
    public void onLayerStop(int state) {
        TabEventDispatch.dispatchEnd(this, state);
    }

    /**
     * Tab index 1 gets five flat CollegeFragment tabs; every other index gets three category tabs,
     * each holding the same six CollegeFragment sub-tabs, so pages 0, 2, 3 and 4 share one
     * structure. Each leaf receives a freshly built bundle from BundleBuilder.
     */
    public final ArrayList<TabInfo> buildTabs(int tabIndex) {
        final ArrayList<TabInfo> pages = new ArrayList<>();

        if (tabIndex == 1) {
            pages.add(new TabInfo("全部", CollegeFragment.class, new BundleBuilder().build()));
            pages.add(new TabInfo("热销产品", CollegeFragment.class, new BundleBuilder().build()));
            pages.add(new TabInfo("赋能服务", CollegeFragment.class, new BundleBuilder().build()));
            pages.add(new TabInfo("节日祝福", CollegeFragment.class, new BundleBuilder().build()));
            pages.add(new TabInfo("其他海报", CollegeFragment.class, new BundleBuilder().build()));
        } else {
            ArrayList<TabInfo> category0 = new ArrayList<>();
            category0.add(new TabInfo("全部", CollegeFragment.class, new BundleBuilder().build()));
            category0.add(new TabInfo("重疾", CollegeFragment.class, new BundleBuilder().build()));
            category0.add(new TabInfo("医疗", CollegeFragment.class, new BundleBuilder().build()));
            category0.add(new TabInfo("意外", CollegeFragment.class, new BundleBuilder().build()));
            category0.add(new TabInfo("人寿", CollegeFragment.class, new BundleBuilder().build()));
            category0.add(new TabInfo("年金", CollegeFragment.class, new BundleBuilder().build()));
            pages.add(new TabInfo("产品解读", category0));

            ArrayList<TabInfo> category1 = new ArrayList<>();
            category1.add(new TabInfo("全部", CollegeFragment.class, new BundleBuilder().build()));
            category1.add(new TabInfo("重疾", CollegeFragment.class, new BundleBuilder().build()));
            category1.add(new TabInfo("医疗", CollegeFragment.class, new BundleBuilder().build()));
            category1.add(new TabInfo("意外", CollegeFragment.class, new BundleBuilder().build()));
            category1.add(new TabInfo("人寿", CollegeFragment.class, new BundleBuilder().build()));
            category1.add(new TabInfo("年金", CollegeFragment.class, new BundleBuilder().build()));
            pages.add(new TabInfo("理赔科普", category1));

            ArrayList<TabInfo> category2 = new ArrayList<>();
            category2.add(new TabInfo("全部", CollegeFragment.class, new BundleBuilder().build()));
            category2.add(new TabInfo("重疾", CollegeFragment.class, new BundleBuilder().build()));
            category2.add(new TabInfo("医疗", CollegeFragment.class, new BundleBuilder().build()));
            category2.add(new TabInfo("意外", CollegeFragment.class, new BundleBuilder().build()));
            category2.add(new TabInfo("人寿", CollegeFragment.class, new BundleBuilder().build()));
            category2.add(new TabInfo("年金", CollegeFragment.class, new BundleBuilder().build()));
            pages.add(new TabInfo("热点资讯", category2));
        }

        return pages;
    }

    /**
     * Icon resource and title for one top-level tab, read by createTabView for page 0.
     */
    public static class CollegeTab {
        public int iconRes;
        public String title;

        public CollegeTab(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }
    }
}
