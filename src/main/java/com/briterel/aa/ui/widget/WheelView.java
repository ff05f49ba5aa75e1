/*
 * A vertical picker built on RecyclerView that shows visibleCount rows and treats the middle row
 * as selected. setItems pads the list with a blank entry at each end so the first and last real
 * items can reach the middle row. A snap helper centres an item when scrolling settles, and every
 * scroll restyles the visible rows by their distance from the centre and reports the index once a
 * row sits exactly there. onSizeChanged pins the height to visibleCount rows and installs the
 * divider and fade drawables, both of which draw around computeVisibleRect.
 */
package com.briterel.aa.ui.widget;

import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimenRes;

/**
 * 基于 RecyclerView 的滚轮选择控件
 */
public class WheelView extends RecyclerView {

    /**
     * Used by updateItemStyles to blend colour and text size; the linear interpolator passes the
     * distance fraction through unchanged.
     */
    public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public final FloatEvaluator floatEvaluator = new FloatEvaluator();
    public final Interpolator interpolator = new LinearInterpolator();

    /**
     * Background that draws one line at the top and one at the bottom of the selected row; its
     * paint is built on first draw.
     */
    public Drawable dividerDrawable = new Drawable() {

        public Paint paint;

        @Override
        public void draw(@NonNull Canvas canvas) {

            if (paint == null) {
                paint = new Paint();
                paint.setColor(Color.parseColor("#DEE2EA"));
                paint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(DimenRes.wheel_divider_width));
            }

            Rect rect = computeVisibleRect();

            canvas.drawLine(0, rect.top, getWidth(), rect.top, paint);
            canvas.drawLine(0, rect.bottom, getWidth(), rect.bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    };

    /**
     * Foreground fade. Color.WHITE & 0x00FFFFFF is white with zero alpha, so the top band runs
     * from white at y 0 to clear at rect.top.
     */
    public Drawable maskDrawable = new Drawable() {

        public Paint paint;

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect rect = computeVisibleRect();

            if (paint == null) {
                paint = new Paint();
            }
            paint.reset();
            paint.setShader(new LinearGradient(0, 0, 0, rect.top, Color.WHITE, Color.WHITE & 0x00FFFFFF, Shader.TileMode.MIRROR));
            canvas.drawRect(0, 0, getWidth(), rect.top, paint);

            paint.reset();
            // The gradient spans only 0 to rect.top, but MIRROR tiling repeats it. With row height
            // h (rect h to 2h, view height 3h), the shader is clear-to-white over 0..h,
            // white-to-clear over h..2h and clear-to-white over 2h..3h. The bottom band therefore
            // fades from clear at the selected row's edge to white at the view's bottom.
            paint.setShader(new LinearGradient(0, 0, 0, rect.top, Color.WHITE & 0x00FFFFFF, Color.WHITE, Shader.TileMode.MIRROR));
            canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    };

    /**
     * Number of rows on screen; onSizeChanged sizes the view to this many row heights.
     */
    public int visibleCount = 3;
    /**
     * Rows above the selected one. Adapter positions minus this value give the indexes reported to
     * callers; with the default 1 this matches the single blank item replaceItems puts first.
     */
    public int centerOffset = 1;
    /**
     * Reused by computeVisibleRect, which returns this same object each time.
     */
    public Rect visibleRect = new Rect();

    /**
     * Row height from the same dimension ItemViewHolder gives each TextView, so the rectangle and
     * the real rows line up.
     */
    public int itemHeight = 0;

    public class WheelAdapter extends Adapter<ItemViewHolder> {

        public final List<String> items = new ArrayList<>();

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return ItemViewHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.getTextView().setText(items.get(position));
        }


        /**
         * Example: ["a","b","c"] becomes ["","a","b","c",""]; "b" then sits at adapter position 2
         * and is reported as index 1.
         */
        public void replaceItems(@NonNull List<String> strings) {
            items.clear();
            items.addAll(strings);
            // 首尾各补一个空项，使第一项和最后一项也能滚动到选中区域
            items.add(0, "");
            items.add("");
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class ItemViewHolder extends ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Every row is a plain TextView, which updateItemStyles relies on when it casts children.
         */
        public static ItemViewHolder create(@NonNull ViewGroup parent) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, parent.getContext().getResources().getDimensionPixelSize(DimenRes.wheel_item_height)));
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);

            return new ItemViewHolder(textView);
        }

        public TextView getTextView() {
            return (TextView) itemView;
        }
    }

    public WheelView(@NonNull Context context) {
        this(context, null);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public final void initView(@NonNull Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // When scrolling stops, snaps the nearest item's centre to the view's centre. This can
        // leave a row exactly at the centre, which is what updateItemStyles needs before it
        // reports an index.
        androidx.recyclerview.widget.LinearSnapHelper snapHelper = new androidx.recyclerview.widget.LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);

        setAdapter(new WheelAdapter());

        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);

        // Read from resources rather than from laid-out rows, so computeVisibleRect and
        // onSizeChanged work before any row exists.
        itemHeight = context.getResources().getDimensionPixelSize(DimenRes.wheel_item_height);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                notifyScroll(WheelView.this, recyclerView);
            }
        });
    }

    /**
     * Called from the scroll listener in initView on every scroll step.
     */
    public static void notifyScroll(WheelView wheelView, ViewGroup parent) {
        wheelView.updateItemStyles(parent);
    }

    /**
     * With centerOffset 1 and itemHeight 100, the rectangle spans y 100 to 200, the middle of
     * three rows. When itemHeight is 0, the rectangle keeps its earlier value.
     */
    public final Rect computeVisibleRect() {
        if (itemHeight != 0) {
            visibleRect.set(0, centerOffset * itemHeight, getWidth(), (centerOffset + 1) * itemHeight);
        }
        return visibleRect;
    }


    public int selectedPosition;

    /**
     * For each child, percent is the distance from its centre to the view's centre, measured in
     * row heights and capped at 1. Example: view height 300 (centre 150) and a 100-pixel row
     * centred at 200 give 0.5, so its colour and size sit halfway between the selected and normal
     * values. A null child ends the whole pass.
     */
    public final void updateItemStyles(ViewGroup parent) {
        int count = parent.getChildCount();
        int parentCenter = getHeight() / 2;

        for (int i = 0; i < count; i++) {
            TextView view = (TextView) parent.getChildAt(i);
            if (view == null) {
                return;
            }
            int itemHeight = view.getHeight();
            int top = view.getTop();
            int bottom = view.getBottom();
            int itemCenter = top + view.getHeight() / 2;

            // 算出来一半的高度之后的偏移值
            float percent = Math.abs(parentCenter - itemCenter) / (float) itemHeight;
            if (percent > 1) {
                percent = 1;
            }

            float fraction = interpolator.getInterpolation(percent);
            view.setTextColor((int) argbEvaluator.evaluate(fraction, Color.parseColor("#3C464F"), Color.parseColor("#999999")));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatEvaluator.evaluate(fraction, getContext().getResources().getDimensionPixelSize(DimenRes.wheel_text_size_selected), getContext().getResources().getDimensionPixelSize(DimenRes.wheel_text_size_normal)));
            // Only an exact centre match counts, as after the snap helper settles. The listener
            // fires only when the index differs from the stored selectedPosition.
            if (itemCenter == parentCenter) {
                int index = ((LayoutParams) view.getLayoutParams()).getViewAdapterPosition() - centerOffset;
                if (index != selectedPosition && listener != null) {
                    listener.onIndexChanged(index);
                }
                selectedPosition = index;
            }
        }
    }

    private void refresh() {
        updateItemStyles(this);
    }

    /**
     * Scrolling down, the smooth scroll targets index + centerOffset + (visibleCount - 1) / 2;
     * scrolling up, it targets index + centerOffset - (visibleCount - 1) / 2. With the defaults
     * that is index + 2 or index. An index equal to the current selection does nothing when smooth.
     */
    public void setSelectedIndex(int index, boolean smooth) {
        // smoothScrollToPosition scrolls just far enough to bring the target into view, so the
        // target is one row past the wanted item in the scroll direction. With the defaults, going
        // down to index 4 targets position 6, which lands in the bottom row and leaves position 5
        // (index 4) in the middle. Going up targets position 4, which lands in the top row, again
        // leaving position 5 in the middle. The non-smooth branch puts position index +
        // centerOffset at centerOffset * itemHeight from the top, which is the middle row.
        if (smooth) {
            if (index < selectedPosition) {
                smoothScrollToPosition(index + centerOffset - (visibleCount - 1) / 2);
            } else if (index > selectedPosition) {
                smoothScrollToPosition(index + centerOffset + (visibleCount - 1) / 2);
            }
        } else {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(index + centerOffset, centerOffset * itemHeight);
        }
    }

    public int getSelectedIndex() {
        return selectedPosition;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Forces the height to whole rows; for example, itemHeight 100 and visibleCount 3 give
        // 300.
        layoutParams.height = itemHeight * visibleCount;
        setLayoutParams(layoutParams);

        // The background divider lines are drawn beneath the rows, and the foreground fade over
        // them.
        setBackground(dividerDrawable);
        setForeground(maskDrawable);
    }

    public void setItems(List<String> items) {
        ((WheelAdapter) getAdapter()).replaceItems(items);
        // Posted so that styling and the selected index are computed after the new rows are laid
        // out; run at once, it would still see the old children.
        post(() -> refresh());
    }

    public interface OnScrollWheelListener {
        void onIndexChanged(int index);
    }

    /**
     * Receives selection indexes, which are adapter positions minus centerOffset.
     */
    public OnScrollWheelListener listener;

    public void setOnScrollWheelListener(OnScrollWheelListener listener) {
        this.listener = listener;
    }
}
