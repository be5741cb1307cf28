/*
 * Downloads a file over HTTP into an app-specific external folder and reports the result through
 * success and failure callbacks. FileRequest hands out RequestWrapper builders. download or
 * download2 resolves the URL on a fixed thread pool and builds a GET or a multipart POST, and
 * connect enqueues it on one shared OkHttp client. On a successful response, read streams the body
 * into a file named by newFileName, and onSuccessResponseCallBack picks the callback and its
 * thread. appContext must be set before any download because connect and newFileName use it, and
 * the static map lets wrappers for one URL share a call and its saved file.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

public class FileRequest {
    public static Context appContext;
    static String TAG = FileRequest.class.getSimpleName();
    /**
     * Base address that getUrl and getUrl2 put in front of a relative path when the wrapper has no
     * non-empty host.
     */
    public static String DOMAIN = "https://appcc.example";
    /**
     * Keyed by the full request URL string, static and shared by every wrapper (on pool and
     * network threads); used only when filterSameRequest is on.
     */
    static Map<String, RequestWrapper> cacheFileRequestMap = new ConcurrentHashMap<>();

    private static final OkHttpClient HTTP_CLIENT;

    static {
        // Built once when the class loads, with 20-second connect, read and write timeouts and a
        // direct connection. If setting an option throws, the error is only logged and the client
        // is still built from the options already applied.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            //设置超时
            builder.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS);
            builder.readTimeout(20 * 1000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(20 * 1000, TimeUnit.MILLISECONDS);
            builder.proxy(Proxy.NO_PROXY);
        } catch (Throwable e) {
            LogUtils.e(TAG, String.valueOf(e.getMessage()));
        }
        HTTP_CLIENT = builder.build();
    }



    FileRequest() {
    }

    /**
     * Each call returns a fresh wrapper with its own headers, params and callbacks; only
     * appContext, DOMAIN, the client and the map are shared.
     */
    public RequestWrapper build() {
        return new RequestWrapper();
    }

    /**
     * One download request. The setters return this for chaining and must run before download or
     * download2, because the pool task reads the fields later.
     */
    public static class RequestWrapper {
        private XiaohuiFolder xiaohuiFolder;
        /**
         * Both flags default to true; when set to false, the matching callback runs on the OkHttp
         * network thread instead.
         */
        private boolean successOnMainThread = true;
        boolean failOnMainThread = true;
        private Map<String, String> headerMap = new HashMap<>();
        private boolean extension = true;
        boolean filterSameRequest = false;
        private String host;
        private Call cacheCall;
        private String contextUrl;
        // A later wrapper for the same URL swaps these in from a pool thread while this one's
        // call reads them, and reads the results, on a network thread.
        private volatile FileReqCallback successCb;
        volatile FileReqCallback failCb;
        /**
         * Created lazily by param, so a null map means a GET request.
         */
        Map<String, Object> paramsMap;
        volatile File cacheFile;
        volatile Response cacheResponse;
        /**
         * Set to true by read just before the copy starts and reset in read's finally block.
         */
        boolean isReadingFile = false;

        /**
         * Every request starts with these two headers. header() can overwrite them by key, and
         * download sends the whole map at once through Headers.of.
         */
        private RequestWrapper() {
            headerMap.put("Oc_Platform_Type", "1");
            headerMap.put("Oc_Platform_AppVersion", NetReqInitHelp.getInstance().appVersionName);
        }

        public void download() {
            // Runs off the caller's thread. HttpUrl.parse returns null for strings that are not
            // valid http or https URLs, and that case reports -100 on the main thread whatever
            // failOnMainThread says.
            ThreadExecutorUtil.getInstance().getFixedPool().execute(() -> {
                String url = getUrl();
                if (HttpUrl.parse(url) == null) {
                    if (failCb != null)
                        postMain(() -> failCb.callback(new FileResponse(-100, "和服务器连接出现了问题")));
                    return;
                }
                Request.Builder builder = new Request.Builder().url(url);
                if (hasHeader()) {
                    builder.headers(Headers.of(headerMap));
                }
                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // With any params the request becomes a multipart POST. Only String values are
                // sent and other types are skipped without notice; with no params the builder
                // keeps its default GET.
                if (hasParams()) {
                    for (Map.Entry<String, Object> objectEntry : paramsMap.entrySet()) {
                        if (objectEntry.getValue() instanceof String)
                            mb.addFormDataPart(objectEntry.getKey(), (String) objectEntry.getValue());
                    }
                    builder.post(mb.build());
                }

                connect(builder.build());

            });
        }

        public void download2() {
            // Same as download except for the URL check: getUrl2 returns null only for a malformed
            // absolute URL, and a relative path is not validated here.
            ThreadExecutorUtil.getInstance().getFixedPool().execute(() -> {
                String url = getUrl2();
                if (url == null) {
                    if (failCb != null)
                        postMain(() -> failCb.callback(new FileResponse(-100, "和服务器连接出现了问题")));
                    return;
                }
                Request.Builder builder = new Request.Builder().url(url);
                if (hasHeader()) {
                    builder.headers(Headers.of(headerMap));
                }
                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (hasParams()) {
                    for (Map.Entry<String, Object> objectEntry : paramsMap.entrySet()) {
                        if (objectEntry.getValue() instanceof String)
                            mb.addFormDataPart(objectEntry.getKey(), (String) objectEntry.getValue());
                    }
                    builder.post(mb.build());
                }

                connect(builder.build());

            });
        }

        private void connect(Request request) {
            // Offline is reported as -99, always on the main thread even when failOnMainThread is
            // false, and no call is made and the map is not touched.
            if (!NetworkStateUtils.isConnected(appContext)) {
                if (failCb != null)
                    new Handler(Looper.getMainLooper()).post(() -> {
                        FileResponse res = new FileResponse(-99, "网络连接不可用");
                        failCb.callback(res);
                    });
                return;
            }
            // The key is the final URL as OkHttp prints it, so params are not part of it; two
            // POSTs to one URL with different params count as the same request.
            String urlKey = request.url().toString();
            if (filterSameRequest) {
                RequestWrapper cacheRequest = cacheFileRequestMap.get(urlKey);
                // A new wrapper takes over the map entry only when no entry exists for the URL,
                // when this wrapper is not reading a body and the stored call is missing or not
                // yet executed, or when the stored call has answered but left no file on disk;
                // otherwise it joins the stored request instead of starting its own.
                if (cacheRequest == null || (!isReadingFile && (cacheRequest.cacheCall == null || !cacheRequest.cacheCall.isExecuted()))
                        || (cacheRequest.cacheResponse != null && (cacheRequest.cacheFile == null || !cacheRequest.cacheFile.exists()))) {
                    cacheFileRequestMap.put(urlKey, this);
                } else {
                    // Only non-null callbacks from this wrapper replace the stored ones, so a
                    // stored call that is still running reports to the latest joiner instead of
                    // the earlier caller.
                    if (successCb != null) {
                        cacheRequest.successCb = successCb;
                    }
                    if (failCb != null) {
                        cacheRequest.failCb = failCb;
                    }
                    // If the stored call already finished with a saved file, the result is
                    // delivered at once using this wrapper's callbacks and thread flags; otherwise
                    // this wrapper stops here and relies on the stored call.
                    if (cacheRequest.cacheResponse != null && cacheRequest.cacheResponse.isSuccessful()
                            && cacheRequest.cacheFile != null && cacheRequest.cacheFile.exists()) {
                        //缓存接口返回
                        onSuccessResponseCallBack(cacheRequest.cacheResponse, cacheRequest.cacheFile, urlKey);
                    } else {
                        LogUtils.v(TAG, "pre [" + urlKey + "]+ call is still running...");
                    }
                    return;
                }
            }
            LogUtils.v(TAG, "requesting url:" + request);
            // Stored so that a later wrapper for the same URL can test isExecuted() in the check
            // above.
            cacheCall = HTTP_CLIENT.newCall(request);
            cacheCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport errors such as timeouts or refused connections arrive here;
                    // removing the entry lets the next filtered request start a fresh call.
                    Request req = call.request();
                    e.printStackTrace();
                    LogUtils.e(TAG, "request: " + (req != null ? req.url() : "") + " param:" + paramsMap + " error:" + e.getMessage());
                    if (failCb != null) {
                        FileResponse res = new FileResponse(-100, "和服务器连接出现了问题");
                        if (failOnMainThread) {
                            postMain(() -> failCb.callback(res));
                        } else {
                            failCb.callback(res);
                        }
                    }
                    if (filterSameRequest) {
                        cacheFileRequestMap.remove(urlKey);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtils.v(TAG, "FileRequest response:" + response);
                    if (!response.isSuccessful()) {
                        if (failCb != null) {
                            int netErrorCode = response.code();
                            // Example: 403 becomes 404, while 400 and 500 both become -101,
                            // because the range excludes both ends.
                            int finalNetErrorCode = netErrorCode > 400 && netErrorCode < 500 ? 404 : -101;
                            if (failOnMainThread) {
                                postMain(() -> failCb.callback(new FileResponse(finalNetErrorCode, "和服务器连接出现了问题")));
                            } else {
                                failCb.callback(new FileResponse(finalNetErrorCode, "和服务器连接出现了问题"));
                            }
                        }
                        isReadingFile = false;
                        if (filterSameRequest)
                            cacheFileRequestMap.remove(urlKey);
                        // Closing releases the unread body and its connection, since this path
                        // never calls read.
                        response.close();
                        return;
                    }
                    // read returns null if the copy fails, and onSuccessResponseCallBack then
                    // reports failure. This path never removes the map entry, so later filtered
                    // requests reuse cacheResponse and cacheFile while the file exists.
                    File downloadFile = read(response);
                    cacheFile = downloadFile;
                    // Both are set before the callback runs so that a joiner checking the map sees
                    // a finished result.
                    cacheResponse = response;
                    LogUtils.v(TAG, "File is return but may be still reading:" + isReadingFile);
                    onSuccessResponseCallBack(response, downloadFile, urlKey);
                }
            });
        }

        /**
         * Called from onResponse and also for a joiner reusing a stored result; the finally block
         * closes the response on every path.
         */
        final void onSuccessResponseCallBack(Response response, File downloadFile, String urlKey) {
            try {
                if (response.isSuccessful() && downloadFile != null && downloadFile.exists()) {
                    LogUtils.v(TAG, "File download and write to file success:" + downloadFile.getAbsolutePath());
                    FileResponse res = new FileResponse(response, downloadFile);
                    // A FileResponse whose code() is 0 goes to successCb; any other code sends the
                    // same object to failCb.
                    if (res.code() == 0) {
                        if (successCb != null) {
                            if (successOnMainThread) {
                                postMain(() -> successCb.callback(res));
                            } else {
                                // Times the callback because it blocks the OkHttp thread, and logs
                                // when it takes more than 1500 ms.
                                long begin = System.currentTimeMillis();
                                successCb.callback(res);
                                long last = System.currentTimeMillis() - begin;
                                if (last > 1500) {
                                    Request req = response.request();
                                    LogUtils.e(TAG, "request:" + req.url() + " param:" + paramsMap + " " + last + "ms callback last too long on network thread, and you should optimise it");
                                }
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "request error occurs when connect to [" + response.request().url() + "] code is " + response.code());
                        if (failCb != null) {
                            if (failOnMainThread) {
                                postMain(() -> failCb.callback(res));
                            } else {
                                failCb.callback(res);
                            }
                        }
                    }
                } else {
                    // Reached when read left no file; it uses the same code mapping as onResponse,
                    // so a 200 whose body failed to save gives -101.
                    LogUtils.v(TAG, "fail to download...error occurs when connect to [" + response.request().url() + "] code is " + response.code());
                    if (failCb != null) {
                        int netErrorCode = response.code();
                        int finalNetErrorCode = netErrorCode > 400 && netErrorCode < 500 ? 404 : -101;
                        if (failOnMainThread) {
                            postMain(() -> failCb.callback(new FileResponse(finalNetErrorCode, "和服务器连接出现了问题")));
                        } else {
                            failCb.callback(new FileResponse(finalNetErrorCode, "和服务器连接出现了问题"));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is turned into -101, including one thrown by successCb running on
                // the calling thread, so failCb can then fire after successCb.
                e.printStackTrace();
                LogUtils.e(TAG, "request error occurs when connect to [" + response.request().url() + "]\n" + e.getMessage());
                if (failCb != null) {
                    if (failOnMainThread) {
                        postMain(() -> failCb.callback(new FileResponse(-101, "和服务器连接出现了问题")));
                    } else {
                        failCb.callback(new FileResponse(-101, "和服务器连接出现了问题"));
                    }
                }
            } finally {
                response.close();
                LogUtils.v(TAG, "Download file is already complete--release");
            }
        }


        public RequestWrapper successOnMainThread(boolean successOnMainThread) {
            this.successOnMainThread = successOnMainThread;
            return this;
        }

        public RequestWrapper failOnMainThread(boolean failOnMainThread) {
            this.failOnMainThread = failOnMainThread;
            return this;
        }


        /**
         * A new main-thread Handler for each post. The posted lambdas read successCb or failCb
         * when they run, so a joiner that swaps them before then changes who gets notified.
         */
        final void postMain(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        /**
         * Package-private; a non-empty host replaces DOMAIN for relative URLs.
         */
        RequestWrapper host(String host) {
            this.host = host;
            return this;
        }

        public RequestWrapper url(String url) {
            this.contextUrl = url;
            return this;
        }

        public RequestWrapper success(FileReqCallback cb) {
            this.successCb = cb;
            return this;
        }

        public RequestWrapper fail(FileReqCallback cb) {
            this.failCb = cb;
            return this;
        }


        /**
         * A repeated key overwrites the earlier value.
         */
        public RequestWrapper param(String key, Object value) {
            if (paramsMap == null) {
                paramsMap = new HashMap<>();
            }
            paramsMap.put(key, value);
            return this;
        }

        public RequestWrapper header(String key, String value) {
            headerMap.put(key, value);
            return this;
        }

        /**
         * Leaving this null makes newFileName use the TMP folder.
         */
        public RequestWrapper to(XiaohuiFolder xiaohuiFolder) {
            this.xiaohuiFolder = xiaohuiFolder;
            return this;
        }

        /**
         * Only checked when the folder is IMAGE; see newFileName.
         */
        public RequestWrapper extension(boolean withNameExt) {
            this.extension = withNameExt;
            return this;
        }


        /**
         * Off by default; when on, connect consults and updates the shared static map under the
         * request URL.
         */
        public RequestWrapper filterSameRequest(boolean enable) {
            this.filterSameRequest = enable;
            return this;
        }

        private boolean hasParams() {
            return paramsMap != null && !paramsMap.isEmpty();
        }

        private boolean hasHeader() {
            return headerMap != null && !headerMap.isEmpty();
        }

        private String getUrl() {
            String url = contextUrl;
            if (url != null && url.startsWith("http")) {
                return URI.create(url).normalize().toString();
            }
            String domain = DOMAIN;
            if (!TextUtils.isEmpty(host)) {
                domain = host;
            }
            return URI.create(domain + "/" + contextUrl).normalize().toString();
        }


        /**
         * Absolute URLs go through java.net.URL and become null when that constructor throws;
         * relative paths are built the same way as in getUrl.
         */
        private String getUrl2() {
            String url = contextUrl;
            if (url != null && url.startsWith("http")) {
                try {
                    return new URL(url).toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            String domain = DOMAIN;
            if (!TextUtils.isEmpty(host)) {
                domain = host;
            }
            return URI.create(domain + "/" + contextUrl).normalize().toString();
        }

        @Override
        public String toString() {
            return "RequestWrapper{" +
                    "host='" + host + '\'' +
                    ", contextUrl='" + contextUrl + '\'' +
                    ", paramsMap=" + paramsMap +
                    '}';
        }

        @Nullable
        public File read(Response response) {

            // The file name comes from the request URL, not from any response header.
            File downloadFile = newFileName(response.request().url().toString());
            LogUtils.v(TAG, "DownloadFileName:" + downloadFile.getAbsolutePath());
            ResponseBody body = response.body();
            if (body != null) {
                LogUtils.v(TAG, "getResponse Body--Length:" + response.body().contentLength() + "\nBodyInfo:" + response.body());
                BufferedSource source = body.source();
                if (source != null) {
                    BufferedSink sink = null;
                    try {
                        // Okio.sink creates the file, or truncates it if it already exists.
                        sink = Okio.buffer(Okio.sink(downloadFile));
                        LogUtils.v(TAG, "Okio start write:" + sink);
                        isReadingFile = true;
                        long result = sink.writeAll(source);
                        LogUtils.v(TAG, "Okio Buffer in:" + result);
                        // The finally block still runs before this return and closes both streams,
                        // but it does not delete the finished file.
                        return downloadFile;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(TAG, "Okio write to local file error:" + e.getMessage());
                    } finally {
                        LogUtils.v(TAG, "Okio write to local file finish:" + downloadFile.getAbsolutePath());
                        isReadingFile = false;
                        CommonUtils.closeSafe(sink);
                        CommonUtils.closeSafe(source);
                    }
                }
            }
            // Only failure paths reach this point; a partially written file from a failed copy is
            // deleted so that no half-written download remains.
            if (downloadFile.exists()) {
                LogUtils.v(TAG, "try to delete file " + downloadFile.delete());
            }
            return null;
        }

        private File newFileName(String name) {
            String toFolder = xiaohuiFolder == null ? XiaohuiFolder.TMP.getName() : xiaohuiFolder.getName();
            // Each folder name maps to its own directory under the app's external files area, and
            // it is created if missing.
            File filesDir = appContext.getExternalFilesDir(toFolder);
            if (!filesDir.exists() || !filesDir.isDirectory()) {
                boolean isOk = filesDir.mkdirs();
                LogUtils.v(TAG, "make dir: " + isOk);
            }
            String extName;
            // The extension is everything from the last "." of the URL's last path segment, so a
            // query string after the name ends up in it.
            int idx = name.toLowerCase().lastIndexOf(".");
            if (idx >= 0 && idx > name.lastIndexOf('/')) {
                extName = name.substring(idx);
                // Only the IMAGE folder honours extension(false), and even then ".gif" is always
                // kept; other folders keep whatever follows that dot.
                if (xiaohuiFolder == XiaohuiFolder.IMAGE) {
                    // Example: ".../anim.GIF" in IMAGE gives ".gif" even with extension off, while
                    // ".../p.JPG" keeps ".JPG" or becomes "" when extension is off.
                    if (".gif".equalsIgnoreCase(extName)) {
                        extName = ".gif";
                    } else {
                        extName = extension ? extName : "";
                    }
                }
            } else if (xiaohuiFolder == XiaohuiFolder.IMAGE) {
                // Image URLs with no dot in the last segment get ".png" unless extension is off.
                extName = extension ? ".png" : "";
            } else {
                extName = "";
            }
            // The name is the folder name, the current millis and a random 0 to 9999, which keeps
            // two downloads in the same millisecond from usually sharing a file.
            return new File(filesDir, toFolder + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(10000) + extName);
        }

    }
}
