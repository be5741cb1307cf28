/*
 * Logs OkHttp requests and responses to logcat, with a Builder that fixes whether logging is on,
 * the level, the logcat priority and the two tags. intercept writes the method, URL and, as the
 * level allows, the headers and body. It then passes the request on and times the call. Next it
 * writes the response code, URL, time, headers and a peeked body. print splits each message into
 * pieces of at most MAX_LINE characters. When logging is off or the level is NONE, the request
 * goes through untouched.
 */
package com.lanvalor.xhcommonlib.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Writes each HTTP request and response to logcat, as much as the level says, when loggable.
 */
public class LoggingInterceptor implements Interceptor {
    /**
     * Logcat cuts long entries, so print writes each message in pieces of this many characters.
     */
    private static final int MAX_LINE = 2000;
    /**
     * At most 256 KiB (262144 bytes) of each request or response body is logged.
     */
    private static final long MAX_BODY = 256 * 1024;

    private final boolean loggable;
    private final Level level;
    private final int priority;
    private final String requestTag;
    private final String responseTag;

    private LoggingInterceptor(Builder builder) {
        loggable = builder.loggable;
        level = builder.level;
        priority = builder.priority;
        // A null or empty tag falls back to "Request" or "Response".
        requestTag = TextUtils.isEmpty(builder.requestTag) ? "Request" : builder.requestTag;
        responseTag = TextUtils.isEmpty(builder.responseTag) ? "Response" : builder.responseTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Returning here skips all logging work, including copying the request body.
        if (!loggable || level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder().append(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) {
            sb.append('\n').append(request.headers());
        }
        RequestBody body = request.body();
        // One-shot and duplex bodies are left out, because writing them into the buffer here could
        // use up the body before the network sends it.
        if (level == Level.BODY && body != null && !body.isOneShot() && !body.isDuplex()) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // The whole body is written into the buffer first; only its first MAX_BODY bytes are
            // read back as UTF-8 text.
            sb.append('\n').append(buffer.readString(Math.min(buffer.size(), MAX_BODY), StandardCharsets.UTF_8));
        }
        print(requestTag, sb.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // The time covers proceed, so it includes any later interceptors and the network; integer
        // division truncates, so 1.9 ms shows as 1ms.
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        sb = new StringBuilder().append(response.code()).append(' ').append(request.url())
                .append(" (").append(tookMs).append("ms)");
        if (level != Level.BASIC) {
            sb.append('\n').append(response.headers());
        }
        if (level == Level.BODY) {
            // peekBody copies up to MAX_BODY bytes without consuming the response body, so the
            // caller can still read all of it.
            sb.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        print(responseTag, sb.toString());
        return response;
    }

    private void print(String tag, String msg) {
        // For example, a 4500-character message prints three entries: characters 0 to 2000, 2000
        // to 4000, and 4000 to 4500.
        for (int i = 0; i < msg.length(); i += MAX_LINE) {
            Log.println(priority, tag, msg.substring(i, Math.min(msg.length(), i + MAX_LINE)));
        }
    }

    public static class Builder {
        private boolean loggable;
        /**
         * With these defaults logging is off, so nothing is written until loggable(true) is set.
         */
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag;
        private String responseTag;

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * The logcat priority, such as 4 for INFO.
         */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
