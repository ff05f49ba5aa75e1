/*
 * Binds the views of a ChatProductActivity layout into fields on the activity, ButterKnife-style.
 * The constructor looks up each view by id in source through findRequiredViewAsType, which fails
 * if a view is missing or has the wrong type. unbind nulls every one of those fields and drops the
 * target reference. A second unbind throws IllegalStateException, so it must be called at most
 * once per binding.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import unnamed.ViewIds;

public class ChatProductActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the binding as cleared.
   */
  public ChatProductActivity target;

  public ChatProductActivity_ViewBinding(ChatProductActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when this lookup fails.
    target.mTabLayout = Utils.findRequiredViewAsType(source, ViewIds.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mTvNoData = Utils.findRequiredViewAsType(source, ViewIds.tvNoData, "field 'mTvNoData'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, ViewIds.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.llListRoot = Utils.findRequiredViewAsType(source, ViewIds.llListRoot, "field 'llListRoot'", LinearLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, ViewIds.llRoot, "field 'llRoot'", FrameLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, ViewIds.etSearch, "field 'etSearch'", EditText.class);
    target.flNoData = Utils.findRequiredViewAsType(source, ViewIds.flNoData, "field 'flNoData'", LinearLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, ViewIds.llContainer, "field 'llContainer'", LinearLayout.class);
    target.secondTypeView = Utils.findRequiredViewAsType(source, ViewIds.secondTypeView, "field 'secondTypeView'", RecyclerView.class);
    target.reset = Utils.findRequiredViewAsType(source, ViewIds.reset, "field 'reset'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, ViewIds.sure, "field 'sure'", TextView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, ViewIds.contentLayout, "field 'mContentLayout'", LinearLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, ViewIds.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    ChatProductActivity target = this.target;
    // Guards against a second unbind; the check runs before anything is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so a failure while nulling fields still leaves the binding
    // marked as cleared.
    this.target = null;

    target.mTabLayout = null;
    target.mTvNoData = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.llListRoot = null;
    target.llRoot = null;
    target.etSearch = null;
    target.flNoData = null;
    target.llContainer = null;
    target.secondTypeView = null;
    target.reset = null;
    target.sure = null;
    target.mContentLayout = null;
    target.mDrawerLayout = null;
  }
}
