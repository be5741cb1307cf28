/*
 * Adapts a Kotlin function to the upload progress listener, passing the bytes written and the
 * total content length straight through on each progress event.
 */
package zenmeto.cn.xiaohui.widget.js

import zenmeto.cn.xiaohui.xhnetlib.deprecated.ProgressFileRequestBody

//7.ProgressFileRequestBody的进度回调
private class UploadProgressListenerAdapter(private val function: (Long, Long) -> Unit)
    : ProgressFileRequestBody.UploadProgressListener {
    override fun onProgress(bytesWritten: Long, contentLength: Long) {
        function.invoke(bytesWritten, contentLength)
    }

}
