package com.lanvalor.xhcommonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view into a bitmap, and saves that as a picture (JPEG in the app's pictures folder,
 * handed to the media scanner so the gallery shows it).
 */
public class ViewToImageUtil {

    public interface OnImageSavedCallback {
        /**
         * The saved file's path, or null when it could not be saved.
         */
        void onFinishCallback(String path);
    }

    /**
     * The view as it is laid out now, drawn into a bitmap of its size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveImage(View view, OnImageSavedCallback callback) {
        Context context = view.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = context.getFilesDir();
        File file = new File(dir, "xiaohui_" + System.currentTimeMillis() + ".jpg");
        String path = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            loadBitmapFromView(view).compress(Bitmap.CompressFormat.JPEG, 100, out);
            path = file.getAbsolutePath();
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } catch (IOException e) {
            Log.e("ViewToImageUtil", e.getMessage(), e);
        }
        if (callback != null) callback.onFinishCallback(path);
    }
}
