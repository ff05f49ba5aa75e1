/*
 * Draws a solid triangle filling the view, pointing up or down as set, in white unless setColor
 * changes it; each setter triggers a redraw.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {

    public int orientation=0;
    public final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path=new Path();
    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }
    // Orientation 0 points up, 1 points down
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on every draw from the current size, so it follows size changes.
        path.reset();
        if (orientation ==  0){
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
        }
        else if (orientation ==   1){
            // After reset the path starts at the origin, so this traces the top edge and then the
            // bottom tip; any orientation other than 0 or 1 leaves the path empty and draws
            // nothing.
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth() / 2f, getHeight());
        }
        path.close();
        canvas.drawPath(path,paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
    public void setColor(int color){
        paint.setColor(color);
        invalidate();
    }

    public void setTriangleOrientation(int orientation){
        this.orientation=orientation;
        invalidate();
    }
}
