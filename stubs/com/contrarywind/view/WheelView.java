// Stands for com.contrarywind.view.WheelView (Android-PickerView's "wheelview" library, not served on Maven Central):
// a vertical wheel of text items; the middle row is the current item. Dragging moves it by whole rows and, when the
// finger lifts, the listener is told the new index.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Draws the adapter's items as centred text rows around the current item and turns vertical drags
 * into a new index. Unlike the library's WheelView, which scrolls smoothly with inertia before
 * settling on a row, this stub has no fling or animation: it jumps by whole rows while the finger
 * moves.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentItem;
    /** The divider lines' y, kept under the names the app's subclasses read (reflection). */
    private float firstLineY;
    private float secondLineY;
    private int itemsVisibleCount = 7;
    private float lineSpacingMultiplier = 1.6f;
    private boolean cyclic = true;
    private float dragStartY;
    private int dragStartItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(Color.BLACK);
        paintOuter.setColor(Color.GRAY);
        paintDivider.setColor(Color.LTGRAY);
    }

    /** Size in sp. */
    public final void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paintCenter.setTextSize(px);
        paintOuter.setTextSize(px);
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        paintOuter.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        this.itemsVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        return (fm.bottom - fm.top) * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemsVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = itemsVisibleCount / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = adapter.getItem(index);
            canvas.drawText(String.valueOf(item), x, centerY + offset * itemHeight + baseline, offset == 0 ? paintCenter : paintOuter);
        }
        firstLineY = centerY - itemHeight / 2;
        secondLineY = centerY + itemHeight / 2;
        canvas.drawLine(0, firstLineY, getWidth(), firstLineY, paintDivider);
        canvas.drawLine(0, secondLineY, getWidth(), secondLineY, paintDivider);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartItem = currentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (count > 0) {
                    // Rows follow only the finger's offset. For example, a drag upward of 2.6 row
                    // heights moves the item by round(2.6) = 3. Nothing moves after release,
                    // whereas the library keeps scrolling from the fling speed.
                    int rows = Math.round((dragStartY - event.getY()) / itemHeight());
                    int item = dragStartItem + rows;
                    currentItem = cyclic ? ((item % count) + count) % count : Math.max(0, Math.min(count - 1, item));
                    invalidate();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP && onItemSelectedListener != null && count > 0) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
