/*
 * Lays out RecyclerView items left to right, starts a new row when an item would pass the width,
 * and scrolls the result vertically. onLayoutChildren measures every item once, keeps each box in
 * content coordinates in itemRects by position, and records contentHeight. scrollVerticallyBy
 * clamps and adds to scrollOffset. layoutItems then attaches only the items whose stored box meets
 * the visible window and places them shifted up by scrollOffset.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DensityUtils;

public class AutoLineLayoutManager extends RecyclerView.LayoutManager {

    public Context context;

    public AutoLineLayoutManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context is kept; the attributes are ignored.
     */
    public AutoLineLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
    }

    /**
     * Total height of all rows, set in onLayoutChildren and used as the scroll limit.
     */
    public int contentHeight = 0;

    /**
     * Each item's box in unscrolled content coordinates, keyed by adapter position; the Rect
     * objects are reused across layouts.
     */
    public SparseArray<Rect> itemRects = new SparseArray<>();

    /**
     * How far the content is scrolled down in pixels, kept between 0 and max(0, contentHeight -
     * height).
     */
    public int scrollOffset = 0;

    public final void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Visible window in content coordinates: with scrollOffset 100 and height 300 it spans top
        // 100 to bottom 400.
        Rect rectVisible = new Rect(0, scrollOffset, getWidth(), scrollOffset+getHeight());
        Rect rectChild = new Rect();

        //remove all invisible items
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!Rect.intersects(rectVisible, itemRects.get(i))) {
                removeAndRecycleView(child, recycler);
            }
        }

        //layout visible items
        for (int i = 0; i < getItemCount(); i++) {
            // Needs a rect for every position, which onLayoutChildren supplies.
            if (Rect.intersects(rectVisible, itemRects.get(i))) {
                View scrap = recycler.getViewForPosition(i);
                measureChildWithMargins(scrap, 0, 0);
                addView(scrap);

                Rect rect = itemRects.get(i);
                // Converts content coordinates to view coordinates: an item with top 250 and
                // scrollOffset 100 is placed at 150.
                layoutDecorated(scrap, rect.left, rect.top-scrollOffset, rect.right, rect.bottom-scrollOffset);
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // With no items there is nothing to place, and pre-layout passes are skipped.
        if(getItemCount()  <= 0){
            return;
        }
        if(state.isPreLayout()){
            return;
        }
        detachAndScrapAttachedViews(recycler);


        int offsetX = 0;
        int offsetY = 0;

        int width  = 0;
        int height = 0;
        int rowHeight = 0;

        // Every item is fetched and measured here, not only the visible ones, so every size is
        // known; layoutItems then scraps them and adds back only the visible ones.
        for (int i = 0; i < getItemCount(); i++) {
            View scrap = recycler.getViewForPosition(i);
            addView(scrap);
            measureChildWithMargins(scrap, 0, 0);

            width  = getDecoratedMeasuredWidth(scrap);
            height = getDecoratedMeasuredHeight(scrap);

            Rect rect = itemRects.get(i);
            if(rect == null){
                rect = new Rect();
            }
            // With width 300 and items 120, 120 and 100 wide, the first two sit at x 0 and 120.
            // The third would end at 340, so it moves to x 0 on the next row.
            int newOffsetX = offsetX+width;
            // When an item would pass the width, it starts a new row at x = 0. The row advances by
            // the tallest item's height in the previous row.
            if(newOffsetX > getWidth()){
                offsetX = 0;
                offsetY += rowHeight;
                rowHeight = height;

                rect.set(offsetX, offsetY, offsetX+width, offsetY+height);

                offsetX = width;
            }else {

                rect.set(offsetX, offsetY, offsetX+width, offsetY+height);

                offsetX = offsetX+width;
                rowHeight = Math.max(rowHeight, height);
            }
            itemRects.put(i, rect);
        }

        // Uses the last row's tallest item. With a last row at y = 200 and height 40, the content
        // height is 240.
        contentHeight = offsetY+rowHeight;

        layoutItems(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int travel = dy;
        // keep the scroll offset within the content bounds
        if(scrollOffset+dy < 0){
            travel = -scrollOffset;
        }else if(scrollOffset+dy > Math.max(0, contentHeight-getHeight())){
            travel = Math.max(0, contentHeight-getHeight())-scrollOffset;
        }
        scrollOffset += travel;
        offsetChildrenVertical(travel);
        layoutItems(recycler, state);
        return travel;
    }

    @Override
    public void setMeasuredDimension(Rect child, int widthSpec, int heightSpec) {
        // Caps the RecyclerView's measured height at 80 dp with AT_MOST, so it wraps its content
        // up to that height and anything taller scrolls.
        int maxHeight = DensityUtils.dp2px(context, 80f);
        int height = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.setMeasuredDimension(child, widthSpec, height);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items default to wrap-content both ways, so their measured sizes drive the row packing.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
