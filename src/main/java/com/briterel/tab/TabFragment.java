/*
 * Builds one layer of a nested tab UI: a strip of tab views for the tab list from the fragment
 * arguments, and a container whose pages are the tabs' content fragments. A tab with child tabs
 * gets a content page whose arguments carry the next layer number. onViewCreated finds the strip
 * and container, and the first onResume creates the tab views and picks the pager adapter. A click
 * or a page swipe goes through selectTab, which asks the host callbacks, calls switchTo and then
 * updates the strip's selected state. A chain of positions stored on the root layer (layer 0) is
 * consumed one layer at a time in restoreLayer, so nested layers can reopen given tabs.
 */
package com.briterel.tab;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.TabListenerDefaults;
import unnamed.TabStateRestorer;
import unnamed.CustomTabContainer;
import unnamed.TabEventListener;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.TabLayoutRes;
import unnamed.TabViewIds;
import unnamed.TabInfo;
import unnamed.TabHost;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Fragment showing a strip of tab views and switching the content fragment of the selected tab.
 * A tab with child tabs is shown as a nested layer of tabs.
 */
public abstract class TabFragment extends Fragment implements TabHost {

    public static final String TAG = TabFragment.class.getSimpleName();
    /**
     * Set true in onResume and false in onPause. restoreLayerPositions applies stored positions at
     * once only while this is true; otherwise the next onResume applies them.
     */
    public boolean resumed;
    /**
     * Tab descriptions for this layer, read from the "tabs" argument or from saved state.
     * setupTabs builds one strip view and one adapter page for each entry, in order.
     */
    public ArrayList<TabInfo> tabs;
    /**
     * Depth of this fragment in the nesting, 0 for the root. getRoot walks up parent fragments
     * until it reaches layer 0, and the layer is passed to every callback and listener.
     */
    public int layer;

    /**
     * Parent of the tab views. A child's index in this group is the tab's position, which
     * onTabClicked and selectTab rely on.
     */
    public ViewGroup tabStrip;

    /**
     * Holds the content pages. Its id is part of every fragment tag, and whether it is a ViewPager
     * or a CustomTabContainer decides which adapter setupTabs picks and how switchTo shows a page.
     */
    public ViewGroup container;
    /**
     * Null until setupTabs runs in the first onResume.
     */
    public PagerAdapter adapter;
    /**
     * Index of the tab currently marked selected, -1 before the first selection. It is saved as
     * "showingPosition" so it survives recreation.
     */
    public int selectedPosition = -1;
    /**
     * This layer's index among its parent's tabs, taken from the "position" argument. restoreLayer
     * compares it with the root's entry for the previous layer.
     */
    public int position;
    /**
     * One-shot selection restored from saved state. onResume uses it once and resets it to -1, so
     * later resumes keep selectedPosition instead.
     */
    public int showingPosition = -1;
    /**
     * layer
     * position
     */
    public final SparseIntArray layerPositions = new SparseIntArray(4);

    /**
     * Set only on the root, together with layerPositions. restoreLayer merges these arguments into
     * the content fragment of the last restored layer or hands them to a TabStateRestorer, then
     * clears them.
     */
    public Bundle savedArguments;
    /**
     * Keeps setupTabs from running on later resumes, where it would add a second set of views to
     * the strip.
     */
    public boolean tabsInitialized;

    /**
     * Keeps the strip in step with page swipes when the container is a ViewPager; setupTabs
     * registers it.
     */
    public final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         *
         * @param position Position index of the new selected page.
         */
        @Override
        public void onPageSelected(final int position) {
            // On a swipe the pager has already moved, so the tab is selected through selectTab. If
            // that is refused, switchTo(position, current) sends the pager back to the previously
            // selected page. When no tab was selected yet, current is -1 and switchTo returns
            // false, so the pager stays where it is.
            RESTORE:
            {
                final int current = currentPositionOf(TabFragment.this);
                if (selectTabOf(TabFragment.this, position)) {
                    break RESTORE;
                }
                // 切换tab失败 还原
                switchTabOf(TabFragment.this, position, current);
            }
        }
    };

    /**
     * Static helpers through which the anonymous page listener reaches this fragment's selection
     * state and methods.
     */
    public static int currentPositionOf(TabFragment it) {
        return it.selectedPosition;
    }

    public static boolean selectTabOf(TabFragment it, int position) {
        return it.selectTab(position);
    }

    public static boolean switchTabOf(TabFragment it, int position, int current) {
        return it.switchTo(position, current);
    }

    /**
     * Finds the clicked view's index in the strip. A view not in the strip leaves position at -1,
     * which selectTab rejects at its range check.
     */
    public final void onTabClicked(View view) {
        int position = -1;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            if (view == tabStrip.getChildAt(i)) {
                position = i;
            }
        }


        selectTab(position);
    }

    /**
     * Returns true when the tab is, or becomes, the selected one, and false when the request is
     * refused. The host's onTabClick can veto before anything changes; the content is switched
     * next. Strip views and selectedPosition are updated only after a successful switch, so a
     * failed switch leaves the strip untouched.
     */
    public final boolean selectTab(int position) {
        if (position < 0 || position > adapter.getCount()) {
            return false;
        }

        // Reselecting the current tab succeeds without calling any callback or switching again.
        if (this.selectedPosition == position) {
            return true;
        }

        final RootFragment.TabCallbacks callbacks = getTabCallbacks();

        {
            View selectedView = tabStrip.getChildAt(position);
            // A true return from onTabClick cancels the selection; noOpCallbacks leaves that
            // answer to TabListenerDefaults.
            if (callbacks.onTabClick(layer, selectedView, position)) {
                return false;
            }
        }

        if (!switchTo(this.selectedPosition, position)) {
            return false;
        }

        // The previously selected view loses its selected state unless onTabDoubleClick returns
        // true, in which case it stays as the callback left it.
        if (this.selectedPosition != -1) {
            View previousView = tabStrip.getChildAt(this.selectedPosition);
            if (!callbacks.onTabDoubleClick(layer, previousView, this.selectedPosition)) {
                previousView.setSelected(false);
            }
        }

        if (position != -1) {
            View selectedView = tabStrip.getChildAt(position);
            // Unless onTabLongClick returns true, the new view is marked selected. When the strip
            // sits inside a HorizontalScrollView, the view is also scrolled to the scroll view's
            // center. Example: a scroll view 400 wide and a tab 100 wide at left 700 give a target
            // of 700 - (200 - 50) = 550, putting the tab's center 750 at 550 + 200.
            if (!callbacks.onTabLongClick(layer, selectedView, position)) {
                selectedView.setSelected(true);

                // scroll selected to center
                final ViewParent parent = tabStrip.getParent();
                if (parent instanceof HorizontalScrollView) {
                    HorizontalScrollView hsv = (HorizontalScrollView) parent;
                    int viewWidth = selectedView.getWidth();
                    int width = hsv.getWidth();
                    hsv.smoothScrollTo(selectedView.getLeft() - (width / 2 - viewWidth / 2), 0);
                }
            }
        }

        this.selectedPosition = position;
        return true;
    }

    /**
     * 还原 返回 进去的position
     */
    public final int restoreLayer() {
        // Consumes this layer's entry from the root's layerPositions and returns the tab to
        // select, or -1 when no restore is pending for this fragment. An entry applies only if the
        // previous layer's entry equals this fragment's position; that entry is deleted here.
        // Example with root entries {0:2, 1:1, 2:3}: the layer 1 fragment at position 2 deletes
        // key 0 and reads 1 as its selection. If tab 1 has no child tabs, [3] is passed on to that
        // tab's content fragment.
        final RootFragment root = getRoot();
        // 子fragmet 首先回恢复 fragment
        // 然后更新相关selected position
        final int size = root.layerPositions.size();
        // Nothing stored means no restore was requested.
        if (size <= 0) {
            return -1;
        }

        final int prev = layer - 1;
        if (root.layerPositions.get(prev, -1) != this.position) {
            return -1;
        }

        // remove previous
        root.layerPositions.delete(prev);

        // current
        final int selectedPosition = root.layerPositions.get(layer, -1);

        // When this layer's entry is the only one left, this is the last layer to restore, so the
        // root's saved arguments go into the selected content fragment's arguments. A fragment
        // whose state is already saved and which has no arguments cannot take new ones, so the
        // values are dropped with a warning. Existing arguments are merged into with putAll.
        if (1 == root.layerPositions.size()) {
            root.layerPositions.delete(layer);
            final Bundle arguments = root.savedArguments;
            if (arguments != null) {

                final Fragment adapterFragment = getAdapterFragment(adapter, selectedPosition);
                if (adapterFragment != null) {
                    Bundle fragmentArguments = (Bundle) arguments.clone();

                    if (fragmentArguments != null) {
                        Bundle args = adapterFragment.getArguments();
                        if (adapterFragment.isStateSaved()) {
                            if (args == null) {
                                // 不能 设置 arguments
                                Log.w(TAG, "fragment's state has already been saved not allow setArguments");
                            } else {
                                args.putAll(fragmentArguments);
                            }
                        } else {
                            if (args == null) {
                                adapterFragment.setArguments(fragmentArguments);
                            } else {
                                args.putAll(fragmentArguments);
                            }
                        }
                    }

                    root.savedArguments = null;
                }
            }
        }

        // A stored position outside the tab list, or a missing entry read as -1, falls to the else
        // branch, which clears every stored position.
        if (selectedPosition >= 0 && this.tabs.size() > selectedPosition) {
            final ArrayList<TabInfo> childTabs = this.tabs.get(selectedPosition).getChildTabs();
            if (childTabs == null || childTabs.size() == 0) {
                // This counts the saved positions for deeper layers. For example, at layer 1 with
                // entries left for layers 1 to 4, three positions (layers 2 to 4) are passed on to
                // the content fragment.
                int nextLayerSize = root.layerPositions.size() - 1;
                if (nextLayerSize > 0) {
                    //还原后级
                    //remove 后级
                    int[] nextLayerPositions = new int[nextLayerSize];
                    for (int i = 0; i < nextLayerPositions.length; i++) {
                        nextLayerPositions[i] = root.layerPositions.get(layer + i + 1);
                    }

                    root.layerPositions.clear();

                    Fragment adapterFragment = getAdapterFragment(adapter, selectedPosition);

                    // The remaining positions go only to content fragments that can restore their
                    // own tabs, and the root no longer holds them. A fragment not yet added gets
                    // one immediate call. If that call returns false, or the fragment is already
                    // added, the call is made now when the fragment is resumed; otherwise it waits
                    // in a PendingTabObserver registered on its lifecycle.
                    if (adapterFragment instanceof TabStateRestorer && nextLayerPositions.length != 0) {
                        TabStateRestorer restorer = (TabStateRestorer) adapterFragment;
                        Bundle savedArguments = root.savedArguments;
                        if (savedArguments != null) {
                            savedArguments = (Bundle) savedArguments.clone();
                            root.savedArguments = null;
                        }

                        //noinspection ConstantConditions
                        if ((!adapterFragment.isAdded()) && restorer.restoreTabState(savedArguments, nextLayerPositions)) {
                            // ok
                        } else {
                            if (adapterFragment.isResumed()) {
                                restorer.restoreTabState(savedArguments, nextLayerPositions);
                            } else { // pending
                                final Lifecycle lifecycle = adapterFragment.getLifecycle();
                                lifecycle.addObserver(new PendingTabObserver(this, lifecycle, restorer, savedArguments, nextLayerPositions));
                            }
                        }
                    }
                }
            }

            // should select
            return selectedPosition;
        } else {
            // clear bad state.
            Log.w(TAG, "Bad position tabs size: " + this.tabs.size() + " position: " + selectedPosition);
            root.layerPositions.clear();
            return -1;
        }
    }

    /**
     * Each strip view comes from the host's createTabView, falling back to
     * RootFragment.createSelectedTabView when that returns null. Each page is tagged in the form
     * FragmentTabPagerAdapter uses when it adds a fragment, which is also the form
     * FragmentPagerAdapter uses. A later lookup by tag therefore finds fragments already in the
     * child manager.
     */
    public final void setupTabs() {
        ArrayList<TabInfo> tabs = new ArrayList<>(this.tabs.size());

        for (int i = 0; i < this.tabs.size(); i++) {
            TabInfo tabInfo = this.tabs.get(i);
            View view = getTabCallbacks().createTabView(layer, getLayoutInflater(), tabStrip, this.tabs, i);
            if (view == null) {
                view = RootFragment.createSelectedTabView(getLayoutInflater(), tabStrip, this.tabs, i);
            }
            view.setOnClickListener(__ -> TabFragment.this.onTabClicked(__));

            String tag = FragmentTabPagerAdapter.fragmentTag(this.container.getId(), i);
            TabInfo tabInfo2;
            // A tab with child tabs gets a nested page of class TabLifecycleObserver. Its
            // arguments hold the child tabs, the next layer and this tab's index under the same
            // keys onCreate reads.
            if (tabInfo.getChildTabs() != null && tabInfo.getChildTabs().size() > 0) {
                final ArrayList<TabInfo> tabs1 = tabInfo.getChildTabs();

                int nextLayer = layer + 1;

                Bundle b = new Bundle();
                b.putParcelableArrayList("tabs", tabs1);
                b.putInt("layer", nextLayer);
                b.putInt("position", i);
                tabInfo2 = new TabInfo(tag, TabLifecycleObserver.class, b);
            } else {
                // A leaf tab must name its content fragment class. Its TabInfo is copied with the
                // page tag and the tab's own arguments.
                if (tabInfo.getFragmentClass() == null) {
                    throw new IllegalArgumentException("Content fragment not be null");
                } else {
                    final Class aClass = tabInfo.getFragmentClass();
                    final Bundle b = tabInfo.getArguments();
                    tabInfo2 = new TabInfo(tag, aClass, b);
                }
            }
            tabs.add(tabInfo2);
            tabStrip.addView(view);
        }


        // Pages are child fragments of this layer, so their tags only need to be unique within it.
        FragmentManager fragmentManager = getChildFragmentManager();
        // The listener is removed before being added, so running this again does not register it
        // twice. With a ViewPager, a CustomTabContainer gets a state-saving adapter and any other
        // pager gets a FragmentPagerTabAdapter. With a plain container, the adapter is attached to
        // no view and switchTo drives it directly.
        if (this.container instanceof ViewPager) {
            ViewPager vp = (ViewPager) this.container;
            //noinspection deprecation
            vp.removeOnPageChangeListener(this.pageChangeListener);
            //noinspection deprecation
            vp.addOnPageChangeListener(this.pageChangeListener);
            vp.setOffscreenPageLimit(1);

            PagerAdapter pagerAdapter;
            if (this.container instanceof CustomTabContainer) {
                pagerAdapter = new TabStatePagerAdapter(fragmentManager, tabs);
            } else {
                pagerAdapter = new FragmentPagerTabAdapter(fragmentManager, tabs);
            }
            this.adapter = pagerAdapter;
            vp.setAdapter(pagerAdapter);

        } else {
            if (this.container instanceof CustomTabContainer) {
                throw new IllegalArgumentException("Not implement yet.");
            } else {
                this.adapter = new FragmentTabPagerAdapter(fragmentManager, tabs);
            }

        }
    }

    /**
     * Index i of the array is the tab to open at layer i. It works like restoreLayerPositions but
     * passes no arguments on.
     */
    public final void setLayerPositions(final int... layerPositions) {
        restoreLayerPositions(null, layerPositions);
    }

    /**
     * Only the root stores the positions and arguments; on other layers the call only restores
     * from what the root already holds. If this fragment is not resumed, nothing more happens here
     * and onResume applies the entries. When restoreLayer picks the tab already selected, the
     * request is passed down to that tab's content if it is a TabFragment. Otherwise the picked
     * tab is selected, and the stored chain is dropped if that fails.
     */
    public final void restoreLayerPositions(final Bundle savedArguments, final int... layerPositions) {
        // A null or empty array changes nothing, so positions stored earlier remain.
        if (layerPositions == null) {
            return;
        }
        if (layerPositions.length == 0) {
            return;
        }

        if (this instanceof RootFragment) {
            this.layerPositions.clear();
            this.savedArguments = savedArguments;
            for (int i = 0; i < layerPositions.length; i++) {
                this.layerPositions.put(i, layerPositions[i]);
            }
        }

        if (resumed && getRoot().layerPositions.size() > 0) {
            final int selectedPosition = restoreLayer();
            if (selectedPosition == this.selectedPosition) {
                final Fragment adapterFragment = getAdapterFragment(this.adapter, selectedPosition);
                if (adapterFragment instanceof TabFragment) {
                    ((TabFragment) adapterFragment).restoreLayerPositions(savedArguments, layerPositions);
                }
            } else {
                // bad state, clear
                if (selectedPosition != -1) {
                    if (!selectTab(selectedPosition)) {
                        getRoot().layerPositions.clear();
                    }
                }
            }
        }
    }

    /**
     * Shows the content of the tab at {@code position}; returns false if nothing was switched.
     */
    public final boolean switchTo(int previous, int position) {
        // Returns false for -1 or when previous equals position, and callers treat that as no
        // change.
        if (position == -1) {
            return false;
        }
        if (previous == position) {
            return false;
        }
        // For a ViewPager the switch is a jump without animation, and the pager reports the new
        // page to pageChangeListener.
        if (this.container instanceof ViewPager) {
            ((ViewPager) this.container).setCurrentItem(position, false);
            return true;
        } else {
            Fragment f = getAdapterFragment(this.adapter, position);

            if (f == null) {
                // should not be happened.
                throw new RuntimeException("fragment null");
            }
            if (this.container instanceof CustomTabContainer) {
                // not implemented.
                throw new IllegalArgumentException("Not implement yet.");
            } else {
                // A manual adapter update. startUpdate checks that the container has an id, and
                // the page is instantiated only when its view is not already a child of the
                // container. setPrimaryItem hides the old page and shows this one, and
                // finishUpdate commits the pending transaction at once.
                adapter.startUpdate(this.container);
                boolean hasAttached = false;
                for (int i = 0; i < this.container.getChildCount(); i++) {
                    View child = this.container.getChildAt(i);
                    if (this.adapter.isViewFromObject(child, f)) {
                        hasAttached = true;
                        break;
                    }
                }
                if (!hasAttached) {
                    adapter.instantiateItem(this.container, position);
                }
                adapter.setPrimaryItem(this.container, position, f);
                adapter.finishUpdate(this.container);
                return true;
            }
        }
    }

    /**
     * Returns the content fragment for a position from the adapter type in use, or null for other
     * adapters or a null adapter. Array indexing throws ArrayIndexOutOfBoundsException, a subclass
     * of the caught exception, so a position such as -1 yields null. getItem and getFragment
     * create and cache a missing fragment, so this lookup can create one.
     */
    public static Fragment getAdapterFragment(PagerAdapter adapter, int position) {
        try {
            if (adapter instanceof FragmentPagerAdapter) {
                final FragmentPagerAdapter adapter1 = (FragmentPagerAdapter) adapter;
                return adapter1.getItem(position);
            } else if (adapter instanceof FragmentStatePagerAdapter) {
                final FragmentStatePagerAdapter adapter1 = (FragmentStatePagerAdapter) adapter;
                return adapter1.getItem(position);
            } else if (adapter instanceof FragmentTabPagerAdapter) {
                final FragmentTabPagerAdapter adapter1 = (FragmentTabPagerAdapter) adapter;
                return adapter1.getFragment(position);
            } else if (adapter instanceof StubPagerAdapter) {
                throw null;
            } else {
                // not supported
            }
            return null;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Returned when the host has no callbacks. Its long and double click answers are false, so
     * selectTab updates both the old and the new strip view.
     */
    public final RootFragment.TabCallbacks noOpCallbacks = new RootFragment.TabCallbacks() {
        @Override
        public boolean onTabClick(int section, View view, int position) {
            return TabListenerDefaults.onTabClick(this, section, view, position);
        }

        /**
         * @return null, so the default tab view is created.
         */
        @Override
        public View createTabView(int section, LayoutInflater inflater, ViewGroup container, List<TabInfo> data, int position) {
            return null;
        }

        @Override
        public boolean onTabLongClick(int section, View view, int position) {
            return false;
        }

        @Override
        public boolean onTabDoubleClick(int section, View view, int position) {
            return false;
        }
    };

    /**
     * Callbacks come from the root layer's host when that host implements
     * com.briterel.tab.TabHost: the root's parent fragment if it has one, otherwise its activity.
     * Every layer therefore shares the root host's callbacks. noOpCallbacks is returned when there
     * is no such host or it returns null.
     */
    public final RootFragment.TabCallbacks getTabCallbacks() {
        RootFragment root = getRoot();
        {

            Fragment parentFragment = root.getParentFragment();

            if (parentFragment == null) {
                final Object activity = root.getActivity();
                if (activity instanceof com.briterel.tab.TabHost) {
                    RootFragment.TabCallbacks rslt = ((com.briterel.tab.TabHost) activity).getCallbacks();
                    if (rslt == null) {
                        return this.noOpCallbacks;
                    } else {
                        return rslt;
                    }
                }
            } else {
                if (parentFragment instanceof com.briterel.tab.TabHost) {
                    RootFragment.TabCallbacks rslt = ((com.briterel.tab.TabHost) parentFragment).getCallbacks();
                    if (rslt == null) {
                        return this.noOpCallbacks;
                    } else {
                        return rslt;
                    }
                }
            }
        }

        return this.noOpCallbacks;
    }

    /**
     * Follows the selected tab down through nested TabFragments and returns the deepest selected
     * content fragment. It returns null when nothing is selected.
     */
    public Fragment getCurrentFragment() {
        Fragment fragment = getAdapterFragment(this.adapter, this.selectedPosition);
        if (fragment instanceof TabFragment) {
            return ((TabFragment) fragment).getCurrentFragment();
        }

        return fragment;
    }

    /**
     * Layer, tab list and position come from saved state when recreating, otherwise from the
     * arguments, which must exist. They are set before super.onCreate, which may create restored
     * child fragments that walk up through getRoot and need this layer value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // restore tab list
            this.layer = savedInstanceState.getInt("layer");
            this.tabs = savedInstanceState.getParcelableArrayList("tabs");
            this.position = savedInstanceState.getInt("position");
            // The value restored here is the selectedPosition saved by onSaveInstanceState.
            this.showingPosition = savedInstanceState.getInt("showingPosition");
        } else {
            this.tabs = requireArguments().getParcelableArrayList("tabs");
            this.layer = requireArguments().getInt("layer");
            this.position = requireArguments().getInt("position");
        }
        super.onCreate(savedInstanceState);

        TabEventListener lis = this.getTabListener();
        if (lis != null) {
            lis.onLayerCreate(layer, savedInstanceState);
        }
    }

    /**
     * A non-null listener view replaces the default layout. Either way, onViewCreated looks up the
     * strip and container by id, so a custom view must contain both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TabEventListener lis = this.getTabListener();
        if (lis != null) {
            View v = lis.onLayerCreateView(this.layer, this.position, inflater, container, savedInstanceState);
            if (v != null) {
                return v;
            }
        }
        return inflater.inflate(TabLayoutRes.fragmentTab, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TabEventListener lis = this.getTabListener();
        if (lis != null) {
            lis.onLayerDestroy(layer);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        TabEventListener lis = this.getTabListener();
        if (lis != null) {
            lis.onLayerDestroyView(layer);
        }
    }

    /**
     * Walks up parent fragments until layer 0. Each layer above 0 must sit directly inside a
     * TabFragment, and the layer 0 fragment must be a RootFragment, or a cast fails.
     */
    @Override
    public final RootFragment getRoot() {
        if (this.layer != 0) {
            TabFragment parent = (TabFragment) getParentFragment();
            return parent.getRoot();
        } else {
            return (RootFragment) this;
        }
    }

    /**
     * Builds the tabs on the first resume, then selects a tab. By priority, the choice is a
     * position pending for this fragment in the root's layerPositions, then the selection saved
     * before recreation, then the current selection, else the first tab. Example: on first start
     * showingPosition and selectedPosition are -1, Math.max gives 0, and tab 0 opens. A failed
     * restore clears all stored positions, so deeper layers do not act on a broken chain.
     */
    @Override
    public void onResume() {
        this.resumed = true;
        super.onResume();

        if (!this.tabsInitialized) {
            getView();

            setupTabs();
            this.tabsInitialized = true;
        }

        int initialSelection = this.showingPosition;
        if (initialSelection != -1) {
            this.showingPosition = -1;
        } else {
            initialSelection = this.selectedPosition;
        }
        initialSelection = Math.max(initialSelection, 0);
        final int selectedPosition;

        // 1. restore 2. resume
        {
            int restoredPosition = restoreLayer();
            if (restoredPosition != -1) {
                selectedPosition = restoredPosition;
            } else {
                selectedPosition = initialSelection;
            }

            if (!selectTab(selectedPosition)) {
                if (restoredPosition != -1) {
                    getRoot().layerPositions.clear();
                }
            }

        }

        {
            final TabEventListener lis = this.getTabListener();
            if (lis != null) {
                lis.onLayerResume(layer);
            }
        }
    }

    @Override
    public void onPause() {
        this.resumed = false;
        super.onPause();

        TabEventListener lis = this.getTabListener();
        if (lis != null) {
            lis.onLayerPause(layer);
        }

    }

    /**
     * selectedPosition is saved under "showingPosition", which onCreate reads back for the next
     * onResume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("tabs", this.tabs);
        outState.putInt("layer", layer);
        outState.putInt("position", position);
        outState.putInt("showingPosition", this.selectedPosition);
    }

    @Override
    public void onStart() {
        super.onStart();

        {
            final TabEventListener lis = this.getTabListener();
            if (lis != null) {
                lis.onLayerStart(layer);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        {
            final TabEventListener lis = this.getTabListener();
            if (lis != null) {
                lis.onLayerStop(layer);
            }
        }
    }

    /**
     * The strip and container must exist under these ids, because setupTabs and selectTab use them
     * without null checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tabStrip = view.findViewById(TabViewIds.tabStrip);
        this.container = view.findViewById(TabViewIds.tabContainer);

        {
            final TabEventListener listener = this.getTabListener();
            if (listener != null) {
                listener.onLayerViewCreated(layer, view, savedInstanceState);
            }
        }
    }

    /**
     * Same lookup as getTabCallbacks, but returns null when the root's host does not implement
     * com.briterel.tab.TabHost. Every lifecycle method checks for null before notifying.
     */
    public final TabEventListener getTabListener() {
        RootFragment root = getRoot();
        {
            Fragment parentFragment = root.getParentFragment();
            if (parentFragment == null) {
                final Object activity = root.getActivity();
                if (activity instanceof com.briterel.tab.TabHost) {
                    return ((com.briterel.tab.TabHost) activity).getTabAdapter();
                }
            } else {
                if (parentFragment instanceof com.briterel.tab.TabHost) {
                    return ((com.briterel.tab.TabHost) parentFragment).getTabAdapter();
                }
            }
        }
        return null;
    }

    /**
     * Pager adapter for a ViewPager: fragments are cached by position, and destroyItem does
     * nothing, so this adapter never detaches a page. The behavior value 1 passed to the
     * superclass is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the current page is resumed.
     */
    public static class FragmentPagerTabAdapter extends FragmentPagerAdapter {

        public final FragmentManager fragmentManager;
        public final List<TabInfo> tabs;
        public final Fragment[] fragments;

        public FragmentPagerTabAdapter(final FragmentManager fragmentManager, final List<TabInfo> tabs) {
            super(fragmentManager, 1);
            this.fragmentManager = fragmentManager;
            this.tabs = tabs;
            this.fragments = new Fragment[tabs.size()];
        }

        /**
         * When the fragment's view is already in the container, the fragment is returned as it is,
         * so the base class does not attach or add it a second time.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final Fragment fragment = this.getItem(position);
            //检查是否 是 create状态
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (super.isViewFromObject(child, fragment)) {
                    // create created
                    return fragment;
                }
            }

            // 不是创建
            return super.instantiateItem(container, position);
        }

        /**
         * Looks first in the cache, then for a fragment the manager holds under the tab's tag,
         * such as one re-created from saved state. Otherwise it makes a new instance of the tab's
         * class with the tab's arguments. The class needs a public no-argument constructor, or an
         * IllegalArgumentException is thrown.
         */
        @Override
        public Fragment getItem(final int position) {
            Fragment fragment = this.fragments[position];

            if (fragment != null) {
                return fragment;
            }

            fragment = this.fragmentManager.findFragmentByTag((String) this.tabs.get(position).getTag());

            if (fragment == null) {
                final TabInfo tabInfo = this.tabs.get(position);
                try {
                    fragment = (Fragment) tabInfo.getFragmentClass().newInstance();
                    fragment.setArguments(tabInfo.getArguments());

                    this.fragments[position] = fragment;
                } catch (IllegalAccessException | java.lang.InstantiationException e) {
                    throw new IllegalArgumentException(tabInfo.getFragmentClass().getName() + "not new instance");
                }
            } else {
                this.fragments[position] = fragment;
            }
            return fragment;
        }


        @Override
        public void startUpdate(final ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
        }

        @Override
        public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return super.isViewFromObject(view, object);
        }

        /**
         * One page per tab.
         */
        @Override
        public int getCount() {
            return this.fragments.length;
        }

        @Override
        public void finishUpdate(final ViewGroup container) {
            super.finishUpdate(container);
        }


    }

    /**
     * Adapter that switchTo drives for a plain container. Each visited page is added once and
     * afterwards only hidden or shown. A single transaction is collected across startUpdate,
     * instantiateItem, setPrimaryItem and destroyItem, then committed in finishUpdate.
     */
    public static class FragmentTabPagerAdapter extends PagerAdapter {
        public final FragmentManager fragmentManager;
        public FragmentTransaction transaction = null;
        public final List<TabInfo> tabs;
        public final Fragment[] fragments;
        public Fragment primaryFragment = null;

        public FragmentTabPagerAdapter(final FragmentManager fragmentManager, final List<TabInfo> tabs) {
            this.fragmentManager = fragmentManager;
            this.tabs = tabs;
            this.fragments = new Fragment[tabs.size()];
        }

        /**
         * Like FragmentPagerTabAdapter.getItem, except that a fragment found under the tag whose
         * class differs from the tab's class is removed in the pending transaction and replaced
         * with a new instance.
         */
        public Fragment getFragment(final int position) {
            Fragment fragment = this.fragments[position];

            if (fragment == null) {

                final TabInfo tabInfo = this.tabs.get(position);
                fragment = this.fragmentManager.findFragmentByTag((String) tabInfo.getTag());
                if (fragment != null) {
                    if (tabInfo.getFragmentClass() != fragment.getClass()) {
                        if (this.transaction == null) {
                            this.transaction = this.fragmentManager.beginTransaction();
                        }
                        this.transaction.remove(fragment);

                        fragment = null;
                    }

                }
                if (fragment == null) {
                    try {
                        fragment = (Fragment) tabInfo.getFragmentClass().newInstance();
                        fragment.setArguments(tabInfo.getArguments());
                        this.fragments[position] = fragment;
                    } catch (IllegalAccessException | java.lang.InstantiationException e) {
                        throw new IllegalArgumentException(tabInfo.getFragmentClass().getName() + "not new instance");
                    }
                } else {
                    this.fragments[position] = fragment;
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return this.fragments.length;
        }

        /**
         * The container id is part of every tag, so a container without one is rejected.
         */
        @Override
        public void startUpdate(final ViewGroup container) {
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException("FrameLayout with adapter " + this + " requires a view id");
            }
        }

        /**
         * An existing fragment under the tag is attached again; otherwise the fragment is added
         * with that tag. Pages other than the primary have their menu hidden and are capped at
         * STARTED, so only the primary page is resumed.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
            // Do we already have this fragment?
            final String name = makeFragmentTag(container.getId(), position);
            Fragment fragment = this.fragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                this.transaction.attach(fragment);
            } else {
                fragment = this.getFragment(position);
                this.transaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), position));
            }
            if (fragment != this.primaryFragment) {
                fragment.setMenuVisibility(false);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
            return fragment;
        }

        /**
         * Detaches rather than removes, so the fragment stays in the manager and is found again by
         * tag later.
         */
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            final Fragment fragment = (Fragment) object;

            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
            this.transaction.detach(fragment);
            if (fragment == this.primaryFragment) {
                this.primaryFragment = null;
            }

        }

        /**
         * commitNowAllowingStateLoss runs the transaction at once, even after state has been
         * saved, so the page is already shown when switchTo returns.
         */
        @Override
        public void finishUpdate(final ViewGroup container) {
            if (this.transaction != null) {
                this.transaction.commitNowAllowingStateLoss();
                this.transaction = null;
            }
        }

        /**
         * The previous primary is hidden, loses its menu and is capped at STARTED. The new one is
         * shown, gets its menu and may reach RESUMED. Hidden pages keep their views in the
         * container.
         */
        @Override
        public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
            // 切换 隐藏原来的fragment
            if (this.primaryFragment != null) {
                if (this.transaction == null) {
                    this.transaction = this.fragmentManager.beginTransaction();
                }
                // 隐藏 原来的fragment
                this.transaction.hide(this.primaryFragment);
            }
            final Fragment fragment = (Fragment) object;

            if (fragment != this.primaryFragment) {
                if (this.primaryFragment != null) {
                    this.primaryFragment.setMenuVisibility(false);
                    if (this.transaction == null) {
                        this.transaction = this.fragmentManager.beginTransaction();
                    }
                    transaction.setMaxLifecycle(this.primaryFragment, Lifecycle.State.STARTED);
                }
                fragment.setMenuVisibility(true);
                // 显示被选中的 fragment
                if (this.transaction == null) {
                    this.transaction = this.fragmentManager.beginTransaction();
                }
                this.transaction.show(fragment);
                this.transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
                this.primaryFragment = fragment;
            }

        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return ((Fragment) object).getView() == view;
        }


        /**
         * The adapter keeps no state of its own; after recreation, fragments are found again by
         * tag.
         */
        @Override
        public void restoreState(final Parcelable state, final ClassLoader loader) {
            // do nothing
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        public static String fragmentTag(int containerId, long id) {
            return makeFragmentTag(containerId, id);
        }

        /**
         * Produces "android:switcher:<view id>:<position>"; for example, container id 42 and
         * position 3 give "android:switcher:42:3".
         */
        public static String makeFragmentTag(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }

    /**
     * Pager adapter for a CustomTabContainer. The base class saves the state of pages it destroys
     * and restores that state into their next instances, while the fragments array keeps live
     * instances by position. The behavior value 1 resumes only the current page.
     */
    public static class TabStatePagerAdapter extends FragmentStatePagerAdapter {
        public final FragmentManager fragmentManager;
        public final List<TabInfo> tabs;
        public final Fragment[] fragments;

        public TabStatePagerAdapter(final FragmentManager fragmentManager, final List<TabInfo> tabs) {
            super(fragmentManager, 1);
            this.fragmentManager = fragmentManager;
            this.tabs = tabs;
            this.fragments = new Fragment[tabs.size()];
        }

        /**
         * When the slot is empty, creates a fragment from the tab's class and arguments, without
         * any lookup by tag.
         */
        @Override
        public Fragment getItem(final int position) {
            Fragment fragment = this.fragments[position];
            if (fragment == null) {
                TabInfo tabInfo = tabs.get(position);
                try {
                    fragment = (Fragment) tabInfo.getFragmentClass().newInstance();
                    fragment.setArguments(tabInfo.getArguments());
                    this.fragments[position] = fragment;
                } catch (IllegalAccessException | java.lang.InstantiationException e) {
                    throw new IllegalArgumentException(tabInfo.getFragmentClass().getName() + "not new instance");
                }
            }
            return fragment;
        }

        /**
         * Clearing the slot makes the next getItem create a fresh instance, into which the base
         * class restores the saved state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            this.fragments[position] = null;
        }

        @Override
        public int getCount() {
            return this.fragments.length;
        }

        /**
         * After the base class restores, the cache is rebuilt from the "f<index>" keys
         * FragmentStatePagerAdapter writes for each fragment. Slots with no saved fragment stay
         * null and are recreated by getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
            if (state != null) {
                Arrays.fill(fragments, null);
                Bundle bundle = (Bundle) state;
                bundle.setClassLoader(loader);
                Iterable<String> keys = bundle.keySet();
                for (String key : keys) {
                    // For example, key "f2" fills slot 2; keys not starting with "f" are skipped.
                    if (key.startsWith("f")) {
                        int index = Integer.parseInt(key.substring(1));
                        Fragment f = fragmentManager.getFragment(bundle, key);
                        if (f != null) {
                            fragments[index] = f;
                        } else {
                            Log.w(TAG, "Bad fragment at key " + key);
                        }
                    }
                }
            }
        }
    }

    public static class StubPagerAdapter extends PagerAdapter {

        public Fragment primaryFragment;

        /**
         * Requires a container id, as FragmentTabPagerAdapter does.
         */
        @Override
        public void startUpdate(ViewGroup container) {
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException("FrameLayout with adapter " + this + " requires a view id");
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            throw null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            throw null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (this.primaryFragment != null) {
                throw null;
            }
            Fragment fragment = (Fragment) object;
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    throw null;
                }
                fragment.setMenuVisibility(true);
                throw null;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {}

        @Override
        public int getCount() {
            throw null;
        }

        /**
         * Matches a page by comparing the fragment's root view with the given view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            if (state != null) {
                Bundle bb = (Bundle) state;
                bb.setClassLoader(loader);
                bb.getParcelableArray("states");
                throw null;
            }
        }

        @Override
        public Parcelable saveState() {
            throw null;
        }
    }
}
