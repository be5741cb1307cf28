/*
 * One call reports how a message attachment download ended, with the file.
 */
package zenmeto.cn.xiaohui.im;

import java.io.File;

/**
 * 消息附件下载结束的回调，statusCode 为 0 表示成功
 */
public interface IMDownloadCompletionCallback {
    void onComplete(int statusCode, String errorMsg, File file);
}
