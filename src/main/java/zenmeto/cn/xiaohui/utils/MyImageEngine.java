/*
 * Supplies the picker's image loading through Glide, with one method per kind of image. Thumbnails
 * are decoded as bitmaps and center-cropped, whereas full images keep their aspect and are
 * requested at high priority. Only loadGifImage keeps the animation of a GIF. Every load method
 * returns without doing anything when the context or view is null.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import zenmeto.cn.xiaohui.matisse.engine.ImageEngine;

public class MyImageEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        if (context == null || imageView == null) {
            return;
        }
        if (context != null) {
            // Thumbnails are a square of resize by resize pixels, with the placeholder shown until
            // the bitmap arrives.
            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(placeholder)
                    .override(resize, resize);

            Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .apply(options.format(DecodeFormat.PREFER_ARGB_8888))
                    .into(imageView);
        }
    }


    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        if (context == null || imageView == null) {
            return;
        }
        // asBitmap gives a still frame of the GIF, and no override is set, so the size follows the
        // target view.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(placeholder);

        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options.format(DecodeFormat.PREFER_ARGB_8888))
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        if (context == null || imageView == null) {
            return;
        }
        if (context != null) {
            // Fits inside resizeX by resizeY while keeping the aspect ratio, and loads ahead of
            // normal-priority requests.
            RequestOptions options = new RequestOptions().override(resizeX, resizeY)
                    .priority(Priority.HIGH)
                    .fitCenter();

            Glide.with(context)
                    .load(uri)
                    .apply(options.format(DecodeFormat.PREFER_ARGB_8888))
                    .into(imageView);
        }

    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        if (context == null || imageView == null) {
            return;
        }
        if (context != null) {
            RequestOptions options = new RequestOptions()
                    .override(resizeX, resizeY)
                    .priority(Priority.HIGH);
            // asGif keeps the animation; unlike loadImage, no fitCenter is applied.
            Glide.with(context)
                    .asGif()
                    .load(uri)
                    .apply(options.format(DecodeFormat.PREFER_ARGB_8888))
                    .into(imageView);
        }
    }

    @Override
    public boolean supportAnimatedGif() {
        // Tells the picker that loadGifImage shows GIFs animated.
        return true;
    }


}
