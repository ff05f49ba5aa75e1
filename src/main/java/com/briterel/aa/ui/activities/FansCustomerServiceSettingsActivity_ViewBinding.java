/*
 * Binds the activity's four view fields by resource id from a source view, and clears them again
 * on unbind.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.fqtd.R;

public class FansCustomerServiceSettingsActivity_ViewBinding implements Unbinder {
    private FansCustomerServiceSettingsActivity target;

    public FansCustomerServiceSettingsActivity_ViewBinding(FansCustomerServiceSettingsActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type; the quoted field name is
        // used in the error raised when it does not.
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
        target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'mLlSearch'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FansCustomerServiceSettingsActivity target = this.target;
        // A second unbind throws; the target reference is cleared before the fields so later calls
        // hit this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtSearch = null;
        target.mRecyclerView = null;
        target.mLlRoot = null;
        target.mLlSearch = null;
    }
}
