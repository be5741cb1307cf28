/*
 * Draws a stroked oval border over a copy of the loaded bitmap, with the output taken from Glide's
 * bitmap pool. The border width and color are fixed at construction and feed the paints, the disk
 * cache key, equals and hashCode, so two instances with the same values are treated as the same
 * transformation. A zero border width skips all drawing and hands back the source bitmap.
 */
package zenmeto.com.xhbizlib.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class CircleBorderTransform extends AbstractBitmapTransformation {
    private static final int VERSION = 1;
    /**
     * Prefix of the disk cache key; changing VERSION or this string gives every bitmap a new key,
     * so earlier cached results are no longer matched.
     */
    private static final String ID = "com.meijialove.com.oncloud.xhcommonlib.utils.image.glide.transformation.CircleBorderTransform." + VERSION;

    private int borderWidth;
    private int borderColor;

    /**
     * Both paints are built once in the constructor and reused by every transform call.
     */
    private Paint borderPaint;
    private Paint bitmapPaint;

    public CircleBorderTransform(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        initPaint(borderWidth, borderColor);
    }

    private void initPaint(int borderWidth, int borderColor) {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Only exactly zero takes this shortcut; any other width, negative included, goes through
        // the drawing path.
        if (borderWidth == 0){
            return toTransform;
        }else{
            final int width = toTransform.getWidth();
            final int height = toTransform.getHeight();

            // The target matches the source's size, not outWidth and outHeight, so this transform
            // never resizes.
            Bitmap target = pool.get(width, height, Bitmap.Config.ARGB_8888);
            int bitmapWidth = target.getWidth();
            int bitmapHeight = target.getHeight();

            RectF rectF = new RectF();
            rectF.set(0,0,bitmapWidth, bitmapHeight);
            // Insetting by half the stroke keeps the whole ring inside the bitmap; integer
            // division means a width of 5 gives an inset of 2.
            rectF.inset(borderWidth / 2, borderWidth / 2);

            Canvas canvas = new Canvas(target);
            // The source is drawn whole, with no circular clip, so pixels outside the oval stay
            // visible around the ring.
            canvas.drawBitmap(toTransform,0,0,bitmapPaint);
            canvas.drawOval(rectF, borderPaint);

            return target;
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text changes with both width and color, so transforms with different borders get
        // separate cache entries.
        String idStr = ID + borderWidth + borderColor;
        messageDigest.update(idStr.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CircleBorderTransform) {
            CircleBorderTransform other = (CircleBorderTransform) o;
            return other.borderWidth == borderWidth && other.borderColor == borderColor;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Equal width and color always give equal hashes, which keeps this consistent with equals.
        return ID.hashCode() + borderWidth * 1000 + borderColor * 10;
    }

    @Override
    public String toString() {
        return "CircleBorderTransform(borderWidth=" + borderWidth + ", borderColor=" + borderColor + ")";
    }
}
