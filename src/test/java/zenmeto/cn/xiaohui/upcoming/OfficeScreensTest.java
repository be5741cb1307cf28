package zenmeto.cn.xiaohui.upcoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitText;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.route;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerJoinActivity;
import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * The work screens (to-dos, patrol, joining a company), opened by their routes, against the
 * configured chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeScreensTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void theToDoScreenListsTheOpenToDosFromTheServer() throws Exception {
        chat.answer("/chat/business/user/backlog/list", "{\"code\":0,\"has_next\":false,\"data\":["
                + "{\"id\":\"u1\",\"type\":1,\"status\":1,\"content\":\"给客户回电话\"}]}");
        Activity upcoming = open(route("/im/upcoming"));
        String shown = awaitText(upcoming, "给客户回电话");
        assertTrue(shown, shown.contains("给客户回电话"));
    }

    @Test
    public void aPatrolUnderWayOffersToEndIt() throws Exception {
        chat.answer("/business/patrol/today", "{\"code\":0,\"data\":[{\"id\":3,\"userId\":9,\"branchId\":1,"
                + "\"status\":0,\"endType\":0,\"duration\":0,\"startTime\":\"2026-12-15 09:00\"}]}");
        Activity patrol = open(route("/me/inspection"));
        String shown = awaitText(patrol, "结束巡检");
        assertTrue(shown, shown.contains("结束巡检"));
        assertTrue(chat.request("/business/patrol/today").contains("token=t1"));
    }

    @Test
    public void joiningACompanyStartsFromTheCompanyScreen() throws Exception {
        Activity company = open(route("/me/joinEnterprise"));
        tap(company, "加入企业");
        assertEquals(CompanyManagerJoinActivity.class.getName(), awaitStarted(company).getComponent().getClassName());
    }
}
