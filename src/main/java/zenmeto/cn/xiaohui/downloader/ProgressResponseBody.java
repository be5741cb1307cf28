package zenmeto.cn.xiaohui.downloader;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that tells its listener how many bytes have been read, and when the body is
 * read to its end.
 */
public class ProgressResponseBody extends ResponseBody {

    /**
     * Told the full length first, then the bytes read so far after each read.
     */
    public interface ProgressListener {
        void onPreExecute(long contentLength);

        void update(long totalBytes, boolean done);

        void onError(String msg);
    }

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private final long offset;
    private BufferedSource bufferedSource;

    /**
     * offset is what an earlier download already wrote, and counts into the bytes reported.
     */
    public ProgressResponseBody(ResponseBody responseBody, long offset, ProgressListener listener) {
        this.responseBody = responseBody;
        this.offset = offset;
        this.listener = listener;
        if (listener != null) {
            listener.onPreExecute(offset + responseBody.contentLength());
        }
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(counting(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source counting(Source source) {
        return new ForwardingSource(source) {
            private long totalBytes = offset;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                totalBytes += read != -1 ? read : 0;
                if (listener != null) {
                    listener.update(totalBytes, read == -1);
                }
                return read;
            }
        };
    }
}
