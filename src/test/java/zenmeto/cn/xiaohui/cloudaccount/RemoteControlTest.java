/*
 * Runs the XiaoZhi remote-control flows against LoginRule's one MockWebServer, which also stands
 * in for the instruct and remote-control servers once two static base URLs are pointed at it
 * before each test. Each test stubs replies by path with login.answer, signs in, then drives the
 * cloud tab and control screen, the device list, or the owner check, and reads back the requests
 * sent or what the screens show. The static URLs are process-wide, so their values are kept when
 * the test instance is made and put back after each test.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.next;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ControlLoggedInActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.IntelligentVisitDeskListActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.AttendanceDialog;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.AuthPdUtils;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.UserRouteServiceImpl;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

/**
 * XiaoZhi remote control (遥感登录): the cloud tab gets a token from the instruct server and shows
 * the XiaoZhi PC bound to the user; its row opens the control screen, which loads the device again
 * and sends it the lock-screen instruction with that token. A free device picked from the list is
 * bound and told to log the user in; inside the attendance fence the user is then asked to clock in.
 * A failed look-up of the day's punches is shown on the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private final String instruct = GetXiaohuiListService.INSTRUCT_API;
    private final String remoteControl = UserRouteServiceImpl.REMOTE_CONTROL_API;

    @Before
    public void pointTheInstructServerHere() {
        // Both static base URLs point at the same mock server, so every path stubbed below is
        // answered there.
        GetXiaohuiListService.INSTRUCT_API = login.server.url("/").toString();
        UserRouteServiceImpl.REMOTE_CONTROL_API = login.server.url("/").toString();
    }

    @After
    public void restore() {
        // Without this, later tests in the same process would keep sending to this test's server.
        GetXiaohuiListService.INSTRUCT_API = instruct;
        UserRouteServiceImpl.REMOTE_CONTROL_API = remoteControl;
    }

    @Test
    public void theBoundXiaoZhiPcShowsAndIsLocked() throws Exception {
        // The cloud list answers with success and nothing else.
        login.answer("/chat/business/user/cloud/list", "{\"code\":0}");
        // The token handed out here must come back in the lock instruction's Authorization header.
        login.answer("/auth/token", "{\"code\":0,\"data\":\"xz-token\"}");
        // The bound device's name is the label both the tab and the control screen must show.
        login.answer("/api/powerdude/getbind", "{\"code\":0,\"data\":{\"pdId\":\"p1\",\"name\":\"Office PC\",\"actionType\":1,"
                + "\"bindTime\":\"2026-12-15 08:00:00\"}}");
        login.answer("/api/powerdude/instruction", "{\"code\":0,\"data\":\"ok\"}");
        login.logIn();
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CloudAccountFragment.newInstance(() -> { })).commitNow();

        // The row appears only after the token and bind lookups answer, hence the wait.
        assertTrue(until(() -> shows(main, "Office PC")));
        tap(main, "Office PC");
        // The control screen loads the device again; its lock label shows only once that lookup
        // answers.
        ControlLoggedInActivity control = next(main, ControlLoggedInActivity.class);
        TextView lock = control.findViewById(R.id.tv_screen_lock);
        assertTrue(until(() -> "点击锁屏".contentEquals(lock.getText())));
        assertEquals("Office PC", ((TextView) control.findViewById(R.id.tv_remark)).getText().toString());

        control.findViewById(R.id.ll_screen_lock).performClick();

        RecordedRequest instruction = null;
        // Requests come out in the order they arrived, including the screens' own lookups, so
        // earlier ones are skipped until the instruction shows up or none arrives for 30 seconds.
        for (RecordedRequest request; (request = login.server.takeRequest(30, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().startsWith("/api/powerdude/instruction")) {
                instruction = request;
                break;
            }
        }
        assertNotNull("no lock instruction was sent", instruction);
        // The token is sent as the header's whole value.
        assertEquals("xz-token", instruction.getHeader("Authorization"));
        // The body is JSON and only its command field is checked.
        assertTrue(instruction.getBody().readUtf8().contains("\"command\":\"lockScreen\""));
    }

    @Test
    public void aLoginInsideTheAttendanceFenceAsksToClockIn() throws Exception {
        // One device object serves as both the list entry and the bind reply.
        String device = "{\"pdId\":\"p2\",\"name\":\"Meeting PC\",\"status\":\"01\",\"sort\":0}";
        login.answer("/api/powerdude/login/list", "{\"code\":0,\"data\":[" + device + "]}");
        login.answer("/api/powerdude/bind", "{\"code\":0,\"data\":" + device + "}");
        login.answer("/api/powerdude/instruction", "{\"code\":0}");
        login.logIn();
        IntelligentVisitDeskListActivity list = Robolectric.buildActivity(IntelligentVisitDeskListActivity.class).setup().get();
        // As the attendance fence and the day's punches report the phone's place.
        list.updateGeoFenceStatusForBeingInside();
        // Together with the line above, this gives the list the fence and punch state directly
        // instead of through its own lookups.
        list.onClocked(true);

        assertTrue(until(() -> shows(list, "Meeting PC")));
        // view_content is the device row's clickable area; tapping it starts the bind and login
        // for the free device.
        list.findViewById(R.id.view_content).performClick();

        // The dialog is a fragment found by its tag, and it counts only once showing, not merely
        // added.
        assertTrue(until(() -> list.getSupportFragmentManager().findFragmentByTag("AttendanceDialog") instanceof AttendanceDialog
                && ((AttendanceDialog) list.getSupportFragmentManager().findFragmentByTag("AttendanceDialog")).isShowing()));
    }

    @Test
    public void aFailedClockInHistoryIsShownOnTheList() throws Exception {
        // Code 1 with a message is the failure reply; its message is the text the toast must show.
        login.answer("/business/user/attendance/record/list", "{\"code\":1,\"message\":\"考勤记录查询失败\"}");
        login.logIn();

        // Only setup is needed: the list asks for the day's punches as it starts.
        Robolectric.buildActivity(IntelligentVisitDeskListActivity.class).setup();

        // The recorded requests are the failure message, showing what the list asked for instead.
        assertTrue(String.valueOf(login.requested), until(() -> ShadowToast.showedToast("考勤记录查询失败")));
    }

    /** An authorised XiaoZhi's owner check (AuthPdUtils) on an owner bound to no device: one answer, none. */
    @Test
    public void anOwnerBoundToNoDeviceIsReportedOnceAsNotLoggedIn() throws Exception {
        login.answer("/auth/token", "{\"code\":0,\"data\":\"owner-token\"}");
        // The outer reply succeeds while its data holds a nested code 1, the answer for an owner
        // bound to no device.
        login.answer("/api/powerdude/getbind", "{\"code\":0,\"data\":{\"code\":1}}");
        login.logIn();
        // A bare activity serves as the context the check takes.
        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<XiaozhiMessagePojo> answers = new ArrayList<>();

        // The check is reached through the Kotlin companion; each answer it gives is added to the
        // list.
        AuthPdUtils.Companion.isAuthMasterLogin(list, "owner", "tele-token", answers::add);

        assertTrue(until(() -> !answers.isEmpty()));
        // About 200 ms more of looper idling after the first answer gives a second answer time to
        // arrive if one were sent.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one answer, and it is null.
        assertEquals(Collections.singletonList(null), answers);
    }
}
