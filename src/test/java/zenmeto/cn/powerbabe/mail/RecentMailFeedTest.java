/*
 * Drives the recent-mail repository against the MailServer rule's mock backend. The test gives
 * /mail/list a canned JSON page, builds the repository on the app component's repository manager,
 * and blocks for the first emission. It then checks the form the repository posted, and checks
 * that the nested fields of the answer were parsed into RecentMailInfo.
 */
package zenmeto.cn.powerbabe.mail;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import me.jessyan.art.utils.ArtUtils;
import zenmeto.com.model.RecentMailInfo;
import zenmeto.com.model.XHMailRepository;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;

/** The recent-mail feed of an IM user (zenmeto.com.model), from the mail server that XHMailBizUtils.initParam set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class RecentMailFeedTest {
    @Rule
    public MailServer mail = new MailServer();

    @Test
    public void recentMailOfTheUserComesFromTheMailServer() throws Exception {
        mail.answer("/mail/list", "{\"msgCode\":100,\"data\":[{\"account\":\"alice@example.com\",\"unreadNum\":2,"
                + "\"lastMessage\":{\"sendFrom\":\"bob@example.com\",\"contentText\":\"hi\"}}]}");
        XHMailRepository repository = new XHMailRepository(
                ArtUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()).repositoryManager());

        // blockingFirst waits on the test thread for the answer, so no main-looper idling is
        // needed here.
        BaseResponse<List<RecentMailInfo>> answer = repository.list("alice", 42L).blockingFirst();

        // The parameters are form-encoded with the chat server id first; take returns the request
        // the dispatcher has already recorded.
        assertEquals("chatServerId=42&imUserName=alice", MailServer.form(mail.take("/mail/list")));
        // The unread count and the nested lastMessage sender show that both levels of the JSON
        // were mapped.
        assertEquals(2, answer.data.get(0).unreadNum);
        assertEquals("bob@example.com", answer.data.get(0).lastMessage.sendFrom);
    }
}
