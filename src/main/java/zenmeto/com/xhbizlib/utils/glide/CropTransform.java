/*
 * Center-crops each bitmap through Glide's TransformationUtils and keys the disk cache on a fixed
 * ID string.
 */
package zenmeto.com.xhbizlib.utils.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CropTransform extends BitmapTransformation {
    private static final int VERSION = 1;
    private static final String ID = "zenmeto.com.xhbizlib.utils.glide.CropTransform" + VERSION;

    @Override
    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap,
                               int outWidth, int outHeight) {
        // The target is the bitmap's own size, so the aspect ratios match and nothing is cut away;
        // outWidth and outHeight are ignored.
        return TransformationUtils.centerCrop(bitmapPool, bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        String idStr = ID;
        // The key holds no per-instance data, so every CropTransform shares the same cache
        // entries.
        messageDigest.update(idStr.getBytes(StandardCharsets.UTF_8));
    }
}
