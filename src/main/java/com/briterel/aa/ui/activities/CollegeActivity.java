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

import java.util.ArrayList;
import java.util.List;

import unnamed.ArgsBuilder;
import unnamed.ImmersiveBar;
import unnamed.StatusBarUtil;
import unnamed.TabCallbacks;
import unnamed.TabDefaults;
import unnamed.TabHost;
import unnamed.TabInfo;
import unnamed.TabItemCallbacks;

/**
 * Two-level tab screen. Each entry of the static tabs list is one top page; the index-based
 * callbacks shape the tab strips of pages 0, 1 and 2.
 */
public class CollegeActivity extends BaseActivity implements RootFragment.Callback, TabHost, TabItemCallbacks {
    /**
     * Static and shared by every instance. Its order decides the page order and the position
     * passed to createTabItemView.
     */
    public static final List<CollegeTab> tabs = new ArrayList<>();

    static {
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon0, "文章素材"));
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon1, "海报中心"));
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon2, "培训中心"));
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon3, "产品资料"));
        tabs.add(new CollegeTab(R.mipmap.college_tab_icon4, "服务指引"));
    }

    @Override
    public boolean onTabItemRebound(int pageIndex, View tab, int position) {
        if (pageIndex == 0) {
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.dp_108);
            tab.setLayoutParams(params);
        } else if (pageIndex == 1) {
            TextView textView = tab.findViewById(R.id.text);
            // Pixel size with COMPLEX_UNIT_PX, so the sp dimension is not scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
        }
        return false;
    }

    @Override
    public boolean onBindTabItem(int pageIndex, View tab, int position) {
        if (pageIndex == 0) {
            ViewGroup.LayoutParams params = tab.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.dp_100);
            tab.setLayoutParams(params);
        } else if (pageIndex == 1) {
            TextView textView = tab.findViewById(R.id.text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
        }
        return false;
    }

    @Override
    public View createPageView(int pageIndex, int type, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pages other than 0 to 2 get null here, which leaves them to the tab library's default
        // view.
        if (pageIndex == 0) {
            return inflater.inflate(R.layout.tab_fragment_college0, container, false);
        } else if (pageIndex == 1) {
            return inflater.inflate(R.layout.tab_fragment_college1, container, false);
        } else if (pageIndex == 2) {
            return inflater.inflate(R.layout.tab_fragment_college2, container, false);
        }
        return null;
    }

    @Override
    public View createTabItemView(int pageIndex, LayoutInflater inflater, ViewGroup container, List<TabInfo> tabs, int position) {
        if (pageIndex == 0) {
            View tabView = inflater.inflate(R.layout.college_tab_item, container, false);
            ImageView icon = tabView.findViewById(R.id.icon);
            TextView text = tabView.findViewById(R.id.text);

            // Indexes the static list, not the tabs argument, so position must stay within its
            // five entries.
            CollegeTab collegeTab = CollegeActivity.tabs.get(position);
            icon.setImageResource(collegeTab.iconRes);
            text.setText(collegeTab.title);

            // Fixed 100dp square items. The first gets a 15dp left margin, the rest 10dp, and the
            // last adds a 15dp right margin to match the first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp_100), getResources().getDimensionPixelOffset(R.dimen.dp_100));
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
            // Page 1 falls through to null, as do all other pages.
            return RootFragment.createDefaultTabItemView(inflater, container, tabs, position);
        }
        return null;
    }

    @Override
    public RootFragment.Callback getRootCallback() {
        // Returning null here and in getTabHost means the activity is not offered as root callback
        // or tab host.
        return null;
    }

    @Override
    public TabHost getTabHost() {
        return null;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Set again on each content change so the blue status bar and light icons apply once the
        // view exists.
        StatusBarUtil.setColor(this, Color.parseColor("#236DFF"));
        ImmersiveBar bar = ImmersiveBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);

        ArrayList<TabInfo> pages = new ArrayList<>();
        // One top page per CollegeTab. Each holds the sub-tabs from buildTabs(i) and has no title.
        for (int i = 0; i < tabs.size(); i++) {
            ArrayList<TabInfo> subTabs = buildTabs(i);
            TabInfo tabInfo = new TabInfo(null, subTabs);
            pages.add(tabInfo);
        }

        RootFragment.attach(getSupportFragmentManager(), container, pages);
    }

    @Override
    public void onPageViewCreated(int pageIndex, View view, Bundle savedInstanceState) {
        if (pageIndex == 0) {
            setToolbarTitle("晨光学院");
            // Only page 0 gets a transparent bar with white back arrow, title and menu.
            getHeader().getBar().setBackgroundResource(R.color.transparent);
            getHeader().getBar().setBackDrawableColor(getResources().getColor(R.color.white));
            getHeader().getBar().setTitleTextColor(getResources().getColor(R.color.white));
            getHeader().getBar().setMenuColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onTabClick(int page, View tab, int tabIndex) {
        return TabDefaults.handleTabClick(this, page, tab, tabIndex);
    }

    @Override
    public void onPageReset(int page) {
        TabCallbacks.onPageReset(this, page);
    }

    @Override
    public void onPageArgs(int page, Bundle args) {
        TabCallbacks.onPageArgs(this, page, args);
    }

    @Override
    public void onPageSelected(int page) {
        TabCallbacks.onPageSelected(this, page);
    }

    @Override
    public void onPageUnselected(int page) {
        TabCallbacks.onPageUnselected(this, page);
    }

    @Override
    public void onPageReselected(int page) {
        TabCallbacks.onPageReselected(this, page);
    }

    @Override
    public void onPageScrolled(int position) {
        TabCallbacks.onPageScrolled(this, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        TabCallbacks.onPageScrollStateChanged(this, state);
    }

    /**
     * Page 1 gets a flat list of five poster tabs. Every other index gets three categories of six
     * sub-tabs each. All leaves are CollegeFragment with empty args, so they differ only by title.
     */
    public final ArrayList<TabInfo> buildTabs(int tabIndex) {
        final ArrayList<TabInfo> pages = new ArrayList<>();

        if (tabIndex == 1) {
            pages.add(new TabInfo("全部", CollegeFragment.class, new ArgsBuilder().build()));
            pages.add(new TabInfo("热销产品", CollegeFragment.class, new ArgsBuilder().build()));
            pages.add(new TabInfo("赋能服务", CollegeFragment.class, new ArgsBuilder().build()));
            pages.add(new TabInfo("节日祝福", CollegeFragment.class, new ArgsBuilder().build()));
            pages.add(new TabInfo("其他海报", CollegeFragment.class, new ArgsBuilder().build()));
        } else {
            ArrayList<TabInfo> category0 = new ArrayList<>();
            category0.add(new TabInfo("全部", CollegeFragment.class, new ArgsBuilder().build()));
            category0.add(new TabInfo("重疾", CollegeFragment.class, new ArgsBuilder().build()));
            category0.add(new TabInfo("医疗", CollegeFragment.class, new ArgsBuilder().build()));
            category0.add(new TabInfo("意外", CollegeFragment.class, new ArgsBuilder().build()));
            category0.add(new TabInfo("人寿", CollegeFragment.class, new ArgsBuilder().build()));
            category0.add(new TabInfo("年金", CollegeFragment.class, new ArgsBuilder().build()));
            pages.add(new TabInfo("产品解读", category0));

            ArrayList<TabInfo> category1 = new ArrayList<>();
            category1.add(new TabInfo("全部", CollegeFragment.class, new ArgsBuilder().build()));
            category1.add(new TabInfo("重疾", CollegeFragment.class, new ArgsBuilder().build()));
            category1.add(new TabInfo("医疗", CollegeFragment.class, new ArgsBuilder().build()));
            category1.add(new TabInfo("意外", CollegeFragment.class, new ArgsBuilder().build()));
            category1.add(new TabInfo("人寿", CollegeFragment.class, new ArgsBuilder().build()));
            category1.add(new TabInfo("年金", CollegeFragment.class, new ArgsBuilder().build()));
            pages.add(new TabInfo("理赔科普", category1));

            ArrayList<TabInfo> category2 = new ArrayList<>();
            category2.add(new TabInfo("全部", CollegeFragment.class, new ArgsBuilder().build()));
            category2.add(new TabInfo("重疾", CollegeFragment.class, new ArgsBuilder().build()));
            category2.add(new TabInfo("医疗", CollegeFragment.class, new ArgsBuilder().build()));
            category2.add(new TabInfo("意外", CollegeFragment.class, new ArgsBuilder().build()));
            category2.add(new TabInfo("人寿", CollegeFragment.class, new ArgsBuilder().build()));
            category2.add(new TabInfo("年金", CollegeFragment.class, new ArgsBuilder().build()));
            pages.add(new TabInfo("热点资讯", category2));
        }

        return pages;
    }

    public static class CollegeTab {
        public int iconRes;
        public String title;

        public CollegeTab(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }
    }
}
