/*
 * Shows fan management as tabs built from FansTab entries, each backed by one fragment class, and
 * attaches them to a RootFragment. initTabs must run before the pages are built, because the tab
 * list decides both the pages and the views that createTabView draws; the settings tab exists only
 * when the loaded user reports isLevel1. Route data parsed from the launching intent sets the
 * starting positions. onResume reapplies route data from the last intent and refreshes the
 * platform list at most once every five minutes.
 */
package com.briterel.aa.ui.activities;

import android.os.Bundle;
import unnamed.ApiEndpoints;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.PlatformSwap;
import com.briterel.aa.entry.fans.Platform;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.fragments.fans.FansFragment;
import com.briterel.aa.ui.fragments.fans.PoolFragment;
import com.briterel.aa.ui.fragments.fans.SettingFragment;
import com.briterel.fqtd.R;
import com.briterel.tab.RootFragment;
import com.briterel.tab.TabHost;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpManager;
import unnamed.PlatformManager;
import unnamed.RouteInfo;
import unnamed.RouteParser;
import unnamed.TabEventDispatch;
import unnamed.TabEventListener;
import unnamed.TabInfo;
import unnamed.TabListenerDefaults;

public class FansActivity extends BaseActivity implements RootFragment.TabCallbacks, TabHost, TabEventListener {
    /**
     * Rebuilt by initTabs in each onCreate; its indices line up with the positions passed to
     * createTabView.
     */
    public final List<FansTab> tabs = new ArrayList<>();
    public RootFragment rootFragment;
    public long lastRefreshTime;

    @Override
    public View onLayerCreateView(int pageIndex, int type, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fans, container, false);
        return view;
    }

    @Override
    public View createTabView(int pageIndex, LayoutInflater inflater, ViewGroup container, List<TabInfo> pages, int position) {
        FansTab tab = tabs.get(position);

        View view = inflater.inflate(R.layout.item_fans_tabs_btn, container, false);
        // Zero width with weight 1 splits the row equally, so two or three tabs each take a half
        // or a third of the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextView title = view.findViewById(R.id.text);
        ImageView icon = view.findViewById(R.id.icon);
        title.setText(tab.title);
        icon.setImageResource(tab.iconRes);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * A double click clears the tab's selected state and a long click sets it; both return true.
     */
    @Override
    public boolean onTabDoubleClick(int pageIndex, View tab, int position) {
        tab.setSelected(false);
        return true;
    }

    @Override
    public boolean onTabLongClick(int pageIndex, View tab, int position) {
        tab.setSelected(true);
        return true;
    }

    @Override
    public RootFragment.TabCallbacks getCallbacks() {
        return this;
    }

    @Override
    public TabEventListener getTabAdapter() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabs();
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);

        ArrayList<TabInfo> pages = new ArrayList<>();
        for (FansTab tab : tabs) {
            pages.add(new TabInfo(null, tab.fragmentClass, new Bundle()));
        }

        // When the intent yields a route, its extras and positions are passed to attachTo so that
        // the tabs open at that location; otherwise attachTo is called without them.
        RouteInfo routeInfo = RouteParser.getInstance().parse(getIntent());
        if (routeInfo != null) {
            rootFragment = RootFragment.attachTo(getSupportFragmentManager(), container, pages, routeInfo.getExtras(), routeInfo.getPositions());
        } else {
            rootFragment = RootFragment.attachTo(getSupportFragmentManager(), container, pages);
        }
    }

    public final void initTabs() {
        tabs.clear();
        // The first two tabs are always added; the third is added only when loadUser().isLevel1()
        // is true, so there are two or three tabs.
        tabs.add(new FansTab("我的接待", R.drawable.fans_tab_fans_selector, FansFragment.class));
        tabs.add(new FansTab("新粉丝池", R.drawable.fans_tab_pool_selector, PoolFragment.class));
        if (UserManager.getInstance().loadUser().isLevel1()) {
            tabs.add(new FansTab("使用设置", R.drawable.fans_tab_setting_selector, SettingFragment.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Route data from getLastIntent is applied to the existing rootFragment, which onCreate
        // assigned before the first onResume.
        RouteInfo routeInfo = RouteParser.getInstance().parse(getLastIntent());
        if (routeInfo != null) {
            rootFragment.restoreLayerPositions(routeInfo.getExtras(), routeInfo.getPositions());
        }

        refreshPlatforms();
    }

    @Override
    public void onLayerViewCreated(int pageIndex, View view, Bundle savedInstanceState) {
        // Each layer view creation sets the header title again.
        setSimpleHeader("粉丝管理");
    }

    @Override
    public boolean onTabClick(int page, View tab, int tabIndex) {
        return TabListenerDefaults.onTabClick(this, page, tab, tabIndex);
    }

    @Override
    public void onLayerDestroyView(int page) {
        TabEventDispatch.dispatchReset(this, page);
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
    public void onLayerCreate(int page, Bundle args) {
        TabEventDispatch.dispatchRestore(this, page, args);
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

    public final void refreshPlatforms() {
        final long currentTime = System.currentTimeMillis();
        // 5分钟内不重复请求
        if(Math.abs(currentTime - lastRefreshTime) < 5 * 60 * 1000) return;
        lastRefreshTime = currentTime;

        ArrayMap<String, Object> args = new ArrayMap<>();
        HttpManager.getInstance().get(ApiEndpoints.baseUrl + "/wechatthirdplat/subscription/read/list", args, new RequestCallback<List<PlatformSwap>>(this) {
            @Override
            public void onSuccess(List<PlatformSwap> data) {
                super.onSuccess(data);

                ArrayList<Platform> platforms = new ArrayList<>();
                // Each PlatformSwap is converted and the whole list is handed to PlatformManager
                // at once; the response list must not be null, since it is iterated directly.
                for (PlatformSwap platform : data) {
                    platforms.add(platform.toPlatform());
                }

                PlatformManager.getInstance().updatePlatforms(platforms);

            }
        });
    }

    /**
     * One tab: its label and selector icon for createTabView, and the fragment class placed in the
     * TabInfo for its page.
     */
    public static class FansTab {
        public String title;
        public Class<? extends BaseFragment> fragmentClass;
        public int iconRes;

        public FansTab(String title, int iconRes, Class<? extends BaseFragment> fragmentClass) {
            this.title = title;
            this.iconRes = iconRes;
            this.fragmentClass = fragmentClass;
        }
    }
}
