/*
 * Sends HTTP requests through OkHttp and merges identical ones so that one network call answers
 * every caller. A caller gets a RequestWrapper from build(), chains setters for URL, parameters,
 * headers and callbacks, and then calls one of the send methods. Each send method builds an OkHttp
 * Request and passes it to connect() on an IO thread. connect() keys the request by URL, headers
 * and body in CONNECTING_REQUESTS: a new key starts a call, a key still in flight joins that
 * call's list, and a key that has finished replays the stored result. When the response or failure
 * arrives, the batch methods fan the result out to every queued wrapper. removeConnectingQueue
 * then either drops the entry at once or keeps it for a while as a short-lived cache, depending on
 * success and the failure count in CONNECT_FAILED_REQUESTS. init() must run, with appContext set,
 * before any non-call-timeout request is sent.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.interceptor.Level;
import com.lanvalor.xhcommonlib.interceptor.LoggingInterceptor;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.JSONUtil;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.constants.RequestConstant;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

public class JsonRestRequest {

    /**
     * Also the starting value of every wrapper's LOG_TAG, and the tag used for logging in the
     * static setup and cancel code.
     */
    private static final String TAG = "NetworkInterceptor";

    /**
     * Requests in flight or recently finished, keyed by url + headers + body.
     * Identical requests share one entry and one network call. The map object is also the monitor
     * that makes connect()'s check-then-insert atomic against removal.
     */
    private static final Map<String, ConnectRequestWrapper> CONNECTING_REQUESTS = new ConcurrentHashMap<>();
    /**
     * Consecutive failure count per request key, read and updated only by
     * ConnectRequestWrapper.timeout(). A success removes the key; a failure below two increments
     * it.
     */
    private static final Map<String, Integer> CONNECT_FAILED_REQUESTS = new ConcurrentHashMap<>();

    /**
     * 以 domain/context 构建 url
     */
    public static String DOMAIN = "https://app.example";
    /**
     * 设置请求的Context,
     * 此App的Context
     */
    public static Context appContext;

    /**
     * MIME type for multipart form data.
     */
    public static final MediaType MULTIPART_FORMDATA = MediaType.parse("multipart/form-data; charset=utf-8");

    /**
     * MIME type for urlencoded form data.
     */
    public static final MediaType URLENCODED_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public static final MediaType URLENCODED_JSON = MediaType.parse("application/json; charset=utf-8");

    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * 控制response.body()日志打印的最大长度
     */
    public static final int LOG_RESPONSE_BODY_MAX_LENGTH = 4096;

    /**
     * Stays null until init() runs; get, post and the cancel helpers all go through it, and
     * connect() uses it for every wrapper whose callTimeout is false.
     */
    private static OkHttpClient HTTP_CLIENT;

    /**
     * Built lazily by initCallTimeOutClient() the first time a wrapper with callTimeout set
     * reaches connect(); it is never touched by the cancel helpers.
     */
    private static OkHttpClient CALL_TIME_OUT_HTTP_CLIENT;
    /**
     * Holds the real cancel handling; the client's own listener only forwards canceled() here, so
     * this field must be set before that client is built.
     */
    private static EventListener callTimeOutListener;

    /**
     * Returns only the default client, never the call-timeout one, so callers that cancel through
     * it cannot reach call-timeout requests.
     */
    public static OkHttpClient getHttpClient() {
        return HTTP_CLIENT;
    }

    /**
     * Does not remove anything directly: it lets the entry's timeout() decide between immediate
     * removal and removal scheduled through the IO pool. A key with no entry is ignored.
     */
    private static void removeConnectingQueue(String hashKey) {
        if (CONNECTING_REQUESTS.containsKey(hashKey)) {
            CONNECTING_REQUESTS.get(hashKey).timeout();
        }
    }

    /**
     * One shared network call and everyone waiting on it: the queued wrappers, the call's state
     * and its result. It stays in CONNECTING_REQUESTS after the call ends until timeout() removes
     * it, and during that window connect() serves the stored data to new identical requests.
     */
    private static class ConnectRequestWrapper {
        String hashKey;
        String url;
        List<RequestWrapper> requests;

        /**
         * Set to -1 by failCallbackBatch and to 1 by successCallbackBatch. completeCallbackBatch
         * leaves it alone, so a response whose body cannot be read or turns out too large ends at
         * -1.
         */
        int state = 0;
        /**
         * Guards data against being cleared by removeRequestsQueue while connect() is replaying it
         * to a late caller.
         */
        Object lock = new Object();
        /**
         * 请求结果
         */
        JsonRestResponse data;
        /**
         * data 创建时间
         */
        long dataCreateTime;

        void setHashKey(String key) {
            hashKey = key;
        }

        void setUrl(String url1) {
            url = url1;
        }

        /**
         * Creates the list lazily as a synchronized list. The batch methods iterate over copies,
         * so a wrapper added during a fan-out is not seen by that fan-out.
         */
        void addRequest(RequestWrapper request) {
            if (requests == null) {
                requests = Collections.synchronizedList(new ArrayList<>());
            }
            requests.add(request);
        }

        List<RequestWrapper> getRequests() {
            return requests;
        }

        /**
         * 设置请求到的结果数据
         *
         * @param d
         */
        void setData(JsonRestResponse d) {
            data = d;
            dataCreateTime = System.currentTimeMillis();
        }

        /**
         * 获取请求到的结果数据
         *
         * @return
         */
        JsonRestResponse getData() {
            return data;
        }

        /**
         * 设置当前请求的状态 -1：连接失败，0：连接中，1：连接成功
         *
         * @param s
         */
        void setState(int s) {
            state = s;
        }

        int getState() {
            return state;
        }

        /**
         * Empties the queue and the stored result first. A connect() that still finds the entry
         * afterwards sees null data and starts a new call instead of replaying stale data.
         */
        void removeRequestsQueue() {

            synchronized (lock) {
                // 清空列表
                if (requests != null) {
                    requests.clear();
                }
                // 清空上次请求到的结果
                data = null;
            }

            // Removes only if the map still points at this object. connect() may already have put
            // a newer entry under the same key after seeing null data, and that newer entry must
            // survive.
            synchronized (CONNECTING_REQUESTS) {
                if (CONNECTING_REQUESTS.get(hashKey) == this) {
                    CONNECTING_REQUESTS.remove(hashKey);
                }
            }
        }

        /**
         * Picks how long a finished entry lingers. For example, after a first failure reCount goes
         * 0 to 1 and the entry is removed now. After a second failure it goes 1 to 2, again
         * removed now. On the third failure reCount is 2, so removal is deferred and identical
         * requests in that window receive the stored failure.
         */
        void timeout() {
            int time = 1000;
            int reCount = 0;
            // A per-URL value from RequestConstant.TIMEOUT_URLS replaces the default 1000. The
            // lookup uses the full URL string, query included.
            if (RequestConstant.TIMEOUT_URLS.containsKey(url)) {
                time = RequestConstant.TIMEOUT_URLS.get(url);
            }
            if (CONNECT_FAILED_REQUESTS.containsKey(hashKey)) {
                reCount = CONNECT_FAILED_REQUESTS.get(hashKey);
            }
            // Success or two earlier failures both keep the entry alive for a while. Only success
            // clears the failure count, so a key that keeps failing stays on the deferred path.
            if (state == 1 || reCount >= 2) {
                ThreadPoolUtils.executeOnIo(this::removeRequestsQueue, time);
                if (state == 1) {
                    CONNECT_FAILED_REQUESTS.remove(hashKey);
                }
            } else {
                // Pre-increment stores the new count, so the map holds 1 after the first failure,
                // not 0.
                CONNECT_FAILED_REQUESTS.put(hashKey, ++reCount);
                removeRequestsQueue();
            }
        }
    }


    /**
     * Builds the default client with a 30 s connect timeout, 60 s read and write timeouts, a disk
     * cache, no proxy, a timing interceptor and a debug-only logging interceptor. Any throw inside
     * the try is only logged, and the client is built from whatever settings were applied before
     * it.
     */
    public static void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
            builder.readTimeout(60000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
            // 1024 * 1024 * 10 is 10 MiB in the app cache directory. A null appContext throws
            // here, which leaves the proxy, interceptors and retry flag unset on the client built
            // below.
            builder.cache(new Cache(appContext.getCacheDir(), 1024 * 1024 * 10));
            builder.proxy(Proxy.NO_PROXY);

            // 添加时间拦截器
            RequestTimeAnalysisInterceptor requestTimeAnalysisInterceptor = new RequestTimeAnalysisInterceptor();
            builder.addInterceptor(requestTimeAnalysisInterceptor);

            LoggingInterceptor logging = new LoggingInterceptor.Builder()
                    .loggable(BuildConfig.DEBUG)
                    .setLevel(Level.BODY)
                    .log(4)
                    .request("http_logger")
                    .response("http_logger")
                    .build();
            builder.addInterceptor(logging);
            builder.retryOnConnectionFailure(true); //错误重连
        } catch (Throwable e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }

        // Runs even after a failure in the try block, so HTTP_CLIENT is never left null once
        // init() has returned.
        HTTP_CLIENT = builder.build();
    }

    /**
     * Returns early once built, so the listener and client are created a single time and later
     * calls reuse them.
     */
    private static void initCallTimeOutClient() {
        if (CALL_TIME_OUT_HTTP_CLIENT != null) {
            return;
        }
        // Fails queued wrappers as soon as their call is canceled, which includes cancellation
        // caused by the call timeout. It rebuilds the request key exactly as connect() does to
        // find the matching entry.
        callTimeOutListener = new EventListener() {
            @Override
            public void canceled(@NonNull Call call) {
                super.canceled(call);
                Request request = call.request();
                String url = request.url().url().toString();
                String headers = CommonUtils.headersToString(request.headers());
                String body = CommonUtils.bodyToKeyString(request);
                // Must stay identical to the key built in connect(); any difference means the
                // entry is not found and no wrapper is notified here.
                String key = url + headers + body;
                String hashKey = key;

                ConnectRequestWrapper connectingRequests = CONNECTING_REQUESTS.get(hashKey);
                if (connectingRequests == null || connectingRequests.getRequests() == null || connectingRequests.getRequests().size() <= 0) {
                    return;
                }

                // 接收返回数据
                for (RequestWrapper batchedRequest : new ArrayList<>(connectingRequests.requests)) {
                    if (batchedRequest == null) {
                        continue;
                    }
                    if (batchedRequest.failCb == null) {
                        continue;
                    }
                    // Only wrappers that asked for call-timeout behaviour are failed here. The
                    // rest receive the failure through onFailure and failCallbackBatch, which
                    // skips these to avoid a second callback.
                    if (!batchedRequest.callTimeout) {
                        continue;
                    }

                    // Uses -100, the same code onFailure produces, so callers cannot tell a
                    // timeout from other connection failures by code.
                    JsonRestResponse data = new JsonRestResponse(-100, "和服务器连接出现了问题");

                    if (batchedRequest.failOnMainThread) {
                        HandlerThreadUtils.runOnUIThread(() -> {
                            batchedRequest.failCb.callback(data);
                        });
                    } else {
                        batchedRequest.failCb.callback(data);
                    }
                }


            }
        };


        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
            builder.readTimeout(60000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
            // Unlike the default client, this bounds the whole call at 60 s, covering connect,
            // write and read together; when it expires OkHttp cancels the call.
            builder.callTimeout(60000, TimeUnit.MILLISECONDS);
            // Shares the default client's cache when init() has run, so both clients use one cache
            // directory instead of two caches on the same files.
            builder.cache(HTTP_CLIENT != null ? HTTP_CLIENT.cache() : new Cache(appContext.getCacheDir(), 1024 * 1024 * 10));
            builder.proxy(Proxy.NO_PROXY);

            // 添加时间拦截器
            RequestTimeAnalysisInterceptor requestTimeAnalysisInterceptor = new RequestTimeAnalysisInterceptor();
            builder.addInterceptor(requestTimeAnalysisInterceptor);

            LoggingInterceptor logging = new LoggingInterceptor.Builder()
                    .loggable(BuildConfig.DEBUG)
                    .setLevel(Level.BODY)
                    .log(4)
                    .request("http_logger")
                    .response("http_logger")
                    .build();
            builder.addInterceptor(logging);
            // Registered as a thin forwarder so the handling lives in the static
            // callTimeOutListener.
            builder.eventListener(new EventListener() {
                @Override
                public void canceled(@NonNull Call call) {
                    super.canceled(call);
                    if (callTimeOutListener != null) {
                        callTimeOutListener.canceled(call);
                    }
                }
            });
            builder.retryOnConnectionFailure(true); //错误重连
        } catch (Throwable e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }

        CALL_TIME_OUT_HTTP_CLIENT = builder.build();
    }


    /**
     * 取消当前正在进行的网络请求
     */
    public static void cancelAllCurrentRequest() {
        // Covers only HTTP_CLIENT; requests running on the call-timeout client keep going.
        // Cancelled calls reach onFailure, so their batches fail with -100.
        OkHttpClient okHttpClient = getHttpClient();
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
        // Runs after the explicit loops, so calls queued between the loops and this line are
        // cancelled too.
        okHttpClient.dispatcher().cancelAll();
    }

    /**
     * 根据tag取消当前正在进行的网络请求
     *
     * @param tag
     */
    public static void cancelRequests(String tag) {
        // Matches the tag set by RequestWrapper.tag() with Objects.equals. Requests built without
        // a tag are never matched by a non-null tag.
        OkHttpClient okHttpClient = getHttpClient();
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            Object ctag = call.request().tag();
            if (Objects.equals(tag, ctag)) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            Object ctag = call.request().tag();
            if (Objects.equals(tag, ctag)) {
                call.cancel();
            }
        }
    }

    /**
     * A fluent builder for one request plus its callbacks. The same object runs the batch fan-out
     * when it is the wrapper that started the network call, so its own callTimeout, call,
     * paramsMap and URL decide the special-code handling for the whole batch.
     */
    public static class RequestWrapper {
        /**
         * Used only by the connect() callback, onResponseBatch and the 117 path's logging. Other
         * log lines use TAG.
         */
        private String LOG_TAG = TAG;

        private String host;
        private String contextUrl;

        private boolean successOnMainThread = true;
        private String tag;
        /**
         * Set only when this wrapper starts the network call. A wrapper that joins an existing
         * entry or replays stored data keeps a null call, so cancel() does nothing for it.
         */
        private Call call;
        private ReqCallback successCb;
        private ReqRawCallback completeCb;
        private ReqCallback failCb;
        private boolean failOnMainThread = true;
        private Map<String, Object> paramsMap;
        private final Map<String, String> headerMap = new HashMap<>();
        /**
         * 是否使用整体调用超时的客户端，超时直接走失败
         */
        private boolean callTimeout = false;
        {
            // These defaults make headerMap non-empty from construction, so every request built
            // here carries headers and takes part in the request key.
            headerMap.put("Oc_Platform_Type", "1");
            headerMap.put("Oc_Platform_AppVersion", NetReqInitHelp.getInstance().appVersionName);
        }

        /**
         * application/x-www-form-urlencoded
         */
        private MediaType type = URLENCODED_FORM;

        /**
         * Private, so the only way to get one is build() on a JsonRestRequest instance.
         */
        private RequestWrapper() {
        }

        /**
         * Builds a GET request and sends it through connectIoThread, which runs connect() on the
         * IO pool.
         */
        public void get() {
            String url = getUrl();
            // encodeParams() depends on type. With URLENCODED_FORM this is key=value pairs, with
            // URLENCODED_JSON the query becomes JSON text, and with any other type nothing follows
            // the '?'.
            if (hasParams()) {
                url += "?";
                url += encodeParams();
            }
            LogUtils.d(TAG, "get url: " + url);
            Request.Builder build = new Request.Builder().url(url);
            if (hasHeader()) {
                build.headers(Headers.of(headerMap));
            }

            if (tag != null) {
                build.tag(tag);
            }
            connectIoThread(build.build());

        }

        /**
         * Builds a POST request and sends it through connectIoThread.
         */
        public void post() {
            String url = getUrl();
            LogUtils.d(TAG, "post to url: " + url);
            Request.Builder build = new Request.Builder().url(url);
            // With no params an empty body of the wrapper's type is sent, so it still goes out as
            // a POST.
            if (hasParams()) {
                // getRequestBody() returns null for types other than the two urlencoded ones and
                // MULTIPART_FORMDATA.
                build.post(getRequestBody());
            } else {
                build.post(RequestBody.create(type, ""));
            }

            if (hasHeader()) {
                build.headers(Headers.of(headerMap));
            }
            if (tag != null) {
                build.tag(tag);
            }
            connectIoThread(build.build());
        }

        /**
         * Builds the multipart request on the fixed pool and then hands it to connectIoThread, so
         * two pool hops happen before the call starts.
         */
        public void postAvatar() {
            ExecutorService globalThreadPool = ThreadExecutorUtil.getInstance().getFixedPool();
            globalThreadPool.execute(() -> {
                String url = getUrl();
                Request.Builder build = new Request.Builder().url(url);
                if (hasHeader()) {
                    build.headers(Headers.of(headerMap));
                }

                LogUtils.d(TAG, "post avatar to url: " + url);

                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Without params no body is set, and OkHttp's builder then sends a GET.
                if (hasParams()) {
                    for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            mb.addFormDataPart(entry.getKey(), (String) entry.getValue());
                        } else if (entry.getValue() instanceof File) {
                            File file = (File) entry.getValue();
                            // Only the part's filename goes through StringUtils.encodeURLToUTF8.
                            // Every file is labelled image/png whatever its real content.
                            String fileName = StringUtils.encodeURLToUTF8(file.getName());
                            RequestBody fileContent = RequestBody.create(MEDIA_TYPE_PNG, file);
                            mb.addFormDataPart(entry.getKey(), fileName, fileContent);
                        }
                    }

                    build.post(mb.build());
                }

                if (tag != null) {
                    build.tag(tag);
                }
                connectIoThread(build.build());
            });
        }

        /**
         * 上传一个文件, mimeType 文件(HTTP中指MIME TYPE) 类型，如果为空，则会自动判断。
         *
         * @param mimeType
         */
        public void postFile(String mimeType) {
            ExecutorService globalThreadPool = ThreadExecutorUtil.getInstance().getFixedPool();
            globalThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String url = getUrl();
                    Request.Builder build = new Request.Builder().url(url);
                    if (hasHeader()) {
                        build.headers(Headers.of(headerMap));
                    }

                    LogUtils.d(TAG, "post file url: " + url);

                    MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (hasParams()) {
                        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                            if (entry.getValue() instanceof String) {
                                mb.addFormDataPart(entry.getKey(), (String) entry.getValue());
                            } else if (entry.getValue() instanceof File) {
                                File file = (File) entry.getValue();
                                String fileMimeType = mimeType;
                                if (TextUtils.isEmpty(fileMimeType)) {
                                    fileMimeType = MimeType.getMimeType(file.getAbsolutePath());
                                }
                                // If both the argument and the lookup are empty, the part falls
                                // back to application/octet-stream.
                                RequestBody fileContent = RequestBody.create(MediaType.parse(!TextUtils.isEmpty(fileMimeType) ? fileMimeType : "application/octet-stream"), file);
                                mb.addFormDataPart(entry.getKey(), file.getName(), fileContent);
                            }
                        }

                        build.post(mb.build());
                    }

                    if (tag != null) {
                        build.tag(tag);
                    }
                    connectIoThread(build.build());
                }
            });
        }

        /**
         * 上传文件，会有进度回调。
         *
         * @param mimeType
         * @param progressListener
         */
        public void withProgressPostFile(String mimeType, ProgressRequestBody.ProgressListener progressListener) {
            ExecutorService globalThreadPool = ThreadExecutorUtil.getInstance().getFixedPool();
            globalThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String url = getUrl();
                    Request.Builder build = new Request.Builder().url(url);
                    if (hasHeader()) {
                        build.headers(Headers.of(headerMap));
                    }

                    LogUtils.d(TAG, "post file with progress to url: " + url);

                    MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (hasParams()) {
                        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                            if (entry.getValue() instanceof String) {
                                mb.addFormDataPart(entry.getKey(), (String) entry.getValue());
                            } else if (entry.getValue() instanceof File) {
                                File file = (File) entry.getValue();
                                String fileMimeType = mimeType;
                                if (TextUtils.isEmpty(fileMimeType)) {
                                    fileMimeType = MimeType.getMimeType(file.getAbsolutePath());
                                }
                                ProgressRequestBody fileBody = new ProgressRequestBody(file, !TextUtils.isEmpty(fileMimeType) ? fileMimeType : "application/octet-stream", progressListener);
                                String fileName = StringUtils.encodeURLToUTF8(file.getName());
                                // The part name is always file, whatever the parameter key, and
                                // the encoded filename is not quoted in the header.
                                mb.addPart(Headers.of("Content-Disposition", String.format("form-data; name=file; filename=%s", fileName)), fileBody);
                            }
                        }

                        build.post(mb.build());
                    }

                    if (tag != null) {
                        build.tag(tag);
                    }
                    connectIoThread(build.build());
                }
            });
        }


        /**
         * Wraps the whole multipart body in ProgressFileRequestBody, so progress covers every part
         * together. Without params nothing is wrapped, no body is set and the request is a GET.
         */
        public void withProgressPostFilePro(String mimeType, ProgressFileRequestBody.UploadProgressListener progressListener) {
            ExecutorService globalThreadPool = ThreadExecutorUtil.getInstance().getFixedPool();
            globalThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String url = getUrl();
                    Request.Builder build = new Request.Builder().url(url);
                    if (hasHeader()) {
                        build.headers(Headers.of(headerMap));
                    }

                    LogUtils.d(TAG, "post file with pro url: " + url);

                    MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (hasParams()) {
                        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                            if (entry.getValue() instanceof String) {
                                mb.addFormDataPart(entry.getKey(), (String) entry.getValue());
                            } else if (entry.getValue() instanceof File) {
                                File file = (File) entry.getValue();
                                String fileMimeType = mimeType;
                                if (TextUtils.isEmpty(fileMimeType)) {
                                    fileMimeType = MimeType.getMimeType(file.getAbsolutePath());
                                }
                                String fileName = StringUtils.encodeURLToUTF8(file.getName());

                                // Has no octet-stream fallback: when the lookup returns nothing,
                                // MediaType.parse gets that value directly.
                                mb.addPart(Headers.of("Content-Disposition", String.format("form-data; name=file; filename=%s", fileName)),
                                        RequestBody.create(MediaType.parse(fileMimeType), file));
                            }
                        }
                        ProgressFileRequestBody progressFileRequestBody = new ProgressFileRequestBody(mb.build(), progressListener);

                        build.post(progressFileRequestBody);

                    }

                    if (tag != null) {
                        build.tag(tag);
                    }
                    connectIoThread(build.build());
                }
            });
        }


        /**
         * Same flow as withProgressPostFilePro, but the multipart part name depends on the file's
         * kind.
         */
        public void withProgressPostVideoPro(String mimeType, ProgressFileRequestBody.UploadProgressListener progressListener) {
            ExecutorService globalThreadPool = ThreadExecutorUtil.getInstance().getFixedPool();
            globalThreadPool.execute(() -> {
                String url = getUrl();
                Request.Builder build = new Request.Builder().url(url);
                if (hasHeader()) {
                    build.headers(Headers.of(headerMap));
                }

                LogUtils.d(TAG, "post file with pro url: " + url);

                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (hasParams()) {
                    for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            mb.addFormDataPart(entry.getKey(), (String) entry.getValue());
                        } else if (entry.getValue() instanceof File) {
                            File file = (File) entry.getValue();
                            String fileMimeType = mimeType;
                            if (TextUtils.isEmpty(fileMimeType)) {
                                fileMimeType = MimeType.getMimeType(file.getAbsolutePath());
                            }
                            String fileName = StringUtils.encodeURLToUTF8(file.getName());
                            // The name is chosen by file name alone: photo for images, video for
                            // videos, file otherwise.
                            if (CommonWebViewUtil.isImageFile(file.getName())) {
                                mb.addPart(Headers.of("Content-Disposition", String.format("form-data; name=photo; filename=%s", fileName)),
                                        RequestBody.create(MediaType.parse(fileMimeType), file));
                            } else if (CommonWebViewUtil.isVideoFile(file.getName())) {
                                mb.addPart(Headers.of("Content-Disposition", String.format("form-data; name=video; filename=%s", fileName)),
                                        RequestBody.create(MediaType.parse(fileMimeType), file));
                            } else {
                                mb.addPart(Headers.of("Content-Disposition", String.format("form-data; name=file; filename=%s", fileName)),
                                        RequestBody.create(MediaType.parse(fileMimeType), file));
                            }
                        }
                    }
                    ProgressFileRequestBody progressFileRequestBody = new ProgressFileRequestBody(mb.build(), progressListener);

                    build.post(progressFileRequestBody);

                }

                if (tag != null) {
                    build.tag(tag);
                }
                connectIoThread(build.build());
            });
        }

        /**
         * Every send path ends here, so connect() and its blocking network check never run on the
         * caller's thread.
         */
        private void connectIoThread(Request request) {
            ThreadPoolUtils.executeOnIo(()->{
                connect(request);
            });
        }

        /**
         * 发起请求，相同的请求合并到同一个队列中统一回调
         *
         * @param request
         */
        private void connect(Request request) {

            // When offline no entry is created and no call is made. Only this wrapper's failCb
            // gets -99; completeCb is not called.
            if (!NetworkStateUtils.isConnected(appContext)) { //先检查网络
                if (failCb != null) {
                    JsonRestResponse data = new JsonRestResponse(-99, "网络连接不可用");

                    if (failOnMainThread) {
                        postMain(() -> failCb.callback(data));
                    } else {
                        failCb.callback(data);
                    }
                }
                return;
            }

            // The key joins URL, header string and body string, so requests that differ only in a
            // header get separate calls.
            String url = request.url().url().toString();
            String headers = CommonUtils.headersToString(request.headers());
            String body = CommonUtils.bodyToKeyString(request);
            String key = url + headers + body;
            String hashKey = key;
            LogUtils.i(TAG, "request hashKey=" + hashKey);
            // 用这种方式来保存状态
            synchronized (CONNECTING_REQUESTS) {
                // The check and the insert below both run under the map's monitor, so two
                // identical requests cannot both start calls.
                if (CONNECTING_REQUESTS.containsKey(hashKey)) {
                    // 在相同的请求队列里，先排队
                    ConnectRequestWrapper crwWrap = CONNECTING_REQUESTS.get(hashKey);
                    boolean needReconnect = false; // 是否需要重新请求
                    // 有请求数据
                    if (crwWrap.getState() == 0) { // 在连接中，连接的时候都会一下子全部塞进去
                        LogUtils.d(TAG, "add connecting queue..." + hashKey);
                        // The wrapper joins the running call and will be served by the batch
                        // methods when it finishes.
                        crwWrap.addRequest(RequestWrapper.this);
                    } else if (crwWrap.getState() == 1) { // 已获取到数据
                        // Replays the stored success on this IO thread, complete first and then
                        // success, just as the live fan-out does. completeCb receives
                        // data.getBody() here rather than the raw response text.
                        synchronized (crwWrap.lock) {
                            JsonRestResponse data = crwWrap.getData();
                            if (data != null) {
                                LogUtils.d(TAG, "callback from successed queue..." + hashKey);
                                String completeBody = data.getBody();
                                completeCallback(RequestWrapper.this, completeBody); // 回复完成数据
                                successCallback(RequestWrapper.this, data);
                            } else {
                                // Null data means removeRequestsQueue has already cleared this
                                // entry, so control falls through and a fresh entry replaces it.
                                needReconnect = true; // 数据为null则重新请求
                            }
                        }

                    } else if (crwWrap.getState() == -1) { // 连接失败
                        synchronized (crwWrap.lock) {
                            JsonRestResponse data = crwWrap.getData();
                            if (data != null) {
                                LogUtils.d(TAG, "callback from failed queue..." + hashKey);
                                String completeBody = data.getBody();
                                completeCallback(RequestWrapper.this, completeBody); // 回复完成数据
                                // A replayed failure skips the special-code handling in
                                // failCallbackBatch and goes straight to this wrapper's failCb.
                                failCallback(RequestWrapper.this, data);
                            } else {
                                needReconnect = true; // 数据为null则重新请求
                            }
                        }
                    }
                    if (!needReconnect) {
                        return;
                    }
                }

                // Reached for a new key or after needReconnect. The put overwrites any older entry
                // under the same key, which is why removeRequestsQueue checks identity.
                ConnectRequestWrapper crw = new ConnectRequestWrapper();
                crw.setHashKey(hashKey);
                crw.setUrl(url);
                crw.addRequest(RequestWrapper.this);
                CONNECTING_REQUESTS.put(hashKey, crw);
            }

            // The client is chosen by this wrapper alone; wrappers that joined later share
            // whichever client the first one picked.
            if (callTimeout) {
                initCallTimeOutClient();
                call = CALL_TIME_OUT_HTTP_CLIENT.newCall(request);
            } else {
                call = HTTP_CLIENT.newCall(request);
            }
            // Both callbacks end in removeConnectingQueue from a finally block, so the entry is
            // scheduled for removal even if a callback throws.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e(LOG_TAG, "request failed. hashKey: " + hashKey + " error:" + e.getMessage(), e);
                    try {
                        // For a call-timeout call that was canceled, the cancel listener has
                        // already run, and failCallbackBatch skips the wrappers it notified.
                        failCallbackBatch(hashKey, -100, "和服务器连接出现了问题");
                    } catch (Exception e1) {
                        LogUtils.e(TAG, "failCallbackBatch:" + e1.toString());
                    } finally {
                        // 不管有没有成功，都需要清空这个请求队列
                        removeConnectingQueue(hashKey);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // onResponseBatch closes the response on every path it takes.
                        onResponseBatch(hashKey, call, response);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "onResponseBatch:" + e.toString());
                    } finally {
                        // 不管有没有成功，都需要清空这个请求队列
                        removeConnectingQueue(hashKey);
                    }
                }
            });
        }

        /**
         * 成功回调是否设置在主线程
         *
         * @param onMainThread
         * @return
         */
        public RequestWrapper successOnMainThread(boolean onMainThread) {
            // Also decides where completeCb runs; failCb has its own flag.
            successOnMainThread = onMainThread;
            return this;
        }

        /**
         * 统一抛到主线程
         *
         * @param runnable
         */
        private void postMain(Runnable runnable) {
            HandlerThreadUtils.runOnUIThread(runnable);
        }

        public RequestWrapper host(String u) {
            // Ignored when the url() value is already a full http or https URL.
            host = u;
            return this;
        }

        public RequestWrapper logTag(String tagStr) {
            if (TextUtils.isEmpty(tagStr)) {
                return this;
            }

            // An empty or null value keeps the previous tag.
            LOG_TAG = tagStr;
            return this;
        }

        public RequestWrapper url(String url) {
            contextUrl = url;
            return this;
        }

        public RequestWrapper success(ReqCallback cb) {
            successCb = cb;
            return this;
        }

        public RequestWrapper complete(ReqRawCallback cb) {
            completeCb = cb;
            return this;
        }

        public RequestWrapper fail(ReqCallback cb) {
            failCb = cb;
            return this;
        }

        /**
         * 失败回调是否设置在主线程
         *
         * @param onMainThread
         * @return
         */
        public RequestWrapper failOnMainThread(boolean onMainThread) {
            failOnMainThread = onMainThread;
            return this;
        }

        public RequestWrapper tag(String str) {
            // This string becomes the OkHttp request tag that cancelRequests() compares against.
            tag = str;
            return this;
        }

        public RequestWrapper param(String key, Object value) {
            // Repeated keys overwrite earlier values; values may be String, File or other objects,
            // depending on the send method used.
            if (paramsMap == null) {
                paramsMap = new HashMap<>();
            }

            paramsMap.put(key, value);
            return this;
        }

        public RequestWrapper keyValueBody(HashMap<String, Object> params) {
            // Replaces any params added before, and later param() calls write into the caller's
            // map.
            paramsMap = params;
            return this;
        }

        public RequestWrapper header(String key, String value) {
            // Can override either default platform header, since it writes into the same map.
            headerMap.put(key, value);
            return this;
        }

        public RequestWrapper contentType(MediaType mediaType) {
            type = mediaType;
            return this;
        }

        /**
         * 请求是否使用整体调用超时
         *
         * @param callTimeout
         * @return
         */
        public RequestWrapper setCallTimeout(boolean callTimeout) {
            // Must be set before sending; connect() reads it to choose the client and to decide
            // whether the cancel listener reports the failure.
            this.callTimeout = callTimeout;
            return this;
        }

        private boolean hasParams() {
            return paramsMap != null && !paramsMap.isEmpty();
        }

        private boolean hasHeader() {
            // Always true here, since the instance initializer adds two entries.
            return headerMap != null && !headerMap.isEmpty();
        }

        private String getUrl() {
            // URLUtil.isNetworkUrl accepts http and https URLs, which are returned unchanged. A
            // null contextUrl fails this check.
            if (URLUtil.isNetworkUrl(contextUrl)) {
                return contextUrl;
            }

            String domain;
            if (TextUtils.isEmpty(this.host)) {
                domain = DOMAIN;
            } else {
                domain = this.host;
            }

            return URI.create(domain + "/" + contextUrl).normalize().toString();

        }

        private RequestBody getRequestBody() {
            RequestBody body = null;
            // Compared by equality, so an equal MediaType parsed elsewhere also matches; any
            // other type yields a null body.
            if (URLENCODED_FORM.equals(type) || URLENCODED_JSON.equals(type)) {
                body = RequestBody.create(type, encodeParams());
            } else if (MULTIPART_FORMDATA.equals(type)) {
                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);

                if (hasParams() && paramsMap != null) {
                    for (String key : paramsMap.keySet()) {
                        Object val = paramsMap.get(key);
                        if (val instanceof File) {
                            // Every file part is labelled with the multipart form-data type
                            // itself; non-file values are sent as their toString(), and null
                            // becomes an empty string.
                            mb.addFormDataPart(key, ((File) val).getName(), RequestBody.create(MULTIPART_FORMDATA, (File) val));
                        } else {
                            mb.addFormDataPart(key, val == null ? "" : val.toString());
                        }
                    }
                }

                body = mb.build();
            }

            return body;
        }

        /**
         * Returns an empty string for any type other than the two urlencoded ones. Only values are
         * passed through StringUtils.encodeURLToUTF8, keys are used as given.
         */
        private String encodeParams() {
            String val = "";
            try {
                if (URLENCODED_FORM.equals(type)) {

                    // For example, params a=1 and b=null give a=1&b= (HashMap order is not fixed),
                    // with no trailing '&' because of the hasNext check.
                    Iterator<Map.Entry<String, Object>> it = paramsMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        val += entry.getKey() + '=' + StringUtils.encodeURLToUTF8(entry.getValue() == null ? "" : entry.getValue().toString());
                        if (it.hasNext()) {
                            val += "&";
                        }
                    }
                } else if (URLENCODED_JSON.equals(type)) {
                    // Null values are dropped and all others become strings before
                    // JSONUtil.getJSON, so a numeric 5 goes in as the text 5.
                    if (paramsMap != null) {

                        Map<String, String> paramsStrMap = new HashMap<>();
                        for (String key : paramsMap.keySet()) {
                            Object paramValue = paramsMap.get(key);
                            if (paramValue != null) {
                                paramsStrMap.put(key, paramValue.toString());
                            }
                        }
                        val = JSONUtil.getJSON(paramsStrMap).toString();
                    }
                }

                return val;
            } catch (Exception e) {
                // Logs the wrapper's host, path and params, then rethrows so the send method fails
                // instead of sending a partial body.
                LogUtils.e(TAG, toString(), e);
                throw e;
            }
        }

        /**
         * Runs on the wrapper that made the call. It checks the body size against free memory,
         * reads the body once, fires completeCb for the whole batch, then picks success or failure
         * from the HTTP status and JsonRestResponse.isSuccess().
         */
        private void onResponseBatch(String hashKey, Call call, Response response) {
            ResponseBody responseBody = response.body();
            String repBodyStr = "";
            ActivityManager am = (ActivityManager) Cxt.get().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            // For example, with 600 MB available memory the limit is 400 MB. An unknown length is
            // reported as -1 and always passes this check.
            if (responseBody == null || responseBody.contentLength() >= outInfo.availMem * 2 / 3) {
                Request request = response.request();
                String errorLogStr = "data to large. hashKey:" + hashKey + " response length:" + (responseBody == null ? 0 : responseBody.contentLength());
                LogUtils.i(LOG_TAG, errorLogStr);
                CommonUtils.closeSafe(response);
                failCallbackBatch(hashKey, -101, "数据太大，无法解析");

                return;
            }
            try {
                // If reading fails, the batch fails with -100 and completeCb is not called.
                repBodyStr = responseBody.string();
            } catch (Throwable t) {
                LogUtils.e(TAG, t);
                CommonUtils.closeSafe(response);
                failCallbackBatch(hashKey, -100, "和服务器连接出现了问题");
                return;
            }

            String before64Char;
            // Keeps log lines to at most LOG_RESPONSE_BODY_MAX_LENGTH (4096) characters while
            // still logging the full length.
            if (repBodyStr.length() > LOG_RESPONSE_BODY_MAX_LENGTH) {
                before64Char = repBodyStr.substring(0, LOG_RESPONSE_BODY_MAX_LENGTH);
            } else {
                before64Char = repBodyStr;
            }

            // 接收返回数据
            String msg = "requestUrl: " + response.request().url() + "\n" +
                    "response hashKey:" + hashKey + " length:" + repBodyStr.length() + " before64Char:\n" + before64Char;
            LogUtils.i(TAG, msg);
            try {
                String responseStr = repBodyStr;
                // 回调完成回调
                String completeResponse = responseStr;
                // Runs before the status check, so completeCb gets the raw body even for HTTP
                // errors and business failures.
                completeCallbackBatch(hashKey, completeResponse);

                if (response.isSuccessful()) { // 网关请求成功

                    JsonRestResponse data = new JsonRestResponse(responseStr);
                    // A 2xx response can still go to failCb when the parsed JSON does not count as
                    // success.
                    if (data.isSuccess()) {
                        successCallbackBatch(hashKey, data);
                    } else {
                        failCallbackBatch(hashKey, data);
                    }
                } else {
                    LogUtils.e(LOG_TAG, "request error. hashKey:" + hashKey + " code:" + response.code());
                    // For non-2xx responses the body is not parsed, and failCb gets -100 with the
                    // fixed connection message.
                    failCallbackBatch(hashKey, -100, "和服务器连接出现了问题");
                }
            } catch (Exception e) {
                LogUtils.e(LOG_TAG, "request error. hashKey:" + hashKey + " exception:" + e.toString(), e);
                failCallbackBatch(hashKey, -100, "和服务器连接出现了问题");
            } finally {
                CommonUtils.closeSafe(response);
            }
        }

        /**
         * Wraps a local code and message in a JsonRestResponse, so the network-level failure codes
         * -100 and -101 take the same path as server failures.
         */
        private void failCallbackBatch(String hashKey, int code, String message) {

            JsonRestResponse data = new JsonRestResponse(code, message);
            failCallbackBatch(hashKey, data);
        }

        /**
         * Stores the failure on the entry before handling special codes, so later identical
         * requests are replayed this failure even when the fan-out below is skipped.
         */
        private void failCallbackBatch(String hashKey, JsonRestResponse data) {
            ConnectRequestWrapper crw = CONNECTING_REQUESTS.get(hashKey);
            if (crw == null || crw.getRequests() == null || crw.getRequests().size() <= 0) {
                return;
            }

            crw.setState(-1);
            crw.setData(data);

            int code = data.code();
            //请求错误，特殊code做单独处理。
            if (code == 117) {
                // Code 117 shows the user service dialog unless the starting request is the login
                // URL.
                if (!isLoginRequest()) {
                    UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
                    userRouteService.showDomainFrozenNoticeDialog();
                }
                // The chat server id comes first from this wrapper's chatserver_id and then
                // chatserver_id_to. When either is present the frozen-notice page opens and no
                // failCb in the batch is called.
                if (paramsMap != null) {
                    Object chatServerIdObj = paramsMap.get("chatserver_id");
                    if (chatServerIdObj == null) {
                        chatServerIdObj = paramsMap.get("chatserver_id_to");
                    }
                    if (chatServerIdObj != null) {
                        String chatServerId = String.valueOf(chatServerIdObj);
                        ARouter.getInstance()
                                .build("/noticeboard/NoticeDomainFrozenActivity")
                                .withString("chatServerId", chatServerId)
                                .navigation();
                        return;
                    }

                }

                // Otherwise the user service's id is tried. If it is positive the page opens and
                // the batch gets no callback; if not, control reaches the normal fan-out.
                UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
                long chatServerId = userRouteService.getChatServerId();
                if (chatServerId > 0){
                    ARouter.getInstance()
                            .build("/noticeboard/NoticeDomainFrozenActivity")
                            .withString("chatServerId", String.valueOf(chatServerId))
                            .navigation();
                    return;
                }
            }else if(code == 702
                    || (code >= 110 && code <= 119)) {

                // Codes 702 and 110 to 119, other than 117 handled above, log the user out, show a
                // toast with the server message, and skip every failCb. For example, 112 ends here
                // on a failure but refreshes the token on success.
                LogUtils.e(TAG, "logout reason: code=" + code +" message="+data.message());
                UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
                userRouteService.logout();
                ToastUtil.getInstance().showToast(data.message());
                return;
            }

            // Iterates a copy so a wrapper joining during the loop cannot break the iteration.
            for (RequestWrapper w : new ArrayList<>(crw.getRequests())) {
                // On a canceled call-timeout call, the cancel listener has already failed the
                // wrappers that asked for callTimeout.
                if (callTimeout && call != null && call.isCanceled() && w != null && w.callTimeout) {
                    continue;
                }
                failCallback(w, data);
            }
        }

        /**
         * Checks this wrapper's URL for the login path as a substring, so a query or longer path
         * containing it also counts.
         */
        private boolean isLoginRequest() {
            String url = getUrl();
            if (zenmeto.cn.xiaohui.utils.StringUtils.isBlank(url)) {
                return false;
            }
            if (url.contains("business/user/login2")) {
                return true;
            }
            return false;
        }

        /**
         * Skips null wrappers and wrappers with no failCb; failOnMainThread decides whether the
         * call goes through the main-thread handler.
         */
        private void failCallback(RequestWrapper w, JsonRestResponse data) {
            if (w != null && w.failCb != null) {
                if (w.failOnMainThread) {
                    postMain(() -> w.failCb.callback(data));
                } else {
                    w.failCb.callback(data);
                }
            }
        }


        /**
         * Sends the raw body text to every queued wrapper without changing the entry's state or
         * data.
         */
        private void completeCallbackBatch(String hashKey, String data) {
            ConnectRequestWrapper crw = CONNECTING_REQUESTS.get(hashKey);
            if (crw == null || crw.getRequests() == null || crw.getRequests().size() <= 0) {
                return;
            }

            for (RequestWrapper w : new ArrayList<>(crw.getRequests())) {
                completeCallback(w, data);
            }
        }

        /**
         * Uses successOnMainThread, not a separate flag, to decide where completeCb runs.
         */
        private void completeCallback(RequestWrapper w, String data) {
            if (w != null && w.completeCb != null) {
                if (w.successOnMainThread) {
                    postMain(() -> w.completeCb.callback(data));
                } else {
                    w.completeCb.callback(data);
                }
            }
        }

        /**
         * Sets state 1 and stores the data before fanning out, so a request arriving from now on
         * gets the replay in connect().
         */
        private void successCallbackBatch(String hashKey, JsonRestResponse data) {
            ConnectRequestWrapper crw = CONNECTING_REQUESTS.get(hashKey);
            if (crw == null || crw.getRequests() == null || crw.getRequests().size() <= 0) {
                return;
            }

            crw.setState(1);
            crw.setData(data);

            // Code 112 still counts as success here; the token refresh is requested and the
            // callbacks below still run.
            if (data.code() == 112) {
                LogUtils.e(TAG, "token going to expired and refresh:" + data.code());
                UserRouteService userRouteService = (UserRouteService) ARouter.getInstance().build("/service/user").navigation();
                userRouteService.refreshToken();
            }

            // A copy: a wrapper may still join the list (it read the state before it became 1)
            // while a callback runs here.
            for (RequestWrapper w : new ArrayList<>(crw.getRequests())) {
                successCallback(w, data);
            }
        }

        /**
         * Main-thread success callbacks are timed, and any taking 50 ms or more is logged with the
         * URL and callback.
         */
        private void successCallback(RequestWrapper w, JsonRestResponse data) {
            if (w != null && w.successCb != null) {
                if (w.successOnMainThread) {
                    postMain(() -> {
                        long startTime = System.currentTimeMillis();
                        w.successCb.callback(data);
                        long timeLen = System.currentTimeMillis() - startTime;
                        if (timeLen >= 50) {
                            LogUtils.w("ThreadTimeOut", "JsonRestRequest timeLen=" + timeLen + " url=" + w.getUrl() + " successCb=" + w.successCb.toString());
                        }
                    });
                } else {
                    w.successCb.callback(data);
                }
            }
        }

        /**
         * 取消当前请求
         */
        public void cancel() {
            // Cancelling the shared call fails every wrapper queued on it, not just this one.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }

        @Override
        public String toString() {
            // Leaves out headers and callbacks; encodeParams uses this string when it logs a
            // failure.
            return "RequestWrapper{" +
                    "host='" + host + '\'' +
                    ", contextUrl='" + contextUrl + '\'' +
                    ", paramsMap=" + paramsMap +
                    '}';
        }
    }

    /**
     * An instance method, so a JsonRestRequest object is needed; each call returns a new wrapper
     * with the default headers and URLENCODED_FORM type.
     */
    public RequestWrapper build() {
        return new RequestWrapper();
    }
}
