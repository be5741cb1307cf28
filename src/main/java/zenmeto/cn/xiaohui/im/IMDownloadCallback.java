/*
 * Adds progress updates to the completion callback, so one listener receives both.
 */
package zenmeto.cn.xiaohui.im;

/**
 * 带进度的下载回调
 */
public interface IMDownloadCallback extends IMDownloadCompletionCallback {
    void onProgressChange(int progress);
}
