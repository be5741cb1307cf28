/*
 * Loads pictures into image views through Glide. Each method returns without doing anything when
 * the context or the target view is null. Otherwise it builds one Glide request that decodes the
 * uri and delivers the result into the view. Thumbnail calls decode to a square of resize by
 * resize pixels, show the placeholder while loading, and centre-crop. Full-image calls use the
 * given width and height, high priority and fit-centre scaling.
 */
package zenmeto.cn.xiaohui.matisse.engine.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import zenmeto.cn.xiaohui.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        if (context==null||imageView==null){
            return;
        }

        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    /**
     * Decodes as a bitmap exactly like loadThumbnail, so an animated file appears here as a single
     * still frame.
     */
    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        if (context==null||imageView==null){
            return;
        }

        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        if (context==null||imageView==null){
            return;
        }

        // Without asBitmap or asGif, Glide chooses the decoded type itself. fitCenter keeps the
        // whole picture inside the resizeX by resizeY box.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        if (context==null||imageView==null){
            return;
        }

        // asGif requests an animated GIF decode, so the view can play the animation rather than
        // show one frame.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    /**
     * Always true, telling callers that loadGifImage can show animated GIFs.
     */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }
}
