/*
 * Wires the six views of the real-name screen into the activity's fields and clears them again.
 * The constructor resolves each view by ID under the given root and fails at once when a view is
 * missing or of the wrong type. unbind sets the same fields to null and may be called only once.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class UserRealNameActivity_ViewBinding implements Unbinder {
    public UserRealNameActivity target;

    public UserRealNameActivity_ViewBinding(UserRealNameActivity target, View source) {
        this.target = target;

        target.mClLayout = Utils.findRequiredViewAsType(source, ViewIds.cl_layout, "field 'mClLayout'", ConstraintLayout.class);
        target.mLlEditLayout = Utils.findRequiredViewAsType(source, ViewIds.ll_edit_layout, "field 'mLlEditLayout'", LinearLayout.class);
        target.mEtName = Utils.findRequiredViewAsType(source, ViewIds.et_name, "field 'mEtName'", EditText.class);
        target.mEtIdCard = Utils.findRequiredViewAsType(source, ViewIds.et_id_card, "field 'mEtIdCard'", EditText.class);
        target.mName = Utils.findRequiredViewAsType(source, ViewIds.name, "field 'mName'", TextView.class);
        target.mTvCard = Utils.findRequiredViewAsType(source, ViewIds.tv_card, "field 'mTvCard'", TextView.class);
    }

    @Override
    public void unbind() {
        UserRealNameActivity target = this.target;
        // target doubles as the bound flag: the first call clears it, so a second unbind throws
        // instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClLayout = null;
        target.mLlEditLayout = null;
        target.mEtName = null;
        target.mEtIdCard = null;
        target.mName = null;
        target.mTvCard = null;
    }
}
