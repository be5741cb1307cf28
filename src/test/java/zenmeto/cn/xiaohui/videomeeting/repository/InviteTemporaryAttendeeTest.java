/*
 * Checks that confirming the invite dialog posts the meeting to the meeting API and marks the
 * attendee as sent. setUp starts a MockWebServer and makes it the current chat server's meeting
 * API under /meet. The test builds the meeting and attendee from JSON, shows the dialog in a bare
 * FragmentActivity and clicks OK. It then checks the posted JSON and waits for the attendee's sent
 * flag.
 */
package zenmeto.cn.xiaohui.videomeeting.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.main.widget.MeetingMessageInviteTemporaryDialog;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;

/**
 * Inviting a temporary attendee by SMS from the meeting detail's invite dialog: the meeting
 * service posts the meeting to the meeting API the current chat server names (a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTemporaryAttendeeTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        ChatServerInfo current = new ChatServerInfo();
        current.setMeetingApi(server.url("/meet").toString());
        // The invite's URL is built from the current chat server's meeting API, so this must be
        // set before the dialog sends anything.
        ChatServerService.getInstance().setCurrentChatServerInfo(current);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sendingTheInvitePostsTheMeetingAndMarksTheAttendeeSent() throws Exception {
        // One queued response answers the single invite post. A second request would get no queued
        // reply.
        server.enqueue(new MockResponse().setBody("{}"));
        VideoMeetingBean meeting = GsonUtil.gsonToBean(
                "{\"meeting_code\":\"801\",\"subject\":\"周会\",\"pre_start_at\":1700000000000}", VideoMeetingBean.class);
        VideoMeetingBean.InvitedUserBean attendee = GsonUtil.gsonToBean("{\"mobile\":\"13800000000\"}",
                VideoMeetingBean.InvitedUserBean.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeetingMessageInviteTemporaryDialog dialog = new MeetingMessageInviteTemporaryDialog(meeting, attendee);
        dialog.show(activity.getSupportFragmentManager(), "invite");
        // Idling the main looper lets the dialog create its view before the button is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        assertNotNull("no invite was posted in 30 s", request);
        // The full path is the /meet base plus the notify-join endpoint.
        assertEquals("/meet/meeting/subject/person/sms/notifyjoin", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // The meeting code, given as the string "801", goes out as the number 801 under "code".
        assertEquals(801L, body.getLong("code"));
        assertEquals("13800000000", body.getString("mobile"));
        // pre_start_at is sent unchanged, as startTime.
        assertEquals(1700000000000L, body.getLong("startTime"));
        // The sent flag is set after the post, so the main looper is idled every 20 ms until the
        // flag is set or 30 s pass.
        long end = System.currentTimeMillis() + 30_000;
        while (!attendee.isSend() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the attendee was not marked sent in 30 s", attendee.isSend());
    }
}
