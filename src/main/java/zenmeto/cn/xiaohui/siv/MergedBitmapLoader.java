/*
 * Describes one request to ImageLoader for a bitmap built from a set of URLs: a cache key, the
 * AllUrlsLoader that supplies the URLs, and size settings in a ConfigInfo. The constructor fixes
 * the size at 44dp square with displayType 1. load stores the callback and then passes this object
 * to ImageLoader, which can read everything back through the getters.
 */
package zenmeto.cn.xiaohui.siv;

import android.content.Context;

import zenmeto.cn.xiaohui.cof.util.DisplayUtil;

public class MergedBitmapLoader {
    private String cacheKey;
    private final Context context;
    private ImageLoader.AllUrlsLoader allUrlsLoader;
    private ImageLoader.BitmapListener bitmapListener;
    private float paddingLeft, paddingTop;

    public SImageView.ConfigInfo getInfo() {
        return info;
    }


    /**
     * getInfo returns this same instance, so size changes made through it show up in getWidth and
     * getHeight.
     */
    private SImageView.ConfigInfo info = new SImageView.ConfigInfo();

    public MergedBitmapLoader(Context context, String cacheKey, ImageLoader.AllUrlsLoader allUrlsLoader) {
        this.cacheKey = cacheKey;
        this.context = context;
        this.allUrlsLoader = allUrlsLoader;
        // dp2px converts to pixels for the display density, for example 44dp becomes 88px at a
        // density of 2.
        info.height = DisplayUtil.dp2px(44);
        info.width = DisplayUtil.dp2px(44);
        info.displayType = 1;

    }

    public void load(ImageLoader.BitmapListener callback) {
        // The listener is stored before the hand-off, so it is already in place when ImageLoader
        // gets this object; calling load again replaces it.
        this.bitmapListener = callback;
        ImageLoader.getInstance(context).loadBitmap(this);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public ImageLoader.AllUrlsLoader getAllUrlsLoader() {
        return allUrlsLoader;
    }

    public ImageLoader.BitmapListener getBitmapListener() {
        return bitmapListener;
    }

    public int getWidth() {
        return info.width;
    }

    public int getHeight() {
        return info.height;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingTop() {
        return paddingTop;
    }


}
