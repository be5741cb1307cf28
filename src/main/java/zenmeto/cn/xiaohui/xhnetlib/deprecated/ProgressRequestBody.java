/*
 * Streams a file into the request in reads of at most SEGMENT_SIZE bytes. After each read it asks
 * the listener whether to cancel, then reports the running total.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file body that reports the bytes written so far and stops when the listener cancels.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(file)) {
            long total = 0;
            long read;
            // Each read moves at most 2048 bytes straight into the sink's buffer, and -1 marks the
            // end of the file. A 5000-byte file therefore needs at least three reads, for example
            // 2048, 2048 and 904.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                // The cancel check runs after a read, so the bytes just read are already in the
                // sink's buffer when the IOException stops the upload.
                if (listener != null && listener.isCancel()) {
                    throw new IOException("upload canceled");
                }
                total += read;
                sink.flush();
                if (listener != null) {
                    listener.updateProgress(total);
                }
            }
        }
    }

    public interface ProgressListener {
        void updateProgress(long bytesWrite);

        boolean isCancel();
    }
}
