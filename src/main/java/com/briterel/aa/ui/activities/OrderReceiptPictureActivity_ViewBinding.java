/*
 * Assigns the RecyclerView and submit TextView of OrderReceiptPictureActivity from the given root,
 * failing with the field name if either is missing or of another type. unbind nulls both; a second
 * call to unbind throws because target is already null.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class OrderReceiptPictureActivity_ViewBinding implements Unbinder {
  public OrderReceiptPictureActivity target;

  public OrderReceiptPictureActivity_ViewBinding(OrderReceiptPictureActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, ViewIds.submitButton, "field 'mSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderReceiptPictureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSubmit = null;
  }
}
