// Stand-in for Luban (top.zibin.luban), which no registry here serves: what a compression tells,
// on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
