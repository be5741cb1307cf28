/*
 * Exercises a participant's controls on the meeting screen, where alice hosts and bob is the user.
 * The mic button sends a control frame and the members button lists everyone. Meeting info shows
 * the name and code from the meeting answer, and a refused hand-up is lowered again. Refresh
 * reports to the server and waits for the success text, and a fileShare frame pushed through the
 * socket shows the file. Each test enters the meeting, acts, then waits on frames, requests or
 * views.
 */
package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;

/**
 * The meeting screen's own buttons and its "more" menu, as a participant uses them.
 */
public class MeetingToolsTest extends MeetingScreenTest {
    @Test
    public void theMicButtonTellsTheOthersTheMicIsOn() throws Exception {
        // Granted before entering so recording is allowed when the mic is switched on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        XhMeetingActivity activity = enterMeeting();
        // Only frames after this index count, so the frames sent while entering, rtcInit among
        // them, are skipped.
        int before = frames.size();
        activity.findViewById(R.id.ivSwitchMic).performClick();
        // The socket's thread adds frames meanwhile: read a snapshot of the list, not a view of it.
        waitFor(() -> frames.stream().skip(before).anyMatch(frame -> frame.contains("\"control\"")));
        // Every control frame sent after the click must report the audio track as on.
        for (String frame : frames.stream().skip(before).toList()) {
            JSONObject json = new JSONObject(frame);
            if ("control".equals(json.getString("type"))) {
                assertEquals("true", json.getJSONObject("data").getString("audioTrackFlag"));
            }
        }
    }

    @Test
    public void theMembersButtonListsEveryone() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        activity.findViewById(R.id.ivMeetingMembers).performClick();
        // Polls every 20 ms for up to 30 seconds, rereading the dialog's texts each time, since
        // the list fills in after the dialog opens.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            List<String> texts = dialogTexts(activity, zenmeto.cn.xiaohui.videomeeting.dialog.MembersDialog.class);
            // The host by name, and oneself as "我".
            if (texts.contains("参会人（2）") && texts.contains("张三") && texts.contains("我")) {
                return;
            }
        }
        // Timed out: the failure shows the dialog's last texts.
        throw new AssertionError(dialogTexts(activity, zenmeto.cn.xiaohui.videomeeting.dialog.MembersDialog.class).toString());
    }

    @Test
    public void meetingInfoShowsTheMeetingsNameAndCode() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_info);
        List<String> texts = dialogTexts(activity, zenmeto.cn.xiaohui.videomeeting.base.dialog.MeetingInfoDialog.class);
        // 周会 and 801 are the naturalName and subjectCode the base server returns for the meeting.
        assertTrue(texts.toString(), texts.contains("周会") && texts.stream().anyMatch(text -> text.contains("801")));
    }

    @Test
    public void aHandTheServerRefusesGoesDownAgain() throws Exception {
        // HTTP 200 with code 1 and a message, so the refusal is carried in the body, not the
        // status.
        answers.put("/api/meeting/subject/person/handup", new MockResponse().setBody("{\"code\":1,\"message\":\"refused\"}"));
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_hand_up);
        waitForRequest("/api/meeting/subject/person/handup");
        // Raised at the tap; the refusal lowers it, and the menu offers to raise it again.
        waitFor(() -> !MeetingContext.getInstanceOrNull().getMyHandup());
        // tapMore asserts the item exists, so this fails unless the menu again shows the hand-up
        // text after the refusal.
        tapMore(activity, R.string.meeting_hand_up);
    }

    @Test
    public void refreshingReportsToTheServerAndRejoins() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_refresh);
        // The base server answers this report with an empty JSON object.
        waitForRequest("/api/meeting/subject/person/refresh/notify");
        // The report's answer is ignored; the signalling server's new member list ends the refresh.
        waitFor(() -> find(activity.getWindow().getDecorView(), "系统：刷新成功") != null);
    }

    @Test
    public void aFileSomeonePresentsShowsInTheMainWindow() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        String file = server.url("/files/agenda.png").toString();
        // Sent from the server side of the socket as alice's fileShare to bob. The file URL points
        // at the mock server, so loading the file shows up in requested.
        socket.send(new JSONObject().put("type", "fileShare").put("from", "alice").put("to", "bob")
                .put("data", new JSONObject().put("id", "f1").put("active", true).put("title", "议程").put("fileUrl", file)).toString());
        // The file view in the main window must become shown.
        waitFor(() -> activity.findViewById(R.id.iv4SpaceFile).isShown());
        // The app fetched the image from the URL in the frame.
        waitForRequest("/files/agenda.png");
    }
}
