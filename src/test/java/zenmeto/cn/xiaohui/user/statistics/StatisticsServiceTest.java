/*
 * Checks that the statistics service turns one canned chat-server answer into chart entries and
 * sends the right request. The test queues JSON on the rule's mock server and calls
 * getMessageTotal with a callback that stores the result. It then waits for that result, checks
 * the week and day entries, and inspects the request the service made. The token set before each
 * test must appear in that request.
 */
package zenmeto.cn.xiaohui.user.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.statistics.model.DataMessageTotal;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * My statistics: the message totals of a day, week, month and year come from the chat server the
 * app is configured with, one bar per entry, and each keeps its place on the axis.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StatisticsServiceTest {

    /**
     * The rule serves the chat server under /chat, which is why the request path checked below
     * starts with that prefix.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        // Set before the call so the service has a token to send; the last assertion looks for
        // token=t1.
        UserService.getInstance().setCurrentUserToken("t1");
    }

    @Test
    public void theTotalsOfEachPeriodBecomeTheChartsBars() throws Exception {
        // One queued answer holds two day entries, three week entries, one month entry and an
        // empty year list.
        chat.server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{"
                + "\"day\":[{\"count\":3},{\"count\":5}],"
                + "\"week\":[{\"count\":1},{\"count\":2},{\"count\":4}],"
                + "\"month\":[{\"count\":7}],\"year\":[]}}"));
        AtomicReference<DataMessageTotal> result = new AtomicReference<>();

        // The callback may run on another thread, so the AtomicReference carries the result across
        // and await blocks until it is set. Date(1000L) is what should reach the request as
        // search_time=1000.
        StatisticsService.getInstance().getMessageTotal(new Date(1000L), result::set);

        DataMessageTotal total = await(result);
        assertNotNull(total);
        assertEquals(3, total.getDataMessageTotalWeek().size());
        // Worked example: the third week entry (count 4) becomes y 4 at x 2, so x is the entry's
        // position and y its count.
        assertEquals(4f, total.getDataMessageTotalWeek().get(2).getY(), 0f);
        assertEquals(2f, total.getDataMessageTotalWeek().get(2).getX(), 0f);
        // The day's two bars are padded to the chart's six.
        assertEquals(6, total.getDataMessageTotalDate().size());
        // The second day entry, count 5, keeps position 1 among the six bars.
        assertEquals(5f, total.getDataMessageTotalDate().get(1).getY(), 0f);
        // Path and body are joined so the token and time checks pass whether the service puts its
        // parameters in the query or the form body.
        RecordedRequest request = chat.server.takeRequest();
        String sent = request.getPath() + " " + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/chat/business/user/chat/stat/getAllByTime"));
        assertTrue(sent, sent.contains("token=t1") && sent.contains("search_time=1000"));
    }
}
