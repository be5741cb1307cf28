// Stand-in for ImagePicker (com.lzy.imagepicker): how the picker loads the images it shows; the
// app gives its own.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height, Uri imageUri);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height, Uri imagePreviewUri);

    void clearMemoryCache();
}
