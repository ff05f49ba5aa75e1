package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DensityUtils;

/**
 * Lays out items left to right and wraps to a new row when an item would overflow the width.
 * Scrolling is vertical only.
 */
public class AutoLineLayoutManager extends RecyclerView.p {

    public Context context;

    public AutoLineLayoutManager(Context context) {
        this.context = context;
    }

    public AutoLineLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
    }

    public int contentHeight = 0;

    /**
     * Keyed by adapter position. Each rect is in content coordinates, before scrollOffset is
     * applied.
     */
    public SparseArray<Rect> itemRects = new SparseArray<>();

    public int scrollOffset = 0;

    /**
     * Detaches everything, recycles children outside the visible band, then lays out only the
     * positions whose rect meets the band [scrollOffset, scrollOffset + height).
     */
    public final void layoutItems(RecyclerView.w recycler, RecyclerView.b0 state) {
        x(recycler);
        Rect rectVisible = new Rect(0, scrollOffset, p0(), scrollOffset+X());
        Rect rectChild = new Rect();

        //remove all invisible items
        for (int i = 0; i < K(); i++) {
            View child = J(i);
            if (!Rect.intersects(rectVisible, itemRects.get(i))) {
                o1(child, recycler);
            }
        }

        //layout visible items
        for (int i = 0; i < Z(); i++) {
            if (Rect.intersects(rectVisible, itemRects.get(i))) {
                View scrap = recycler.o(i);
                C0(scrap, 0, 0);
                e(scrap);

                Rect rect = itemRects.get(i);
                // Rects are shifted up by scrollOffset. For example, with a top of 300 and an
                // offset of 120, the item is placed at y = 180.
                A0(scrap, rect.left, rect.top-scrollOffset, rect.right, rect.bottom-scrollOffset);
            }
        }
    }

    @Override
    public void Z0(RecyclerView.w recycler, RecyclerView.b0 state) {

        if(Z()  <= 0){
            return;
        }
        // Skips the layout pass during the pre-layout step.
        if(state.e()){
            return;
        }
        x(recycler);


        int offsetX = 0;
        int offsetY = 0;

        int width  = 0;
        int height = 0;

        for (int i = 0; i < Z(); i++) {
            View scrap = recycler.o(i);
            e(scrap);
            C0(scrap, 0, 0);

            width  = T(scrap);
            height = S(scrap);

            Rect rect = itemRects.get(i);
            if(rect == null){
                rect = new Rect();
            }
            int newOffsetX = offsetX+width;
            // When an item would pass the width, it starts a new row at x = 0. The row advances by
            // this item's height, so a row whose items differ in height relies on the last
            // measured one.
            if(newOffsetX > p0()){
                offsetX = 0;
                offsetY += height;

                rect.set(offsetX, offsetY, offsetX+width, offsetY+height);

                offsetX = width;
            }else {

                rect.set(offsetX, offsetY, offsetX+width, offsetY+height);

                offsetX = offsetX+width;
            }
            itemRects.put(i, rect);
        }

        // Uses the last item's height. With a last row at y = 200 and height 40, the content
        // height is 240.
        contentHeight = offsetY+height;

        layoutItems(recycler, state);
    }

    @Override
    public int A1(int dy, RecyclerView.w recycler, RecyclerView.b0 state) {
        x(recycler);
        int travel = dy;
        // keep the scroll offset within the content bounds
        if(scrollOffset+dy < 0){
            travel = -scrollOffset;
        }else if(scrollOffset+dy > contentHeight-X()){
            travel = contentHeight-X()-scrollOffset;
        }
        scrollOffset += travel;
        F0(travel);
        layoutItems(recycler, state);
        return travel;
    }

    @Override
    public void F1(Rect child, int widthSpec, int heightSpec) {
        // Caps the measured height at 80 dp, using AT_MOST so a shorter height is still allowed.
        int maxHeight = DensityUtils.c(context, 80f);
        int height = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.F1(child, widthSpec, height);
    }

    @Override
    public boolean m() {
        return true;
    }

    @Override
    public RecyclerView.q E() {
        return new RecyclerView.q(-2, -2);
    }
}
