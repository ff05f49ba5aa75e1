package com.briterel.aa.ui.fragments.fans;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.entry.event.ShowRedView;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.fqtd.R;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.briterel.tab.TabHost;

import unnamed.BundleBuilder;
import org.greenrobot.eventbus.EventBus;
import unnamed.RedDotManager;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabEventListener;
import unnamed.TabInfo;
import unnamed.TabListenerDefaults;

/**
 *
 * 粉丝主页
 */

public class FansFragment extends BaseFragment implements RootFragment.TabCallbacks, TabEventListener, TabHost {

    /**
     * Four tabs built by buildTabs; index i here matches the "category" value i and the int
     * returned by parseCategory.
     */
    public final ArrayList<TabInfo> tabs = new ArrayList<>();
    /**
     * One red-dot view per tab, filled by createTabView at the tab's position; updateRedDots reads
     * all four, so it throws if it runs before every tab view exists.
     */
    public final View[] redDots = new View[4];

    public RootFragment rootFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.setId(R.id.container);
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers only when already registered, so as written this never registers and
        // onShowRedView is not reached through this path.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        buildTabs();
        // The "#" argument names a tab to open. It is consumed by clearing the arguments after a
        // copy is taken, so the same request is not applied again on the next start or resume.
        Bundle params = getArguments();
        String tabName = params != null ? params.getString("#") : null;
        if (!TextUtils.isEmpty(tabName)) {
            // Copy before clearing: the clone keeps the extras for the selected page while the
            // fragment's own arguments are emptied.
            Bundle bundle = (Bundle) params.clone();
            params.clear();
            // An unknown name gives a null index array from parseCategory; how attachAndSelect
            // treats null is up to RootFragment.
            this.rootFragment = RootFragment.attachTo(getChildFragmentManager(), (ViewGroup) getView(), this.tabs, bundle, this.parseCategory(tabName));
        } else {
            this.rootFragment = RootFragment.attachTo(getChildFragmentManager(), (ViewGroup) getView(), this.tabs);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle params = getArguments();
        String tabName = params != null ? params.getString("#") : null;
        if (!TextUtils.isEmpty(tabName)) {
            Bundle bundle = (Bundle) params.clone();
            params.clear();
            // Handles a tab request that arrives while the fragment already exists. It assumes
            // onStart has already set rootFragment.
            this.rootFragment.restoreLayerPositions(bundle, this.parseCategory(tabName));
        }
    }

    /**
     * Case-insensitive map from a tab name to a one-element tab path, e.g. "Chatting" gives {1}.
     * Returns null for an unknown or null name.
     */
    public final int [] parseCategory(String name) {
        if ("fans".equalsIgnoreCase(name)) {
            return new int [] {0};
        }
        else if ("chatting".equalsIgnoreCase(name)) {
            return new int [] {1};
        }
        else if ("missing".equalsIgnoreCase(name)) {
            return new int [] {2};
        }
        else if ("peer".equalsIgnoreCase(name)) {
            return new int [] {3};
        }
        else return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRedView(ShowRedView event) {
        updateRedDots();
    }

    public final void buildTabs() {
        // Cleared first because onStart calls this each time, which would otherwise append four
        // more tabs on every start.
        this.tabs.clear();
        BundleBuilder builder = new BundleBuilder();
        builder.put("category", 0);
        this.tabs.add(new TabInfo("新会话", FansCategoryFragment.class, builder.build()));
        BundleBuilder builder1 = new BundleBuilder();
        builder1.put("category", 1);
        this.tabs.add(new TabInfo("有回复", FansCategoryFragment.class, builder1.build()));
        BundleBuilder builder2 = new BundleBuilder();
        builder2.put("category", 2);
        this.tabs.add(new TabInfo("无回复", FansCategoryFragment.class, builder2.build()));
        BundleBuilder builder3 = new BundleBuilder();
        builder3.put("category", 3);
        this.tabs.add(new TabInfo("是同行", FansCategoryFragment.class, builder3.build()));
    }

    @Override
    public View createTabView(int index, LayoutInflater inflater, ViewGroup pager, List<TabInfo> tabs, int position) {
        View convertView = inflater.inflate(R.layout.item_fans_category_tab_btn, pager, false);

        // Indexed by position, so a position of 4 or more would overflow the four-slot array.
        redDots[position] = convertView.findViewById(R.id.redView);

        // Zero width with weight 1 shares the tab strip equally among the tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;

        ((TextView)convertView.findViewById(R.id.text)).setText((String) this.tabs.get(position).getName());
        convertView.setLayoutParams(params);
        return convertView;
    }

    @Override
    public View onLayerCreateView(int index, int position, LayoutInflater inflater, ViewGroup pager, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fans, pager, false);
    }

    @Override
    public boolean onTabClick(int index, View tabView, int position) {
        return TabListenerDefaults.onTabClick(this, index, tabView, position);
    }

    @Override
    public boolean onTabLongClick(int index, View tabView, int position) {
        tabView.setSelected(true);
        return true;
    }

    @Override
    public boolean onTabDoubleClick(int index, View tabView, int position) {
        tabView.setSelected(false);
        return true;
    }

    @Override
    public void onLayerResume(int index) {
        updateRedDots();
    }

    @Override
    public RootFragment.TabCallbacks getCallbacks() {
        return this;
    }

    @Override
    public TabEventListener getTabAdapter() {

        return this;
    }

    public final void updateRedDots() {
        SparseIntArray counters = RedDotManager.getInstance().getCounts();
        // The counter keys 512, 1024, 2048 and 4096 map in order to tabs 0 to 3. A missing key
        // reads as 0 from SparseIntArray, which hides the dot.
        redDots[0].setVisibility(counters.get(512) > 0 ? View.VISIBLE : View.INVISIBLE);
        redDots[1].setVisibility(counters.get(1024) > 0 ? View.VISIBLE : View.INVISIBLE);
        redDots[2].setVisibility(counters.get(2048) > 0 ? View.VISIBLE : View.INVISIBLE);
        redDots[3].setVisibility(counters.get(4096) > 0 ? View.VISIBLE : View.INVISIBLE);
    }

}
