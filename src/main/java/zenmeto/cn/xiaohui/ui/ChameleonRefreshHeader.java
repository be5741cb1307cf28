package zenmeto.cn.xiaohui.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.jetbrains.annotations.Nullable;

/**
 * A pull-to-refresh header or footer that shows the skin's loading animation: the GIF that plays
 * while loading and its first frame, shown while the user pulls.
 */
public interface ChameleonRefreshHeader {
    @Nullable
    GifDrawable getRefreshDrawable();

    void setRefreshDrawable(@Nullable GifDrawable refreshDrawable);

    @Nullable
    Bitmap getFirstRefreshFrame();

    void setFirstRefreshFrame(@Nullable Bitmap firstRefreshFrame);
}
