/*
 * SImageView is configured through chainable setters. loadMergedImage then shows the loading
 * picture, fills a MergedBitmapLoader's ConfigInfo with the view's size, layout manager and error
 * picture, and starts the load. showMerged applies a result only while its key is still the
 * current one, and showBitmap and setDrawable give up that claim by clearing loadingKey. onDraw
 * clips the picture to a circle or rounded square according to displayShape.
 */
package zenmeto.cn.xiaohui.siv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;

/**
 * An avatar view that can show one picture, or the merged pictures of a group's members.
 */
public class SImageView extends AppCompatImageView {

    /**
     * 0 means none. Failed members are then left blank, and a failed merge keeps whatever picture
     * is showing.
     */
    private int errPicResID;
    /**
     * 0 means the current picture stays while a merge loads.
     */
    private int loadingResID;
    /**
     * When null, ImageLoader builds a default WeChatLayoutManager for each merge.
     */
    private WeChatLayoutManager layoutManager;
    /**
     * The key of the merge whose result may still be shown. It is null once a picture is set
     * directly.
     */
    private String loadingKey;
    /**
     * 0: square, 1: circle, 2: rounded corners.
     */
    private int displayShape;
    private final Path clipPath = new Path();

    public SImageView(Context context) {
        super(context);
    }

    public SImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The size and layout of a merged picture.
     */
    public static class ConfigInfo {
        public int width;
        public int height;
        /**
         * 1: the pictures are merged as the layout manager places them.
         */
        public int displayType;
        public WeChatLayoutManager layoutManager;
        public int errPicResID;
    }

    public SImageView setErrPicResID(@DrawableRes int resId) {
        errPicResID = resId;
        return this;
    }

    public SImageView setLoadingResID(@DrawableRes int resId) {
        loadingResID = resId;
        return this;
    }

    public SImageView setLayoutManager(WeChatLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public SImageView setDisplayShape(int displayShape) {
        this.displayShape = displayShape;
        // Redraws because onDraw reads the shape. The other setters take effect only on the next
        // load.
        invalidate();
        return this;
    }

    /**
     * A light backdrop behind the picture, for pictures with transparent parts.
     */
    public void setDrawBackground(boolean drawBackground) {
        setBackgroundColor(drawBackground ? Color.rgb(0xEE, 0xEE, 0xEE) : Color.TRANSPARENT);
    }

    public void showBitmap(Bitmap bitmap) {
        loadingKey = null;
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (displayShape == 1 || displayShape == 2) {
            float w = getWidth();
            float h = getHeight();
            // Example: at 96x96 the circle radius is 48 and the rounded radius is 12. At 96x64 a
            // circle radius of 32 gives fully rounded short sides.
            float radius = displayShape == 1 ? Math.min(w, h) / 2f : Math.min(w, h) / 8f;
            clipPath.reset();
            clipPath.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
            // Save and restore keep the clip limited to the picture that super draws.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public void setDrawable(Drawable drawable) {
        loadingKey = null;
        setImageDrawable(drawable);
    }

    /**
     * Shows the merged pictures of the urls that the loader gives, cached under cacheKey.
     */
    public void loadMergedImage(String cacheKey, ImageLoader.AllUrlsLoader allUrlsLoader) {
        loadingKey = cacheKey;
        if (loadingResID != 0) {
            setImageResource(loadingResID);
        }
        MergedBitmapLoader loader = new MergedBitmapLoader(getContext(), cacheKey, allUrlsLoader);
        SImageView.ConfigInfo info = loader.getInfo();
        // Before layout the view's size is 0, and the ConfigInfo then keeps the size the loader
        // gave it.
        if (getWidth() > 0 && getHeight() > 0) {
            info.width = getWidth();
            info.height = getHeight();
        }
        info.layoutManager = layoutManager;
        info.errPicResID = errPicResID;
        // The callback carries cacheKey so showMerged can compare it with the key current on
        // arrival.
        loader.load(bitmap -> showMerged(cacheKey, bitmap));
    }

    private void showMerged(String cacheKey, Bitmap bitmap) {
        // Example: a recycled row starts "A" and then "B". When A's result arrives, loadingKey is
        // "B", so it is dropped. A null cacheKey never matches.
        if (cacheKey == null || !cacheKey.equals(loadingKey)) {
            return;
        }
        // A null bitmap with no error picture leaves the loading picture in place.
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else if (errPicResID != 0) {
            setImageResource(errPicResID);
        }
    }
}
