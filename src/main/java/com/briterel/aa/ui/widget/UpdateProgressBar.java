/*
 * Draws a horizontal pill-shaped progress bar. It paints a light rounded track, then a gradient
 * fill with rounded ends whose length follows progress over maxProgress, a thumb image just past
 * the fill when it fits, and the percentage text right-aligned at the fill's end. onSizeChanged
 * must run before drawing, since it records the size, derives trackWidth, scales the thumb to the
 * view height and fits the text size; onDraw reads these fields. setProgress stores the value and
 * triggers a redraw.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.DrawableRes;

public class UpdateProgressBar extends View {
    /**
     * Created lazily on the first draw from the size known at that moment, then reused afterwards.
     */
    public LinearGradient gradient;
    public int startColor = Color.parseColor("#4580f6");
    public int endColor = Color.parseColor("#539cff");
    public int viewWidth;
    public int viewHeight;
    public int maxProgress = 100;
    public int progress = 0;
    public Bitmap thumbBitmap;
    public Paint paint;
    public Paint textPaint;
    /**
     * Holds the track color that drawBackground uses; the percentage text itself is drawn in
     * white.
     */
    public String textColor;
    /**
     * Width of the fill's straight part: the view width minus one height, which leaves room for
     * the half-circle caps at each end.
     */
    public int trackWidth;
    public Rect textBounds = new Rect();
    public int textSize = 16;
    /**
     * Width of the thumb as decoded, kept so that rescaling to the view height preserves this
     * width.
     */
    public int thumbWidth;
    public RectF rect = new RectF();

    public UpdateProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public UpdateProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Clears any background so that only onDraw paints the view.
        setBackgroundResource(0);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.THUMB);
        thumbWidth = thumbBitmap.getWidth();
        int thumbHeight = thumbBitmap.getHeight();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(false);

        textColor = "#e9e9e9";
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
    }

    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics()
        );
    }

    private LinearGradient getLinearGradient() {
        if (gradient == null) {
            gradient = new LinearGradient(viewHeight / 2, 0, viewWidth - viewHeight / 2, viewHeight, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        }
        return gradient;
    }

    public final void drawBackground(Canvas canvas) {
        rect.set(0, 0, viewWidth, viewHeight);
        paint.setColor(Color.parseColor(textColor));
        // A corner radius of half the height turns the rectangle into a pill.
        canvas.drawRoundRect(rect, viewHeight / 2, viewHeight / 2, paint);
    }

    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int orgWidth = origin.getWidth();
        int orgHeight = origin.getHeight();
        float scaleWidth = ((float) newWidth) / orgWidth;
        float scaleHeight = ((float) newHeight) / orgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing true filters the scaled bitmap so it is smoothed.
        return Bitmap.createBitmap(origin, 0, 0, orgWidth, orgHeight, matrix, true);
    }

    public final int spToPx(int sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                getContext().getResources().getDisplayMetrics()
        );
    }

    // Shrinks the text size until the percentage text fits the bar height
    public final void adjustTextSize(int calculateSize) {
        textPaint.setTextSize(spToPx(calculateSize));
        String text = progress + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Retries while the text plus 4dp of space is taller than the view; each retry lowers the
        // textSize field by one, and the textSize > 0 test ends the recursion.
        if (textBounds.height() + dpToPx(4) > viewHeight && textSize > 0) {
            adjustTextSize(textSize--);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);

        String progressText = progress + "%";
        int textWidth = (int) textPaint.measureText(progressText);

        // Fill length is the progress share of the track plus the text width, so the text always
        // fits inside the fill: a 400x40 view has trackWidth 360, and 50 of 100 with 30px text
        // gives 180 + 30 = 210, capped at 360.
        int dashBoardWidth = (int) (trackWidth * (1.0f * progress / maxProgress) + textWidth);
        if (dashBoardWidth >= trackWidth) {
            dashBoardWidth = trackWidth;
        }
        rect.set(0, 0, viewHeight, viewHeight);
        paint.setColor(startColor);
        // Left cap: a half disc in the first height-wide square, swept counterclockwise from the
        // top.
        canvas.drawArc(rect, -90, -180, true, paint);

        paint.setShader(getLinearGradient());
        // Shifts the origin past the left cap, so the fill, right cap, thumb and text below are
        // all positioned relative to the start of the track.
        canvas.translate(viewHeight / 2, 0);
        canvas.drawRect(0, 0, dashBoardWidth, viewHeight, paint);

        // The right cap is centred on the fill's end, reaching half a height to either side.
        rect.set(dashBoardWidth - viewHeight / 2, 0, dashBoardWidth + viewHeight / 2, viewHeight);
        paint.setColor(endColor);
        canvas.drawArc(rect, -90, 180, true, paint);

        // The thumb is drawn only when it fits between the fill's end and the right edge of the
        // view.
        if (dashBoardWidth + viewHeight + thumbWidth < viewWidth) {
            canvas.drawBitmap(thumbBitmap, viewHeight / 2 + dashBoardWidth, 0, paint);
        }
        // The shader is cleared because drawBackground reuses this paint on the next draw and
        // needs its plain color.
        paint.setShader(null);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Centres the text vertically: top is negative and bottom is positive, so subtracting
        // their average from half the height puts the baseline where the glyph box is centred.
        int baseLineY = (int) (viewHeight / 2 - top / 2 - bottom / 2);
        canvas.drawText(progressText, dashBoardWidth - textWidth, baseLineY, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (h > 0) {
            // Scales the thumb to the stored original thumbWidth and the new height; this is
            // skipped at zero height.
            thumbBitmap = scaleBitmap(thumbBitmap, thumbWidth, h);
        }
        trackWidth = viewWidth - viewHeight;
        // Starts from the current textSize field, which earlier calls may already have lowered.
        adjustTextSize(textSize);
    }

    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    public void setProgress(int progress) {
        // Redraws so the new value appears; setMaxProgress does not redraw, so a new maximum shows
        // only on the next draw.
        this.progress = progress;
        invalidate();
    }
}
