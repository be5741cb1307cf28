/*
 * Serves the image picker's image requests through Glide, loading from the given Uri and sizing
 * each image to the requested width and height.
 */
package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * Glide加载图片
 */
public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height, Uri imageUri) {
        // Scales the image to fit within width by height without cropping; the path argument is
        // not used, so the Uri decides what loads.
        RequestOptions options = RequestOptions.overrideOf(width, height).centerInside();
        Glide.with(activity).load(imageUri).apply(options).into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height, Uri imagePreviewUri) {
        // Works the same way as displayImage, using the preview Uri instead.
        RequestOptions options = RequestOptions.overrideOf(width, height).centerInside();
        Glide.with(activity).load(imagePreviewUri).apply(options).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要添加
    }
}
