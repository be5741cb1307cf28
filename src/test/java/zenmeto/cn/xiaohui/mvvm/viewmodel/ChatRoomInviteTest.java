package zenmeto.cn.xiaohui.mvvm.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * Adding people to a group as the member pickers do (GroupChatService.inviteToRoom, through
 * ChatRoomViewModel): the invitation goes to the current chat server with the user's token, the room
 * and the invitees; a refusal shows the server's message and reaches the fail listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomInviteTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theInvitationIsSentAndARefusalIsShown() throws Exception {
        String[] answers = {"{\"code\":0}", "{\"code\":2,\"message\":\"不是群成员\"}"};
        int[] next = {0};
        login.answer("/chat/business/user/chat/room/invite", form -> answers[next[0]++]);
        login.logIn();
        AtomicReference<String> outcome = new AtomicReference<>();

        GroupChatService.getInstance().inviteToRoom("room7", "conference", "amy,bob", "", () -> outcome.set("ok"), (code, msg) -> outcome.set(code + " " + msg));
        LoginRule.await(() -> outcome.get() != null);
        assertEquals("ok", outcome.get());
        String sent = login.request("/chat/business/user/chat/room/invite").getBody().readUtf8();
        assertTrue(sent, sent.contains("\"token\":\"" + LoginRule.TOKEN + "\"") && sent.contains("\"im_room_name\":\"room7\"")
                && sent.contains("\"invitees\":\"amy,bob\""));

        outcome.set(null);
        GroupChatService.getInstance().inviteToRoom("room7", "conference", "cat", "", () -> outcome.set("ok"), (code, msg) -> outcome.set(code + " " + msg));
        LoginRule.await(() -> outcome.get() != null);
        assertEquals("2 不是群成员", outcome.get());
        assertEquals("不是群成员", ShadowToast.getTextOfLatestToast());
    }
}
