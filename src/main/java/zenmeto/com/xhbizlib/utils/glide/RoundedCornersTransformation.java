/*
 * The constructor maps this package's CornerType by name onto the library's enum and builds one
 * wrapped transformation. transform, the disk cache key, equals and hashCode all hand on to that
 * instance, so Glide's caching sees whatever equality the wrapped transformation defines.
 */
package zenmeto.com.xhbizlib.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * Rounds the chosen corners of a bitmap, with a margin. The drawing is done by glide-transformations'
 * transformation of the same name, to which this one hands on.
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

    /**
     * Names must match the library's CornerType constants exactly, because the constructor
     * converts by name; a name missing there makes valueOf throw IllegalArgumentException.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT,
        OTHER_TOP_LEFT, OTHER_TOP_RIGHT, OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT, DIAGONAL_FROM_TOP_RIGHT
    }

    private final jp.wasabeef.glide.transformations.RoundedCornersTransformation delegate;

    /**
     * Defaults to rounding all four corners.
     */
    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        delegate = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(radius, margin,
                jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.valueOf(cornerType.name()));
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        return delegate.transform(context, resource, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        delegate.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another wrapper whose delegates are equal; a bare library transformation
        // never equals this one.
        return o instanceof RoundedCornersTransformation && delegate.equals(((RoundedCornersTransformation) o).delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
