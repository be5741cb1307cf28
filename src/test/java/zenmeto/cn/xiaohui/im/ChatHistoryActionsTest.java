package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudTests;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.XmppTestBase;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * What the user does with a chat with Bob (a friend), beside a chat with Carol: two of his messages
 * chosen with the long-press menu's multi-select and forwarded to the chat with Carol; the whole
 * history cleared from the menu under the chat's title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatHistoryActionsTest extends XmppTestBase {
    private AppScreen chat;

    @Test
    public void selectedMessagesAreForwardedToAPickedChat() throws Exception {
        openChatWithBob();
        CoupleChatActivity screen = (CoupleChatActivity) chat.top();

        // The long-press menu's multi-select chooses the first; a tap on the second chooses it too.
        shownText(screen, "in-1").performLongClick();
        chat.waitUntil(() -> screen.chatMsgAdapter.chatMsgLongClickPopHelper != null
                && AppScreen.texts(screen.chatMsgAdapter.chatMsgLongClickPopHelper.getPopupWindow().getContentView()).contains("多选"));
        assertNotNull(chat.text(), screen.chatMsgAdapter.chatMsgLongClickPopHelper);
        tapRow(screen.chatMsgAdapter.chatMsgLongClickPopHelper.getPopupWindow().getContentView(), "多选");
        chat.waitUntil(() -> screen.isMultiSelectMode() && screen.containSelectedItem("in-1"));
        assertTrue(chat.text(), screen.isMultiSelectMode() && screen.containSelectedItem("in-1"));
        shownText(screen, "in-2").performClick();
        chat.waitUntil(() -> screen.containSelectedItem("in-2"));
        screen.findViewById(R.id.multi_forward).performClick();

        chat.waitFor(ShareConversationListActivity.class);
        chat.waitUntil(() -> CloudTests.shows(chat.top(), "Carol"));
        CloudTests.tap(chat.top(), "Carol");
        chat.tap("转交(1)");

        String first = peer.awaitMessage("<body>明天开会</body>");
        String second = peer.awaitMessage("<body>带上电脑</body>");
        assertTrue(first, first != null && first.contains("to='carol@chat.example'"));
        assertTrue(second, second != null && second.contains("to='carol@chat.example'"));
    }

    @Test
    public void theWholeHistoryIsClearedFromTheTitleMenu() throws Exception {
        openChatWithBob();
        CoupleChatActivity screen = (CoupleChatActivity) chat.top();

        // The title opens the chat's menu (after the keyboard hides); its row clears, once confirmed.
        screen.findViewById(R.id.conTitle).performClick();
        chat.waitUntil(() -> chat.dialog() != null && chat.text().contains("清空聊天记录"));
        tapRow(chat.dialog().getWindow().getDecorView(), "清空聊天记录");
        chat.waitUntil(() -> chat.text().contains("确定清空聊天记录吗？"));
        chat.dialog().findViewById(R.id.tvDialogPositive).performClick();

        chat.waitUntil(() -> !shows(screen) && IMChatDataDao.getInstance().getChatHistoryByMessageId("in-2") == null);
        assertFalse(AppScreen.texts(screen.recyclerView).toString(), shows(screen));
        assertNull(IMChatDataDao.getInstance().getChatHistoryByMessageId("in-1"));
        assertNull(IMChatDataDao.getInstance().getChatHistoryByMessageId("in-2"));
        // Carol's chat keeps its message.
        assertNotNull(IMChatDataDao.getInstance().getChatHistoryByMessageId("c-1"));
    }

    /** Bob a friend, Carol's chat (her message stored), then the chat with Bob, as the app opens it, showing his two texts. */
    private void openChatWithBob() throws Exception {
        login.answer("/chat/business/user/friend/list", "{\"code\":0,\"data\":[{\"id\":5,\"name\":\"bob1\",\"nick_name\":\"Bob\",\"im_user_name\":\"bob\"}]}");
        // The friends, as the contacts tab loads them.
        AtomicReference<Object> friends = new AtomicReference<>();
        IMContactsService.getInstance().loadContactsListFromNet(friends::set, (code, message) -> friends.set(code));
        LoginRule.await(() -> friends.get() != null);
        receive("carol", "c-1", "收到");
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId("c-1") != null);
        GuideUtils.INSTANCE.setSkip(2); // the chat's guide was seen before
        chat = AppScreen.launch(new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob"));
        // Each shows at the list's end before the next comes (else the next waits below, behind the new-message tip).
        receive("bob", "in-1", "明天开会");
        chat.waitUntil(() -> chat.text().contains("明天开会"));
        receive("bob", "in-2", "带上电脑");
        chat.waitUntil(() -> chat.text().contains("带上电脑"));
    }

    private void receive(String from, String id, String text) throws Exception {
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        String name = from.substring(0, 1).toUpperCase() + from.substring(1);
        peer.send("<message from='" + from + "@chat.example/xiaohui' to='" + peer.boundJid() + "' id='" + id + "' type='chat'>"
                + new DataExtension(json, "chat.example", from, null, from + "1", null, name, null, false).toXML(null)
                + "<body>" + text + "</body></message>");
    }

    /** Whether the chat shows either of Bob's texts. */
    private static boolean shows(CoupleChatActivity screen) {
        List<String> shown = AppScreen.texts(screen.recyclerView);
        return shown.contains("明天开会") || shown.contains("带上电脑");
    }

    /** The shown text of Bob's message with the given id. */
    private static TextView shownText(CoupleChatActivity screen, String id) {
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder row = screen.recyclerView.getChildViewHolder(screen.recyclerView.getChildAt(i));
            if (row instanceof TextMsgViewHolder && id.equals(((TextMsgViewHolder) row).currentmsg.getMessageId())) {
                return ((TextMsgViewHolder) row).leftMsg;
            }
        }
        throw new AssertionError("the chat does not show " + id);
    }

    /** Taps the row of the list in the given view that shows the text (the list's rows take the taps). */
    private void tapRow(View root, String text) {
        RecyclerView list = AppScreen.find(root, RecyclerView.class);
        assertNotNull("no list in " + AppScreen.texts(root), list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppScreen.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                chat.settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + AppScreen.texts(root));
    }
}
