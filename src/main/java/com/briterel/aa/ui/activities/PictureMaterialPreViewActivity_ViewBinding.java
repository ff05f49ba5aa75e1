/*
 * Connects the activity's annotated view fields to views under a given root view and clears them
 * again. The constructor looks up each id and casts the view to the field's type; ButterKnife.bind
 * on the activity reaches this class by its name. unbind nulls every field and then refuses a
 * second call.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.fqtd.R;

public class PictureMaterialPreViewActivity_ViewBinding implements Unbinder {
  public PictureMaterialPreViewActivity target;

  public PictureMaterialPreViewActivity_ViewBinding(PictureMaterialPreViewActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mCheck = Utils.findRequiredViewAsType(source, R.id.check, "field 'mCheck'", TextView.class);
    target.mBackView = Utils.findRequiredViewAsType(source, R.id.backView, "field 'mBackView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PictureMaterialPreViewActivity target = this.target;
    // The target is cleared before the fields, so a repeated unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSend = null;
    target.viewPager = null;
    target.mRecyclerView = null;
    target.mCheck = null;
    target.mBackView = null;
  }
}
