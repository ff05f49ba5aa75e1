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

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleBuilder;
import unnamed.PageSource;
import unnamed.TabInfo;
import unnamed.TabSource;

/**
 *
 * 粉池.
 */

public class PoolFragment extends BaseFragment implements RootFragment.Callback, TabSource, PageSource {
    /**
     * Two tabs; index i here matches the "type" value i in the tab bundle and the value returned
     * by parseType.
     */
    public final ArrayList<TabInfo> tabs = new ArrayList<>();
    public RootFragment rootFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.setId(R.id.container);
        // Tabs are built once per view creation rather than on every start, so attach in onStart
        // reuses the same list.
        buildTabs();
        return frameLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle params = R();
        // A "#" argument selects a tab and is consumed by clearing it, so a later start or resume
        // does not select it again.
        String tabName = params != null ? params.getString("#") : null;
        if (!TextUtils.isEmpty(tabName)) {
            Bundle bundle = (Bundle) params.clone();
            params.clear();
            this.rootFragment = RootFragment.attachAndSelect(S(), (ViewGroup) y0(), this.tabs, bundle, this.parseType(tabName));
        } else {
            // Runs on every onStart, so a new RootFragment is attached each time the fragment
            // starts.
            this.rootFragment = RootFragment.attach(S(), (ViewGroup) y0(), this.tabs);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle params = R();
        String tabName = params != null ? params.getString("#") : null;
        if (!TextUtils.isEmpty(tabName)) {
            Bundle bundle = (Bundle) params.clone();
            params.clear();
            // Assumes onStart has already assigned rootFragment.
            this.rootFragment.select(bundle, this.parseType(tabName));
        }
    }

    /**
     * "fansPool" gives {0} and "fansPool2" gives {1}, ignoring case; anything else gives null.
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

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        ((TextView)convertView.findViewById(butterknife.R.id.text)).setText((String) tabs.get(position).getTitle());

        convertView.setLayoutParams(params);
        return convertView;
    }

    @Override
    public View createPageView(int index, int position, LayoutInflater inflater, ViewGroup pager, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pool, pager, false);
    }

    @Override
    public boolean onTabUnselected(int index, View tabView, int position) {
        // Returns false here, unlike FansFragment, which marks the tab view selected itself and
        // returns true.
        return false;
    }

    @Override
    public boolean onTabSelected(int index, View tabView, int position) {
        return false;
    }

    @Override
    public RootFragment.Callback getCallback() {
        return this;
    }

    @Override
    public TabSource getTabSource() {
        return this;
    }
}
