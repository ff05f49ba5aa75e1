// Stands for com.weigan.loopview.LoopView (the "loopview" wheel library, not served on Maven Central): a vertical
// wheel of text items whose middle row is the selected one. Dragging moves it by whole rows; when the finger lifts
// the listener is told the new index. The app's subclasses read some private fields by name (reflection), so those
// keep the names they read: v looping, a text scale, l centre text paint, F width, w and x the divider lines, g the
// listener.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private boolean v = true;
    private float a = 1.0f;
    private final Paint l = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int F;
    private int w;
    private int x;
    private OnItemSelectedListener g;
    private List<String> items = new ArrayList<>();
    private int selected;
    private int visibleCount = 7;
    private float dragStartY;
    private int dragStartItem;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        l.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        l.setColor(Color.BLACK);
        outerPaint.setColor(Color.GRAY);
        dividerPaint.setColor(Color.LTGRAY);
        setTextSize(16);
    }

    /** Size in sp. */
    public final void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        l.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
    }

    public void setCenterTextColor(int color) {
        l.setColor(color);
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public final void setListener(OnItemSelectedListener listener) {
        g = listener;
    }

    public final void setItems(List<String> items) {
        this.items = items;
        if (selected >= items.size()) {
            selected = Math.max(0, items.size() - 1);
        }
        invalidate();
    }

    public final void setInitPosition(int position) {
        selected = Math.max(0, position);
        invalidate();
    }

    public final void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            invalidate();
        }
    }

    public final int getSelectedItem() {
        return selected;
    }

    private float itemHeight() {
        Paint.FontMetrics fm = l.getFontMetrics();
        return (fm.bottom - fm.top) * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        F = width;
        w = (int) (height / 2f - itemHeight() / 2);
        x = (int) (height / 2f + itemHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        Paint.FontMetrics fm = l.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = visibleCount / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = selected + offset;
            if (v) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            canvas.drawText(items.get(index), cx, centerY + offset * itemHeight + baseline, offset == 0 ? l : outerPaint);
        }
        canvas.drawLine(0, w, getWidth(), w, dividerPaint);
        canvas.drawLine(0, x, getWidth(), x, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = items.size();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartItem = selected;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (count > 0) {
                    int item = dragStartItem + Math.round((dragStartY - event.getY()) / itemHeight());
                    selected = v ? ((item % count) + count) % count : Math.max(0, Math.min(count - 1, item));
                    invalidate();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP && g != null && count > 0) {
                    g.onItemSelected(selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
