package com.briterel.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabColorRes;
import unnamed.TabDimenRes;
import unnamed.TabInfo;
import unnamed.TabLayoutRes;
import unnamed.TabListenerDefaults;
import unnamed.TabViewIds;

/**
 * tab fragment
 */
public final class RootFragment extends TabFragment implements LifecycleEventObserver {

    public interface TabCallbacks {

        View createTabView(int layer, LayoutInflater inflater, ViewGroup container, List<TabInfo> tabs, int position);

        default boolean onTabClick(int layer, View view, int position) {
            return TabListenerDefaults.onTabClick(this, layer, view, position);
        }

        boolean onTabLongClick(int layer, View view, int position);

        default boolean onTabDoubleClick(int layer, View view, int position) {
            return false;
        }
    }

    /**
     * new tab fragment
     *
     * @param tabs    tab info data list
     * @return tab fragment
     */
    public static RootFragment newInstance2(ArrayList<TabInfo> tabs) {
        RootFragment fragment = new RootFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("tabs", tabs);
        args.putInt("layer", 0);
        args.putInt("position", -1);
        // Starts at layer 0 with position -1, so no tab is selected at first.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * inflate selected tab layout
     *
     * @param inflater  used to inflate
     * @param container target view parent
     * @param tabs      list of tab info
     * @param position  position of this tab
     * @return inflate view
     */
    public static View createSelectedTabView(LayoutInflater inflater, ViewGroup container, List<TabInfo> tabs, int position) {
        final TabInfo tabInfo = tabs.get(position);
        final View view = inflater.inflate(TabLayoutRes.selected_tab_item, container, false);
        final Context context = inflater.getContext();

        final TextView tabName = view.findViewById(TabViewIds.tab_name);
        final View tabIcon = view.findViewById(TabViewIds.tab_icon);

        Object name = tabInfo.getName();
        if (name instanceof String) {
            tabName.setText((String) name);
        }

        // The selected state comes first because a ColorStateList uses the first state set that
        // matches, and the empty set matches every view.
        int[][] states = {
                new int[]{android.R.attr.state_selected},
                new int[]{},
        };
        int[] colors = {
                context.getResources().getColor(TabColorRes.tab_selected),
                Color.parseColor("#333333"),
        };
        ColorStateList textColor = new ColorStateList(states, colors);
        tabName.setTextColor(textColor);


        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(TabColorRes.tab_selected));
        drawable.setCornerRadius(context.getResources().getDimensionPixelOffset(TabDimenRes.selected_tab_corner_radius));
        // The selected-state drawable must be added before the empty catch-all state, or it would
        // never be picked.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
        Drawable transparent = ContextCompat.getDrawable(context, TabColorRes.tab_background);
        stateListDrawable.addState(new int[]{}, transparent);
        tabIcon.setBackground(stateListDrawable);

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        view.setPadding(
                context.getResources().getDimensionPixelOffset(TabDimenRes.selected_tab_padding),
                view.getPaddingTop(),
                context.getResources().getDimensionPixelOffset(TabDimenRes.selected_tab_padding),
                view.getPaddingBottom());
        lp.leftMargin = context.getResources().getDimensionPixelOffset(TabDimenRes.selected_tab_margin);
        // Only the last tab gets a right margin, so the gaps between tabs are set by each tab's
        // left margin alone.
        if (tabs.size() - 1 == position) {
            lp.rightMargin = context.getResources().getDimensionPixelOffset(TabDimenRes.selected_tab_margin);
        }
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * inflate un-selected tab layout
     *
     * @param inflater  used to inflate
     * @param container target parent view
     * @param tabs      list of tab info
     * @param position  position of this tab
     * @return inflate view
     */
    public static View createPlainTabView(LayoutInflater inflater, ViewGroup container, List<TabInfo> tabs, int position) {
        final TabInfo tabInfo = tabs.get(position);
        final View view = inflater.inflate(TabLayoutRes.plain_tab_item, container, false);
        final Context context = inflater.getContext();

        TextView tabName = view.findViewById(TabViewIds.tab_name);

        Object name = tabInfo.getName();
        if (name instanceof String) {
            tabName.setText((String) name);
        }

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        // Plain tabs have no end padding; spacing comes from the next tab's start padding.
        view.setPadding(
                context.getResources().getDimensionPixelOffset(TabDimenRes.plain_tab_padding),
                view.getPaddingTop(),
                0,
                view.getPaddingBottom());
        // Plain tabs get outer margins only at the two ends of the strip.
        if (position == 0) {
            lp.leftMargin = context.getResources().getDimensionPixelOffset(TabDimenRes.plain_tab_margin);
        }
        if (tabs.size() - 1 == position) {
            lp.rightMargin = context.getResources().getDimensionPixelOffset(TabDimenRes.plain_tab_margin);
        }
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * get or create a root fragment from given activity or fragment s fragment manager
     *
     * @param fm to find or attach the fragment
     * @param tabs  tab info data list
     * @return root fragment
     */
    public static RootFragment getOrCreate(FragmentManager fm, ArrayList<TabInfo> tabs) {
        // A fragment under the "tabRoot" tag that is not a RootFragment gets removed, and a new
        // one is created in its place.
        Fragment fragment = fm.findFragmentByTag("tabRoot");
        if (!(fragment instanceof RootFragment)) {
            if (fragment != null) {
                // 添加出来的但不是预期的执行
                fm.beginTransaction()
                        .remove(fragment)
                        .commitNowAllowingStateLoss();
            }
            fragment = null;
        }
        if (fragment == null) {
            fragment = newInstance2(tabs);
        }
        return (RootFragment) fragment;
    }

    /**
     * get or create root fragment from given activity or fragment, and attach to target view
     *
     * @param fm to find or attach the fragment
     * @param target attach fragment to this target layout
     * @param tabs list of tabInfo data
     * @return root fragment
     */
    public static RootFragment attachTo(final FragmentManager fm,
                                          ViewGroup target,
                                          ArrayList<TabInfo> tabs) {
        return attachTo(fm, target, tabs, null);
    }

    /**
     * get or create root fragment from given activity or fragment, and attach to target view
     *
     * @param fm to find or attach the fragment
     * @param target attach fragment to this target layout
     * @param tabs tab info data list
     * @param savedInstanceState saved state
     * @param layerPositions specific restore layer and position
     * @return root fragment
     */
    public static RootFragment attachTo(final FragmentManager fm,
                                          ViewGroup target,
                                          ArrayList<TabInfo> tabs,
                                          Bundle savedInstanceState,
                                          int... layerPositions) {
        // Restore positions are passed to the fragment before the transaction commits, so they can
        // be in place before it resumes.
        RootFragment fragment = getOrCreate(fm, tabs);
        fragment.restoreLayerPositions(savedInstanceState, layerPositions);
        final FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is added under the "tabRoot" tag only when it is not yet added; an existing
        // one is just shown.
        if (!fragment.isAdded()) {
            // 新增的
            transaction.add(target.getId(), fragment, "tabRoot");
        }
        transaction.show(fragment);
        transaction.commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
