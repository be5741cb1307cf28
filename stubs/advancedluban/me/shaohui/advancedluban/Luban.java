// Stand-in for AdvancedLuban (me.shaohui.advancedluban), which no registry here serves:
// compresses images to JPEG files in the app's cache, each to at most the given size when one is
// set: the image is scaled down by a power of two until its longer side is at most 1280 pixels,
// then its quality is lowered step by step until the file fits.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class Luban {
    /** The gear in which setMaxSize rules. */
    public static final int CUSTOM_GEAR = 4;
    private static final int LONG_SIDE = 1280;
    private final Context context;
    private final List<File> files;
    private int maxSize;
    private int gear = CUSTOM_GEAR;

    private Luban(Context context, List<File> files) {
        this.context = context.getApplicationContext();
        this.files = new ArrayList<>(files);
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    /** Largest size of each result, in kilobytes. */
    public Luban setMaxSize(int kilobytes) {
        this.maxSize = kilobytes;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /** The compressed files, in the given order, made on an io thread when subscribed to. */
    public Observable<List<File>> asListObservable() {
        return Observable.fromCallable(() -> {
            List<File> results = new ArrayList<>();
            for (File file : files) {
                results.add(compress(file));
            }
            return results;
        }).subscribeOn(Schedulers.io());
    }

    private File compress(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / sample > LONG_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        long limit = gear == CUSTOM_GEAR && maxSize > 0 ? maxSize * 1024L : Long.MAX_VALUE;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > limit && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File target = new File(context.getCacheDir(), System.currentTimeMillis() + "_"
                + source.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bytes.writeTo(out);
        }
        return target;
    }
}
