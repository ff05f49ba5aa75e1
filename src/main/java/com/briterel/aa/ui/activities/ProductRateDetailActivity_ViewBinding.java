/*
 * Connects each view field of ProductRateDetailActivity to its view in the given source. Each
 * lookup is required and typed, so a missing view or a wrong type fails during construction.
 * unbind clears every bound field and the target and can be called only once.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import unnamed.ViewIds;

public class ProductRateDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    public ProductRateDetailActivity target;

    public ProductRateDetailActivity_ViewBinding(ProductRateDetailActivity target, View source) {
        this.target = target;
        // Each call looks up a view by its id and casts it; the quoted field name appears in the
        // error raised when the view is absent.
        target.productName = Utils.findRequiredViewAsType(source, ViewIds.tv_product_name, "field 'productName'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, ViewIds.tv_time, "field 'time'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, ViewIds.iv_delete, "field 'ivDelete'", ImageView.class);
        target.llRootContainer = Utils.findRequiredViewAsType(source, ViewIds.ll_root_container, "field 'llRootContainer'", LinearLayout.class);
        target.mNavLayout = Utils.findRequiredViewAsType(source, ViewIds.nav_left_parent, "field 'mNavLayout'", LinearLayout.class);
        target.mLlRoot = Utils.findRequiredViewAsType(source, ViewIds.ll_root, "field 'mLlRoot'", LinearLayout.class);
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, ViewIds.nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
        target.activityName = Utils.findRequiredViewAsType(source, ViewIds.activity_name, "field 'activityName'", TextView.class);
        target.ruleDescription = Utils.findRequiredViewAsType(source, ViewIds.tv_rule_description, "field 'ruleDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        ProductRateDetailActivity target = this.target;
        if (target == null) {
            // A second unbind call fails here instead of silently clearing again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before its fields so the bindings count as released even if a
        // later step is interrupted.
        this.target = null;
        target.productName = null;
        target.time = null;
        target.ivDelete = null;
        target.llRootContainer = null;
        target.mNavLayout = null;
        target.mLlRoot = null;
        target.mNestedScrollView = null;
        target.activityName = null;
        target.ruleDescription = null;
    }
}
