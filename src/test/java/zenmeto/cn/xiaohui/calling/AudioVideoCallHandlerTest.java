/*
 * Drives AudioVideoCallHandler as the IM receiver would, with the current chat server pointing its
 * chat and calling APIs at one local MockWebServer. The dispatcher answers the meeting join
 * (person/add) with a user name and a server timestamp, and answers everything else with a bare
 * success. One test receives a call with a screen on top and checks the call screen, the join
 * request's parameters and the adopted timestamp. It then checks that the caller's IM cancel
 * closes the screen and marks the room canceled. The other test denies the microphone and checks
 * that no screen starts, the room is marked canceled and the missing-microphone dialog shows.
 */
package zenmeto.cn.xiaohui.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallService;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.im.smack.XMPPAccount;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.videomeeting.ShadowWebRtcEngine;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * One-to-one calls as the IM message receiver hands them to AudioVideoCallHandler, with the
 * meeting server the current chat server names (callingApi) a local one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.webrtc", shadows = {ShadowWebRtcEngine.Library.class, ShadowWebRtcEngine.Factory.class})
public class AudioVideoCallHandlerTest {
    // Supplies the local MockWebServer that the setup points every API at.
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = chat.server;
        // Requests are dispatched by path instead of queued answers, so any number of follow-up
        // requests still get a reply.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/meet/meeting/subject/person/add")) {
                    // The join answer's timestamp, 1700000000123, replaces the call's own
                    // timestamp of 1000, and the first test waits for that.
                    return new MockResponse().setBody("{\"code\":0,\"userName\":\"bob_7\",\"timestamp\":1700000000123}");
                }
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        Routes.restart(app);
        // A fresh current chat server whose chat API is "/chat" and whose calling API is "/meet"
        // on the same local server.
        ChatServerInfo current = new ChatServerInfo();
        current.setChatServerApi(server.url("/chat").toString());
        current.setCallingApi(server.url("/meet").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(current);
        // The older HotTub request host points at the local server too.
        HotTubRestRequest.host = server.url("/hottub").toString();
        // The overlay permission and the audio and camera grants let a call proceed; the second
        // test revokes the microphone again.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    // An incoming audio call for the receiving user bob (李四) from alice (张三) on chat server 7. The
    // message is stamped with the app's system time.
    private static CallExtra incomingAudioCall(String room) {
        CallExtra call = new CallExtra();
        call.setKey(room);
        call.setAudio(true);
        call.setHost(false);
        call.setTargetUserName("alice");
        call.setTargetNickName("张三");
        call.setCurrentImUserName("bob");
        call.setCurrentNickName("李四");
        call.setChatServerId(7);
        call.setTimestamp(1000);
        call.setMsgCreateTime(SystemTimeService.getInstance().getAppccSystemTime());
        return call;
    }

    // Fails with "timed out" if LoginRule.await returns without the condition becoming true.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        LoginRule.await(done);
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void anIncomingCallShowsTheCallerJoinsTheRoomAndClosesWhenTheCallerCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user is in the app (a screen on top), as the call arrives.
        TopActivityUtils.init(app);
        // A started activity gives TopActivityUtils a top screen, as when the user is in the app.
        Robolectric.buildActivity(Activity.class).setup();
        AudioVideoCallHandler.getInstance().receiveCalling(incomingAudioCall("room-1"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), started.getComponent().getClassName());
        AudioCallActivity screen = Robolectric.buildActivity(AudioCallActivity.class, started).setup().get();
        waitFor(() -> server.getRequestCount() > 0);
        // The join is the first request the local server records.
        HttpUrl add = server.takeRequest().getRequestUrl();
        // The join must use the calling API path, the room key, the receiving user name as the
        // xiaohui parameter and the VideoCall biz type, even for an audio call.
        assertEquals("/meet/meeting/subject/person/add", add.encodedPath());
        assertEquals("room-1", add.queryParameter("key"));
        assertEquals("bob", add.queryParameter("xiaohui"));
        assertEquals("VideoCall", add.queryParameter("bizType"));
        waitFor(() -> screen.getCallExtra().getTimestamp() == 1700000000123L);
        assertTrue(AppScreen.texts(screen.getWindow().getDecorView()).toString(), AppScreen.texts(screen.getWindow().getDecorView()).contains("张三"));

        // The caller hangs up before it is answered: the IM cancel message closes the screen.
        XMPPAccount account = new XMPPAccount();
        account.setUserName("bob");
        // The cancel names the same room and reaches the receiving account bob from alice.
        AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(new JSONObject().put("room_id", "room-1"),
                account, "alice", false, SystemTimeService.getInstance().getAppccSystemTime());
        waitFor(screen::isFinishing);
        assertTrue(AudioVideoCallService.getInstance().isCallCanceled("room-1"));
    }

    @Test
    public void aCallWithoutTheMicrophoneIsRejectedAndTheUserIsAskedForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TopActivityUtils.init(app);
        Robolectric.buildActivity(Activity.class).setup();
        // Revoking the microphone after setup must stop the call before any screen starts.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AudioVideoCallHandler.getInstance().receiveCalling(incomingAudioCall("room-2"));
        // Runs the main-thread work the rejection posted, including showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        // The room is recorded as canceled, so it will not be offered again.
        assertTrue(AVCallData.isCanceledCall("room-2"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.av_call_no_mic_dialog_content),
                ((TextView) dialog.findViewById(R.id.tv_dialog_cancel_content)).getText().toString());
    }
}
