/*
 * Opens the cloud message list screen against a stubbed chat server and checks that it asks for
 * the first page and shows the returned message's text.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/** The cloud accounts' system messages, as the home info list's cloud row opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class CloudMessagesTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
    }

    @Test
    public void theFirstPageOfMessagesIsListed() throws Exception {
        // answer matches on a path substring, so the /chat prefix can be left out; any other
        // request gets a bare code 0.
        answer(chat.server, "/business/user/dynamic/list", "{\"code\":0,\"data\":[{\"type\":1,\"content\":\"Li shared a desktop with you\","
                + "\"created_at\":1700000000000}]}");

        // setup runs create, start and resume, when the screen sends its first list request.
        CloudAccountMessageListActivity messages = Robolectric.buildActivity(CloudAccountMessageListActivity.class).setup().get();

        // take returns path and query, then the form body after a bar, so page_num=1 may sit in
        // either part.
        assertTrue(take(chat.server, "/business/user/dynamic/list").contains("page_num=1"));
        // The row appears only after the reply is handled; until idles the main looper and gives
        // up after 30 seconds.
        assertTrue(until(() -> shows(messages, "Li shared a desktop with you")));
    }
}
