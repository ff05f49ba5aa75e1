/*
 * Binds the three TextViews of TemplateMessagePreViewActivity from a root view and later clears
 * them. The constructor throws through Butter Knife's findRequiredViewAsType when a required view
 * is missing, and unbind may run only once.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TemplateMessagePreViewActivity_ViewBinding implements Unbinder {
  public TemplateMessagePreViewActivity target;

  public TemplateMessagePreViewActivity_ViewBinding(TemplateMessagePreViewActivity target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mSend = Utils.findRequiredViewAsType(source, com.briterel.fqtd.R.id.send, "field 'mSend'", TextView.class);
  }

  @Override
  public void unbind() {
    TemplateMessagePreViewActivity target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTime = null;
    target.mSend = null;
  }
}
