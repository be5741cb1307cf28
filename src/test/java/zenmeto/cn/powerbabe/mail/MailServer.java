package zenmeto.cn.powerbabe.mail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import butterknife.internal.ClickDebounce;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * The mail backend for a test: a MockWebServer on this machine that the mail module's own base URL
 * setting points at, set as the app sets it at login (XHMailBizUtils.initParam, user "alice" on chat
 * server 42). Each path answers what the test gave it (a plain success otherwise); the requests are
 * kept by path.
 */
public class MailServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final Map<String, LinkedBlockingQueue<RecordedRequest>> requests = new ConcurrentHashMap<>();

    @Override
    protected void before() throws Exception {
        // ButterKnife takes no click until the main thread has run after the last one; a test that
        // ended before that leaves it shut for the next.
        ClickDebounce.open();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requests.computeIfAbsent(path, p -> new LinkedBlockingQueue<>()).add(request);
                MockResponse answer = answers.get(path);
                return answer != null ? answer : json("{\"msgCode\":100,\"msg\":\"成功\"}");
            }
        });
        server.start();
        zenmeto.com.utils.XHMailBizUtils.initParam(server.url("/").toString(), 42L, "alice");
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    public void answer(String path, String json) {
        answers.put(path, json(json));
    }

    public void answer(String path, MockResponse response) {
        answers.put(path, response);
    }

    /** The next request to the path, waiting for it (the main thread keeps running meanwhile). */
    public RecordedRequest take(String path) throws InterruptedException {
        LinkedBlockingQueue<RecordedRequest> queue = requests.computeIfAbsent(path, p -> new LinkedBlockingQueue<>());
        long end = System.currentTimeMillis() + 30_000;
        RecordedRequest request;
        while ((request = queue.poll(5, TimeUnit.MILLISECONDS)) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no request to " + path);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return request;
    }

    /** The form fields of a request, as sent. */
    public static String form(RecordedRequest request) {
        return request.getBody().readUtf8();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    /** Runs the main thread's queue until done holds (answers come back through it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
