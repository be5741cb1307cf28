/*
 * Carries a download's outcome to the callbacks. The code-and-message constructor holds an error.
 * The response constructor sets code 0 and keeps the body's media type, length and written file,
 * or sets only code -1 when the body is null.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import androidx.annotation.NonNull;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class FileResponse {


    private String TAG = FileResponse.class.getName();
    private MediaType mediaType;
    private long contentLength;
    private BufferedSource source;
    private int code;
    private String msg;
    private File downloadedFile;

    public FileResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public FileResponse(Response response, File downloadedFile) {
        ResponseBody body = response.body();

        if (body == null) {
            code = -1;
        } else {
            source = body.source();
            mediaType = body.contentType();
            contentLength = body.contentLength();
            this.downloadedFile = downloadedFile;
            code = 0;
        }
    }

    public int code() {
        return code;
    }

    public String message() {
        return msg;
    }

    public long getContentLength() {
        return contentLength;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Only the response constructor sets this, and only when the body exists.
     */
    @NonNull
    public File getDownloadedFile() {
        return downloadedFile;
    }
}
