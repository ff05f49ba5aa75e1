/*
 * Binding helper that looks up four views by id under a root view, assigns them to a
 * PictureMaterialActivity's fields, and clears those fields again in unbind.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.fqtd.R;

public class PictureMaterialActivity_ViewBinding implements Unbinder {
    public PictureMaterialActivity target;

    public PictureMaterialActivity_ViewBinding(PictureMaterialActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or has the wrong view type; the
        // quoted field name is used in that error message.
        target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", TextView.class);
        target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PictureMaterialActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPreview = null;
        target.mSend = null;
        target.mRecyclerView = null;
        target.mLlRoot = null;
    }
}
