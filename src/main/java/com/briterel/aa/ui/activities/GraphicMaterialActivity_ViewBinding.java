/*
 * Sets the activity's four view fields from views found by id under the given root view, and sets
 * them back to null on unbind.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.fqtd.R;

public class GraphicMaterialActivity_ViewBinding implements Unbinder {
  public GraphicMaterialActivity activity;

  public GraphicMaterialActivity_ViewBinding(GraphicMaterialActivity activity, View source) {
    this.activity = activity;

    // Butterknife reports the quoted field description in its error when the view is missing or
    // has the wrong type.
    activity.mPreview = Utils.findRequiredViewAsType(source, R.id.preview,
        "field 'mPreview'", TextView.class);
    activity.mSend = Utils.findRequiredViewAsType(source, R.id.send,
        "field 'mSend'", TextView.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView,
        "field 'mRecyclerView'", RecyclerView.class);
    activity.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root,
        "field 'mLlRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GraphicMaterialActivity target = this.activity;
    // Clearing activity first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mPreview = null;
    target.mSend = null;
    target.mRecyclerView = null;
    target.mLlRoot = null;
  }
}
