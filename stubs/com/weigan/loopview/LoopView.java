/*
 * Stand-in for the LoopView wheel picker (com.weigan:loopview, not served on Maven Central): a vertical wheel of
 * text items with the members the code calls. The centre row is the selected item; dragging scrolls by rows.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private boolean loop = true;
    private float textSize;
    private int centerTextColor = 0xFF313131;
    private int outerTextColor = 0xFFAFAFAF;
    private int dividerColor = 0xFFD5D5D5;
    private int visibleCount = 7;
    private int selected;
    private float downY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
    }

    public void setNotLoop() {
        loop = false;
    }

    public final void setTextSize(float size) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public final void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        selected = Math.min(selected, Math.max(0, items.size() - 1));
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

    private float rowHeight() {
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight() * visibleCount), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerTop = (getHeight() - row) / 2;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = -visibleCount / 2; i <= visibleCount / 2; i++) {
            int index = selected + i;
            if (loop) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(i == 0 ? centerTextColor : outerTextColor);
            float baseline = centerTop + i * row + row / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, baseline, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, paint);
        canvas.drawLine(0, centerTop + row, getWidth(), centerTop + row, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && !items.isEmpty()) {
            int rows = (int) ((downY - event.getY()) / rowHeight());
            if (rows != 0) {
                downY = event.getY();
                int next = selected + rows;
                selected = loop ? ((next % items.size()) + items.size()) % items.size() : Math.max(0, Math.min(items.size() - 1, next));
                invalidate();
            }
        }
        return true;
    }
}
