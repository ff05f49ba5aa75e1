/*
 * A LinearLayout that draws a filled triangle over its children. onMeasure stores the height
 * measured for the children as triangleHeight and grows the view to 1.6 times that height. draw
 * then builds the triangle from that stored value after the children are drawn, so the triangle's
 * size and position follow the content height.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import unnamed.AttrIds;

public class IntegralView extends LinearLayout {

    public IntegralView(Context context) {
        this(context, null);
    }

    public Paint paint;
    public int triangleHeight;

    public IntegralView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegralView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 消除锯齿
        TypedArray t = context.obtainStyledAttributes(attrs,
            AttrIds.IntegralView, defStyleAttr, 0);
        paint.setColor(Color.parseColor("#FF7200"));
        // Without this, a LinearLayout with no background is drawn through dispatchDraw alone and
        // the draw override below would be skipped.
        setWillNotDraw(false);
        t.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The triangle is drawn after super.draw, so it lies over the children. With h =
        // triangleHeight at 1 px per dp and h = 100, the corners are (94, 100), (101, 100) and
        // (47, 140), inside the 160 px height that onMeasure sets.
        trianglePath.reset();
        trianglePath.moveTo((triangleHeight) - dpToPx(6), triangleHeight);   //移动到(ax1,ay1),不连线 // 移动到三角形下方点   
        trianglePath.lineTo((triangleHeight) + dpToPx(1), triangleHeight); //移动到(ax2,ay2),连线    // 移动到三角形右边点
        trianglePath.lineTo(triangleHeight / 2 - dpToPx(3), (float) (triangleHeight * 1.4));
        trianglePath.close();

        canvas.drawPath(trianglePath, paint); // 根据前面画的线形成一个三角形 最后用canvas.drawPath 这句代码在画布上画出一个我们用path定义的“三角形”

    }

    public Path trianglePath = new Path();

    /**
     * dp转化成px
     *
     * @param value dp值
     * @return px值
     */
    public final int dpToPx(int value) {
        // The cast truncates, e.g. 6 dp at density 2.625 is 15.75 and returns 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算控件的大小
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children are measured with the incoming specs first; that height is kept and the
        // final height becomes 1.6 times it, e.g. 100 becomes 160, leaving room for the triangle
        // that reaches 1.4 times. An exact height from the parent is exceeded too.
        triangleHeight = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), (int)
                (triangleHeight * 1.6));

    }
}
