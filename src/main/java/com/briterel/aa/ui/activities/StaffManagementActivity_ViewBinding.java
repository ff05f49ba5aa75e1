/*
 * Fills the activity's four bound view fields from the inflated view when constructed, and sets
 * them back to null on unbind.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class StaffManagementActivity_ViewBinding implements Unbinder {
  public StaffManagementActivity target;

  public StaffManagementActivity_ViewBinding(StaffManagementActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing or the view
    // has another type.
    target.etSearch = Utils.findRequiredViewAsType(source, ViewIds.et_search, "field 'etSearch'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, ViewIds.ll_root, "field 'llRoot'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, ViewIds.ll_bottom, "field 'llBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StaffManagementActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.recyclerView = null;
    target.llRoot = null;
    target.llBottom = null;
  }
}
