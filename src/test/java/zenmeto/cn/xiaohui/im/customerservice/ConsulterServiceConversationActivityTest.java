package zenmeto.cn.xiaohui.im.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.texts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMConstants;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.XmppTestBase;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * A customer-service group's consultants link: the group chat opens the consultants'
 * conversations by its route, with the group's id and name, and the consultant room that refers to
 * the group and has a message shows with the consulter's name and the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ConsulterServiceConversationActivityTest extends XmppTestBase {
    /** The chat server's rooms: a service group and a consultant room referring to it, there before the login. */
    @Before
    @Override
    public void logIn() throws Exception {
        login.answer("/chat/business/user/chat/room/list", "{\"code\":0,\"data\":["
                + "{\"im_room_id\":11,\"im_room_name\":\"help\",\"muc_name\":\"conference.chat.example\",\"natural_name\":\"Help desk\",\"im_room_type\":1,"
                + "\"owners\":[{\"im_user_name\":\"u1\",\"servant\":true}]},"
                + "{\"im_room_id\":12,\"im_room_name\":\"c1\",\"muc_name\":\"conference.chat.example\",\"natural_name\":\"c1\",\"im_room_type\":3,"
                + "\"ref_im_room_id\":11,\"owners\":[{\"im_user_name\":\"u1\",\"servant\":true}],"
                + "\"members\":[{\"im_user_name\":\"carol\",\"nick_name\":\"Carol\",\"servant\":false}]}]}");
        super.logIn();
    }

    @Test
    public void theGroupsConsultantConversationsShow() throws Exception {
        AtomicReference<Object> rooms = new AtomicReference<>();
        GroupChatService.getInstance().getChatRoomFromNet("help", rooms::set, true, (code, msg) -> rooms.set(code + " " + msg));
        LoginRule.await(() -> rooms.get() != null);
        carolAsks("c1", "c-in-1", "请问怎么开票");

        Intent intent = ChatGroupActivity.getChatGroupIntent(RuntimeEnvironment.getApplication(), "help@conference.chat.example",
                "Help desk", 0L, LoginRule.CHAT_SERVER_ID, null, null, false);
        GuideUtils.INSTANCE.setSkip(2); // the chat's guide was seen before
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup().get();
        ScreenServer.tap(chat, "咨询列表"); // the entry of the servants' group (room type 1)
        // The route goes through its interceptors first, on ARouter's own thread.
        LoginRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsulterServiceConversationActivity.class.getName(), opened.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(ConsulterServiceConversationActivity.class, opened).setup().get();
        View root = list.getWindow().getDecorView();
        LoginRule.await(() -> texts(root).contains("请问怎么开票"));
        assertTrue(texts(root), texts(root).contains("Help desk") && texts(root).contains("Carol") && texts(root).contains("请问怎么开票"));
    }

    /** The list open: a question in a consultant room adds its row, the next one replaces it, another room's message adds none. */
    @Test
    public void aQuestionArrivingWhileTheListIsOpenShowsOnItsRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsulterServiceConversationActivity.class)
                .putExtra(IMConstants.REF_ROOM_ID, 11L).putExtra(IMConstants.REF_ROOM_NAME, "Help desk");
        Activity list = Robolectric.buildActivity(ConsulterServiceConversationActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        RecyclerView rows = list.findViewById(R.id.recyclerView);

        carolAsks("c1", "c-in-1", "请问怎么开票");
        LoginRule.await(() -> texts(root).contains("请问怎么开票"));
        carolAsks("help", "c-in-2", "今天谁值班");
        carolAsks("c1", "c-in-3", "发票抬头写什么");
        LoginRule.await(() -> texts(root).contains("发票抬头写什么"));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(texts(root), texts(root).contains("请问怎么开票") || texts(root).contains("今天谁值班"));
    }

    /** Carol's text in a room, as the chat server hands it on; returns once it is stored. */
    private void carolAsks(String room, String id, String text) throws Exception {
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        peer.send("<message from='" + room + "@conference.chat.example/carol' to='" + peer.boundJid() + "' id='" + id + "' type='groupchat'>"
                + new DataExtension(json, "chat.example", "carol", null, "carol1", 0L, "Carol", null, false).toXML(null)
                + "<body>" + text + "</body></message>");
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId(id) != null);
    }
}
