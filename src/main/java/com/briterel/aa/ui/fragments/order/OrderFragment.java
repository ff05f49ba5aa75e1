/*
 * Builds the order screen. It first returns an empty FrameLayout, and the first time the user sees
 * it, it builds a tab tree from the static name and code arrays and attaches a RootFragment into
 * that frame. Status tabs 1 and 2 get nested sub-tabs that carry a filter code, and every other
 * status is a single OrderListFragment keyed by content type. This fragment also acts as the
 * RootFragment's callbacks and tab listener: it inflates the header layers, builds tab views, and
 * wires search and the date picker to the current list page. Tab restores that arrive before
 * attachment are held in the pending fields.
 */
package com.briterel.aa.ui.fragments.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;

import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.aa.ui.widget.CalendarSelector;
import com.briterel.aa.ui.widget.SelectMenu;
import com.briterel.tab.RootFragment;
import com.briterel.tab.TabHost;

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleBuilder;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.TabEventListener;
import unnamed.TabInfo;
import unnamed.TabStateRestorer;
import unnamed.ViewIds;

/**
 * 订单主界面
 */
public class OrderFragment extends BaseFragment implements RootFragment.TabCallbacks, TabStateRestorer, TabEventListener, TabHost {


    /**
     * Parallel arrays that pair by index, so both must keep the same length and order. For
     * example, index 2 sends code "4" and index 3 sends "3".
     */
    public final static String[] accountTypeNames = new String[]{"全部账户", "我的账户", "员工账户", "下级机构账户"};
    public final static String[] accountTypeCodes = new String[]{"1", "2", "4", "3"};

    public final static String[] statusNames = new String[]{"全部", "未支付", "已支付", "已退款", "已失效"};
    /**
     * Content type for each status tab index. Each value equals its index, so contentTypes[i] is
     * i.
     */
    public final static int[] contentTypes = new int[]{0, 1, 2, 3, 4};

    public final static String[] insuranceStatusNames = new String[]{"全部", "未支付", "人核中", "核保失败", "已撤单"};
    /**
     * The first entry's null code puts a null "filter" into its bundle. The remaining codes pair
     * with the names by index.
     */
    public final static String[] insuranceStatusCodes = new String[]{null, "1", "2", "3", "4"};

    public final static String[] endorsementNames = new String[]{"全部", "已承保", "已终止"};
    public final static String[] endorsementCodes = new String[]{null, "5", "6"};

    public SelectMenu selectMenu;
    public CalendarSelector calendarSelector;
    /**
     * Null until onFirstUserVisible runs. The date-range callback casts its current fragment
     * without a null check, and restoreTabState falls back to the pending fields while it is null.
     */
    public RootFragment rootFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // Children are added later by RootFragment.attachTo, which receives this frame through
        // getView().
        layout.setId(ViewIds.order_root);
        return layout;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();

        // The tab tree is built once. When i is 1 the tab gets 5 sub-tabs, and when i is 2 it gets
        // 3. Every other status, including i is 3, becomes one list page with CONTENT_TYPE i.
        ArrayList<TabInfo> tabs = new ArrayList<>();
        for (int i = 0; i < statusNames.length; i++) {
            if (i == 1) {
                List<TabInfo> subTabs = new ArrayList<>();
                for (int j = 0; j < insuranceStatusNames.length; j++) {
                    // Example: when j is 2, the sub-tab's page gets CONTENT_TYPE 1 and filter "2".
                    subTabs.add(new TabInfo(insuranceStatusNames[j], OrderListFragment.class, new BundleBuilder()
                            .putInt("CONTENT_TYPE", contentTypes[i])
                            .putString("filter", insuranceStatusCodes[j])
                            .build()
                    ));
                }
                tabs.add(new TabInfo(statusNames[i], subTabs));
            } else if (i == 2) {
                List<TabInfo> subTabs = new ArrayList<>();
                for (int j = 0; j < endorsementNames.length; j++) {
                    subTabs.add(new TabInfo(endorsementNames[j], OrderListFragment.class, new BundleBuilder()
                            .putInt("CONTENT_TYPE", contentTypes[i])
                            .putString("filter", endorsementCodes[j])
                            .build()
                    ));
                }
                tabs.add(new TabInfo(statusNames[i], subTabs));
            } else if (i == 3) {
                tabs.add(new TabInfo(statusNames[i], OrderListFragment.class, new BundleBuilder()
                        .putInt("CONTENT_TYPE", contentTypes[i])
                        .build()));
            } else {
                tabs.add(new TabInfo(statusNames[i], OrderListFragment.class, new BundleBuilder()
                        .putInt("CONTENT_TYPE", contentTypes[i])
                        .build()));
            }

        }

        // Any pending restore state is passed in and then cleared, so later restoreTabState calls
        // go straight to rootFragment.
        rootFragment = RootFragment.attachTo(getChildFragmentManager(), (ViewGroup) getView(), tabs, pendingBundle, pendingTabIndexes);
        pendingTabIndexes = null;
        pendingBundle = null;
    }

    @Override
    public View createTabView(int position, LayoutInflater inflater, ViewGroup root, List<TabInfo> tabs, int selected) {
        // Only positions 0 and 1 get a view, and other positions return null. Position 0's params
        // are rebuilt as LinearLayout params with weight 1, which assumes the tab row is a
        // LinearLayout.
        if (position == 0) {
            View tabView = RootFragment.createSelectedTabView(inflater, root, tabs, selected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabView.getLayoutParams());
            params.weight = 1;
            tabView.setLayoutParams(params);
            return tabView;
        } else if (position == 1) {
            return RootFragment.createPlainTabView(inflater, root, tabs, selected);
        }
        return null;
    }


    @Override
    public void onUserVisible() {
        super.onUserVisible();

        // The status bar style is reapplied on every visible transition: dark icons and no
        // system-window fitting.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
    }

    @Override
    public View onLayerCreateView(int position, int param2Int, LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // Layer 0 inflates the order header and layer 1 a second layout. Other positions get null.
        if (position == 0) {
            return inflater.inflate(LayoutRes.fragment_order, root, false);
        }
        if (position == 1) {
            return inflater.inflate(LayoutRes.fragment_order_ace, root, false);
        }

        return null;
    }

    @Override
    public void onLayerViewCreated(int position, View root, Bundle savedInstanceState) {
        if (position == 0) {
            // The icon index is ignored, so any tap opens the search screen with search_type 2.
            showPermissionDialogNoListener(root,"订单", new int[]{DrawableRes.ic_search}, (v, index) -> onSearchClick(root, v, index));
            selectMenu = root.findViewById(ViewIds.select_menu);
            selectMenu.setItems(accountTypeNames, 0);
            View currentView = root.findViewById(ViewIds.current_view);

            // The account menu, its parent row and the current view are all hidden. The menu still
            // receives its items above, so selectMenuItem keeps working.
            selectMenu.setVisibility(View.INVISIBLE);
            ((View) selectMenu.getParent()).setVisibility(View.GONE);
            currentView.setVisibility(View.GONE);

            calendarSelector = root.findViewById(ViewIds.calendar_selector);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) calendarSelector.getLayoutParams();
            // Gravity is set on the params object the view already holds, so it takes effect on
            // the next layout pass.
            params.gravity = Gravity.CENTER;
            calendarSelector.setOnCalendarSelectedListener(new CalendarSelector.OnCalendarSelectedListener() {
                @Override
                public void onDialogOpen(long startTime, long endTime) {
                    // Opening the date dialog collapses the account menu at once.
                    selectMenu.hideAfter(0);
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onRangeConfirmed(long startTime, long endTime) {
                    // The cast holds for every page built in onFirstUserVisible. The range applies
                    // only to the page currently shown.
                    OrderListFragment fragment = (OrderListFragment) rootFragment.getCurrentFragment();
                    fragment.setDateRange(startTime, endTime);
                }
            });
        }
    }

    //搜索
    private void onSearchClick(View root, View v, int position) {
        Intent intent = new Intent(root.getContext(), SearchActivity2.class);
        intent.putExtra("search_type", 2);
        startActivity(intent);
    }

    /**
     * Resets the items and selects the given index into accountTypeNames. Requires
     * onLayerViewCreated to have run first.
     */
    public void selectMenuItem(int position) {
        selectMenu.setItems(accountTypeNames, position);
    }

    public void filterByDate(long startTime, long endTime) {
        // calendarSelector is null until layer 0's view has been created.
        calendarSelector.setTimeRange(startTime, endTime);
    }

    public Bundle pendingBundle;
    public int[] pendingTabIndexes;

    // Kept until the tab root exists, then handed over in onFirstUserVisible
    @Override
    public boolean restoreTabState(Bundle param1Bundle, int... param1VarArgs) {
        // Returns true in both branches, so a deferred request is reported the same way as an
        // applied one.
        if (rootFragment != null) {
            rootFragment.restoreLayerPositions(param1Bundle, param1VarArgs);
        } else {
            pendingBundle = param1Bundle;
            pendingTabIndexes = param1VarArgs;
        }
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
    public boolean onTabClick(int level, View view, int position) {
        // Takes no action and returns false for every click and long click.
        return false;
    }

    @Override
    public boolean onTabLongClick(int level, View view, int position) {
        return false;
    }
}
