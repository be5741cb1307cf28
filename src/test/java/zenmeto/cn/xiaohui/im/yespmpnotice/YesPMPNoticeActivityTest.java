/*
 * Tests the project assistant screen against LoginRule's mock server. The admin host is a static
 * mutable field: each test points it at the mock server under "/pmp", and tearDown restores the
 * value saved when the test instance was built. logInWithOneMessage scripts the portal's token
 * reply and an admin reply with one unread message. The first test starts the assistant refresh
 * and polls the conversation list until the assistant's row appears. The second opens the notice
 * screen, waits for the message text, scans the recorded requests for the token and read calls,
 * then clicks the message and checks the page that opens.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.YesPMPAssistantConversation;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.im.yespmpnotice.activity.YesPMPNoticeActivity;
import zenmeto.cn.xiaohui.im.yespmpnotice.constant.YesPMPUrlConstant;
import zenmeto.cn.xiaohui.im.yespmpnotice.yespmphelper.YesPMPAssistantInfoHelper;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * The project assistant's screen, as its conversation opens it: the assistant's token from the
 * portal, then its messages from the project admin server, the newest unread one marked read, and
 * a message opens its page with the token.
 */
@RunWith(RobolectricTestRunner.class)
public class YesPMPNoticeActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();
    /**
     * Saved when JUnit creates the instance for each test, before any test changes it.
     */
    private final String admin = YesPMPUrlConstant.YESPMP_MESSAGE_HOST_RC;

    @After
    public void tearDown() {
        // The host is static, so without this restore later tests in the same JVM would still call
        // this test's mock server.
        YesPMPUrlConstant.YESPMP_MESSAGE_HOST_RC = admin;
    }

    /** Logs in; the portal gives the assistant's token, the project admin server its one message. */
    private void logInWithOneMessage() throws InterruptedException {
        login.logIn();
        // The "/pmp" prefix makes the admin paths match the "/pmp/YespmpWeb/..." answers.
        YesPMPUrlConstant.YESPMP_MESSAGE_HOST_RC = login.server.url("/pmp").toString();
        login.answer("/hottub/yespmp/token/get", "{\"code\":0,\"token\":\"pmp-7\"}");
        // The admin server answers with code 1 here, where the portal answers with code 0;
        // unReadCount 1 is the number the conversation row is checked for.
        login.answer("/pmp/YespmpWeb/getUserMessage", "{\"code\":1,\"data\":{\"pageSize\":10,\"count\":1,\"unReadCount\":1,\"list\":[{\"id\":31,"
                + "\"gmtCreatedStamp\":1700000000,\"messageId\":\"m31\",\"isRead\":2,\"url\":\"?task=31\",\"title\":\"Task due\",\"content\":\"Design review today\"}]}}");
    }

    @Test
    public void theFetchedMessageGivesTheAssistantItsRowInTheConversations() throws Exception {
        logInWithOneMessage();
        // The assistant's settings, with top, disturb and cipherText all false.
        login.answer("/hottub/yespmp/setting/get", "{\"code\":0,\"data\":{\"top\":false,\"disturb\":false,\"cipherText\":false}}");
        YesPMPAssistantInfoHelper.getInstance().startYesPMPAssistantRefreshSchedule(true);
        LoginRule.await(() -> {
            // The cache is cleared on each poll so that the list is read again rather than reused
            // from the last poll.
            ConversationService.getInstance().clearCache();
            // The row's title is expected to be the message's content, "Design review today", not
            // its title "Task due".
            return ConversationService.getInstance().getCacheConList().stream().anyMatch(row -> row instanceof YesPMPAssistantConversation && row.getUnReadNum() == 1
                    && "Design review today".equals(row.getTitle()));
        });
    }

    @Test
    public void theMessagesShowAndOpenTheirPages() throws Exception {
        logInWithOneMessage();
        login.answer("/pmp/YespmpWeb/userMessageRead", "{\"code\":1}");

        Activity notices = Robolectric.buildActivity(YesPMPNoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YesPMPNoticeActivity.class)).setup().get();
        LoginRule.await(() -> AppScreen.texts(notices.getWindow().getDecorView()).contains("Design review today"));
        assertTrue(AppScreen.texts(notices.getWindow().getDecorView()).contains("Task due"));
        // Waits until the read request has arrived before going through the recorded requests in
        // order.
        LoginRule.await(() -> login.requested.contains("/pmp/YespmpWeb/userMessageRead"));
        String token = null;
        String read = null;
        // Goes through the requests in arrival order, each wait up to 30 s, skipping the ones not
        // checked here and stopping at the read request; the token request seen before it is kept.
        while (read == null) {
            RecordedRequest request = login.next(30, TimeUnit.SECONDS);
            String sent = request.getPath() + " " + request.getBody().readUtf8();
            if (sent.startsWith("/hottub/yespmp/token/get")) {
                token = sent;
            } else if (sent.contains("/YespmpWeb/userMessageRead")) {
                read = sent;
            }
        }
        // The token request, as path and body together, carries the chat server id, the IM user
        // name and platformType=1.
        assertTrue(token, token.contains("chatserverId=" + LoginRule.CHAT_SERVER_ID) && token.contains("imUserName=" + LoginRule.IM_USER)
                && token.contains("platformType=1"));
        // The read request carries the token "pmp-7" and the messageId "m31", not the numeric id
        // 31.
        assertTrue(read, read.contains("pmp-7") && read.contains("m31"));

        notices.findViewById(R.id.clReceiveContainer).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the started intent, since
        // getNextStartedActivity returns each intent only once.
        LoginRule.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent page = started[0];
        assertEquals(CommonWebPageActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the preview host, then the message's url "?task=31", then "&token=pmp-7"
        // added to its query.
        assertEquals(YesPMPUrlConstant.getYespmpMessagePreviewHost() + "?task=31&token=pmp-7", page.getStringExtra("url"));
    }
}
