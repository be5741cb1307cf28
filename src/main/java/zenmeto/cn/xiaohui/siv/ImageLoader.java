/*
 * ImageLoader has one application-wide instance that answers loadBitmap. A memory hit is delivered
 * at once. Otherwise a task on the IO pool tries the disk file first, then merges by fetching each
 * member picture through Glide and drawing it into the rectangles that WeChatLayoutManager
 * returns. A merge is cached in memory and on disk only when every member picture loaded. With a
 * placeholder inside, it is shown but drawn again next time. Results reach the BitmapListener
 * through HandlerThreadUtils.runOnUIThread.
 */
package zenmeto.cn.xiaohui.siv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

/**
 * Builds the merged avatars of groups: fetches each member's picture, draws them together and keeps
 * the result in memory and on disk, under the group's key and the picture's size.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static volatile ImageLoader instance;

    private final Context context;
    /**
     * LruCache with the default sizeOf counts entries, so it holds up to 32 merged bitmaps
     * whatever their byte size.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<>(32);
    /**
     * Set by fetch when a member picture fails. It is per thread because merges run in parallel on
     * the pool, and each task reads only the flag of its own thread.
     */
    private final ThreadLocal<Boolean> partFailed = new ThreadLocal<>();

    /**
     * Gives the pictures' urls; called off the main thread.
     */
    public interface AllUrlsLoader {
        String[] getUrls();
    }

    /**
     * Receives the merged picture on the main thread, or null when none could be made.
     */
    public interface BitmapListener {
        void getBitmap(Bitmap bitmap);
    }

    private ImageLoader(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        // Double-checked locking on the volatile field. The context from the first call is the one
        // kept.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    private static String key(String cacheKey, int width, int height) {
        // Example: key "g1" at 120x120 gives "g1_120x120", so each size of the same group is
        // cached separately.
        return cacheKey + "_" + width + "x" + height;
    }

    private File diskFile(String cacheKey, int width, int height) {
        File dir = new File(context.getCacheDir(), "merged_avatar");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, Integer.toHexString(key(cacheKey, width, height).hashCode()) + ".png");
    }

    /**
     * Forgets the merged picture of that key and size, so the next load draws it anew.
     */
    public void deleteDiskCache(String cacheKey, int width, int height) {
        // The memory entry goes too; otherwise a memory hit would keep serving the old picture.
        memoryCache.remove(key(cacheKey, width, height));
        File file = diskFile(cacheKey, width, height);
        if (file.exists() && !file.delete()) {
            LogUtils.w(TAG, "could not delete " + file);
        }
    }

    public void loadBitmap(MergedBitmapLoader loader) {
        String key = key(loader.getCacheKey(), loader.getWidth(), loader.getHeight());
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            deliver(loader, cached);
            return;
        }
        ThreadPoolUtils.executeOnIo(() -> {
            Bitmap bitmap = readDisk(loader);
            boolean cacheable = true;
            if (bitmap == null) {
                // Cleared before merging because pool threads are reused, and a flag left by an
                // earlier task would wrongly block caching.
                partFailed.remove();
                bitmap = merge(loader);
                // A null flag means every fetch succeeded. On a disk hit this branch is skipped
                // and cacheable stays true.
                cacheable = partFailed.get() == null;
                partFailed.remove();
                if (bitmap != null && cacheable) {
                    writeDisk(loader, bitmap);
                }
            }
            if (bitmap != null && cacheable) {
                memoryCache.put(key, bitmap);
            }
            // Delivers null when merge had no urls.
            deliver(loader, bitmap);
        });
    }

    private void deliver(MergedBitmapLoader loader, Bitmap bitmap) {
        BitmapListener listener = loader.getBitmapListener();
        if (listener != null) {
            HandlerThreadUtils.runOnUIThread(() -> listener.getBitmap(bitmap));
        }
    }

    private Bitmap readDisk(MergedBitmapLoader loader) {
        File file = diskFile(loader.getCacheKey(), loader.getWidth(), loader.getHeight());
        // decodeFile gives null for an unreadable file, which sends loadBitmap on to merge.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private void writeDisk(MergedBitmapLoader loader, Bitmap bitmap) {
        File file = diskFile(loader.getCacheKey(), loader.getWidth(), loader.getHeight());
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.w(TAG, "could not cache " + file + ": " + e.getMessage());
        }
    }

    private Bitmap merge(MergedBitmapLoader loader) {
        String[] urls = loader.getAllUrlsLoader() == null ? null : loader.getAllUrlsLoader().getUrls();
        if (urls == null || urls.length == 0) {
            return null;
        }
        SImageView.ConfigInfo info = loader.getInfo();
        // Clamped to at least 1 because Bitmap.createBitmap rejects sizes of zero or less.
        int width = Math.max(1, loader.getWidth());
        int height = Math.max(1, loader.getHeight());
        WeChatLayoutManager layoutManager = info.layoutManager != null ? info.layoutManager : new WeChatLayoutManager(context);
        // rects has min(urls.length, 9) entries, so urls past the ninth are not drawn and urls[i]
        // stays in range.
        RectF[] rects = layoutManager.layout(urls.length, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < rects.length; i++) {
            RectF rect = rects[i];
            // Each part is requested at its cell's rounded size. Example: four urls in 120x120 at
            // density 2 give a gap of 4 and a cell of (120 - 3*4) / 2 = 54.
            Bitmap part = fetch(urls[i], Math.round(rect.width()), Math.round(rect.height()), info.errPicResID);
            if (part != null) {
                // A null source rect scales the whole part into the cell. A null part leaves the
                // cell empty.
                canvas.drawBitmap(part, null, rect, paint);
            }
        }
        return result;
    }

    private Bitmap fetch(String url, int width, int height, int errPicResID) {
        try {
            // submit().get() blocks until Glide finishes, which is why merge runs on the IO pool.
            // Any failure, including interruption, lands in the catch.
            return Glide.with(context).asBitmap().load(url).submit(Math.max(1, width), Math.max(1, height)).get();
        } catch (Exception e) {
            LogUtils.w(TAG, "member picture not loaded: " + url);
            partFailed.set(Boolean.TRUE);
            // 0 means no error picture was configured, so that cell stays blank.
            if (errPicResID == 0) {
                return null;
            }
            Drawable drawable = ContextCompat.getDrawable(context, errPicResID);
            if (drawable == null) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The error drawable is stretched to the full cell.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
