package zenmeto.cn.xiaohui.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.lzf.easyfloat.EasyFloat;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.widget.BottomSelectRejectReasonDialog;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.videomeeting.ShadowWebRtcEngine;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.com.xhbizlib.route.ActionJumpService;
import zenmeto.cn.xiaohui.R;

/**
 * One-to-one calls of the logged-in user, with the chat server's meeting host (callingApi) and the
 * XMPP server local: calling a contact, accepting or rejecting an incoming call, the in-call
 * buttons and the float window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.webrtc", shadows = {ShadowWebRtcEngine.Library.class, ShadowWebRtcEngine.Factory.class})
public class OneToOneCallTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private XmppTestPeer peer;
    private ActivityController<AudioCallActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Robolectric quits the app's background loopers after each test: the next one starts its own.
        Field workThread = HandlerThreadUtils.class.getDeclaredField("workThread");
        workThread.setAccessible(true);
        workThread.set(null, null);
        login.answer("/hottub/chatserver/user/login/status", "{\"code\":0,\"data\":{\"status\":1}}")
                .answer("/meet/meeting/subject/person/add", "{\"code\":0,\"userName\":\"alice_7\",\"timestamp\":1700000000123}")
                .answer("/chat/outer/business/user/call", "{\"code\":0}");
        login.logIn();
        Routes.restart(app);
        ChatServerService.getInstance().getCurrentChatServer().setCallingApi(login.server.url("/meet").toString());
        ShadowSettings.setCanDrawOverlays(true);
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
    }

    private AudioCallActivity openStartedCallScreen() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioCallActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(AudioCallActivity.class, started).setup();
        return screen.get();
    }

    /** An audio call from alice, as the IM message receiver hands it on. */
    private AudioCallActivity incomingCall(String room) {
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
        return openStartedCallScreen();
    }

    private AudioCallActivity callAlice() {
        ActionJumpService jump = (ActionJumpService) ARouter.getInstance().build("/service/appjump").navigation();
        jump.doCall(app, true, "alice", "", "张三");
        return openStartedCallScreen();
    }

    /**
     * The next message the XMPP server gets that holds the text (an earlier test's call may go out
     * first), the main looper running meanwhile.
     */
    private String nextMessageWith(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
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

    @Test
    public void callingAContactJoinsTheRoomAndInvitesThemOverXmpp() throws Exception {
        peer = XmppTestPeer.forCurrentUser();
        AudioCallActivity call = callAlice();
        assertTrue(call.getCallExtra().isHost());
        String invite = nextMessageWith(call.getCallExtra().getKey());
        assertTrue(invite, invite.contains("to='alice@chat.example'") && invite.contains("audio_call"));
        assertTrue(login.requested.toString(), login.requested.indexOf("/hottub/chatserver/user/login/status")
                < login.requested.indexOf("/meet/meeting/subject/person/add"));
        // The caller waits in the in-call layout.
        assertEquals(View.VISIBLE, call.findViewById(R.id.llAudiocallAfterAccept).getVisibility());
    }

    @Test
    public void acceptingACallShowsTheInCallButtonsAndTakesAwayTheCallersNotification() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int callerNotification = ImNotificationHandler.getNotificationId("alice@chat.example");
        notifications.notify(callerNotification, new Notification());
        AudioCallActivity call = incomingCall("room-accept");
        assertEquals(View.VISIBLE, call.findViewById(R.id.llAudiocallBeforeAccept).getVisibility());

        call.findViewById(R.id.btnAudiocallAccept).performClick();
        LoginRule.await(() -> call.findViewById(R.id.llAudiocallAfterAccept).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, call.findViewById(R.id.llAudiocallAfterAccept).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.llAudiocallBeforeAccept).getVisibility());
        assertTrue(AudioVideoCallContext.Companion.getHasAccept());
        assertNull(shadowOf(notifications).getNotification(callerNotification));
    }

    @Test
    public void rejectingWithAQuickReplySendsTheRejectionAndTheReply() throws Exception {
        peer = XmppTestPeer.forCurrentUser();
        AudioCallActivity call = incomingCall("room-reject");
        call.findViewById(R.id.tv_xhav_call_note_circel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reasons = (DialogFragment) call.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BottomSelectRejectReasonDialog).findFirst().get();
        RecyclerView rows = reasons.getDialog().findViewById(R.id.rvData);
        LoginRule.await(() -> rows.getChildCount() > 1);
        assertTrue(rows.getAdapter().getItemCount() + " rows", rows.getChildCount() > 1);
        // Row 0 is the header; row 1 the first saved reply.
        rows.getChildAt(1).performClick();

        String rejection = nextMessageWith("reject_call");
        assertTrue(rejection, rejection.contains("to='alice@chat.example'") && rejection.contains("room-reject"));
        String reply = nextMessageWith("\"data-type\":\"text\"");
        assertTrue(reply, reply.contains("to='alice@chat.example'") && reply.contains("<body>"));
        LoginRule.await(call::isFinishing);
        assertTrue(call.isFinishing());
    }

    @Test
    public void inCallButtonsMuteTheMicAndTurnTheSpeakerOn() throws Exception {
        AudioCallActivity call = callAlice();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        call.findViewById(R.id.btnAudiocallMic).performClick();
        assertTrue(AudioVideoCallContext.Companion.getHasClosedMic());
        // The buttons take one tap a second.
        Thread.sleep(1000);
        call.findViewById(R.id.btnAudiocallSpeaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void thePipButtonMovesTheCallIntoAFloatWindow() throws Exception {
        AudioCallActivity call = callAlice();
        call.findViewById(R.id.ibtnAfterAudioPip).performClick();
        LoginRule.await(call::isFinishing);
        assertTrue(call.isFinishing());
        assertTrue(AudioVideoCallContext.Companion.isFloatWindowShowing());
        assertNotNull(EasyFloat.getAppFloatView("AUDIO_CALL_PIP_FLOAT_WINDOW"));
    }
}
