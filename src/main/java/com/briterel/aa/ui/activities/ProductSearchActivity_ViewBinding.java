/*
 * Connects the search screen's annotated view fields to views found under a root view and clears
 * them on unbind. Each field except the empty-state view is looked up by id with
 * findRequiredViewAsType and cast to its type; the empty-state view is kept as a plain View. A
 * missing id throws with the field's name. After unbind, a second call throws because target is
 * already null.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.aa.ui.widget.ClearEditText;
import com.briterel.fqtd.R;

public class ProductSearchActivity_ViewBinding implements Unbinder {
    public ProductSearchActivity target;

    public ProductSearchActivity_ViewBinding(ProductSearchActivity target, View source) {
        this.target = target;

        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearEditText.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.llRoot = Utils.findRequiredViewAsType(source,R.id.content_layout,"field 'llRoot'",ViewGroup.class);
        target.searchCount = Utils.findRequiredViewAsType(source, R.id.searchCount, "field 'searchCount'", TextView.class);
        // findRequiredView skips the type cast, matching the field's plain View type.
        target.empty = Utils.findRequiredView(source, R.id.ll_no_data, "field 'empty'");
    }

    @Override
    public void unbind() {
        ProductSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, which is what makes a second unbind throw.
        this.target = null;

        target.etSearch = null;
        target.cancel = null;
        target.recyclerView = null;
        target.llRoot = null;
        target.searchCount = null;
        target.empty=null;
    }
}
