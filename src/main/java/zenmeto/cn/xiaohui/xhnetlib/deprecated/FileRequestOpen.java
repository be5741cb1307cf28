/*
 * Downloads a URL to a new file in the app's external files directory through one shared OkHttp
 * client, then reports a FileResponse to success or fail callbacks, on the main thread unless told
 * otherwise. A caller configures a RequestWrapper with chained setters and calls download or
 * download2. That step builds the request on a pool thread: a GET, or a multipart POST when String
 * params exist. connect then starts a call, or reuses or attaches to the wrapper already cached
 * for the same URL. On a 2xx reply, read streams the body into a file named by newFileName, and
 * onSuccessResponseCallBack checks the file and routes the result. appContext must be set before
 * any download runs.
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

/**
 * Holds the shared HTTP client, the application context and the URL-keyed cache. Each request
 * itself lives in a RequestWrapper.
 */
public class FileRequestOpen {

    static String TAG = "FileRequest";
    private static final String DOMAIN = "https://service.example";
    private static final OkHttpClient HTTP_CLIENT;
    /**
     * Must be assigned before any download runs: connect checks connectivity with it, and
     * newFileName resolves the external files directory from it.
     */
    public static Context appContext;

    static {
        // All calls share this one client, so every download gets 20-second connect, read and
        // write timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            builder.connectTimeout(20000, TimeUnit.MILLISECONDS);
            builder.readTimeout(20000,TimeUnit.MILLISECONDS);
            builder.writeTimeout(20000,TimeUnit.MILLISECONDS);
            // 明确禁止代理
            builder.proxy(Proxy.NO_PROXY);
        }catch (Throwable e){
            LogUtils.e(TAG, String.valueOf(e.getMessage()));
        }
        HTTP_CLIENT = builder.build();
    }

    FileRequestOpen() {
    }

    /**
     * Each call returns a fresh wrapper; this instance puts no state into it.
     */
    public RequestWrapper build() {
        return new RequestWrapper();
    }

    /**
     * Keyed by the final request URL. It holds the wrapper whose call for that URL is running or
     * has finished. Entries are removed here only on failure or a non-2xx reply, so a successful
     * entry keeps answering later requests for that URL while its file exists. Pool and network
     * threads use it at once.
     */
    static Map<String, RequestWrapper> cacheFileRequestMap = new ConcurrentHashMap<>();

    public static class RequestWrapper {
        /**
         * Every request starts with these two platform headers. The version is read from
         * NetReqInitHelp when the wrapper is created, and header() can overwrite either header.
         */
        private RequestWrapper() {
            headerMap.put("Oc_Platform_Type", "1");
            headerMap.put("Oc_Platform_AppVersion", NetReqInitHelp.getInstance().appVersionName);
        }

        /**
         * Used only when contextUrl does not start with "http"; an empty or null host falls back
         * to DOMAIN.
         */
        private String host;
        private String contextUrl;
        private Map<String, String> headerMap = new HashMap<>();
        /**
         * Created by the first param() call. While it is null or empty, the request stays a GET.
         */
        Map<String, Object> paramsMap;
        // A later wrapper for the same URL swaps these in from a pool thread while this one's
        // call reads them on a network thread.
        private volatile FileReqCallback successCb;
        volatile FileReqCallback failCb;
        /**
         * Builds the request on a fixed-pool thread and hands it to connect. A URL that HttpUrl
         * cannot parse, such as one without an http or https scheme, is reported as -100 on the
         * main thread whatever failOnMainThread says.
         */
        public void download() {
            ThreadExecutorUtil.getInstance().getFixedPool().execute(()->{
                String url = getUrl();
                if (HttpUrl.parse(url) == null) {
                    if (failCb != null){
                        postMain(() -> failCb.callback(new FileResponse(-100,"和服务器连接出现了问题")));
                    }
                    return;
                }
                Request.Builder builder = new Request.Builder()
                        .url(url);
                if (hasHeader()) {
                    builder.headers(Headers.of(headerMap));
                }
                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Only String values become form parts; other values are skipped. Having any
                // parameter turns the request into a multipart POST.
                if (hasParams()) {
                    for (Map.Entry<String, Object> next : paramsMap.entrySet()) {
                        Object value = next.getValue();
                        if (value instanceof String) {
                            mb.addFormDataPart(next.getKey(), (String) value);
                        }
                    }
                    builder.post(mb.build());
                }
                connect(builder.build());
            });
        }

        /**
         * Same as download except for the URL: getUrl2 does not normalize absolute URLs and
         * signals a bad one with null, so no HttpUrl check is made here.
         */
        public void download2() {
            ThreadExecutorUtil.getInstance().getFixedPool().execute(()->{
                String url = getUrl2();
                if (url == null) {
                    if (failCb != null){
                        postMain(() -> failCb.callback(new FileResponse(-100,"和服务器连接出现了问题")));
                    }
                    return;
                }
                Request.Builder builder = new Request.Builder()
                        .url(url);
                if (hasHeader()) {
                    builder.headers(Headers.of(headerMap));
                }
                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (hasParams()) {
                    for (Map.Entry<String, Object> next : paramsMap.entrySet()) {
                        Object value = next.getValue();
                        if (value instanceof String) {
                            mb.addFormDataPart(next.getKey(), (String) value);
                        }
                    }
                    builder.post(mb.build());
                }
                connect(builder.build());
            });
        }

        /**
         * Runs on the pool thread. Without connectivity it posts -99 to the main thread and never
         * touches the cache.
         */
        private void connect(Request request) {
            boolean connected = NetworkStateUtils.isConnected(appContext);
            if (!connected){
                if (failCb != null){
                    new Handler(Looper.getMainLooper()).post(() ->
                    {
                        FileResponse res = new FileResponse(-99,"网络连接不可用");
                        failCb.callback(res);
                    });
                }
                return;
            }
            // The key is OkHttp's canonical form of the URL, so differently written strings that
            // canonicalize alike share one entry.
            String urlKey = request.url().toString();
            RequestWrapper cacheRequest = cacheFileRequestMap.get(urlKey);
            // A new call starts when no wrapper is cached for the URL. It also starts when this
            // wrapper is not reading a file and the cached wrapper has no call or an unexecuted
            // one, or when the cached wrapper's call has answered but left no file on disk.
            // Otherwise the cached wrapper's result is reused.
            if (cacheRequest == null||
                    (!isReadingFile && (cacheRequest.cacheCall ==null || !cacheRequest.cacheCall.isExecuted()))
                    || (cacheRequest.cacheResponse != null && (cacheRequest.cacheFile == null || !cacheRequest.cacheFile.exists()))){
                // Registering this wrapper before enqueueing lets wrappers that arrive during the
                // call find it and attach their callbacks.
                cacheFileRequestMap.put(urlKey,this);
                LogUtils.v(TAG,"requesting url:" + request);
                cacheCall = HTTP_CLIENT.newCall(request);
                cacheCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Runs on an OkHttp thread. failCb is read here rather than captured
                        // earlier, so callbacks swapped in by later wrappers receive the failure.
                        // Removing the entry lets the next request for this URL start a fresh
                        // call.
                        Request req = call.request();
                        e.printStackTrace();
                        LogUtils.e(TAG, "request: " +(req!= null?req.url():"") +" param:" + paramsMap + " error:" + e.getMessage());
                        if (failCb != null){
                            FileResponse res = new FileResponse(-100,"和服务器连接出现了问题");
                            if (failOnMainThread) {
                                postMain(() -> failCb.callback(res));
                            }else {
                                failCb.callback(res);
                            }
                        }
                        cacheFileRequestMap.remove(urlKey);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtils.v(TAG,"FileRequest response:" + response);
                        if (!response.isSuccessful()){
                            if (failCb != null){
                                // Only codes from 401 to 499 map to 404. Example: 403 gives 404,
                                // while 400, 3xx and 5xx give -101.
                                int netErrorCode = response.code();
                                int finalNetErrorCode;
                                if (netErrorCode > 400 && netErrorCode < 500){
                                    finalNetErrorCode = 404;
                                }else {
                                    finalNetErrorCode = -101;
                                }
                                if (failOnMainThread) {
                                    postMain(() -> failCb.callback(new FileResponse(finalNetErrorCode,"和服务器连接出现了问题")));
                                }else {
                                    failCb.callback(new FileResponse(finalNetErrorCode,"和服务器连接出现了问题"));
                                }
                            }
                            isReadingFile = false;
                            cacheFileRequestMap.remove(urlKey);
                            response.close();
                            return;
                        }
                        // The body is written to disk on this network thread, and read returns
                        // null if the copy failed. Storing the file and the response lets later
                        // wrappers for the same URL replay them without a new call.
                        File downloadFile = read(response);
                        cacheFile = downloadFile;
                        cacheResponse = response;
                        LogUtils.v(TAG,"File is return but may be still reading:" + isReadingFile);
                        onSuccessResponseCallBack(response, downloadFile, urlKey);
                    }
                });
            }else {
                // A successful cached response whose file still exists is replayed to this
                // wrapper's callbacks. Otherwise the cached call is still running, and it reports
                // to this wrapper's callbacks when it ends.
                Response cacheResponse = cacheRequest.cacheResponse;
                // The replay runs on the pool thread that called connect and uses this wrapper's
                // callbacks and thread flags.
                if (cacheResponse != null && cacheResponse.isSuccessful() && cacheRequest.cacheFile!= null && cacheRequest.cacheFile.exists()){
                    onSuccessResponseCallBack(cacheRequest.cacheResponse, cacheRequest.cacheFile, urlKey);
                }else {
                    // Only callbacks that are set overwrite the running wrapper's, so a missing
                    // one leaves the earlier wrapper's callback to receive the result. The running
                    // wrapper's own thread flags still decide where the callbacks run.
                    if (successCb != null){
                        cacheRequest.successCb = successCb;
                    }
                    if (failCb != null){
                        cacheRequest.failCb = failCb;
                    }
                    LogUtils.v(TAG,"pre ["+urlKey+"]+ call is still running...");
                }
            }
        }

        /**
         * When false, the success callback runs on the thread that delivers the result: the OkHttp
         * thread, or the pool thread on replay. A callback that runs longer than 1500 ms is
         * logged.
         */
        private boolean successOnMainThread = true;
        boolean failOnMainThread = true;
        /**
         * newFileName consults this only for the IMAGE folder.
         */
        private boolean extension = true;

        /**
         * Reached for a fresh 2xx reply or a replay. A 2xx response whose body was null yields
         * FileResponse code -1 and goes to failCb. Whichever branch runs, the finally closes the
         * response.
         */
        final void onSuccessResponseCallBack(Response response, File downloadFile, String urlKey) {
            try {
                if (response.isSuccessful() && downloadFile != null && downloadFile.exists()){
                    LogUtils.v(TAG,"File download and write to file success:" + downloadFile.getAbsolutePath());
                    FileResponse res = new FileResponse(response, downloadFile);
                    if (res.code() == 0){
                        if (successCb != null){
                            if (successOnMainThread) {
                                postMain(() -> successCb.callback(res));
                            }else {
                                long begin = System.currentTimeMillis();
                                successCb.callback(res);
                                long last = System.currentTimeMillis() - begin;
                                if (last > 1500){
                                    Request req = response.request();
                                    LogUtils.e(TAG, "request:" +req.url() +" param:" + paramsMap + " " +last + "ms callback last too long on network thread, and you should optimise it");
                                }

                            }
                        }
                    }else {
                        LogUtils.e(TAG, "request error occurs when connect to [" +response.request().url()+"]"
                                + " code is " + response.code());
                        if (failCb != null){
                            if (failOnMainThread) {
                                postMain(() -> failCb.callback(res));
                            }else {
                                failCb.callback(res);
                            }
                        }
                    }
                }else {
                    // Reached when the reply was 2xx but read produced no file. Example: code 200
                    // lies outside 401–499, so failCb gets -101.
                    LogUtils.v(TAG,"fail to download...error occurs when connect to [" +response.request().url()+"]"
                            + " code is " + response.code());
                    if (failCb != null){
                        int netErrorCode = response.code();
                        int finalNetErrorCode;
                        if (netErrorCode > 400 && netErrorCode < 500){
                            finalNetErrorCode = 404;
                        }else {
                            finalNetErrorCode = -101;
                        }
                        if (failOnMainThread) {
                            postMain(() -> failCb.callback(new FileResponse(finalNetErrorCode,"和服务器连接出现了问题")));
                        }else {
                            failCb.callback(new FileResponse(finalNetErrorCode,"和服务器连接出现了问题"));
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e(TAG, "request error occurs when connect to [" +response.request().url()+"]\n" +
                        e.getMessage());
                if (failCb != null){
                    if (failOnMainThread) {
                        postMain(() -> failCb.callback(new FileResponse(-101,"和服务器连接出现了问题")));
                    }else {
                        failCb.callback(new FileResponse(-101,"和服务器连接出现了问题"));
                    }
                }
            }finally {
                response.close();
                LogUtils.v(TAG,"Download file is already complete--release");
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
         * Creates a new main-looper Handler for each post, so this works from any thread.
         */
        final void postMain(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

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
         * Putting the same key again replaces the earlier value.
         */
        public RequestWrapper param(String key, Object value) {
            if (paramsMap == null) {
                paramsMap = new HashMap<>();
            }
            paramsMap.put(key, value);
            return this;
        }

        public RequestWrapper header(String key, String value) {
            this.headerMap.put(key, value);
            return this;
        }

        /**
         * When the folder is null, newFileName writes into TMP.
         */
        public RequestWrapper to(XiaohuiFolder xiaohuiFolder) {
            this.xiaohuiFolder = xiaohuiFolder;
            return this;
        }
        public RequestWrapper extension(boolean extension) {
            this.extension = extension;
            return this;
        }



        private boolean hasParams() {
            return paramsMap != null && !paramsMap.isEmpty();
        }

        private boolean hasHeader() {
            return headerMap != null && !headerMap.isEmpty();
        }

        private String getUrl() {
            if (this.contextUrl != null && this.contextUrl.startsWith("http")) {
                return URI.create(this.contextUrl).normalize().toString();
            }
            String domain;
            if(TextUtils.isEmpty(host)){
                domain = DOMAIN;
            } else {
                domain = host;
            }
            return URI.create(domain + "/" + this.contextUrl).normalize().toString();
        }

        /**
         * Absolute URLs are only checked by java.net.URL and are not normalized. A malformed one
         * is logged and returned as null, which download2 reports as -100. Relative ones are built
         * as in getUrl.
         */
        private String getUrl2(){
            if (this.contextUrl != null && this.contextUrl.startsWith("http")) {
                try {
                    return new URL(this.contextUrl).toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return null;
            }
            String domain;
            if(TextUtils.isEmpty(host)){
                domain = DOMAIN;
            } else {
                domain = host;
            }
            return URI.create(domain + "/" + this.contextUrl).normalize().toString();
        }

        @Override
        public String toString() {
            return "RequestWrapper{" +
                    "host='" + host + '\'' +
                    ", contextUrl='" + contextUrl + '\'' +
                    ", paramsMap=" + paramsMap +
                    '}';
        }

        private XiaohuiFolder xiaohuiFolder;
        /**
         * Other wrappers read cacheFile, cacheResponse and cacheCall through cacheFileRequestMap
         * to choose between a new call and reuse.
         */
        File cacheFile;
        private Call cacheCall;
        Response cacheResponse;
        /**
         * True only while writeAll copies the body; read's finally resets it.
         */
        boolean isReadingFile = false;

        /**
         * Streams the body into a new file from newFileName and returns that file. A missing body
         * or a failed write returns null after deleting any partial file. The finally closes the
         * sink and source even on success.
         */
        @Nullable
        public File read(Response response) {
            final String urlKey = response.request().url().toString();
            File downloadFile = newFileName(urlKey);
            LogUtils.v(TAG,"DownloadFileName:" + downloadFile.getAbsolutePath());
            ResponseBody body = response.body();
            if (body != null) {
                LogUtils.v(TAG, "getResponse Body--Length:" + response.body().contentLength() + "\nBodyInfo:" + response.body());
                BufferedSource source = body.source();
                if (source != null) {
                    BufferedSink sink = null;
                    try {
                        sink = Okio.buffer(Okio.sink(downloadFile));
                        LogUtils.v(TAG, "Okio start write:" + sink);
                        isReadingFile = true;
                        long result = sink.writeAll(source);
                        LogUtils.v(TAG, "Okio Buffer in:" + result);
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
            // Reached when the body or its source was null, or when the copy threw.
            if (downloadFile.exists()) {
                boolean delete = downloadFile.delete();
                LogUtils.v(TAG, "try to delete file " + delete);
            }
            return null;
        }

        /**
         * Builds "<folder>_<millis>_<random 0-9999><ext>" in the app's external files directory
         * for the target folder, creating the directory if needed.
         */
        private File newFileName(String url) {
            XiaohuiFolder toFolder = xiaohuiFolder;
            if (toFolder == null) {
                toFolder = XiaohuiFolder.TMP;
            }
            String toFolderName = toFolder.getName();
            File filesDir = appContext.getExternalFilesDir(toFolderName);
            if (!filesDir.exists() || !filesDir.isDirectory()) {
                boolean mkdirs = filesDir.mkdirs();
                LogUtils.v(TAG, "make dir: " + mkdirs);
            }
            String extName = "";
            int idx = url.toLowerCase().lastIndexOf(".");
            // only a dot in the last path segment marks an extension
            if (idx >= 0 && idx > url.lastIndexOf('/')){
                extName = url.substring(idx);
                // Only the IMAGE folder changes the extension: a .gif in any case becomes
                // lowercase ".gif", and other extensions are dropped when extension is false.
                // Example: ".../pic.JPG" keeps ".JPG" unless extension is false. Other folders
                // keep the URL's extension as written.
                if (xiaohuiFolder == XiaohuiFolder.IMAGE){
                    if (".gif".equalsIgnoreCase(extName)) {
                        extName = ".gif";
                    }else {
                        if (!extension) {
                            extName = "";
                        }
                    }
                }
            }else {
                // With no extension in the last segment, IMAGE files get ".png" unless extension
                // is false; other folders get none.
                if (xiaohuiFolder == XiaohuiFolder.IMAGE){
                    if (!extension) {
                        extName = "";
                    }else {
                        extName = ".png";
                    }
                }
            }
            // The random part keeps two names created in the same millisecond apart in most cases.
            return new File(filesDir, toFolderName + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(10000) + extName);
        }
    }

}
