/*
 * Enters a meeting and checks three things: the signalling socket's query, the member count shown,
 * and the first frames sent, in order. Closing the meeting must finish the activity, send "leave"
 * and leave the meeting service no longer initialised.
 */
package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import zenmeto.cn.xiaohui.videomeeting.R;

/**
 * Entering and leaving a meeting.
 */
public class XhMeetingActivityTest extends MeetingScreenTest {
    @Test
    public void enteringConnectsTheSignallingAndShowsTheMembersAndClosingLeaves() throws Exception {
        XhMeetingActivity activity = enterMeeting();

        // The pid part varies between runs, so only the query's start and end are fixed.
        assertTrue(socketQuery, socketQuery.startsWith("key=K1&userName=bob&pid=") && socketQuery.endsWith("&client=9&apiVersion=1"));
        TextView count = activity.findViewById(R.id.tvMemberCount);
        // contentEquals compares the TextView's CharSequence directly; the count is awaited until
        // it reads "2".
        waitFor(() -> "2".contentEquals(count.getText()));
        // Its own state (both off), that its devices are open, then the media handshake.
        assertEquals("[control, open, rtcInit]", types().toString());
        // The first frame is the control frame, per the order checked above. Its audio flag is the
        // string "false", not a boolean.
        JSONObject control = new JSONObject(frames.get(0));
        assertEquals("bob", control.getString("from"));
        assertEquals("false", control.getJSONObject("data").getString("audioTrackFlag"));

        activity.findViewById(R.id.ivCloseMeeting).performClick();
        waitFor(activity::isFinishing);
        // This waits for a frame equal to "leave", not one that merely contains it.
        waitFor(() -> frames.contains("leave"));
        // Closing the meeting ends with the singleton MeetingService reporting it is no longer
        // initialised.
        waitFor(() -> !zenmeto.cn.xiaohui.videomeeting.repository.MeetingService.getInstance().isInit());
    }
}
