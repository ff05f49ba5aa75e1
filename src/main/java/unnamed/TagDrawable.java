/*
 * Draws a text label on a rounded, filled background, sized to the text plus padding. The Builder
 * collects the text, paint, padding and background settings, and build copies them into the
 * drawable once. After that only alpha and the colour filter change it. The intrinsic size is the
 * text's measured width and font height plus padding, and draw centres the text inside whatever
 * bounds it is given.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** A small rounded tag with a text, e.g. the orange "附" before a rider's name. */
public class TagDrawable extends Drawable {
    public final GradientDrawable background = new GradientDrawable();
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final String text;
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;

    private TagDrawable(Builder builder) {
        // A null text becomes empty, so measuring and drawing never see null; the tag is then
        // padding only.
        text = builder.text == null ? "" : builder.text;
        paddingLeft = builder.paddingLeft;
        paddingTop = builder.paddingTop;
        paddingRight = builder.paddingRight;
        paddingBottom = builder.paddingBottom;
        textPaint.setTextSize(builder.textSize);
        textPaint.setColor(builder.textColor);
        background.setOrientation(builder.orientation);
        background.setColor(builder.fillColor);
        background.setCornerRadius(builder.radius);
    }

    @Override
    public int getIntrinsicWidth() {
        // Measured width rounded to whole pixels plus horizontal padding: 20.4 px of text with 6
        // px each side gives 20 + 12 = 32.
        return Math.round(textPaint.measureText(text)) + paddingLeft + paddingRight;
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Uses the font's ascent-to-descent height rather than the glyphs', so tags of one text
        // size share one height: ascent -28 and descent 7 give 35, plus 4 top and 4 bottom, 43.
        return fm.descent - fm.ascent + paddingTop + paddingBottom;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        background.setBounds(bounds);
        background.draw(canvas);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        float textWidth = textPaint.measureText(text);
        float x = bounds.left + (bounds.width() - textWidth) / 2f;
        // Centres the font box in the bounds, then moves down by -ascent to the baseline: for a 43
        // px height, (43 - 35) / 2 = 4, and 4 + 28 puts the baseline 32 below the top.
        float baseline = bounds.top + (bounds.height() - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        canvas.drawText(text, x, baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        background.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the text is filtered; the background keeps its colour.
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int textSize;
        private int textColor;
        private String text;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        private int fillColor;
        private int radius;

        public Builder textSize(int px) {
            this.textSize = px;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder padding(int left, int top, int right, int bottom) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            return this;
        }

        public Builder orientation(GradientDrawable.Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder fillColor(int color) {
            this.fillColor = color;
            return this;
        }

        public Builder radius(int px) {
            this.radius = px;
            return this;
        }

        public TagDrawable build() {
            return new TagDrawable(this);
        }
    }
}
