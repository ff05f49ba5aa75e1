/*
 * Connects AddQuickReplyActivity's three view fields to their views in a given root view, and
 * clears them again on unbind.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class AddQuickReplyActivity_ViewBinding implements Unbinder {
  public AddQuickReplyActivity target;

  public AddQuickReplyActivity_ViewBinding(AddQuickReplyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given type, so
    // binding fails early.
    target.mEditText = Utils.findRequiredViewAsType(source, ViewIds.editTextId, "field 'mEditText'", EditText.class);
    target.mSend = Utils.findRequiredViewAsType(source, ViewIds.sendId, "field 'mSend'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, ViewIds.countId, "field 'mCount'", TextView.class);
  }

  @Override
  public void unbind() {
    AddQuickReplyActivity target = this.target;
    // Nulling target means a second unbind call fails here instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mSend = null;
    target.mCount = null;
  }
}
