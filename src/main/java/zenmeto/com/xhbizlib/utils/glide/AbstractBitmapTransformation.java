package zenmeto.com.xhbizlib.utils.glide;

import jp.wasabeef.glide.transformations.BitmapTransformation;

/**
 * Base of the library's own bitmap transforms: the served glide-transformations BitmapTransformation
 * does the work (subclasses give transform, the disk cache key, equals and hashCode).
 */
public abstract class AbstractBitmapTransformation extends BitmapTransformation {
}
