/*
 * Sends HTTP requests asynchronously with OkHttp and reports each outcome to an ICallback<String>.
 * Each public method builds a fresh client with no proxy and 10-second connect, write and read
 * timeouts, copies the caller's headers, and attaches a JSON, url-encoded form or multipart body,
 * or makes a GET. It enqueues the call and returns before the request finishes, and results arrive
 * through WSCallback on an OkHttp worker thread rather than the caller's. If the body data holds a
 * "key" entry and the URL lacks a "key" query parameter, getNewURL appends it to the URL as well.
 * Only the path part of each URL is logged, via getRelativeUrl.
 */
package zenmeto.cn.xiaohui.videomeeting.base.manager;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;

import org.json.JSONObject;

public class NetworkManager {

    private static final String TAG = "xhmeeting";

    /**
     * json must be non-null: it is serialized for the body and also checked for "key" when the URL
     * is built. This is the only method that sets retryOnConnectionFailure explicitly.
     */
    public static void postJson(String url, Map<String, String> headerMap, JSONObject json, ICallback<String> callback) {
        MeetingLog.i(TAG, "post json to url=" + getRelativeUrl(url));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setAllCertificate(builder);
        OkHttpClient okHttpClient = builder.proxy(Proxy.NO_PROXY)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        // The JSON text becomes the whole body with content type application/json. The static
        // create call is RequestBody's, so no form encoding happens despite the FormBody receiver.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Headers.Builder headerBuilder = new Headers.Builder();
        // Header entries with a null or empty name are skipped and values are added as given; the
        // other methods follow the same rule.
        if (headerMap != null && headerMap.size() > 0) {
            Set<Map.Entry<String, String>> items = headerMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey())) continue;
                headerBuilder.add(item.getKey(), item.getValue());
            }
        }
        Headers headers = headerBuilder.build();
        Request request = new Request.Builder()
                .url(getNewURL(url, json))
                .headers(headers)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new WSCallback(callback));
    }

    /**
     * The form map feeds both the url-encoded body and, through its "key" entry, the URL query.
     */
    public static void postForm(String url, Map<String, String> headerMap, Map<String, String> formMap, ICallback<String> callback) {
        MeetingLog.i(TAG, "post form to url=" + getRelativeUrl(url));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setAllCertificate(builder);
        OkHttpClient okHttpClient = builder.proxy(Proxy.NO_PROXY)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (formMap != null && formMap.size() > 0){
            Set<Map.Entry<String, String>> items = formMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                // Entries whose key or value is null or empty are logged and left out of the body
                // rather than sent blank.
                if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())){
                    LogUtils.e(TAG, "key:" + item.getKey() + " or value:" + item.getValue() + " is null");
                    continue;
                }
                formBuilder.add(item.getKey(), item.getValue());
            }
        }
        FormBody formBody = formBuilder.build();
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            Set<Map.Entry<String, String>> items = headerMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey())) continue;
                headerBuilder.add(item.getKey(), item.getValue());
            }
        }
        Headers headers = headerBuilder.build();
        Request request = new Request.Builder()
                .url(getNewURL(url, formMap))
                .headers(headers)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new WSCallback(callback));
    }

    /**
     * imagePath must be a non-null readable file. It is sent, after the text fields, as the part
     * named "file" under its own file name.
     */
    public static void postImageForm(String url, Map<String, String> headerMap, Map<String, String> formMap, File imagePath, ICallback<String> callback) {
        MeetingLog.i(TAG, "post image to url=" + getRelativeUrl(url));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setAllCertificate(builder);
        OkHttpClient okHttpClient = builder.proxy(Proxy.NO_PROXY)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        MultipartBody.Builder multipartFile = new MultipartBody.Builder();
        multipartFile.setType(MultipartBody.FORM);
        if (formMap != null && formMap.size() > 0){
            Set<Map.Entry<String, String>> items = formMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey()) || TextUtils.isEmpty(item.getValue())){
                    LogUtils.e(TAG, "key:" + item.getKey() + " or value:" + item.getValue() + " is null");
                    continue;
                }
                multipartFile.addFormDataPart(item.getKey(), item.getValue());
            }
        }
        multipartFile.addFormDataPart("file", imagePath.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), imagePath));
        MultipartBody formFileBody = multipartFile.build();
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            Set<Map.Entry<String, String>> items = headerMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey())) continue;
                headerBuilder.add(item.getKey(), item.getValue());
            }
        }
        Headers headers = headerBuilder.build();
        Request request = new Request.Builder()
                .url(getNewURL(url, formMap))
                .headers(headers)
                .post(formFileBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new WSCallback(callback));
    }

    /**
     * formMap is not turned into query parameters here. Its only use is to supply "key" to
     * getNewURL, so its other entries are not sent.
     */
    public static void get(String url, Map<String, String> headerMap, Map<String, String> formMap, ICallback<String> callback) {
        MeetingLog.i(TAG, "get url=" + getRelativeUrl(url));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setAllCertificate(builder);
        OkHttpClient okHttpClient = builder.proxy(Proxy.NO_PROXY)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headerMap != null && headerMap.size() > 0) {
            Set<Map.Entry<String, String>> items = headerMap.entrySet();
            for (Map.Entry<String, String> item : items) {
                if (TextUtils.isEmpty(item.getKey())) continue;
                headerBuilder.add(item.getKey(), item.getValue());
            }
        }
        Headers headers = headerBuilder.build();
        Request request = new Request.Builder()
                .url(getNewURL(url, formMap))
                .headers(headers)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new WSCallback(callback));
    }

    /**
     * Adapts OkHttp results to ICallback. A 2xx response becomes onSuccess(0, "", body). A non-2xx
     * response or an I/O failure becomes onError(-1, message), including a failure while reading the
     * body. Any other exception inside onResponse, including one thrown by the callback, is only
     * logged, and the callback gets nothing further.
     */
    private static class WSCallback implements Callback {

        /**
         * May be null; every branch checks before calling, so a request can be sent with no
         * listener.
         */
        private ICallback<String> callback;

        public WSCallback(ICallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                // The body is read once, before the status check, because the same text serves as
                // the success payload and as part of the error message. An OkHttp response body
                // can be consumed only once.
                String responseMessage = response.body().string();
                String relativeUrl = getRelativeUrl(call.request().url().toString());
                // isSuccessful means a 2xx status. A 4xx or 5xx still arrives in onResponse, not
                // onFailure, so the else branch turns it into an error.
                if (response.isSuccessful()) {
                    MeetingLog.i(TAG, "url=" + relativeUrl + " response:" + responseMessage);
                    if (callback != null) {
                        callback.onSuccess(0, "", responseMessage);
                    }
                } else {
                    String err = "onResponse is called! code=" + response.code() + " url=" + relativeUrl + " message=" + responseMessage;
                    MeetingLog.i(TAG, err);

                    if (callback != null) {
                        callback.onError(-1, err);
                    }
                }
            } catch (IOException e) {
                String err = "onResponse read failed! url=" + getRelativeUrl(call.request().url().toString()) + " IOException:" + e.toString();
                MeetingLog.e(TAG, err);
                if (callback != null) {
                    callback.onError(-1, err);
                }
            } catch (Exception e) {
                MeetingLog.e(TAG, e.toString());
            }
        }


        @Override
        public void onFailure(Call call, IOException e) {
            // Reached on connection failures, on timeouts after the 10-second limits and on
            // cancellation. The error text carries only the URL path and the exception.
            String relativeUrl = getRelativeUrl(call.request().url().toString());
            String err = "onFailure is called! url=" + relativeUrl + " IOException:" + e.toString();
            MeetingLog.i(TAG, err);

            if (callback != null) {
                callback.onError(-1, err);
            }
        }
    }

    private static String getNewURL(String url, Map<String, String> formMap) {
        if (!TextUtils.isEmpty(url) && formMap != null && formMap.containsKey("key")) {

            Uri uri = Uri.parse(url);
            Set<String> parameterNames = uri.getQueryParameterNames();
            if (parameterNames != null && !parameterNames.contains("key")) {
                Uri.Builder builder = uri.buildUpon();
                url = builder.appendQueryParameter("key", formMap.get("key")).build().toString();
            }
        }
        return url;
    }

    /**
     * JSON counterpart of the method above, and jsonString must be non-null. optString returns the
     * value in string form, so a numeric key such as 42 is appended as "42".
     */
    private static String getNewURL(String url, JSONObject jsonString) {

        if (!TextUtils.isEmpty(url) && jsonString.has("key")) {

            Uri uri = Uri.parse(url);
            Set<String> parameterNames = uri.getQueryParameterNames();
            if (parameterNames != null && !parameterNames.contains("key")) {
                Uri.Builder builder = uri.buildUpon();
                url = builder.appendQueryParameter("key", jsonString.optString("key")).build().toString();
            }
        }
        return url;
    }

    private static String getRelativeUrl(String url) {
        String relativeUrl = url;
        if (url.toLowerCase().startsWith("http")) {
            int indexOfSlashInDomain = url.indexOf("/", 8);
            if (indexOfSlashInDomain >= 0) {
                relativeUrl = url.substring(indexOfSlashInDomain);
            }
        }
        return relativeUrl;
    }

    private static void setAllCertificate(OkHttpClient.Builder builder) {
    }

    private static SSLSocketFactory sslSocketFactory = null;
    private static final TrustManager[] TRUST_ALL_CERTS = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };
}
