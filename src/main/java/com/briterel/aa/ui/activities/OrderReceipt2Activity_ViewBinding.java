/*
 * ButterKnife binder for OrderReceipt2Activity. The constructor looks up nine views in source by
 * their ViewIds and assigns them into the activity's fields, and unbind sets those fields back to
 * null. Utils.findRequiredViewAsType throws when a view is missing, and its message names the
 * field from the string argument. unbind works once: a second call throws because target has
 * already been cleared.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class OrderReceipt2Activity_ViewBinding implements Unbinder {
    public OrderReceipt2Activity target;

    public OrderReceipt2Activity_ViewBinding(OrderReceipt2Activity target, View source) {
        this.target = target;

        // The quoted field name goes into the exception message when the id is not found in
        // source.
        target.mName = Utils.findRequiredViewAsType(source, ViewIds.tv_name, "field 'mName'", TextView.class);
        target.mTvCertificateNo = Utils.findRequiredViewAsType(source, ViewIds.tv_certificate_no, "field 'mTvCertificateNo'", TextView.class);
        target.mBankCard = Utils.findRequiredViewAsType(source, ViewIds.tv_bank_card, "field 'mBankCard'", TextView.class);
        target.mLlName = Utils.findRequiredViewAsType(source, ViewIds.ll_name, "field 'mLlName'", LinearLayout.class);
        target.mLlCertificateNo = Utils.findRequiredViewAsType(source, ViewIds.ll_certificate_no, "field 'mLlCertificateNo'", LinearLayout.class);
        target.mLlBankCard = Utils.findRequiredViewAsType(source, ViewIds.ll_bank_card, "field 'mLlBankCard'", LinearLayout.class);
        target.mIv1 = Utils.findRequiredViewAsType(source, ViewIds.iv1, "field 'mIv1'", ImageView.class);
        target.mIv2 = Utils.findRequiredViewAsType(source, ViewIds.iv2, "field 'mIv2'", ImageView.class);
        target.mIv3 = Utils.findRequiredViewAsType(source, ViewIds.iv3, "field 'mIv3'", ImageView.class);
    }

    @Override
    public void unbind() {
        OrderReceipt2Activity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target marks this binder as used, so any later unbind fails the check above.
        this.target = null;

        // Nulling the fields drops the activity's references to its views after unbinding.
        target.mName = null;
        target.mTvCertificateNo = null;
        target.mBankCard = null;
        target.mLlName = null;
        target.mLlCertificateNo = null;
        target.mLlBankCard = null;
        target.mIv1 = null;
        target.mIv2 = null;
        target.mIv3 = null;
    }
}
