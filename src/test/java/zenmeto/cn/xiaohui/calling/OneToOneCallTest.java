/*
 * Tests placing and answering one-to-one audio calls against CallScreenTest's local login, XMPP
 * and signalling servers. Outgoing calls go through callAlice and incoming ones through
 * incomingCall. Both hand back the call screen that the app started. Tests then tap the screen's
 * buttons and check the views and the shared AudioVideoCallContext flags. They also check the
 * messages that reach the XMPP server and the frames sent over the signalling socket. Tests that
 * read XMPP traffic create peer first, and tearDown closes it.
 */
package zenmeto.cn.xiaohui.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lzf.easyfloat.EasyFloat;

import org.junit.Test;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.widget.BottomSelectRejectReasonDialog;
import zenmeto.cn.xiaohui.audiovideocall.widget.CommonEdittextDialog;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.R;

/** Calling a contact, accepting or rejecting an incoming call, the in-call buttons and the float window. */
public class OneToOneCallTest extends CallScreenTest {
    @Test
    public void callingAContactJoinsTheRoomAndInvitesThemOverXmpp() throws Exception {
        // Opens the XMPP-side reader for the user's outgoing messages before the call, so the
        // invite is not missed.
        peer = XmppTestPeer.forCurrentUser();
        AudioCallActivity call = callAlice(AudioCallActivity.class);
        // Whoever places the call is the room's host.
        assertTrue(call.getCallExtra().isHost());
        // Matching on the room key skips invites left over from an earlier test's call.
        String invite = nextMessageWith(call.getCallExtra().getKey());
        assertTrue(invite, invite.contains("to='alice@chat.example'") && invite.contains("audio_call"));
        // The login-status check must reach the server before the meeting's person/add request;
        // indexOf gives -1 for a missing path, which would break the order check.
        assertTrue(login.requested.toString(), login.requested.indexOf("/hottub/chatserver/user/login/status")
                < login.requested.indexOf("/meet/meeting/subject/person/add"));
        // The caller waits in the in-call layout.
        assertEquals(View.VISIBLE, call.findViewById(R.id.llAudiocallAfterAccept).getVisibility());
        // It joins the room's signalling, and on init publishes to the media server.
        assertEquals("janus", sent("rtcInit").getString("to"));
        // rtcInit and connect both go to the media server, addressed as "janus".
        assertEquals("janus", sent("connect").getString("to"));
        assertTrue(socketQuery, socketQuery.contains("key=" + call.getCallExtra().getKey())
                && socketQuery.contains("userName=" + call.getCallExtra().getCurrentImUserName()) && socketQuery.contains("bizType=VideoCall"));
    }

    @Test
    public void acceptingACallShowsTheInCallButtonsAndTakesAwayTheCallersNotification() throws Exception {
        // Posts a notification under the id the caller's chat address maps to, so its removal
        // after accepting can be checked.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int callerNotification = ImNotificationHandler.getNotificationId("alice@chat.example");
        notifications.notify(callerNotification, new Notification());
        AudioCallActivity call = incomingCall("room-accept");
        // An incoming call first shows the answer buttons, before acceptance.
        assertEquals(View.VISIBLE, call.findViewById(R.id.llAudiocallBeforeAccept).getVisibility());

        call.findViewById(R.id.btnAudiocallAccept).performClick();
        LoginRule.await(() -> call.findViewById(R.id.llAudiocallAfterAccept).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, call.findViewById(R.id.llAudiocallAfterAccept).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.llAudiocallBeforeAccept).getVisibility());
        assertTrue(AudioVideoCallContext.Companion.getHasAccept());
        // Accepting clears the caller's chat notification posted above.
        assertNull(shadowOf(notifications).getNotification(callerNotification));
        // The answer goes to the caller over the signalling socket.
        assertEquals(0, sent("play").getJSONObject("data").getInt("answerType"));
    }

    @Test
    public void rejectingWithAQuickReplySendsTheRejectionAndTheReply() throws Exception {
        peer = XmppTestPeer.forCurrentUser();
        AudioCallActivity call = incomingCall("room-reject");
        // The note button opens the reject-reason sheet; the idle lets its fragment transaction
        // run.
        call.findViewById(R.id.tv_xhav_call_note_circel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get() fails the test if the reason sheet was not shown.
        DialogFragment reasons = (DialogFragment) call.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BottomSelectRejectReasonDialog).findFirst().get();
        RecyclerView rows = reasons.getDialog().findViewById(R.id.rvData);
        // The saved replies fill in after the sheet opens, so the test waits for more than the
        // header row.
        LoginRule.await(() -> rows.getChildCount() > 1);
        assertTrue(rows.getAdapter().getItemCount() + " rows", rows.getChildCount() > 1);
        // Row 0 is the header; row 1 the first saved reply.
        rows.getChildAt(1).performClick();

        // The rejection goes out first and must name this room; the chosen reply follows as a
        // separate text message.
        String rejection = nextMessageWith("reject_call");
        assertTrue(rejection, rejection.contains("to='alice@chat.example'") && rejection.contains("room-reject"));
        String reply = nextMessageWith("\"data-type\":\"text\"");
        assertTrue(reply, reply.contains("to='alice@chat.example'") && reply.contains("<body>"));
        LoginRule.await(call::isFinishing);
        assertTrue(call.isFinishing());
        // Rejecting makes the app send its leave with code "1486".
        assertEquals("1486", sent("leave").getString("code"));
    }

    @Test
    public void rejectingWithACustomMessageSendsTheRejectionToTheCaller() throws Exception {
        peer = XmppTestPeer.forCurrentUser();
        AudioCallActivity call = incomingCall("room-reject-custom");
        call.findViewById(R.id.tv_xhav_call_note_circel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reasons = (DialogFragment) call.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BottomSelectRejectReasonDialog).findFirst().get();
        RecyclerView rows = reasons.getDialog().findViewById(R.id.rvData);
        // Waits until every adapter item is laid out, so the last child is really the last item.
        LoginRule.await(() -> rows.getChildCount() == rows.getAdapter().getItemCount());
        // The last row opens the custom-message input.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) call.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CommonEdittextDialog).findFirst().get();
        ((EditText) input.getDialog().findViewById(R.id.etDialogContent)).setText("开会中，稍后回电");
        // Confirming the custom message rejects the call the same way a saved reply does.
        input.getDialog().findViewById(R.id.tvDialogPositive).performClick();

        String rejection = nextMessageWith("reject_call");
        assertTrue(rejection, rejection.contains("to='alice@chat.example'") && rejection.contains("room-reject-custom"));
        LoginRule.await(call::isFinishing);
        assertTrue(call.isFinishing());
        assertEquals("1486", sent("leave").getString("code"));
    }

    @Test
    public void inCallButtonsMuteTheMicAndTurnTheSpeakerOn() throws Exception {
        AudioCallActivity call = callAlice(AudioCallActivity.class);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        call.findViewById(R.id.btnAudiocallMic).performClick();
        // The mute tap shows up in the shared call context, not only on the button.
        assertTrue(AudioVideoCallContext.Companion.getHasClosedMic());
        // The buttons take one tap a second.
        Thread.sleep(1000);
        call.findViewById(R.id.btnAudiocallSpeaker).performClick();
        // The speaker tap turns on the system speakerphone that AudioManager reports.
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void thePipButtonMovesTheCallIntoAFloatWindow() throws Exception {
        AudioCallActivity call = callAlice(AudioCallActivity.class);
        // The picture-in-picture button ends the screen and hands the call to a float window;
        // setUp allows drawing overlays.
        call.findViewById(R.id.ibtnAfterAudioPip).performClick();
        LoginRule.await(call::isFinishing);
        assertTrue(call.isFinishing());
        assertTrue(AudioVideoCallContext.Companion.isFloatWindowShowing());
        // The float window is looked up by the tag the app gives it.
        assertNotNull(EasyFloat.getAppFloatView("AUDIO_CALL_PIP_FLOAT_WINDOW"));
    }
}
