/*
 * Connects each view field of StaffDetailActivity to its view in the inflated layout, and clears
 * the fields again. The constructor looks up every id in the source view and casts the result to
 * the field's type. unbind drops the activity reference and sets every field to null so the views
 * are not kept alive. ButterKnife.bind in onCreate creates this binding for the activity.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.briterel.aa.ui.widget.NiceImageView;

import unnamed.IdRes;

public class StaffDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  public StaffDetailActivity target;

  public StaffDetailActivity_ViewBinding(StaffDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field if the id is missing from
    // the layout or the view has another type. A layout mismatch therefore fails at bind time
    // instead of surfacing later as a null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, IdRes.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, IdRes.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, IdRes.ivAvatar, "field 'ivAvatar'", NiceImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, IdRes.tvName, "field 'tvName'", TextView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, IdRes.llStatus, "field 'llStatus'", LinearLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, IdRes.phone, "field 'phone'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, IdRes.tvTime, "field 'tvTime'", TextView.class);
    target.money0 = Utils.findRequiredViewAsType(source, IdRes.money0, "field 'money0'", TextView.class);
    target.money1 = Utils.findRequiredViewAsType(source, IdRes.money1, "field 'money1'", TextView.class);
    target.money2 = Utils.findRequiredViewAsType(source, IdRes.money2, "field 'money2'", TextView.class);
    target.clRoot = Utils.findRequiredViewAsType(source, IdRes.clRoot, "field 'clRoot'", CoordinatorLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, IdRes.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, IdRes.llRoot, "field 'llRoot'", LinearLayout.class);
    target.llNoData = Utils.findRequiredViewAsType(source, IdRes.llNoData, "field 'llNoData'", NestedScrollView.class);
    target.mLlPhone = Utils.findRequiredViewAsType(source, IdRes.llPhone, "field 'mLlPhone'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StaffDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tabLayout = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.llStatus = null;
    target.phone = null;
    target.tvTime = null;
    target.money0 = null;
    target.money1 = null;
    target.money2 = null;
    target.clRoot = null;
    target.swipeRefreshLayout = null;
    target.llRoot = null;
    target.llNoData = null;
    target.mLlPhone = null;
  }
}
