/*
 * Wraps another OkHttp body. Content type and length pass straight through, and writeTo sends the
 * inner body through a counting sink that calls the listener each time a chunk reaches the real
 * sink.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports (bytes written, content length) as it is sent.
 */
public class ProgressFileRequestBody extends RequestBody {

    private final RequestBody body;
    private final UploadProgressListener listener;

    public ProgressFileRequestBody(RequestBody body, UploadProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read only once. If the inner body reports -1 for an unknown length, every
        // progress call gets -1 as its total.
        long contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    listener.onProgress(written, contentLength);
                }
            }
        });
        body.writeTo(counting);
        // The wrapping buffer holds bytes until it is flushed. Without this flush, the end of the
        // body would reach neither the sink nor the listener.
        counting.flush();
    }

    public interface UploadProgressListener {
        void onProgress(long bytesWritten, long contentLength);
    }
}
