/*
 * Sends HTTP requests asynchronously with OkHttp and passes each outcome back to an
 * ICallback<String>. Each of the four request methods builds its own client with 10 second
 * connect, write and read timeouts and no proxy. Each then copies the header map into OkHttp
 * headers, attaches a JSON, form, multipart or empty GET body, and enqueues the call with a
 * WSCallback. WSCallback turns a 2xx response into onSuccess with the body text, and any other
 * status, body read error or transport failure into onError with code -1. Log lines show only the
 * path part of the URL, produced by getRelativeUrl.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.network;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.ICallback;

/**
 * Holds no state; a new OkHttpClient is built for every request, so no connection pool or client
 * settings are shared between calls.
 */
public class NetworkManager {

    private static final String TAG = "VideoCall>>NetworkManager";
    /**
     * Posts the json string as an application/json UTF-8 body and returns at once; the result
     * arrives later through callback on an OkHttp background thread.
     */
    public void postJson(String url, Map<String, String> headerMap, String json, ICallback<String> callback) {
        LogUtils.i(TAG, "post json to url=" + getRelativeUrl(url));

        // The timeouts are given in milliseconds, so 10 * 1000 means 10 seconds for each of
        // connect, write and read.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .proxy(Proxy.NO_PROXY)
                .retryOnConnectionFailure(true)
                .build();


        // The body is the raw string as passed; it is not parsed or checked here.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Headers.Builder headerBuilder = new Headers.Builder();
        // A null or empty header map leaves the request with no custom headers; entries with an
        // empty key are skipped, while their values are passed on as given.
        if (headerMap != null && headerMap.size() > 0) {
            Set<Map.Entry<String, String>> items = headerMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey())) {
                    continue;
                }

                headerBuilder.add(item.getKey(), item.getValue());
            }
        }
        Headers headers = headerBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(request);
        // enqueue runs the call off the calling thread, so this method does no network work on the
        // caller's thread.
        call.enqueue(new WSCallback(callback));
    }

    /**
     * Posts formMap as an application/x-www-form-urlencoded body; unlike header entries, form
     * entries with an empty key or an empty or null value are dropped and logged as errors rather
     * than sent.
     */
    public void postForm(String url, Map<String, String> headerMap, Map<String, String> formMap, ICallback<String> callback) {
        LogUtils.i(TAG, "post form to url=" + getRelativeUrl(url));

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();

        FormBody.Builder formBuilder = new FormBody.Builder();
        if (formMap != null && formMap.size() > 0) {
            Set<Map.Entry<String, String>> items = formMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())) {
                    LogUtils.e(TAG, "key:" + item.getKey() + " or value:" + item.getValue() + " is null");
                    continue;
                }

                formBuilder.add(item.getKey(), item.getValue());
            }
        }
        FormBody formBody = formBuilder.build();//表单请求体

        Headers.Builder headerBuilder = new Headers.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            Set<Map.Entry<String, String>> items = headerMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey())) {
                    continue;
                }

                headerBuilder.add(item.getKey(), item.getValue());
            }
        }
        Headers headers = headerBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(formBody)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new WSCallback(callback));
    }

    /**
     * Posts the formMap fields plus a file as a multipart/form-data body; imagePath must be
     * non-null because its name is read to label the file part.
     */
    public void postImageForm(String url, Map<String, String> headerMap, Map<String, String> formMap, File imagePath, ICallback<String> callback) {
        LogUtils.i(TAG, "post image to url=" + getRelativeUrl(url));

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();

        // FORM type makes the whole body multipart/form-data, so each field and the file travel as
        // separate named parts.
        MultipartBody.Builder multipartFile = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formMap != null && formMap.size() > 0) {
            Set<Map.Entry<String, String>> items = formMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())) {
                    LogUtils.e(TAG, "key:" + item.getKey() + " or value:" + item.getValue() + " is null");
                    continue;
                }

                multipartFile.addFormDataPart(item.getKey(), item.getValue());
            }
        }
        // The file is always added under the part name "file" with its own file name, e.g.
        // /sdcard/a.jpg goes out with filename a.jpg; its bytes are read only when OkHttp writes
        // the request.
        multipartFile.addFormDataPart("file", imagePath.getName(), RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), imagePath));
        MultipartBody formFileBody = multipartFile.build();// 组装完毕的文件请求体

        Headers.Builder headerBuilder = new Headers.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            Set<Map.Entry<String, String>> items = headerMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey())) {
                    continue;
                }

                headerBuilder.add(item.getKey(), item.getValue());
            }
        }
        Headers headers = headerBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(formFileBody)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new WSCallback(callback));
    }

    /**
     * Sends a GET to url as given, with the headers from headerMap; any query string must already
     * be part of url.
     */
    public void get(String url, Map<String, String> headerMap, Map<String, String> formMap, ICallback<String> callback) {
        LogUtils.i(TAG, "get url=" + getRelativeUrl(url));

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();

        Headers.Builder headerBuilder = new Headers.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            Set<Map.Entry<String, String>> items = headerMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey())) {
                    continue;
                }

                headerBuilder.add(item.getKey(), item.getValue());
            }
        }
        Headers headers = headerBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new WSCallback(callback));
    }

    private static String getRelativeUrl(String url) {
        if (url.toLowerCase().startsWith("http")) {
            // skip past "http://" / "https://" to the first path slash
            int pathStart = url.indexOf("/", 8);
            if (pathStart >= 0) {
                return url.substring(pathStart);
            }
        }

        return url;
    }
    /**
     * Adapts OkHttp's Callback to ICallback<String>; callback may be null, in which case outcomes
     * are only logged.
     */
    private static class WSCallback implements Callback{
        private ICallback<String> callback;

        public WSCallback(ICallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                // The body is read to a string before the status is checked so that error
                // responses can carry the server's text in the message; string() consumes and
                // closes the body.
                String body = response.body().string();
                String url = getRelativeUrl(call.request().url().toString());
                // isSuccessful is true for codes 200 through 299; anything else, e.g. 404, is
                // reported through onError.
                if (response.isSuccessful()) {
                    LogUtils.i(TAG, "url=" + url + " response:" + body);

                    if (callback != null) {
                        // Success always reports code 0 and an empty message, with the raw body
                        // text as the data.
                        callback.onSuccess(0, "", body);
                    }

                } else {
                    // For a 500 response from /api/x the message reads "onResponse is called!
                    // code=500 url=/api/x message=" followed by the body.
                    String errMessage = "onResponse is called! code=" + response.code() + " url=" + url + " message=" + body;
                    LogUtils.i(TAG, errMessage);
                    if (callback != null) {
                        callback.onError(-1, errMessage);
                    }
                }
            } catch (IOException e) {
                // Reached when reading the body fails, e.g. the connection drops mid-body; the
                // caller still gets onError with -1.
                String errMessage = "onResponse is called! url=" + getRelativeUrl(call.request().url().toString()) + " IOException:" + e.toString();
                LogUtils.e(TAG, errMessage);
                if (callback != null) {
                    callback.onError(-1, errMessage);
                }
            } catch (Exception e) {
                // Exceptions thrown inside the callback are only logged.
                LogUtils.e(TAG, e.toString());
            }
        }
        /**
         * Called for transport failures such as timeouts, unreachable hosts or cancellation, where
         * no response exists; it uses the same -1 code as HTTP errors, so callers can tell the two
         * apart only by message text.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            String url = getRelativeUrl(call.request().url().toString());
            String errMessage = "onFailure is called! url=" + url + " IOException:" + e.toString();
            LogUtils.i(TAG, errMessage);
            if (callback != null) {
                callback.onError(-1, errMessage);
            }
        }
    }
}
