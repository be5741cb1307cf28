package zenmeto.cn.xiaohui.utils;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Compresses a picked or taken photo before upload (feedback, inspection), into the app's cache
 * folder; photos of 100 KB or less are handed back as they are.
 */
public class PhotoUtils {

    private static final int IGNORE_KB = 100;

    /**
     * What a compression tells, on the main thread.
     */
    public interface OnPictureCompressListener {
        void onSuccess(File file);

        void onError(Throwable e);
    }

    public static void compressPicture(Context context, String path, OnPictureCompressListener listener) {
        Luban.with(context)
                .ignoreBy(IGNORE_KB)
                .setTargetDir(FileUtil.getCacheDir(context))
                .load(path)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        listener.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }
                })
                .launch();
    }
}
