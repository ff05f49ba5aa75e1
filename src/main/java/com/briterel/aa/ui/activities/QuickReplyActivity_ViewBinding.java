/*
 * Binds the views in QuickReplyActivity's layout to its @BindView fields and clears them again on
 * unbind. The constructor looks up each id in source with its expected view type, and unbind nulls
 * the target and every field.
 */
package com.briterel.aa.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.fqtd.R;

/**
 * The target reference is held so that unbind can clear the same activity's fields later.
 */
public class QuickReplyActivity_ViewBinding implements Unbinder {
    private QuickReplyActivity target;

    public QuickReplyActivity_ViewBinding(QuickReplyActivity target, View source) {
        this.target = target;

        // The quoted field name is used to describe the field in the error if the view with this
        // id is missing.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
        target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'", TextView.class);
        target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", TextView.class);
        target.mBackView = Utils.findRequiredViewAsType(source, R.id.backView, "field 'mBackView'", ImageView.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'mLlSearch'", LinearLayout.class);
        target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'mTvAdd'", TextView.class);
        target.mClBottom = Utils.findRequiredViewAsType(source, R.id.clBottom, "field 'mClBottom'", ConstraintLayout.class);
        // mDivider is a plain View, so it is looked up without a type check.
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEdit'", TextView.class);
    }

    @Override
    public void unbind() {
        QuickReplyActivity target = this.target;
        // unbind works only once: target is nulled on the next line, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLlRoot = null;
        target.mDelete = null;
        target.mSend = null;
        target.mBackView = null;
        target.mEtSearch = null;
        target.mLlSearch = null;
        target.mTvAdd = null;
        target.mClBottom = null;
        target.mDivider = null;
        target.mEdit = null;
    }
}
