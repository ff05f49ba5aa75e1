/*
 * A ScrollView that can cap its height. The maxHeight attribute or setMaxHeight sets the limit,
 * and onMeasure then replaces the parent's height spec with an upper bound of that value; zero or
 * below leaves measuring unchanged.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.AttrIds;

public class MaxHeightScrollView extends ScrollView {

    /**
     * -1 means no cap; only values above 0 take effect.
     */
    public int maxHeight = -1;
    public Context context;

    public MaxHeightScrollView(Context context) {
        super(context);
        // A view built in code has no attributes, so it stays uncapped until setMaxHeight is
        // called.
        initAttrs(context, null, 0);
    }

    public final void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        TypedArray lp = context.getTheme().obtainStyledAttributes(attrs, AttrIds.MaxHeightAttr, defStyle, defStyle);

        maxHeight = lp.getDimensionPixelSize(AttrIds.MaxHeightAttr_maxHeight, -1);
        lp.recycle();
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }
  
    @Override public void onMeasure(int widthSpec, int heightSpec) {
        try{
            // Example: maxHeight 500 px with a 1200 px child measures 500 and scrolls; with a 300
            // px child it measures 300. The parent's spec, even an exact one, is replaced.
            if(maxHeight > 0 )
                heightSpec = MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST);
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
