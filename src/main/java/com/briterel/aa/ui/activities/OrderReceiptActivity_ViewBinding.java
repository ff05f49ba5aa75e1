/*
 * Assigns the four views that OrderReceiptActivity marks with @BindView by looking each one up
 * under the given root. The lookup fails, naming the field, if a view is missing or of another
 * type. unbind clears them again.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class OrderReceiptActivity_ViewBinding implements Unbinder {
  public OrderReceiptActivity target;

  public OrderReceiptActivity_ViewBinding(OrderReceiptActivity target, View source) {
    this.target = target;

    target.mBankCard = Utils.findRequiredViewAsType(source, ViewIds.tv_bank_card, "field 'mBankCard'", TextView.class);
    target.mLlBankCard = Utils.findRequiredViewAsType(source, ViewIds.ll_bank_card, "field 'mLlBankCard'", LinearLayout.class);
    target.mTvImage = Utils.findRequiredViewAsType(source, ViewIds.tv_image, "field 'mTvImage'", TextView.class);
    target.mLlImage = Utils.findRequiredViewAsType(source, ViewIds.ll_image, "field 'mLlImage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderReceiptActivity target = this.target;
    // unbind works once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBankCard = null;
    target.mLlBankCard = null;
    target.mTvImage = null;
    target.mLlImage = null;
  }
}
