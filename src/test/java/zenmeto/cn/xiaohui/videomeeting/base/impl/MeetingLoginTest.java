/*
 * Tests the meeting login path against a MockWebServer. Its dispatcher answers the meeting fetch
 * with a status and body that each test can change, answers ICE servers with an empty list, and
 * returns 404 for anything else. startService builds the service implementation pointed at that
 * server and returns its binder. Each test logs in through the operator and waits on a latch that
 * either callback releases, then checks the request made, the data kept, or the error.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder;

/**
 * Joining a meeting: the meeting service set up with the web API base it is configured with
 * logs in through its operator, which fetches the meeting from that server and keeps it; a server
 * that keeps failing ends in the caller's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MeetingLoginTest {

    private MockWebServer server;
    /**
     * Both fields are volatile because the dispatcher reads them on MockWebServer's threads, while
     * tests write them on the test thread before starting the service.
     */
    private volatile int subjectStatus = 200;
    private volatile String subjectBody = "{\"key\":\"K1\",\"subject\":\"周会\",\"host\":\"alice\"}";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Paths are matched by prefix, so a query string after the path still hits this
                // branch.
                if (path.startsWith("/api/meeting/subject/get")) {
                    return new MockResponse().setResponseCode(subjectStatus).setBody(subjectBody);
                }
                // The ICE-server call gets an empty server list, so login does not fail on it.
                if (path.startsWith("/api/meeting/info/ice-servers")) {
                    return new MockResponse().setBody("{\"iceServers\":[]}");
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The meeting service's own part, set up with the bases its start intent carries. */
    private IMeetingBinder startService() {
        MeetingServiceImpl impl = new MeetingServiceImpl(RuntimeEnvironment.getApplication(), null);
        impl.setWebApiUrl(server.url("/api").toString());
        impl.setWebSocketUrl(server.url("/connection").toString().replace("http", "ws"));
        return (IMeetingBinder) impl.getIBinder();
    }

    @Test
    public void loginFetchesTheMeetingFromTheConfiguredServer() throws Exception {
        IMeetingBinder binder = startService();
        // Either callback counts the latch down, so await ends on success and on error alike. The
        // assertions then tell the two apart.
        CountDownLatch done = new CountDownLatch(1);
        // An AtomicReference carries the callback's result from the callback thread to the test
        // thread.
        AtomicReference<JSONObject> meeting = new AtomicReference<>();
        binder.getMeetingOperatorService().login(new JSONObject().put("key", "K1").put("userName", "bob"),
                new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(int code, String message, JSONObject data) {
                        meeting.set(data);
                        done.countDown();
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        done.countDown();
                    }
                });
        // await returns false after 30 s without a callback, which fails the test with this
        // message.
        assertTrue("the login did not end in 30 s", done.await(30, TimeUnit.SECONDS));

        // takeRequest returns requests in arrival order, so the meeting fetch must be the first
        // request login makes.
        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        assertNotNull("no meeting request in 30 s", request);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath(), request.getPath().startsWith("/api/meeting/subject/get"));
        // The body is form-encoded, so key and userName appear as name=value pairs.
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("key=K1") && form.contains("userName=bob"));
        assertNotNull(meeting.get());
        assertEquals("周会", meeting.get().getString("subject"));
        // Besides passing the meeting to the callback, the service keeps it as its meeting info.
        assertEquals("周会", binder.getMeetingServiceImpl().getMeetingInfo().getString("subject"));
    }

    @Test
    public void aServerThatKeepsFailingEndsInTheCallersError() throws Exception {
        // This is set before the service starts, so every meeting fetch in this test answers 500.
        subjectStatus = 500;
        IMeetingBinder binder = startService();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Integer> error = new AtomicReference<>();
        binder.getMeetingOperatorService().login(new JSONObject().put("key", "K1").put("userName", "bob"),
                new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(int code, String message, JSONObject data) {
                        done.countDown();
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        error.set(errCode);
                        done.countDown();
                    }
                });
        assertTrue("the login did not end in 30 s", done.await(30, TimeUnit.SECONDS));
        // A login that keeps failing reports error code -1.
        assertEquals(Integer.valueOf(-1), error.get());
        // getRequestCount counts requests on every path, so this fixes the total the server saw at
        // four.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void aMeetingReplyThatIsNotJsonEndsInTheCallersError() throws Exception {
        // The status stays 200, but the body cannot be parsed as JSON.
        subjectBody = "busy";
        IMeetingBinder binder = startService();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Boolean> failed = new AtomicReference<>();
        binder.getMeetingOperatorService().login(new JSONObject().put("key", "K1").put("userName", "bob"),
                new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(int code, String message, JSONObject data) {
                        // Setting false on success separates a wrong success from no callback at
                        // all, which would leave null.
                        failed.set(false);
                        done.countDown();
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        failed.set(true);
                        done.countDown();
                    }
                });
        assertTrue("the login did not end in 30 s", done.await(30, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, failed.get());
    }
}
