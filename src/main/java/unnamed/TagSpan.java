package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

/**
 * Draws a small tag drawable (a sale-type icon or a {@link TagDrawable}) in place of the one
 * placeholder character it covers, centred on the text line, after a horizontal gap.
 */
public class TagSpan extends ReplacementSpan {
    public final Drawable drawable;
    public final int leftGap;
    public final int rightGap;

    public TagSpan(Drawable drawable) {
        this(drawable, 0, 0);
    }

    /** A drawable resource of 0 or less draws nothing. */
    public TagSpan(Context context, int drawableRes, int leftGap, int rightGap) {
        // A missing resource gives a span of zero width that draws nothing.
        this(drawableRes > 0 ? ContextCompat.getDrawable(context, drawableRes) : null, leftGap, rightGap);
    }

    private TagSpan(Drawable drawable, int leftGap, int rightGap) {
        this.drawable = drawable;
        this.leftGap = leftGap;
        this.rightGap = rightGap;
        if (drawable != null) {
            // Bounds are fixed at the intrinsic size here; getSize and draw both read them.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // A null drawable takes no room, and the placeholder character is not drawn either.
        if (drawable == null) {
            return 0;
        }
        // fm is left as it is, so the line height follows the text, not the drawable.
        return leftGap + drawable.getBounds().width() + rightGap;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (drawable == null) {
            return;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre on the glyphs of the line (ascent..descent around the baseline y).
        int lineCentre = y + (fm.ascent + fm.descent) / 2;
        // E.g. baseline 40, ascent -28, descent 7: -21 / 2 is -10 in integer division, so the
        // centre is 30 and a 20 px drawable starts at 20.
        int transY = lineCentre - drawable.getBounds().height() / 2;
        // save and restore keep the translation from moving whatever is drawn afterwards.
        canvas.save();
        canvas.translate(x + leftGap, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
