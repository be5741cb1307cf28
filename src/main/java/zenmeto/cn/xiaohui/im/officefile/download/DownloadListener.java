package zenmeto.cn.xiaohui.im.officefile.download;

import java.io.File;

/**
 * Reports a download of DownloadUtil: the percentage with the kilobytes done and in all, the file
 * once it is complete, or why it failed.
 */
public interface DownloadListener {
    void onProgress(int progress, long downloadedLengthKb, long totalLengthKb);

    void onFinish(File file);

    void onFailed(String errMsg);
}
