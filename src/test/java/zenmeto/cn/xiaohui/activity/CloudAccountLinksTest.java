package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.Utils;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.MeetingSummaryActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingDetailActivity;
import zenmeto.cn.xiaohui.common.SchemeFilterActivity;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.system.ChatServerService;

/**
 * The cloud-account link (xiaohui://…/cloud/account), as the helper robot's tip and outside apps
 * send it through the scheme filter: type=desktop opens the desktops page on a screen of its own;
 * type=video_meeting goes to the meeting its code names, or to the meeting summaries.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountLinksTest {
    @Rule
    public final LoginRule login = new LoginRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent open(String link) throws InterruptedException {
        // As utilcodex's own provider starts it with the app on a device (RouteProxy asks it for the top screen),
        // and the screen the link is tapped on.
        Utils.init(app);
        Routes.restart(app);
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SchemeFilterActivity.class);
        Robolectric.buildActivity(SchemeFilterActivity.class, view).setup();
        LoginRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Logs in to a chat server whose meetings are at the local server (the portal names them with it). */
    private String logInWithMeetings() throws InterruptedException {
        login.logIn();
        String meetingApi = login.server.url("/meeting/").toString();
        ChatServerService.getInstance().getCurrentChatServer().setMeetingApi(meetingApi);
        return meetingApi;
    }

    @Test
    public void theDesktopLinkOpensTheDesktopsWithABackButton() throws Exception {
        login.answer("/chat/business/user/desktop/list", "{\"code\":0,\"data\":[{\"id\":5,\"name\":\"office pc\"}]}");
        login.logIn();

        Intent started = open("xiaohui://schemas.zenmeto.cn/cloud/account?type=desktop");
        CloudAccountStandAloneActivity page = Robolectric.buildActivity(CloudAccountStandAloneActivity.class, started).setup().get();

        assertTrue(until(() -> shows(page, "office pc")));
        View back = page.findViewById(R.id.iv_toolbar_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMeetingLinkOfTheUsersServerOpensItsMeeting() throws Exception {
        login.answer("/chat/business/user/meeting/accept", "{\"code\":0,\"meeting_id\":\"m9\"}");
        String meetingApi = logInWithMeetings();

        Intent started = open("xiaohui://schemas.zenmeto.cn/cloud/account?type=video_meeting&meeting_code=c42&meeting_api=" + meetingApi);

        assertEquals(VideoMeetingDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("m9", started.getStringExtra("meetingId"));
        assertTrue(login.request("/chat/business/user/meeting/accept").getRequestUrl().toString().contains("meetingCode=c42"));
    }

    @Test
    public void aMeetingLinkWithoutItsCodeOpensTheSummaries() throws Exception {
        logInWithMeetings();

        Intent started = open("xiaohui://schemas.zenmeto.cn/cloud/account?type=video_meeting");

        assertEquals(MeetingSummaryActivity.class.getName(), started.getComponent().getClassName());
    }
}
