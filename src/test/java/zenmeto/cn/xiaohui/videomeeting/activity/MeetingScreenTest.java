/*
 * Base class for the meeting screen tests, run against a local MockWebServer that serves the
 * meeting's web API and its signalling WebSocket. The server records every path, returns a test's
 * canned answers first, then fixed answers for the meeting, whiteboard and ICE servers. It
 * upgrades /connection to a socket that sends an init frame listing the members and records every
 * frame the app sends. enterMeeting points VideoMeetingManager and the meeting service at that
 * server, opens XhMeetingActivity, and waits for rtcInit, the host name and the member count.
 * tearDown leaves the meeting and destroys the screen before shutting the server down.
 */
package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.ShadowGeolocationPermissions;
import zenmeto.cn.xiaohui.videomeeting.ShadowWebRtcEngine;
import zenmeto.cn.xiaohui.videomeeting.base.VideoMeetingManager;
import zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;

/**
 * The meeting screen as the meeting detail screen opens it (goActivity's intent), with the meeting
 * service the Android host starts from the intent VideoMeetingManager builds, against a local
 * meeting server: its web API for the meeting and ICE servers, its WebSocket for the signalling.
 * The meeting's tests extend it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.webrtc", shadows = {ShadowGeolocationPermissions.class,
        ShadowWebRtcEngine.Library.class, ShadowWebRtcEngine.Factory.class})
public abstract class MeetingScreenTest {
    // Created fresh in each setUp and shut down in tearDown.
    protected MockWebServer server;
    /** The web API paths the app asked for. */
    protected final List<String> requested = new CopyOnWriteArrayList<>();
    /** The signalling socket, once the app opened it. */
    protected volatile WebSocket socket;
    /** Frames the app sent over the signalling socket. */
    protected final List<String> frames = new CopyOnWriteArrayList<>();
    // The query string of the WebSocket upgrade request, written from the server's thread.
    protected volatile String socketQuery;
    // Set by enterMeeting; tearDown only closes the screen when it is non-null.
    protected ActivityController<XhMeetingActivity> screen;
    /** Who else the signalling server says is in the meeting. */
    protected final List<JSONObject> otherPeople = new ArrayList<>();
    /** The web API's answers a test gives, by path. */
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /** Who hosts the meeting (the user is bob). */
    protected String host = "alice";

    @Before
    public void setUp() throws Exception {
        // The member list of an earlier test's meeting stays posted (sticky) in this JVM.
        EventBus.getDefault().removeAllStickyEvents();
        // The dispatcher runs on the server's threads, so the lists and map it writes are
        // concurrent collections.
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The encoded path has no query, so tests match plain paths; the prefix checks
                // below use the full path with its query.
                requested.add(request.getRequestUrl().encodedPath());
                // A test's answer takes precedence over every default route below, the WebSocket
                // one included.
                if (answers.containsKey(request.getRequestUrl().encodedPath())) {
                    return answers.get(request.getRequestUrl().encodedPath());
                }
                // The host's user name and nickname follow host, so the screen shows 李四 when bob
                // hosts and 张三 otherwise; enterMeeting waits for that name.
                if (path.startsWith("/api/meeting/subject/get")) {
                    return new MockResponse().setBody("{\"subjectCode\":801,\"naturalName\":\"周会\",\"hostUserName\":\"" + host + "\","
                            + "\"hostNickname\":\"" + hostNickname() + "\",\"preStartAt\":1700000000000,\"preEndAt\":1700003600000,\"open\":1,\"setting\":{\"disableQuitAlert\":false},\"watermarkSetting\":{\"enable\":false}}");
                }
                if (path.startsWith("/api/meeting/subject/whiteboard/create")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"id\":\"wb-1\"}}");
                }
                if (path.startsWith("/api/meeting/info/ice-servers")) {
                    return new MockResponse().setBody("{\"iceServers\":[]}");
                }
                // The app's signalling socket; its query is kept in socketQuery.
                if (path.startsWith("/connection")) {
                    socketQuery = request.getRequestUrl().query();
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            // Stored before the init frame goes out, so tests can push frames of
                            // their own through socket once the meeting is in.
                            socket = webSocket;
                            // Sent as soon as the socket opens, without waiting for anything from
                            // the app.
                            webSocket.send(initFrame());
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            // Runs on the socket's reader thread while tests read frames, hence
                            // the copy-on-write list.
                            frames.add(text);
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            // Answers the app's close frame, as a WebSocket server does.
                            webSocket.close(code, null);
                        }
                    });
                }
                // Every other path, such as the share, kick and refresh calls, gets status 200
                // with an empty JSON object.
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // A meeting still on (minimised, or left open by the test) is left, as logging out leaves it.
        zenmeto.cn.xiaohui.videomeeting.repository.MeetingService meeting = zenmeto.cn.xiaohui.videomeeting.repository.MeetingService.getInstance();
        // Only a meeting still initialised is left; the wait lasts until the repository reports it
        // no longer initialised.
        if (meeting.isInit()) {
            meeting.leaveMeetingPro(null);
            waitFor(() -> !meeting.isInit());
        }
        // The screen closes on that, ending its part of the meeting before the next test's starts.
        if (screen != null) {
            // Waits for the screen to finish after the meeting ended, then drives it through
            // pause, stop and destroy.
            waitFor(screen.get()::isFinishing);
            screen.pause().stop().destroy();
        }
        // Shut down last, after the meeting on its socket was left.
        server.shutdown();
    }

    private String hostNickname() {
        // Matches the nicknames initFrame gives: 李四 for bob, 张三 for alice.
        return "bob".equals(host) ? "李四" : "张三";
    }

    private String initFrame() {
        try {
            // bob is always the user (myself, mic allowed) and alice is always present; only the
            // host flags follow host. With host bob, bob's entry has host true and alice's false.
            JSONArray people = new JSONArray()
                    .put(new JSONObject().put("userName", "bob").put("nickName", "李四").put("myself", true).put("allowMic", 1).put("host", "bob".equals(host)))
                    .put(new JSONObject().put("userName", "alice").put("nickName", "张三").put("host", "alice".equals(host)));
            // People a test added before entering, such as carol in the kick test, follow the two
            // fixed members.
            otherPeople.forEach(people::put);
            return new JSONObject().put("type", "init").put("from", "janus").put("to", "bob")
                    .put("data", new JSONObject().put("people", people)).toString();
        } catch (Exception e) {
            // The JSON calls declare a checked exception that the WebSocket listener cannot throw,
            // so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Opens the meeting screen as goActivity does, with the meeting service the host starts. */
    protected XhMeetingActivity enterMeeting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        VideoMeetingManager.setWebApiUrl(server.url("/api").toString());
        // The socket URL is the mock server's http URL for /connection, with the scheme changed to
        // ws.
        VideoMeetingManager.setWebSocketUrl(server.url("/connection").toString().replace("http", "ws"));
        Intent serviceIntent = new Intent(app, MeetingService.class)
                .putExtra("webApiUrl", server.url("/api").toString())
                .putExtra("webSocketUrl", server.url("/connection").toString().replace("http", "ws"));
        // The service is created and started by hand with the same URLs; the shadow binding hands
        // its binder to any bindService for MeetingService, so the activity binds to this
        // instance.
        MeetingService service = Robolectric.buildService(MeetingService.class, serviceIntent).create().get();
        service.onStartCommand(serviceIntent, 0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeetingService.class),
                service.onBind(serviceIntent));

        // The user is bob; the other constructor values are passed as they stand.
        LoginRequest login = new LoginRequest("M1", "K1", "bob", "张三", "", false, false, false, false, "room1", false);
        Intent intent = new Intent(app, XhMeetingActivity.class).putExtra("login_request", login);
        screen = Robolectric.buildActivity(XhMeetingActivity.class, intent).setup();
        XhMeetingActivity activity = screen.get();
        // Checks that the activity started the meeting service with the same two URLs used above.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(serviceIntent.getStringExtra("webApiUrl"), started.getStringExtra("webApiUrl"));
        assertEquals(serviceIntent.getStringExtra("webSocketUrl"), started.getStringExtra("webSocketUrl"));
        // Waits until the app sent a frame containing rtcInit over the socket.
        waitFor(() -> frames.stream().anyMatch(frame -> frame.contains("\"rtcInit\"")));
        TextView hostName = activity.findViewById(R.id.tvMeetingHostName);
        waitFor(() -> hostNickname().contentEquals(hostName.getText()));
        // The members (and so the user's role) are in.
        TextView count = activity.findViewById(R.id.tvMemberCount);
        // The two fixed members plus any a test added, for example 3 with carol.
        String members = String.valueOf(2 + otherPeople.size());
        // The assertEquals after the wait turns a timeout into a failure showing the count
        // actually displayed.
        LoginRule.await(() -> members.contentEquals(count.getText()));
        assertEquals(members, count.getText().toString());
        return activity;
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        LoginRule.await(done);
        // The condition is checked again after the wait, so a timeout fails the test instead of
        // passing silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until the app asked the meeting server's web API for the path. */
    protected void waitForRequest(String path) throws InterruptedException {
        LoginRule.await(() -> requested.contains(path));
        // On failure the message lists every path the server saw.
        assertTrue(path + " not in " + requested, requested.contains(path));
    }

    protected List<String> types() throws Exception {
        List<String> types = new java.util.ArrayList<>();
        // Collects each frame's type in the order the frames arrived; a frame without a type
        // throws a JSONException.
        for (String frame : frames) {
            types.add(new JSONObject(frame).getString("type"));
        }
        return types;
    }

    /** Opens the "more" menu and taps its item with the given text. */
    protected static void tapMore(XhMeetingActivity activity, int item) {
        activity.findViewById(R.id.ivShowMoreMenu).performClick();
        // Advances the main looper 20 ms so the more-menu popup is shown before its content is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View menu = activity.getMeetingShowMoreDialog().getContentView();
        View found = find(menu, activity.getString(item));
        // On failure the message lists every shown text in the menu.
        assertNotNull(texts(menu).toString(), found);
        // The matching TextView may carry no listener, so this climbs to the nearest ancestor that
        // has one.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static View find(View view, String text) {
        // Walks the tree depth-first, and the first match wins. Only shown TextViews whose text
        // starts with the given text count, so a label followed by a count still matches.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Same walk as find, collecting every shown TextView's text in tree order.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of the dialog the meeting screen shows of the given type. */
    protected static List<String> dialogTexts(XhMeetingActivity activity, Class<? extends Fragment> type) throws Exception {
        // Advances the looper so a dialog just requested is attached before the fragments are
        // scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                // If the fragment has a dialog, its texts come from the dialog's window; otherwise
                // they come from the fragment's own view.
                return texts(dialog != null ? dialog.getWindow().getDecorView() : fragment.requireView());
            }
        }
        // Thrown when no attached fragment is of the given type.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
