/*
 * Crops the source bitmap, centred, to the output's aspect ratio and paints it into a path whose
 * four corners each get their own radius. The constructor stores the radii, given in output
 * pixels, and flags each nonzero one. a() picks the crop size and scales the radii by the
 * crop-to-output height ratio. It then takes a bitmap from bitmapPool or allocates one, and draws
 * through a clamped shader shifted to the crop's offset. b() writes the unscaled radii to the
 * digest.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransformation implements r71<Bitmap> {

    public q7 bitmapPool;

    public boolean hasTopLeftRadius = false;
    public float   topLeftRadius;
    public boolean hasBottomLeftRadius = false;
    public float   bottomLeftRadius;
    public boolean hasTopRightRadius = false;
    public float   topRightRadius;
    public boolean hasBottomRightRadius = false;
    public float   bottomRightRadius;

    /**
     * A radius of exactly 0f leaves its flag false; any other value, negative included, sets it.
     */
    public RoundedCornersTransformation(Context context, float topLeftRadius,
                                        float bottomLeftRadius,
                                        float topRightRadius,
                                        float bottomRightRadius) {
        this.bitmapPool = com.bumptech.glide.a.c(context).f();

        this.topLeftRadius = topLeftRadius;
        if (topLeftRadius != 0f) {
            hasTopLeftRadius = true;
        }
        this.bottomLeftRadius = bottomLeftRadius;
        if (bottomLeftRadius != 0f) {
            hasBottomLeftRadius = true;
        }
        this.topRightRadius = topRightRadius;
        if (topRightRadius != 0f) {
            hasTopRightRadius = true;
        }
        this.bottomRightRadius = bottomRightRadius;
        if (bottomRightRadius != 0f) {
            hasBottomRightRadius = true;
        }
    }

    @Override
    public wr0<Bitmap> a(Context context,
                         wr0<Bitmap> resource,
                         int outWidth,
                         int outHeight) {
        Bitmap source = resource.get();
        int    width  = 0;
        int    height = 0;
        // Wide output keeps the full source width and derives the height from the output ratio,
        // falling back to the full source height when that is too tall. Example: a 200x100 output
        // on a 400x100 source gives height 200 > 100, so height becomes 100 and width 100 * 2 =
        // 200.
        if (outWidth > outHeight) {
            float radio = (float) outHeight / outWidth;
            width = source.getWidth();
            height = (int) (width * radio);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (height * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            float radio = (float) outWidth / outHeight;
            height = source.getHeight();
            width = (int) (height * radio);
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (width * ((float) outHeight / outWidth));
            }
        } else {
            // Square output takes the shorter source side for both sides.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }
        // Ratio of crop height to output height; a 200-pixel-high crop for a 100-pixel-high output
        // gives 2, so a radius of 10 becomes 20.
        float changeRadio = (float) height / outHeight;
        // The scaled values are kept in locals, so the fields stay in output pixels across calls.
        float scaledTopLeftRadius = topLeftRadius * changeRadio;
        float scaledBottomLeftRadius = bottomLeftRadius * changeRadio;
        float scaledTopRightRadius = topRightRadius * changeRadio;
        float scaledBottomRightRadius = bottomRightRadius * changeRadio;

        Bitmap result = bitmapPool.d(width,
                                                   height,
                                                   Bitmap.Config.ARGB_8888);
        // When bitmapPool.d yields null, a new ARGB_8888 bitmap of the crop size is allocated.
        if (result == null) {
            result = Bitmap.createBitmap(width,
                                         height,
                                         Bitmap.Config.ARGB_8888);
        }

        Canvas      canvas = new Canvas(result);
        Paint       paint  = new Paint();
        BitmapShader shader = new BitmapShader(source,
                                                             Shader.TileMode.CLAMP,
                                                             Shader.TileMode.CLAMP);
        // Half the leftover on each axis centres the crop; a 400-wide source with a 200-wide crop
        // gives dx = 100, so the shader is shifted left by 100.
        int          dx     = (source.getWidth() - width) / 2;
        int          dy     = (source.getHeight() - height) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The canvas wraps result, so the rectangle spans the whole crop.
        RectF   rectF   = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        // addRoundRect reads x/y radius pairs clockwise from top-left, so the order here is
        // top-left, top-right, bottom-right, bottom-left, unlike the constructor's parameter
        // order.
        float[] corners = new float[8];
        corners[0] = corners[1] = scaledTopLeftRadius;
        corners[2] = corners[3] = scaledTopRightRadius;
        corners[4] = corners[5] = scaledBottomRightRadius;
        corners[6] = corners[7] = scaledBottomLeftRadius;

        Path path = new Path();
        path.addRoundRect(rectF, corners, Path.Direction.CW);
        canvas.drawPath(path, paint);

        return s7.d(result, bitmapPool);
    }

    /**
     * The radii are written to the digest, so cache keys reflect them.
     */
    @Override
    public void b(MessageDigest messageDigest) {
        // Sixteen bytes hold the four 4-byte floats, unscaled and in constructor order, so
        // transformations with equal radii feed identical bytes.
        messageDigest.update(ByteBuffer.allocate(16)
                                       .putFloat(topLeftRadius)
                                       .putFloat(bottomLeftRadius)
                                       .putFloat(topRightRadius)
                                       .putFloat(bottomRightRadius)
                                       .array());
    }
}
