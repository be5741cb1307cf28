package zenmeto.cn.xiaohui.utils.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.com.xhbizlib.route.XHEventTrackerRouter;

/**
 * The usage statistics sent to the chat server: the checker the main screen starts reports the
 * forward counts a failed report kept (and keeps zeros once they are taken) and the user's activity;
 * the end of a call is reported through the tracker service (route /function/event_track).
 */
@RunWith(RobolectricTestRunner.class)
public class UsageStatisticsTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void keptCountsActivityAndCallsAreReported() throws Exception {
        login.answer("/chat/business/user/statistics/report/chat", "{\"code\":0}")
                .answer("/chat/outer/business/use/notify", "{\"code\":0}")
                .answer("/chat/business/user/statistics/report/call", "{\"code\":0}");
        login.logIn();
        KeyValueDao tracker = KeyValueDao.getDao("Tracker");
        tracker.save("MSG_FORWARD_TIME", 2);

        XHEventTrackerUploadService.getInstance().startChecker();
        LoginRule.await(() -> tracker.getInt("MSG_FORWARD_TIME") == 0 && login.requested.contains("/chat/outer/business/use/notify"));
        XHEventTrackerUploadService.getInstance().cancelChecker();
        String counts = login.request("/chat/business/user/statistics/report/chat").getBody().readUtf8();
        assertTrue(counts, counts.contains("message_forward=2") && counts.contains("token=" + LoginRule.TOKEN));

        Routes.restart(RuntimeEnvironment.getApplication());
        XHEventTrackerRouter.Companion.reportCallEnd(true, 0, 60_000);
        LoginRule.await(() -> login.requested.contains("/chat/business/user/statistics/report/call"));
        String call = login.request("/chat/business/user/statistics/report/call").getBody().readUtf8();
        assertTrue(call, call.contains("type=1"));
        assertEquals(0, EventTrackerRuntime.MSG_FORWARD_TIME);
    }
}
