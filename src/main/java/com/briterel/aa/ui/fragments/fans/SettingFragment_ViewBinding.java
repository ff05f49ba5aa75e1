/*
 * Binds SettingFragment's view fields: the constructor looks up each view by id in the source
 * view, checks its type and assigns it to the matching public field, and unbind clears those
 * fields again.
 */
package com.briterel.aa.ui.fragments.fans;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briterel.fqtd.R;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error message.
        target.mTodayAdd = Utils.findRequiredViewAsType(source, R.id.todayAdd, "field 'mTodayAdd'", TextView.class);
        target.mVisitorsNum = Utils.findRequiredViewAsType(source, R.id.visitorsNum, "field 'mVisitorsNum'", TextView.class);
        target.mTotalFans = Utils.findRequiredViewAsType(source, R.id.totalFans, "field 'mTotalFans'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLLRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLLRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // A second unbind call fails here rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so after this point the binding holds no
        // reference to the fragment.
        this.target = null;

        target.mTodayAdd = null;
        target.mVisitorsNum = null;
        target.mTotalFans = null;
        target.mRecyclerView = null;
        target.mLLRoot = null;
    }
}
