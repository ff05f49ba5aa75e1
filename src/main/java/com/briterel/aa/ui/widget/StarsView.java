/*
 * Draws a row of starCount copies of one star bitmap at fixed size and spacing: the first
 * filledCount with a plain Paint, the rest through emptyPaint's color filter. The bitmap is
 * decoded and scaled once in the constructor, onMeasure sizes the view to fit the row exactly, and
 * setStarNum changes how many are filled.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils;
import unnamed.DrawableRes;

public class StarsView extends View{
    public int height;
    public int spacing;
    public int starSize;
    public Paint filledPaint;
    public Paint emptyPaint;
    public int starCount = 5;
    /**
     * Stars at index filledCount and above are drawn empty; 5 means all filled.
     */
    public int filledCount = 5;
    public Bitmap starBitmap;
    public StarsView(Context context) {
        this(context, null);
    }

    public StarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filledPaint = new Paint();

        // 空心星用同一个drawable
        emptyPaint = new Paint();
        // A multiply of 0 with this add color replaces every pixel's RGB with the add color while
        // alpha is kept, so the same bitmap draws as a flat-colored empty star.
        emptyPaint.setColorFilter(new LightingColorFilter(0x000000, 0xdee2e5));

        // 星星大小16dp
        starSize = DensityUtils.dp2px(context, 16f);
        // 星星间距2dp
        spacing = DensityUtils.dp2px(context, 2f);
        // Equal to starSize, so each star is square.
        height = starSize;

        // 星星用bitmap
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.ic_star_1);
        starBitmap = scaleBitmap(bitmap, starSize, height);
    }

    /**
     * Scales by newWidth/width and newHeight/height with filtering; e.g. a 64×64 source scaled to
     * 48×48 uses 0.75 on both axes.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Star i is drawn at x = i×(starSize+spacing); at density 3, 48 px stars with 6 px gaps
        // sit at 0, 54, 108 and so on.
        for (int i = 0; i < starCount; i++) {
            if (i >= filledCount) {
                canvas.drawBitmap(starBitmap, i * (starSize + spacing), 0, emptyPaint);
            } else {
                canvas.drawBitmap(starBitmap, i * (starSize + spacing), 0, filledPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored: 5 stars of 48 px with 6 px gaps give 5×48 + 4×6 = 264 by
        // 48.
        int width = starCount * starSize + (starCount - 1) * spacing;
        setMeasuredDimension(width, height);
    }

    public void setStarNum(int num) {
        // Values below 0 or above starCount are ignored; 0 draws every star empty.
        if (num < 0 || num > starCount) {
            return;
        }
        this.filledCount = num;
        invalidate();
    }
}
