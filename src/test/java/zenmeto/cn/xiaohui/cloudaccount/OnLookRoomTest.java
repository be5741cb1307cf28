/*
 * Starts the on-look room detail screen with a room object in its intent extra, as a chat card
 * would, then checks that it fetches the room again by id and replaces the topic carried in the
 * extra with the server's. The stub answers only the room lookup; any other request gets a bare
 * success.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/** An on-look (same-screen) room as its host opens it from a chat card: the copy shown at once, then the server's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class OnLookRoomTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
    }

    @Test
    public void theHostsRoomIsRefreshedFromTheServer() throws Exception {
        // The server's subject differs from the extra's so the test can tell which copy is shown;
        // the two times are epoch milliseconds 3,600,000 apart, one hour.
        answer(chat.server, "/business/user/desktop/play/get", "{\"code\":0,\"data\":{\"id\":\"p1\",\"subject\":\"Demo day\","
                + "\"desktop_name\":\"pc-a\",\"host\":true,\"pre_start_at\":1700000000000,\"pre_end_at\":1700003600000}}");
        // Only the id, the host flag and a stale subject are filled; everything else must come
        // from the server.
        OnLookListBean room = new OnLookListBean();
        room.setId("p1");
        room.setHost(true);
        room.setSubject("old topic");
        // As ShareDesktopLiveMsgViewHolder opens the host's room.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnPlayDetailActivity.class).putExtra("onLookItem", room);

        // setup runs create, start and resume, which is when the screen sends its lookup.
        OnPlayDetailActivity detail = Robolectric.buildActivity(OnPlayDetailActivity.class, intent).setup().get();

        // The room id from the extra is sent as desktop_play_id.
        assertTrue(take(chat.server, "/business/user/desktop/play/get").contains("desktop_play_id=p1"));
        TextView topic = detail.findViewById(R.id.tv_topic);
        // The topic starts as the extra's old subject, so waiting for the server's value shows the
        // refresh replaced it.
        assertTrue(until(() -> "Demo day".contentEquals(topic.getText())));
    }
}
