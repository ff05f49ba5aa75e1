/*
 * Acts as a LinearLayout that creates a Scroller and an OverScroller from its context at
 * construction, while every overridden callback (scroll computation, inflation, layout, measure
 * and size change) only delegates to LinearLayout.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.Scroller;

public class ChatScrollLayout extends LinearLayout {
    public Scroller scroller;
    public OverScroller overScroller;


    /**
     * The one- and two-argument constructors chain to the three-argument one with null attributes
     * and style 0, so the scrollers are created whichever constructor is used.
     */
    public ChatScrollLayout(Context context) {
        this(context, null);
    }

    public ChatScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller =new Scroller(getContext());
        overScroller =new OverScroller(getContext());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
