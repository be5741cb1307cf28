package zenmeto.com.xhbizlib.utils.glide;

import jp.wasabeef.glide.transformations.BitmapTransformation;

/**
 * Base of the library's own bitmap transforms; subclasses give transform, the disk cache key,
 * equals and hashCode.
 */
public abstract class AbstractBitmapTransformation extends BitmapTransformation {
}
