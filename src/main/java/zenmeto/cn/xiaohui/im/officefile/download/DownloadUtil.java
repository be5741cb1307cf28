/*
 * Both public methods build an OkHttp GET request and a target file, then share download().
 * download runs the request asynchronously, wraps the body in an AES decrypting stream when a
 * cipher is given, and streams it into the file with progress reports. It then stores the path in
 * FileOfficeUtil.agentPath and calls onFinish. Listener calls run on OkHttp's callback thread, or
 * are posted to the main looper when the parameter asks for the UI thread. A download that fails
 * after the request has gone out deletes the target file.
 */
package zenmeto.cn.xiaohui.im.officefile.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zenmeto.cn.xiaohui.im.file.across_file.AcrossInputParameter;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Downloads the files that are previewed: an office file from the office agent
 * (office/agent/file/download with the key the agent gave, the bytes AES-encrypted with the
 * agent's cipher, a base64 key) and a file shared across domains from the chat server
 * (chat/cross/file/download). The file lands in FileOfficeUtil's folder and agentPath names it.
 */
public final class DownloadUtil {

    /**
     * The one instance shares a single OkHttpClient, with its connection pool, and a single
     * main-thread handler across all downloads.
     */
    private static final DownloadUtil INSTANCE = new DownloadUtil();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadUtil() {
    }

    public static DownloadUtil getInstance() {
        return INSTANCE;
    }

    public void downloadFileWithDecrypt(InputParameter parameter, DownloadListener listener) {
        HttpUrl url = baseUrl(parameter.getBaseUrl(), "office/agent/file/download");
        // Null means the base URL was empty or could not be parsed. The listener still gets
        // onFailed, and no request is made.
        if (url == null) {
            deliver(parameter.isCallbackOnUiThread(), () -> listener.onFailed("office agent api is empty"));
            return;
        }
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("key", parameter.getKey()).build())
                .build();
        // Files are named by the parameter's file name. FileOutputStream overwrites a file of the
        // same name.
        File target = new File(FileOfficeUtil.getOfficeDir(), parameter.getFileName());
        download(request, parameter.getCipher(), target, parameter.isCallbackOnUiThread(), listener);
    }

    public void downloadAcrossFile(AcrossInputParameter parameter, DownloadListener listener) {
        HttpUrl url = baseUrl(parameter.getBaseUrl(), "chat/cross/file/download");
        if (url == null) {
            deliver(parameter.isCallbackOnUiThread(), () -> listener.onFailed("chat server api is empty"));
            return;
        }
        Request request = new Request.Builder()
                .url(url.newBuilder()
                        .addQueryParameter("token", UserService.getInstance().getCurrentUserToken())
                        .addQueryParameter("fileId", String.valueOf(parameter.getFileId()))
                        .addQueryParameter("fileType", parameter.getFileType())
                        .build())
                .build();
        File target = new File(FileOfficeUtil.getOfficeDir(), parameter.getFileName());
        // A null cipher means the bytes are saved as they arrive.
        download(request, null, target, parameter.isCallbackOnUiThread(), listener);
    }

    private static HttpUrl baseUrl(String api, String path) {
        if (api == null || api.isEmpty()) {
            return null;
        }
        // The trailing slash matters for resolve. A base path of /api resolves the path to
        // /office/agent/file/download, while /api/ resolves it to /api/office/agent/file/download.
        HttpUrl base = HttpUrl.parse(api.endsWith("/") ? api : api + "/");
        return base == null ? null : base.resolve(path);
    }

    private void download(Request request, String cipher, File target, boolean onUiThread, DownloadListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(onUiThread, () -> listener.onFailed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, including the early return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        String message = response.message();
                        deliver(onUiThread, () -> listener.onFailed(message));
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and copy then reports
                    // no progress.
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    if (cipher != null && !cipher.isEmpty()) {
                        // The key is the base64-decoded cipher text. A key of the wrong length, or
                        // bad padding at the end of the stream, throws and is caught below.
                        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(cipher, Base64.DEFAULT), "AES"));
                        in = new CipherInputStream(in, aes);
                    }
                    // CipherInputStream decrypts while copy reads, so the file on disk holds the
                    // decrypted bytes.
                    copy(in, target, total, onUiThread, listener);
                    // This static path is set only after the whole copy has succeeded, and each
                    // later download replaces it.
                    FileOfficeUtil.agentPath = target.getAbsolutePath();
                    deliver(onUiThread, () -> listener.onFinish(target));
                } catch (Exception e) {
                    // Removes any partly written file. The exception message passed on may be
                    // null.
                    target.delete();
                    deliver(onUiThread, () -> listener.onFailed(e.getMessage()));
                }
            }
        });
    }

    private void copy(InputStream in, File target, long total, boolean onUiThread, DownloadListener listener)
            throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int lastProgress = -1;
        // Closing input also closes the wrapped cipher and body streams.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // The clamp keeps the value at 100 or below when more bytes arrive than
                    // declared. For example, 4096 bytes done of 8192 gives 50.
                    int progress = (int) (Math.min(done, total) * 100 / total);
                    // A report goes out only when the whole percentage changes. Progress only
                    // rises, so there are at most 101 onProgress calls.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        // Integer division truncates, so 1500 bytes reports 1 KB.
                        long doneKb = done / 1024;
                        deliver(onUiThread, () -> listener.onProgress(progress, doneKb, total / 1024));
                    }
                }
            }
        }
    }

    private void deliver(boolean onUiThread, Runnable runnable) {
        if (onUiThread) {
            // Posted runnables run later on the main thread while copying continues, so their
            // values are captured beforehand.
            mainHandler.post(runnable);
        } else {
            // Otherwise the listener runs on OkHttp's callback thread, or on the caller's thread
            // for the early failures.
            runnable.run();
        }
    }
}
