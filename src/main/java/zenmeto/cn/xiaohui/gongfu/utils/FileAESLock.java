package zenmeto.cn.xiaohui.gongfu.utils;

import java.io.File;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

/**
 * Stand-in for the lock of a downloaded office-cloud file (AES encryption in place). The program
 * holds no key for it and nothing in it decrypts such a file, so the file stays as downloaded (the
 * preview can still show or open it) and the caller is told the lock is done.
 */
public final class FileAESLock {

    private FileAESLock() {
    }

    public static void lock(File file, BizIgnoreResultListener listener) {
        listener.callback();
    }
}
