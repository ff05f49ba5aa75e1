/*
 * Clips its own drawing, including background and children, to a rectangle whose four corners are
 * rounded independently. Radii come from XML attributes at construction or later from the setters,
 * and each setter invalidates so the next draw uses the new value. On each draw with any positive
 * radius, the clip path is rebuilt from the current width and height into the reused rect and
 * radii fields. That path is then applied inside a save/restore pair around the normal draw. When
 * every radius is zero or below, drawing goes through unchanged.
 */
package com.briterel.aa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.AttrIds;

/**
 * 一个可自定义圆角的 FrameLayout，支持独立设置左上、右上、左下、右下的圆角半径。
 */
public class OutlineFrameLayout extends FrameLayout {
    /** 左上角圆角半径 */
    public float topLeftRadius;

    /** 右上角圆角半径 */
    public float topRightRadius;

    /** 左下角圆角半径 */
    public float bottomLeftRadius;

    /** 右下角圆角半径 */
    public float bottomRightRadius;

    /** 缓存矩形区域 */
    public final RectF rect = new RectF();

    /** 缓存圆角数组（RoundRect 需要8个值：左上x,y,右上x,y,右下x,y,左下x,y） */
    public final float[] radii = new float[8];

    /** 用于裁剪 canvas 的路径 */
    public Path path;

    // ======================= 构造函数 =======================

    public OutlineFrameLayout(Context context) {
        this(context, null);
    }

    public OutlineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutlineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OutlineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor chains down to this one, so loadAttributes runs exactly once. It must
        // run here because it is the only place that creates path, which draw dereferences
        // whenever a radius is positive.
        loadAttributes(context, attrs);
    }

    // ======================= 属性加载 =======================

    /**
     * 从 XML attrs 中读取四个圆角半径和统一半径。
     * 优先级：单角半径 > 统一半径 > 0
     */
    public void loadAttributes(final Context context, AttributeSet attrs) {
        // Default style attribute and resource are passed as 0 here, so the style arguments given
        // to the constructor do not feed these attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.OutlineFrameLayout, 0, 0);

        // 读取各角半径，默认为 0
        topLeftRadius = a.getDimensionPixelOffset(AttrIds.OutlineFrameLayout_topLeftRadius, 0);
        topRightRadius = a.getDimensionPixelOffset(AttrIds.OutlineFrameLayout_topRightRadius, 0);
        bottomLeftRadius = a.getDimensionPixelOffset(AttrIds.OutlineFrameLayout_bottomLeftRadius, 0);
        bottomRightRadius = a.getDimensionPixelOffset(AttrIds.OutlineFrameLayout_bottomRightRadius, 0);

        // 统一半径（当单角未设置时生效）
        float radius = a.getDimensionPixelOffset(AttrIds.OutlineFrameLayout_radius, 0);
        // Recycling must come after all five reads. getDimensionPixelOffset truncates each value
        // to whole pixels, and an unset attribute reads as 0.
        a.recycle();

        // 如果未单独设置，则用统一半径填充
        if (radius > 0) {
            // Zero counts as unset, so a corner written explicitly as 0 still takes the shared
            // radius. For example, radius=16 with topLeft=4 gives topLeft 4 and 16 for the other
            // three. A negative corner value is kept and later drawn square.
            if (topLeftRadius == 0) topLeftRadius = radius;
            if (topRightRadius == 0) topRightRadius = radius;
            if (bottomLeftRadius == 0) bottomLeftRadius = radius;
            if (bottomRightRadius == 0) bottomRightRadius = radius;
        }

        // 初始化裁剪路径
        path = new Path();
        // The path is allocated once here and then only reset in getClipPath, not reallocated on
        // each draw.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    // ======================= 裁剪路径构建 =======================

    /**
     * 构建圆角裁剪路径。
     * 使用 addRoundRect 一次性添加带圆角的矩形路径。
     */
    private void getClipPath() {
        // Size is read at draw time, so the clip follows any size change without needing
        // onSizeChanged.
        int width = this.getWidth();
        int height = this.getHeight();

        // Without the reset, each draw would append another rounded rectangle to the same path.
        path.reset();
        rect.set(0, 0, width, height);

        // 逐角设置圆角半径（x 和 y 相同）
        /**
         * RoundRect 需要 8 个值：每个角有 x 和 y 半径
         * 顺序：左上 x,左上 y，右上 x,右上 y，右下 x,右下 y，左下 x,左下 y
         */
        for (int i = 0; i < 8; i++) radii[i] = 0f;
        // Non-positive radii leave their pair at 0, which draws a square corner. For example,
        // topLeft=12 with the others 0 gives {12,12,0,0,0,0,0,0}.
        if (topLeftRadius > 0) {
            radii[0] = topLeftRadius;
            radii[1] = topLeftRadius;
        }
        if (topRightRadius > 0) {
            radii[2] = topRightRadius;
            radii[3] = topRightRadius;
        }
        if (bottomRightRadius > 0) {
            radii[4] = bottomRightRadius;
            radii[5] = bottomRightRadius;
        }
        if (bottomLeftRadius > 0) {
            radii[6] = bottomLeftRadius;
            radii[7] = bottomLeftRadius;
        }

        // Path.Direction.CW = 顺时针
        path.addRoundRect(rect, radii, Path.Direction.CW);
    }

    /**
     * 重写 draw 方法，在绘制前先用圆角路径裁剪 canvas。
     */
    @Override
    public void draw(Canvas canvas) {
        // A single positive corner is enough to enable clipping.
        final boolean hasClip = topLeftRadius > 0 || topRightRadius > 0
                || bottomLeftRadius > 0 || bottomRightRadius > 0;
        // 如果没有任何圆角，走默认流程
        if (!hasClip) {
            super.draw(canvas);
        } else {
            // 保存 canvas 状态，裁剪后绘制，绘制完恢复
            final int checkpoint = canvas.save();
            // The path must be rebuilt before clipPath, because it depends on the current size and
            // radii.
            getClipPath();
            canvas.clipPath(path);
            super.draw(canvas);
            // Restoring to the saved count removes the clip, so it does not carry over to whatever
            // is drawn next on the same canvas.
            canvas.restoreToCount(checkpoint);
        }
    }
    // ======================= Setter 方法 =======================

    /**
     * 设置左下角圆角半径（单位：像素）
     *
     * @param radius 圆角半径（像素）
     */
    public void setBottomLeftRadius(float radius) {
        this.bottomLeftRadius = radius;
        // A redraw is enough because the clip is computed in draw; no relayout is requested.
        invalidate();
    }

    /**
     * 设置右下角圆角半径（单位：像素）
     *
     * @param radius 圆角半径（像素）
     */
    public void setBottomRightRadius(float radius) {
        this.bottomRightRadius = radius;
        invalidate();
    }

    /**
     * 设置左上角圆角半径（单位：像素）
     *
     * @param radius 圆角半径（像素）
     */
    public void setTopLeftRadius(float radius) {
        this.topLeftRadius = radius;
        invalidate();
    }

    /**
     * 设置右上角圆角半径（单位：像素）
     *
     * @param radius 圆角半径（像素）
     */
    public void setTopRightRadius(float radius) {
        this.topRightRadius = radius;
        invalidate();
    }
}
