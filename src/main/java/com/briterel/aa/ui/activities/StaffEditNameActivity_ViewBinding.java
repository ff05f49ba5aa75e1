/*
 * Binds StaffEditNameActivity's editText by id when constructed and clears it on unbind. A second
 * unbind throws because target is already null.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class StaffEditNameActivity_ViewBinding implements Unbinder {
    public StaffEditNameActivity target;

    public StaffEditNameActivity_ViewBinding(StaffEditNameActivity target, View source) {
        this.target = target;

        target.editText = Utils.findRequiredViewAsType(source, ViewIds.editText, "field 'editText'", EditText.class);
    }

    @Override
    public void unbind() {
        StaffEditNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editText = null;
    }
}
