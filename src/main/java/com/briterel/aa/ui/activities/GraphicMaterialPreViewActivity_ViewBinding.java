/*
 * Binding helper that looks up five views by id under a root view, assigns them to a
 * GraphicMaterialPreViewActivity's fields, and clears those fields again in unbind.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.fqtd.R;

public class GraphicMaterialPreViewActivity_ViewBinding implements Unbinder {
    public GraphicMaterialPreViewActivity target;

    public GraphicMaterialPreViewActivity_ViewBinding(GraphicMaterialPreViewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or has the wrong view type; the
        // quoted field name is used in that error message.
        target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mCheck = Utils.findRequiredViewAsType(source, R.id.check, "field 'mCheck'", TextView.class);
        target.mBackView = Utils.findRequiredViewAsType(source, R.id.backView, "field 'mBackView'", ImageView.class);
        target.mWebViewContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mWebViewContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        GraphicMaterialPreViewActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSend = null;
        target.mRecyclerView = null;
        target.mCheck = null;
        target.mBackView = null;
        target.mWebViewContainer = null;
    }
}
