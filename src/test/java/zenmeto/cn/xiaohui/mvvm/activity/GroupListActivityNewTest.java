/*
 * Sets a token and a chat server pointed at the rule's mock server, queues one answer with two
 * groups and opens the group list directly. The test checks that the screen's first request goes
 * to the room list with the token and the host flag set. It then polls the visible texts until the
 * first group is shown, and checks its last-active line and that the empty tip is absent.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * My group chats as the contacts screen opens them: the groups I created, as the chat server lists
 * them, show by name with their last-active day under the tabs, with no "no groups yet" tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupListActivityNewTest {

    /**
     * The rule's mock server answers the chat server's calls, under paths beginning with /chat.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    /**
     * Collects texts depth first. A view that is not VISIBLE is skipped along with its whole
     * subtree, so hidden texts such as the empty tip are left out.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void theGroupsICreatedShowByName() throws Exception {
        // The test sets up ARouter, Utils, the token and the chat server by hand instead of
        // logging in.
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        Utils.init(app);
        // The room-list request carries this token in its body.
        UserService.getInstance().setCurrentUserToken("tk1");
        ChatServerInfo info = new ChatServerInfo();
        // With the API at the mock server's /chat, the screen's request path starts with /chat.
        info.setChatServerApi(server.url("/chat").toString());
        ChatServerService.getInstance().updateCurrentChatServer(info);
        // The answer has has_next false, so one page is enough. The check below stops before the
        // day's last digit, so the same instant passes even if a time zone moves it across
        // midnight.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"flag\":true,\"has_next\":false,\"data\":["
                + "{\"natural_name\":\"项目一组\",\"im_room_name\":\"r1\",\"muc_name\":\"muc.chat\",\"room_active_at\":1700000000000},"
                + "{\"natural_name\":\"周末羽毛球\",\"im_room_name\":\"r2\",\"muc_name\":\"muc.chat\",\"room_active_at\":1700000000000}]}"));

        Activity screen = Robolectric.buildActivity(GroupListActivityNew.class, new Intent(app, GroupListActivityNew.class)).setup().get();

        // Waits up to 10 seconds. The first request that arrives must be the room list.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/chat/business/user/chat/room/list", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("tk1", body.getString("token"));
        // The host flag must be true in the request, which asks for the groups this user created.
        assertTrue(body.getBoolean("host"));
        List<String> shown = new ArrayList<>();
        // Each pass advances the main looper 20 ms and sleeps 20 ms so background work can post
        // its result, then collects the texts again. The loop gives up after 30 seconds and leaves
        // the assertion to report what is shown.
        for (long end = System.currentTimeMillis() + 30_000; !shown.contains("项目一组") && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shown = texts(screen.getWindow().getDecorView(), new ArrayList<>());
        }
        // The first row with its last-active day; no "no groups yet" tip over the list.
        assertTrue(shown.toString(), shown.contains("项目一组") && shown.stream().anyMatch(t -> t.startsWith("最后活跃时间2023/11/1")));
        // The empty tip must not be among the visible texts once the groups are listed.
        assertTrue(shown.toString(), !shown.contains("你还没有创建群组"));
    }
}
