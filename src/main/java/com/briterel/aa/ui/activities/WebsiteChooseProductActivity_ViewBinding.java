/*
 * Assigns seventeen views of the product-choosing screen to fields of the activity and clears them
 * on unbind. The constructor looks up each one by ID under the given root view: sixteen with a
 * type check, and bottomLine as a plain View. A missing view fails at construction. unbind refuses
 * a second call and sets every field it assigned back to null, so the activity must not touch
 * those views afterwards.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import unnamed.ViewIds;

public class WebsiteChooseProductActivity_ViewBinding implements Unbinder {
    public WebsiteChooseProductActivity target;

    public WebsiteChooseProductActivity_ViewBinding(WebsiteChooseProductActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, ViewIds.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, ViewIds.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        // The declared types must match the layout: llListRoot is a ConstraintLayout and llRoot a
        // FrameLayout, while flNoData and clContainer are both LinearLayouts.
        target.llListRoot = Utils.findRequiredViewAsType(source, ViewIds.ll_list_root, "field 'llListRoot'", ConstraintLayout.class);
        target.llRoot = Utils.findRequiredViewAsType(source, ViewIds.ll_root, "field 'llRoot'", FrameLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source,ViewIds.et_search, "field 'etSearch'", EditText.class);
        target.flNoData = Utils.findRequiredViewAsType(source, ViewIds.fl_no_data, "field 'flNoData'", LinearLayout.class);
        target.clContainer = Utils.findRequiredViewAsType(source, ViewIds.cl_container, "field 'clContainer'", LinearLayout.class);
        // A second RecyclerView, separate from mRecyclerView and bound from its own ID.
        target.secondTypeView = Utils.findRequiredViewAsType(source, ViewIds.second_type_view, "field 'secondTypeView'", RecyclerView.class);
        target.reset = Utils.findRequiredViewAsType(source, ViewIds.reset, "field 'reset'", TextView.class);
        target.sure = Utils.findRequiredViewAsType(source, ViewIds.sure, "field 'sure'", TextView.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, ViewIds.content_layout, "field 'mContentLayout'", LinearLayout.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, ViewIds.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.add = Utils.findRequiredViewAsType(source, ViewIds.add, "field 'add'", TextView.class);
        target.selectedAll = Utils.findRequiredViewAsType(source, ViewIds.selected_all, "field 'selectedAll'", TextView.class);
        target.bottomButton = Utils.findRequiredViewAsType(source, ViewIds.bottom_button, "field 'bottomButton'",LinearLayout.class);
        // No type argument is given, so bottomLine is bound as a plain View and any view class in
        // the layout is accepted.
        target.bottomLine =  Utils.findRequiredView(source, ViewIds.bottom_line, "field 'bottomLine'");

    }

    @Override
    public void unbind() {
        WebsiteChooseProductActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run, so a repeated call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears each field set in the constructor; a field added to one list must also be added
        // to the other.
        target.mTabLayout = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.llListRoot = null;
        target.llRoot = null;
        target.etSearch = null;
        target.flNoData = null;
        target.clContainer = null;
        target.secondTypeView = null;
        target.reset = null;
        target.sure = null;
        target.mContentLayout = null;
        target.mDrawerLayout = null;
        target.add = null;
        target.selectedAll = null;
        target.bottomButton = null;
        target.bottomLine = null;
    }
}
