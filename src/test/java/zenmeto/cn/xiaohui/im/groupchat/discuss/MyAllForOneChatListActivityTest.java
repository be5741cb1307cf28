/*
 * Checks the all-for-one room list against the rule's MockWebServer. setUp calls logInMe with no
 * handler, then sets the current chat server's API base to the mock server's "/chat/" URL. The
 * test queues one room, builds the screen directly and polls the laid-out view tree until "2023"
 * appears. It then checks that the room's name showed and that the first request hit the list path
 * with the token and search_type 5.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * "My all-for-one chats", opened from the directory's "+" menu: the rooms the chat server lists
 * show as rows with their names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class MyAllForOneChatListActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * This is the rule's own server, so the response the test enqueues is the one that serves the
     * screen's calls.
     */
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        chat.logInMe(null);
        ChatServerInfo chatServer = new ChatServerInfo();
        // The list call reaches the mock server through this API base, set on the shared
        // ChatServerService instance.
        chatServer.setChatServerApi(server.url("/chat/").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(chatServer);
    }

    @Test
    public void theListedRoomsShowByName() throws Exception {
        // room_active_at 1700000000000 is a time in milliseconds that falls in 2023, so the row's
        // time text is expected to include that year next to the name "Support for Amy".
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"im_room_name\":\"r1\",\"muc_name\":\"conference\","
                + "\"natural_name\":\"Support for Amy\",\"subject_name\":\"Support for Amy\",\"subject_id\":9,"
                + "\"room_active_at\":1700000000000,\"ref_im_user_name\":\"amy\"}]}"));
        Activity activity = Robolectric.buildActivity(MyAllForOneChatListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAllForOneChatListActivity.class)).setup().get();
        String shown = "";
        // The loop waits for the year rather than the name, so it stops only once the row's time
        // is shown too; each pass idles, lays out at 1080 by 1920 so rows get created, and
        // re-reads the text.
        for (long end = System.currentTimeMillis() + 30_000; !shown.contains("2023") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown = texts(root, new StringBuilder()).toString();
        }
        assertTrue(shown, shown.contains("Support for Amy") && shown.contains("2023"));
        // takeRequest blocks until a request is recorded and returns the earliest one, so the list
        // call must be the screen's first request to this server.
        String sent = server.takeRequest().getPath();
        // token=t1 and then search_type=5 must follow the path directly and in this order, since
        // this is a prefix check.
        assertTrue(sent, sent.startsWith("/business/user/chat/room/moretoone/list?token=t1&search_type=5"));
    }

    /**
     * Walks depth first, appending each visible TextView's text and a newline; a hidden parent
     * does not stop its visible children from being collected.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
