/*
 * Tests audio and video calls the user places by driving them through the signalling socket that
 * CallScreenTest's local server holds. Each test starts a call with callAlice and waits for the
 * app's connect frame. That frame arrives only after the server's onOpen has stored the socket, so
 * socket.send is usable from then on. Most tests then push frames into that socket and check
 * AudioVideoCallContext, the screen's views or the frames the app sends back. The ring-timeout
 * test instead moves the main looper's clock forward.
 */
package zenmeto.cn.xiaohui.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.Test;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.activity.AfterAVCallActivity;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.R;

/**
 * What reaches a call over its signalling socket and what ends it: the callee's answer, hanging up,
 * a video call's camera, the ring timing out, the callee offline, a phone call in between, the
 * server closing the call.
 */
public class CallSignallingTest extends CallScreenTest {
    @Test
    public void theCalleesAnswerConnectsTheCallAndHangingUpEndsIt() throws Exception {
        AudioCallActivity call = callAlice(AudioCallActivity.class);
        // Waiting for connect guarantees the server-side socket field is set before the test sends
        // anything through it.
        sent("connect");
        // Sends the callee's play signal with answerType 0; the video test sends 1 and then finds
        // isAudioAccept false.
        socket.send(frame("play", call.getCallExtra().getCurrentImUserName(), new JSONObject().put("answerType", 0)));
        // hasAccept lives in the shared call context, so the test polls it instead of reading the
        // screen.
        LoginRule.await(AudioVideoCallContext.Companion::getHasAccept);
        TextView toast = call.findViewById(R.id.tvAudiocallToast);
        assertEquals(app.getString(R.string.call_status_type_communicating), toast.getText().toString());

        call.findViewById(R.id.btnAudioHungup).performClick();
        // Both sent calls return the same first leave frame; a hang-up leave carries no code,
        // unlike the timeout's "1487" or a rejection's "1486".
        assertFalse(sent("leave").toString(), sent("leave").has("code"));
        LoginRule.await(call::isFinishing);
        // The after-call screen follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        // openStartedCallScreen already took the call screen's intent off the queue, so the next
        // started activity is the one launched after the 1.7 s idle.
        assertEquals(AfterAVCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCalleesAnswerWithoutDataConnectsTheCall() throws Exception {
        AudioCallActivity call = callAlice(AudioCallActivity.class);
        sent("connect");
        // A play that carries no data object (no answerType).
        socket.send(new JSONObject().put("bizType", "VideoCall").put("ver", "2.1").put("type", "play")
                .put("from", "alice").put("to", call.getCallExtra().getCurrentImUserName()).toString());
        // Acceptance must still be recorded when the play frame has no data object to read
        // answerType from.
        LoginRule.await(AudioVideoCallContext.Companion::getHasAccept);
        TextView toast = call.findViewById(R.id.tvAudiocallToast);
        assertEquals(app.getString(R.string.call_status_type_communicating), toast.getText().toString());
    }

    @Test
    public void aVideoCallAnsweredByVideoTellsThePeerWhenTheCameraGoesOff() throws Exception {
        // A video call needs the front camera and CAMERA permission that setUp grants.
        VideoCallActivity call = callAlice(VideoCallActivity.class);
        // The caller has the hang-up, not the callee's answer buttons.
        assertEquals(View.VISIBLE, call.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.btn_video_accept).getVisibility());
        sent("connect");
        socket.send(frame("play", call.getCallExtra().getCurrentImUserName(), new JSONObject().put("answerType", 1)));
        LoginRule.await(AudioVideoCallContext.Companion::getHasAccept);
        assertFalse(AudioVideoCallContext.Companion.isAudioAccept());
        // Marks how many frames came before the camera tap, so the check below skips them and
        // matches only a control frame sent after it.
        int before = frames.size();

        call.findViewById(R.id.btn_camera).performClick();
        // The app sends videoTrackFlag as the string "false", so it is compared as a string, not
        // as a boolean.
        BooleanSupplier cameraOff = () -> frames.stream().skip(before).anyMatch(frame ->
                "control".equals(frame.optString("type")) && "false".equals(frame.optJSONObject("data").optString("videoTrackFlag")));
        LoginRule.await(cameraOff);
        // Re-checks the condition after waiting, with every frame in the failure message.
        assertTrue(frames.toString(), cameraOff.getAsBoolean());
    }

    @Test
    public void aCallNobodyAnswersIsCancelledWhenTheRingTimesOut() throws Exception {
        // Taken before the call starts so the idle below can target 60 s after this point: with
        // called at 1000 and the clock at 1300, it idles 59,700 ms.
        long called = SystemClock.uptimeMillis();
        AudioCallActivity call = callAlice(AudioCallActivity.class);
        sent("connect");
        // The ring timeout (60 s when the meeting server names none) passes unanswered. The clock
        // stops there until the leave is out: the call closes its socket 1.5 s on, and the socket
        // may be reopening (this server sends no keep-alive pings, so the app reopens it every 10 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(called + 60_000 - SystemClock.uptimeMillis()));
        // Runs only already-due main-looper work, without moving the clock, and sleeps 10 ms of
        // real time between runs, for up to 30 s until the leave arrives on the socket thread.
        for (long end = System.currentTimeMillis() + 30_000; frames.stream().noneMatch(frame -> "leave".equals(frame.optString("type")))
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A ring that times out makes the app send its leave with code "1487".
        assertEquals("1487", sent("leave").getString("code"));
        LoginRule.await(call::isFinishing);
        assertTrue(call.isFinishing());
    }

    @Test
    public void theCalleeBeingOfflineEndsTheCall() throws Exception {
        AudioCallActivity call = callAlice(AudioCallActivity.class);
        sent("connect");
        // The server relays a leave with code "1409" to the user; the screen shows the no-signal
        // status and then closes.
        socket.send(frame("leave", call.getCallExtra().getCurrentImUserName(), new JSONObject().put("code", "1409")));
        TextView toast = call.findViewById(R.id.tvAudiocallToast);
        String noSignal = app.getString(R.string.call_status_type_no_signal);
        // contentEquals compares the CharSequence directly, so the wait needs no toString each
        // poll.
        LoginRule.await(() -> noSignal.contentEquals(toast.getText()));
        assertEquals(noSignal, toast.getText().toString());
        LoginRule.await(call::isFinishing);
        assertTrue(call.isFinishing());
    }

    @Test
    public void aPhoneCallDuringTheCallPausesItAndTheSignallingReconnectsAfter() throws Exception {
        // Lets the app read the phone state, which it needs to notice the incoming phone call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AudioCallActivity call = callAlice(AudioCallActivity.class);
        sent("connect");
        socket.send(frame("play", call.getCallExtra().getCurrentImUserName(), new JSONObject().put("answerType", 0)));
        LoginRule.await(AudioVideoCallContext.Companion::getHasAccept);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // The phone rings, and the broadcast plus an idle let the call react before the phone goes
        // off-hook and then idle.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // The dispatcher overwrites socketQuery on every new socket request, so "replace=1" here
        // means the app opened a fresh socket after the phone call.
        LoginRule.await(() -> socketQuery.contains("replace=1"));
        assertTrue(socketQuery, socketQuery.contains("replace=1"));
    }

    @Test
    public void theSignallingServerClosingTheCallEndsTheCallScreen() throws Exception {
        AudioCallActivity call = callAlice(AudioCallActivity.class);
        sent("connect");
        socket.send(frame("close", call.getCallExtra().getCurrentImUserName(), new JSONObject()));
        LoginRule.await(call::isFinishing);
        assertTrue(call.isFinishing());
    }

}
