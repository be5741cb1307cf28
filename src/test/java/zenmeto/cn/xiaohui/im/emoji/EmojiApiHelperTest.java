/*
 * Exercises EmojiApiHelper's sticker calls against the rule's mock server: listing packets,
 * deleting a sticker, and a failed answer. setUp restarts routing, points the current chat server
 * at the mock server's /chat/ URL and sets token t1, which later appears in the request query.
 * Each call reports through an EmojiCallBack that writes either its result or an error string into
 * an AtomicReference. await blocks until that reference holds a value, so a test reads one outcome
 * whether the call succeeded or failed.
 */
package zenmeto.cn.xiaohui.im.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;

/**
 * The sticker shop: its packets as the chat server lists them, and a failed answer reported as
 * an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EmojiApiHelperTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        Routes.restart(RuntimeEnvironment.getApplication());
        ChatServerInfo chatServer = new ChatServerInfo();
        // The API base is the mock server's /chat/ URL, so the request paths asserted below begin
        // with /chat/business/.
        chatServer.setChatServerApi(server.url("/chat/").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(chatServer);
        UserService.getInstance().setCurrentUserToken("t1");
    }

    /**
     * Builds a callback that stores either the packet list or the string "error <code>" in the
     * given reference, so one await covers both outcomes and an unexpected failure shows in the
     * assertion message.
     */
    private EmojiCallBack<List<EmojiPacketBean>> into(AtomicReference<Object> result) {
        return new EmojiCallBack<List<EmojiPacketBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(List<EmojiPacketBean> packets) {
                result.set(packets);
            }

            @Override
            public void onError(String code) {
                result.set("error " + code);
            }
        };
    }

    @Test
    public void theShopListsThePacketsOfTheAnswer() throws Exception {
        // One packet, id 3 named Cats, is wrapped in data.list with code 0; the test checks that
        // the helper unwraps it into an EmojiPacketBean.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[{\"stickerPkgId\":3,"
                + "\"stickerPkgName\":\"Cats\",\"userIsAdd\":true}]}}"));
        AtomicReference<Object> result = new AtomicReference<>();
        // Page 1, page size 20 and title "cat"; the query checked below carries title=cat,
        // pageNum=1 and token=t1.
        EmojiApiHelper.getInstance().getEmojiPacketList(1, 20, "cat", into(result));
        Object answer = await(result);
        assertTrue(String.valueOf(answer), answer instanceof List);
        EmojiPacketBean packet = ((List<EmojiPacketBean>) answer).get(0);
        assertEquals(3, packet.getStickerPkgId());
        assertEquals("Cats", packet.getStickerPkgName());
        // The request is taken only after the callback has delivered, so this is the one request
        // the listing made.
        String sent = server.takeRequest().getPath();
        assertTrue(sent, sent.startsWith("/chat/business/user/sticker/pkg/list") && sent.contains("title=cat")
                && sent.contains("pageNum=1") && sent.contains("token=t1"));
    }

    @Test
    public void stickersDeletedBeforeTheListWasFetchedLeaveTheStore() throws Exception {
        // A logged-in user is needed here because the stored sticker row is keyed by the current
        // IM user name and chat server id.
        UserService users = chat.logInMe(null);
        EmojiDbUtil store = EmojiDbUtil.getInstance();
        store.insertOrReplace(new EmojiEntity(5L, 0, 0, "cat", "u", "l", 0, users.getCurrentImUserName(),
                users.getCurrentUser().getChatServerId(), 0, 0, 0));
        assertNotNull(store.queryEmoji(5));
        // The delete answer is a bare code 0 with no data, yet the callback is expected to receive
        // the id "5" that was asked for.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AtomicReference<Object> result = new AtomicReference<>();
        EmojiApiHelper.getInstance().delEmoji("5", new EmojiCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String deleted) {
                result.set(deleted);
            }

            @Override
            public void onError(String code) {
                result.set("error " + code);
            }
        });
        assertEquals("5", await(result));
        // The stored row may disappear only after the callback has run, so the test polls rather
        // than checking once.
        LoginRule.await(() -> store.queryEmoji(5) == null);
    }

    @Test
    public void aFailedAnswerIsReportedAsAnError() throws Exception {
        // A 500 status with no body; the error callback is expected to carry the text 未知错误 rather
        // than the HTTP status.
        server.enqueue(new MockResponse().setResponseCode(500));
        AtomicReference<Object> result = new AtomicReference<>();
        EmojiApiHelper.getInstance().getEmojiPacketList(1, 20, null, into(result));
        assertEquals("error 未知错误", await(result));
    }
}
