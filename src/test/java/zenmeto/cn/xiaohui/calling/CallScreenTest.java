package zenmeto.cn.xiaohui.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;

import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.janus.sdk.signal.websocket.WebSocketManager;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.videomeeting.ShadowWebRtcEngine;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.com.xhbizlib.route.ActionJumpService;

/**
 * The call screens' tests (OneToOneCallTest, CallSignallingTest): one-to-one calls of the logged-in user, with the chat server's meeting host (callingApi) and the
 * XMPP server and the call's signalling server (WebSocketManager.SIGNAL_HOST) local: calling a
 * contact, accepting or rejecting an incoming call, the callee's answer reaching the caller, hanging
 * up, the in-call buttons and the float window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.webrtc", shadows = {ShadowWebRtcEngine.Library.class, ShadowWebRtcEngine.Factory.class,
        ShadowWebRtcEngine.Connection.class})
public abstract class CallScreenTest {
    @Rule
    public final LoginRule login = new LoginRule();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected XmppTestPeer peer;
    private ActivityController<? extends AbstractAVCallActivity> screen;
    private final MockWebServer signal = new MockWebServer();
    private final String signalHost = WebSocketManager.SIGNAL_HOST;
    /** The call's signalling socket, once the app opened it, its query and the frames the app sent. */
    protected volatile WebSocket socket;
    protected volatile String socketQuery;
    protected final List<JSONObject> frames = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Robolectric quits the app's background loopers after each test: the next one starts its own.
        Field workThread = HandlerThreadUtils.class.getDeclaredField("workThread");
        workThread.setAccessible(true);
        workThread.set(null, null);
        login.answer("/hottub/chatserver/user/login/status", "{\"code\":0,\"data\":{\"status\":1}}")
                .answer("/meet/meeting/subject/person/add", "{\"code\":0,\"userName\":\"alice_7\",\"timestamp\":1700000000123}")
                .answer("/chat/outer/business/user/call", "{\"code\":0}");
        signal.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                socketQuery = request.getRequestUrl().query();
                String user = request.getRequestUrl().queryParameter("userName");
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        socket = webSocket;
                        webSocket.send(frame("init", user, new JSONObject()));
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        try {
                            frames.add(new JSONObject(text));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        });
        signal.start();
        WebSocketManager.SIGNAL_HOST = "ws://" + signal.getHostName() + ":" + signal.getPort();
        login.logIn();
        Routes.restart(app);
        ShadowSettings.setCanDrawOverlays(true);
        // The phone has a front camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The user is in the app (a screen on top).
        TopActivityUtils.init(app);
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            // The call ends as the screen ends it, its shared state with it.
            screen.get().resetAndFinish();
            screen.pause().stop().destroy();
        }
        SmackClient.logoutAll();
        if (peer != null) {
            peer.close();
        }
        WebSocketManager.SIGNAL_HOST = signalHost;
        signal.shutdown();
    }

    /** A signal from alice to the user, as the signalling server relays it. */
    protected static String frame(String type, String to, JSONObject data) {
        try {
            return new JSONObject().put("bizType", "VideoCall").put("ver", "2.1").put("type", type)
                    .put("from", "alice").put("to", to).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first frame of the type that the app sent over the signalling socket. */
    protected JSONObject sent(String type) throws InterruptedException {
        LoginRule.await(() -> frames.stream().anyMatch(frame -> type.equals(frame.optString("type"))));
        return frames.stream().filter(frame -> type.equals(frame.optString("type"))).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type + " in " + frames));
    }

    protected <T extends AbstractAVCallActivity> T openStartedCallScreen(Class<T> type) throws InterruptedException {
        LoginRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no call screen started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(type, started).setup();
        screen = opened;
        return opened.get();
    }

    /** An audio call from alice, as the IM message receiver hands it on. */
    protected AudioCallActivity incomingCall(String room) throws InterruptedException {
        CallExtra call = new CallExtra();
        call.setKey(room);
        call.setAudio(true);
        call.setTargetUserName("alice");
        call.setTargetNickName("张三");
        call.setCurrentImUserName(LoginRule.IM_USER);
        call.setChatServerId(LoginRule.CHAT_SERVER_ID);
        call.setTimestamp(1000);
        call.setMsgCreateTime(SystemTimeService.getInstance().getAppccSystemTime());
        AudioVideoCallHandler.getInstance().receiveCalling(call);
        return openStartedCallScreen(AudioCallActivity.class);
    }

    protected <T extends AbstractAVCallActivity> T callAlice(Class<T> type) throws InterruptedException {
        ActionJumpService jump = (ActionJumpService) ARouter.getInstance().build("/service/appjump").navigation();
        jump.doCall(app, type == AudioCallActivity.class, "alice", "", "张三");
        return openStartedCallScreen(type);
    }

    /**
     * The next message the XMPP server gets that holds the text (an earlier test's call may go out
     * first), the main looper running meanwhile.
     */
    protected String nextMessageWith(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            String message = peer.nextMessage(0);
            if (message == null) {
                Thread.sleep(10);
            } else if (message.contains(text)) {
                return message;
            }
        }
        throw new AssertionError("no message with " + text);
    }

}
