/*
 * Fills StaffDetailEditActivity's five view fields by id from the given root view and clears them
 * on unbind. ButterKnife.bind in onCreate constructs this class.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.aa.ui.widget.NiceImageView;

import unnamed.ViewIds;

public class StaffDetailEditActivity_ViewBinding implements Unbinder {
    public StaffDetailEditActivity target;

    public StaffDetailEditActivity_ViewBinding(StaffDetailEditActivity target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if the id is missing or the view is of
        // another type.
        target.image = Utils.findRequiredViewAsType(source, ViewIds.image, "field 'image'", NiceImageView.class);
        target.name = Utils.findRequiredViewAsType(source, ViewIds.tv_name, "field 'name'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, ViewIds.tv_phone, "field 'phone'", TextView.class);
        target.btn = Utils.findRequiredViewAsType(source, ViewIds.iv_status, "field 'btn'", ImageView.class);
        target.llRoot = Utils.findRequiredViewAsType(source, ViewIds.llRoot, "field 'llRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        StaffDetailEditActivity target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.phone = null;
        target.btn = null;
        target.llRoot = null;
    }
}
