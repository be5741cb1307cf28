/*
 * Exercises group creation, room fetching and admin changes in GroupChatService against
 * ChatServerRule's mock server under /chat. Each test queues a canned reply and makes the call
 * with success and fail lambdas that write to an AtomicReference. It then waits with await and
 * checks the recorded request. Two tests only set the token t1 and run under BaseApplication. The
 * rename test runs under XiaohuiApp with a full login and reads the stored room back from the
 * local database.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Creating and administering a group against the chat server the app is configured with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GroupChatServiceTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        // Only the token is set here, and it must appear as token=t1 in the create request.
        UserService.getInstance().setCurrentUserToken("t1");
    }

    @Test
    public void aNewGroupIsSentWithItsInviteesAndTheServersRoomIsHandedBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"im_room_name\":\"r42\",\"subject_id\":9,\"muc_name\":\"muc.chat\"}"));
        AtomicReference<String> created = new AtomicReference<>();
        // A blank subject name and null options are passed. The invitees list is joined with a
        // comma, which form encoding turns into %2C.
        GroupChatService.getInstance().addChatRoom("Team", null, "", null, null, Arrays.asList("amy", "bob"), null,
                (imRoomName, subjectId, mucName) -> created.set(imRoomName + " " + subjectId + " " + mucName),
                (code, msg) -> created.set("failed " + code));
        assertEquals("r42 9 muc.chat", await(created));
        RecordedRequest request = server.takeRequest();
        String sent = request.getPath() + " " + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/chat/business/user/chat/room/add"));
        assertTrue(sent, sent.contains("natural_name=Team") && sent.contains("invitees=amy%2Cbob") && sent.contains("token=t1"));
        // Empty or null optional fields must be left out of the form entirely, not sent blank.
        assertFalse("blank optional fields stay out: " + sent, sent.contains("subject_name") || sent.contains("im_room_pwd"));
    }

    @Test
    @Config(application = XiaohuiApp.class)
    public void aRoomTheServerRenamedIsStoredRenamed() throws Exception {
        chat.logInMe(null);
        // the second fetch asks with checkOnline, as the app answers a request the same as one of
        // the last second with that one's answer
        for (String name : new String[]{"Lunch club", "Lunch crew"}) {
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"im_room_id\":32,\"im_room_name\":\"g1\","
                    + "\"muc_name\":\"conference\",\"natural_name\":\"" + name + "\",\"im_room_type\":0}}"));
            AtomicReference<String> fetched = new AtomicReference<>();
            GroupChatService.getInstance().getSingleChatRoomFromNet("g1@conference", name.equals("Lunch crew"), null,
                    room -> fetched.set(room == null ? "none" : room.getNaturalName()), (code, msg) -> fetched.set("failed " + code));
            assertEquals(name, await(fetched));
        }
        // After both fetches the stored row must hold the later name. So a fetch overwrites the
        // room already stored under the same IM_ROOM_NAME instead of keeping the first one.
        try (Cursor stored = IMChatDataDao.getInstance().getDaoSession().getDatabase()
                .rawQuery("SELECT NATURAL_NAME FROM CHAT_ROOM_ENTITY WHERE IM_ROOM_NAME = ?", new String[]{"g1"})) {
            assertTrue(stored.moveToFirst());
            assertEquals("Lunch crew", stored.getString(0));
        }
    }

    @Test
    public void anAdminTheServerRefusesReachesTheFailListenerWithItsCode() throws Exception {
        // A nonzero code with a message must reach the fail listener, not the success one. result
        // then holds the code and the message joined by a space.
        server.enqueue(new MockResponse().setBody("{\"code\":3001,\"message\":\"not the owner\"}"));
        AtomicReference<String> result = new AtomicReference<>();
        GroupChatService.getInstance().mangerGroupAdmin(true, 42L, "amy",
                () -> result.set("added"), (code, msg) -> result.set(code + " " + msg));
        assertEquals("3001 not the owner", await(result));
        String sent = server.takeRequest().getPath();
        // true as the first argument selects the add-admin endpoint.
        assertTrue(sent, sent.startsWith("/chat/business/user/chat/room/setting/addadmin"));
    }
}
