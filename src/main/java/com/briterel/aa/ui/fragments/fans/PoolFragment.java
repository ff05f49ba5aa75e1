/*
 * Hosts two ReceiveFragment tabs, given "type" 0 and 1, inside a RootFragment attached to a
 * FrameLayout built in code. onCreateView fills the shared tabs list through buildTabs, and
 * onStart hands that list to RootFragment.attachTo, so the list must be built before onStart. A
 * non-empty "#" argument is mapped by parseType to a tab position array and the arguments are
 * copied and then cleared, so the request is applied once. The fragment passes itself to
 * RootFragment as both the tab callbacks and the tab event listener.
 */
package com.briterel.aa.ui.fragments.fans;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.ui.BaseFragment;
import com.briterel.fqtd.R;
import com.briterel.tab.RootFragment;

import com.briterel.tab.TabHost;

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleBuilder;
import unnamed.TabEventListener;
import unnamed.TabInfo;
import unnamed.TabListenerDefaults;

/**
 *
 * 粉池.
 */

public class PoolFragment extends BaseFragment implements RootFragment.TabCallbacks, TabEventListener, TabHost {
    /**
     * Shared with RootFragment through attachTo; buildTabs clears and refills it.
     */
    public final ArrayList<TabInfo> tabs = new ArrayList<>();
    public RootFragment rootFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        // This id-bearing FrameLayout is the view that onStart passes to attachTo through
        // getView().
        frameLayout.setId(R.id.container);
        buildTabs();
        return frameLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle params = getArguments();
        String tabName = params != null ? params.getString("#") : null;
        if (!TextUtils.isEmpty(tabName)) {
            // The clone keeps the "#" entry for RootFragment, while clearing the arguments stops a
            // later onStart or onResume from applying the same tab again.
            Bundle bundle = (Bundle) params.clone();
            params.clear();
            // A name parseType does not know yields null, which is passed on as is.
            this.rootFragment = RootFragment.attachTo(getChildFragmentManager(), (ViewGroup) getView(), this.tabs, bundle, this.parseType(tabName));
        } else {
            this.rootFragment = RootFragment.attachTo(getChildFragmentManager(), (ViewGroup) getView(), this.tabs);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle params = getArguments();
        String tabName = params != null ? params.getString("#") : null;
        // onResume follows onStart, so rootFragment is already set when a new "#" entry moves the
        // existing layers.
        if (!TextUtils.isEmpty(tabName)) {
            Bundle bundle = (Bundle) params.clone();
            params.clear();
            this.rootFragment.restoreLayerPositions(bundle, this.parseType(tabName));
        }
    }

    /**
     * Matching ignores case, so "FANSPOOL" gives {0}, "fansPool2" gives {1}, and any other name
     * gives null.
     */
    public final int [] parseType(String name) {
        if ("fansPool".equalsIgnoreCase(name)) {
            return new int [] {0};
        }
        else if ("fansPool2".equalsIgnoreCase(name)) {
            return new int [] {1};
        }
        return null;
    }

    /**
     * Clearing first keeps a second onCreateView from adding the two tabs again; both tabs use
     * ReceiveFragment and differ only in "type".
     */
    public final void buildTabs() {
        this.tabs.clear();
        BundleBuilder builder = new BundleBuilder();
        builder.put("type", 0);
        this.tabs.add(new TabInfo("在线访客接入", ReceiveFragment.class, builder.build()));
        BundleBuilder builder1 = new BundleBuilder();
        builder1.put("type", 1);
        this.tabs.add(new TabInfo("留言访客接入", ReceiveFragment.class, builder1.build()));
    }

    @Override
    public View createTabView(int index, LayoutInflater inflater, ViewGroup pager, List<TabInfo> tabs, int position) {
        View convertView = inflater.inflate(R.layout.item_fans_category_tab_btn, pager, false);

        // Zero width with weight 1 gives each tab an equal share of a horizontal LinearLayout row,
        // so each of the two tabs here gets half.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        ((TextView)convertView.findViewById(R.id.text)).setText((String) tabs.get(position).getName());

        convertView.setLayoutParams(params);
        return convertView;
    }

    @Override
    public View onLayerCreateView(int index, int position, LayoutInflater inflater, ViewGroup pager, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pool, pager, false);
    }

    @Override
    public boolean onTabDoubleClick(int index, View tabView, int position) {
        return false;
    }

    @Override
    public boolean onTabLongClick(int index, View tabView, int position) {
        return false;
    }

    @Override
    public boolean onTabClick(int index, View tabView, int position) {
        // Plain clicks go to the shared default handling, while double and long clicks are
        // declined.
        return TabListenerDefaults.onTabClick(this, index, tabView, position);
    }

    /**
     * RootFragment reaches both callback roles through TabHost, and this fragment fills both.
     */
    @Override
    public RootFragment.TabCallbacks getCallbacks() {
        return this;
    }

    @Override
    public TabEventListener getTabAdapter() {

        return this;
    }
}
