package zenmeto.cn.xiaohui.downloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a file on OkHttp's thread, with the user's token, reporting progress to
 * the listener. A start point above 0 asks for the rest of the file and appends to it when the
 * server sends only the rest (206); a whole file replaces what is there.
 */
public class ProgressDownloader {
    private final String token;
    private final String url;
    private final File destination;
    private final ProgressResponseBody.ProgressListener listener;
    private final OkHttpClient client = new OkHttpClient();
    private Call call;

    /**
     * fileLength is the size of what is already on disk (-1 when unknown).
     */
    public ProgressDownloader(Context context, String token, String url, long fileLength, File destination,
                              ProgressResponseBody.ProgressListener listener) {
        this.token = token;
        this.url = url;
        this.destination = destination;
        this.listener = listener;
    }

    public void download(final long startPoint) {
        Request.Builder builder = new Request.Builder().url(url);
        if (token != null) {
            builder.header("token", token);
        }
        if (startPoint > 0) {
            builder.header("RANGE", "bytes=" + startPoint + "-");
        }
        call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onError("HTTP " + response.code());
                    response.close();
                    return;
                }
                boolean resumed = startPoint > 0 && response.code() == 206;
                ProgressResponseBody body = new ProgressResponseBody(response.body(), resumed ? startPoint : 0, listener);
                File parent = destination.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(destination, resumed)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    listener.onError(e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Stops the download; the bytes written so far stay in the file.
     */
    public void pause() {
        if (call != null) {
            call.cancel();
        }
    }
}
