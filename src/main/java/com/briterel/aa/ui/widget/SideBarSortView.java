/*
 * Draws the letters one per cell, top down, and maps a touch's y back to the same cell to find the
 * letter. The shared selected letter is highlighted, set either by touch, which also notifies the
 * listener, or by selectIndex from the list, which does not.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A-Z index: touching a letter reports it so the list can jump there; the list marks
 * the letter of its first visible row with selectIndex.
 */
public class SideBarSortView extends View {
    /**
     * Starts empty so drawing and touch handling can check length without a null check.
     */
    public String[] letters = new String[0];
    public String selected;
    public OnIndexChangedListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBarSortView(Context context) {
        this(context, null);
    }

    public SideBarSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setDataList(String[] letters) {
        // null becomes an empty array.
        this.letters = letters == null ? new String[0] : letters;
        invalidate();
    }

    public void setIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    public void selectIndex(String letter) {
        selected = letter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Each cell is the view height shared out, capped at 1.6 × the text size. For example,
        // 1000 px for 26 letters gives 38.5 px, below 52.8 px for 33 px text. When the cap
        // applies, the letters pack at the top, with unused space below.
        float cell = Math.min((float) getHeight() / letters.length, paint.getTextSize() * 1.6f);
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(letters[i].equals(selected) ? Color.parseColor("#236DFF") : Color.parseColor("#606266"));
            // Subtracting the average of ascent and descent centres the glyphs vertically in the
            // cell.
            float baseline = cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(letters[i], x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        // Must match the cell height used in onDraw, or touches would land on the wrong letter.
        float cell = Math.min((float) getHeight() / letters.length, paint.getTextSize() * 1.6f);
        // The cast truncates toward zero, so a touch just above the top (y = -10) still gives
        // index 0; touches below the last cell give an index past the end and are ignored.
        int index = (int) (event.getY() / cell);
        if (index >= 0 && index < letters.length) {
            // Reports only when the letter changes, so moving within one cell sends nothing more.
            if (!letters[index].equals(selected)) {
                selectIndex(letters[index]);
                if (listener != null) {
                    listener.onIndexChanged(letters[index]);
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onIndexChangeEnd();
            }
        }
        // Claiming the gesture keeps the MOVE and UP events coming to this view.
        return true;
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(String character);

        void onIndexChangeEnd();
    }
}
