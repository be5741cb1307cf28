/*
 * Stretches a bitmap to exactly the requested output size, scaling width and height independently
 * so the aspect ratio is not kept. transform hands off to fitXY, which builds a scale matrix,
 * takes an output bitmap from the pool, copies the alpha flag and draws the source through the
 * matrix. The class holds no state, so all instances are equal and share one cache key.
 */
package zenmeto.com.xhbizlib.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import zenmeto.cn.xiaohui.log.LogUtils;

class FitXY extends BitmapTransformation {
    public static final String TAG = "FitXY";
    /**
     * Shared by every draw; bitmap filtering smooths the scaled pixels.
     */
    private static final Paint DEFAULT_PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final String ID = "zenmeto.com.xhbizlib.utils.glide.FitXY";
    /**
     * Encoded once so each cache-key update reuses the same bytes.
     */
    private static final byte[] ID_BYTE = ID.getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap,
                               int outWidth, int outHeight) {
        return fitXY(bitmapPool, bitmap, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTE);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // No fields exist to compare, so any FitXY equals any other, matching hashCode and the
        // fixed cache key.
        return o instanceof FitXY;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    private static Bitmap fitXY(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap,
                                int outWidth, int outHeight) {
        LogUtils.i(TAG, "输出FitXy图片宽高---:" + inBitmap.getWidth() + "---" + inBitmap.getHeight() + "----outWidth:" + outWidth +
                "----outHeight:" + outHeight);
        // An exact size match returns the input itself without taking a pooled bitmap.
        if (inBitmap.getWidth() == outWidth && inBitmap.getHeight() == outHeight) {
            return inBitmap;
        }
        // For example, a 200x100 source asked for 400x400 gets scaleX 2.0 and scaleY 4.0, so it is
        // stretched more vertically.
        float scaleX = (float) outWidth / inBitmap.getWidth();
        float scaleY = (float) outHeight / inBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        Bitmap result = pool.get(outWidth, outHeight, inBitmap.getConfig());
        // Copies the source's hasAlpha setting onto the result so transparency handling is kept.
        TransformationUtils.setAlpha(inBitmap, result);
        applyMatrix(inBitmap, result, matrix);
        return result;
    }

    private static void applyMatrix(@NonNull Bitmap inBitmap, @NonNull Bitmap targetBitmap, Matrix matrix) {
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawBitmap(inBitmap, matrix, DEFAULT_PAINT);
        // Detaches the target from the canvas once drawing is done.
        canvas.setBitmap(null);
    }
}
