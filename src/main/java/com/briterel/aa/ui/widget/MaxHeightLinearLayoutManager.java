/*
 * A LinearLayoutManager for XML use whose measured height never exceeds a fixed bound.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import unnamed.DensityUtils;

public class MaxHeightLinearLayoutManager extends LinearLayoutManager {

    /**
     * Kept for the dp-to-pixel conversion on each measure.
     */
    public Context context;

    public MaxHeightLinearLayoutManager(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    // caps the measured height at 300dp
    @Override
    public void setMeasuredDimension(Rect childPartSize, int widthSpec, int heightSpec) {
        // The incoming height spec is discarded, so even an exact height from the parent becomes
        // at most 300dp, and a shorter list measures to its content; the width spec passes through
        // unchanged.
        super.setMeasuredDimension(childPartSize, widthSpec, View.MeasureSpec.
                makeMeasureSpec(DensityUtils.dp2px(context, 300.0F), View.MeasureSpec.AT_MOST));
    }


}
