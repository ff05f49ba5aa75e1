/*
 * A RecyclerView that can cap its height. The maxHeight attribute or setMaxHeight sets the limit,
 * and onMeasure then replaces the parent's height spec with an upper bound of that value; zero or
 * below leaves measuring unchanged.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.AttrIds;

public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * -1 means no cap; only values above 0 take effect.
     */
    public int maxHeight = -1;
    public Context context;

    public MaxHeightRecyclerView(Context context) {
    	this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);

    }

    public final void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // A missing attribute yields the -1 default, so the view stays uncapped.
        TypedArray lp = context.getTheme().obtainStyledAttributes(attrs, AttrIds.MaxHeightAttr, defStyle, defStyle);

        maxHeight = lp.getDimensionPixelSize(AttrIds.MaxHeightAttr_maxHeight, -1);
        lp.recycle();
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override public void onMeasure(int widthSpec, int heightSpec) {
        try{
            // Example: maxHeight 600 px with 900 px of content measures 600 and scrolls; with 400
            // px of content it measures 400. The parent's spec, even an exact one, is replaced.
            if(maxHeight > 0 ){
                heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight,View.MeasureSpec.AT_MOST);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Only stores the value; it applies on the next measure pass.
        this.maxHeight = maxHeight;
    }
}
