/*
 * Exercises the video-meeting screens under Robolectric against a mock chat server that
 * ChatServerRule supplies. Each test registers a canned JSON answer before building the screen,
 * because the screens request their data during setup. The activity is built from an intent,
 * either taken from an ARouter navigation or made directly. The test then inspects the request the
 * screen sent with take, and waits with until for the server's data to reach the views. The token
 * set in setUp is shared by every test. The two temporary-attendee tests fill the same form and
 * differ in the server's reply, the SMS switch and the meeting bean they pass.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Video meetings: the detail screen as a chat's meeting card opens it, filled from the chat server,
 * the meeting summary (/meeting/summary), the invited members by tab and the check of a temporary attendee's mobile and name,
 * then the SMS that the form promises.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class VideoMeetingScreensTest {

    /**
     * A mock server mounted under /chat for each test; its server field is what answer and take
     * are given.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        // Set before any activity is built, so requests sent during setup already run as a
        // signed-in user.
        UserService.getInstance().setCurrentUserToken("tk1");
    }

    @Test
    public void theDetailRouteShowsTheMeetingFromTheServer() throws Exception {
        // Registered before navigation because the detail screen asks for the meeting while it is
        // set up; the subject and creator nick name here are what the assertions read.
        answer(chat.server, "/business/user/meeting/get", "{\"code\":0,\"data\":{\"id\":\"m1\",\"subject\":\"Weekly\","
                + "\"create_nick_name\":\"Li\",\"state\":1,\"pre_start_at\":1700000000000,\"pre_end_at\":1700003600000}}");
        // Going through the route rather than naming the class checks that this route name
        // resolves to the detail screen and carries meetingId along.
        ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy").withString("meetingId", "m1").navigation();
        // started hands back the intent the navigation produced, so the activity below is built
        // from that intent.
        Intent intent = CloudTests.started();

        VideoMeetingDetailActivity detail = Robolectric.buildActivity(VideoMeetingDetailActivity.class, intent).setup().get();

        // The id passed as a route extra reaches the request as meeting_id, which shows the screen
        // reads that extra.
        assertTrue(take(chat.server, "/business/user/meeting/get").contains("meeting_id=m1"));
        TextView title = detail.findViewById(me.jessyan.art.R.id.tvTitle);
        // The title comes from the server reply, not from the intent, so it is awaited instead of
        // read straight after setup.
        assertTrue(until(() -> "Weekly".contentEquals(title.getText())));
        // The starter label is the creator's nick name followed by a fixed suffix; it is read only
        // after the title has shown.
        assertEquals("Li创建", ((TextView) detail.findViewById(R.id.tv_meetingStarterName)).getText().toString());
    }

    @Test
    public void theSummaryRouteListsTheMeetingsStillToCome() throws Exception {
        // Points the current chat server at the mock's /chat base before the summary screen is
        // built, so its list requests reach the canned answer.
        CloudTests.chatServerAt(chat.server, "/chat");
        // One meeting with state 1, which is among the states the to-come tab asks for.
        answer(chat.server, "/business/user/meeting/list", "{\"code\":0,\"data\":[{\"id\":\"m2\",\"subject\":\"Planning\","
                + "\"state\":1,\"pre_start_at\":4102444800000,\"pre_end_at\":4102448400000}]}");

        MeetingSummaryActivity summary = Robolectric.buildActivity(MeetingSummaryActivity.class, CloudTests.route("/meeting/summary")).setup().get();

        // Both tabs ask for their list (1,2,5 to come; 3,4 ended), in either order.
        String list = take(chat.server, "/business/user/meeting/list");
        // The first request taken may be the ended tab's; only then is a second one taken, so the
        // check holds whichever tab loads first.
        if (!list.contains("states=1%2C2%2C5")) {
            list = take(chat.server, "/business/user/meeting/list");
        }
        assertTrue(list, list.contains("states=1%2C2%2C5"));
        // The subject must show somewhere in the screen once the list reply is bound.
        assertTrue(until(() -> CloudTests.shows(summary, "Planning")));
    }

    @Test
    public void theMembersScreenListsTheInvitedByTab() throws Exception {
        // One accepted contact and one group room, so each tab has one row to show or hide.
        answer(chat.server, "/business/user/meeting/get", "{\"code\":0,\"data\":{\"id\":\"m4\",\"subject\":\"Review\",\"state\":2,"
                + "\"invited_users\":[{\"im_user_name\":\"chen\",\"nick_name\":\"Chen\",\"accepted\":true}],"
                + "\"invited_rooms\":[{\"room_id\":5,\"natural_name\":\"Team\"}]}}");
        // The current user's IM name is saved before the screen is built, and differs from the
        // invited contact's.
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_IM_USER, "li");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SeeVideoMeetingMemberActivity.class).putExtra("id", "m4");

        SeeVideoMeetingMemberActivity members = Robolectric.buildActivity(SeeVideoMeetingMemberActivity.class, intent).setup().get();

        // All invited first (the contacts' rows before the groups'), then the groups' tab.
        assertTrue(until(() -> CloudTests.shows(members, "Chen")));
        com.google.android.material.tabs.TabLayout tabs = members.findViewById(R.id.tlTab);
        // Index 2 is the tab the test treats as the groups' tab; selecting it must show the room's
        // name and hide the contact's row.
        tabs.getTabAt(2).select();
        assertTrue(until(() -> CloudTests.shows(members, "Team") && !CloudTests.shows(members, "Chen")));
    }

    @Test
    public void aTemporaryAttendeeIsChecked() throws Exception {
        // A general answer so the check request gets a reply; this test looks only at the request
        // itself.
        answer(chat.server);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                VideoMeetingAddTemporaryMemberActivity.class).putExtra("id", "m3");

        VideoMeetingAddTemporaryMemberActivity form = Robolectric.buildActivity(VideoMeetingAddTemporaryMemberActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.etTemporaryMobile)).setText("13900000009");
        ((EditText) form.findViewById(R.id.etTemporaryUserName)).setText("Guest");
        // Confirm sends the typed mobile and name to the check endpoint.
        form.findViewById(R.id.tvConfirm).performClick();

        String checked = take(chat.server, "/business/user/meeting/invite/detail/checkuser");
        // Both fields travel as the parameters mobile and nickname; the failure message prints the
        // whole request.
        assertTrue(checked, checked.contains("mobile=13900000009") && checked.contains("nickname=Guest"));
    }

    @Test
    public void aTemporaryAttendeeRenamedOnTheServersPromptIsSentTheSms() throws Exception {
        // The reply's level and hint make the form open a dialog, which the test waits for and
        // accepts below.
        answer(chat.server, "/checkuser", "{\"code\":0,\"level\":1,\"hint\":\"rename?\"}");
        ChatServerInfo meetingServer = new ChatServerInfo();
        // The SMS endpoint lives under the meeting API base rather than the chat base, so that
        // base is pointed at the mock under /meeting.
        meetingServer.setMeetingApi(chat.server.url("/meeting").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(meetingServer);
        // The meeting bean supplies the meeting code that the SMS request must carry.
        VideoMeetingBean meeting = new Gson().fromJson("{\"subject\":\"Weekly\",\"meeting_code\":\"123456\",\"pre_start_at\":1700000000000}", VideoMeetingBean.class);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                VideoMeetingAddTemporaryMemberActivity.class).putExtra("id", "m3").putExtra("Bean", meeting);

        VideoMeetingAddTemporaryMemberActivity form = Robolectric.buildActivity(VideoMeetingAddTemporaryMemberActivity.class, intent).setup().get();
        ((SwitchCompat) form.findViewById(R.id.switchMessageEnable)).setChecked(true);
        ((EditText) form.findViewById(R.id.etTemporaryMobile)).setText("13900000009");
        ((EditText) form.findViewById(R.id.etTemporaryUserName)).setText("Guest");
        form.findViewById(R.id.tvConfirm).performClick();
        // Awaited because the dialog opens only after the check reply has come back.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Accepting the prompt lets the invite go on, after which the form finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(until(form::isFinishing));

        String sms = take(chat.server, "/meeting/subject/person/sms/notifyjoin");
        // The SMS request must hold both the attendee's mobile and the meeting code from the bean.
        assertTrue(sms, sms.contains("13900000009") && sms.contains("123456"));
    }
}
