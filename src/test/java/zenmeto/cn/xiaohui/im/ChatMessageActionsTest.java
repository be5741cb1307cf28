package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.texts;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.until;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.im.adapter.SearchMsgRecordAdapter;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.XmppTestBase;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;

/**
 * What the user does with a received message in the one-to-one chat: the app reports it read
 * (where the chat server's settings show read status; a message the user sent shows read once
 * the server counts its reader), quotes it in a reply, forwards it to
 * another chat (an office-cloud file the server no longer holds is not forwarded: a dialog tells so),
 * finds it by a word of it (the result names its sender), and shows it full screen on a double tap; a message the user sent is
 * withdrawn from the chat (the chat list shows its tip), and one deleted from the menu leaves the
 * chat and the store. A copy of a message (as a resend makes) keeps its content apart, a chatlet
 * bubble shows its message, and a notice card whose comment is gone opens its own notice, also in
 * a row that showed another card before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatMessageActionsTest extends XmppTestBase {
    private CoupleChatActivity screen;

    @Test
    public void aShownMessageIsReportedReadWhereTheServerShowsReadStatus() throws Exception {
        login.showReadStatus();
        openChatWithBobsMessage();
        until(() -> UserService.getInstance().isShowReadStatus());
        // Bob's message may have shown before the setting came: it is reported when shown again.
        screen.recyclerView.getAdapter().notifyDataSetChanged();
        // Stored unread when it came; the app's work thread reports it once the list binds it again
        // and marks it read. The main looper must run meanwhile: for that bind, and until the
        // report reaches the server (a wait that blocks it saw none in 10 s).
        until(() -> {
            ReaderOfReaderEntity read = IMChatDataDao.getInstance().getReadOfReaderByMsgId("in-1");
            return read != null && read.isRead();
        });
        String[] iq = new String[1];
        until(() -> {
            try {
                return (iq[0] = peer.nextIq("http://zenmeto.cn/setMsgReader", 0)) != null;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(iq[0], iq[0].contains("in-1") && iq[0].contains("bob@chat.example"));
    }

    @Test
    public void aSentMessageShowsReadOnceTheServerCountsItsReader() throws Exception {
        login.showReadStatus();
        openChatWithBobsMessage();
        until(() -> UserService.getInstance().isShowReadStatus());
        screen.msgInput.setText("看到了吗");
        screen.sendBtn.performClick();
        String id = peer.awaitMessage("<body>看到了吗</body>").replaceFirst("(?s).*? id='([^']*)'.*", "$1");
        until(() -> message(id) != null && message(id).getStatus() == IMMessageStatus.send_success);
        // Bob read it: the server counts one reader when the shown message asks.
        peer.answer("http://zenmeto.cn/getMsgReader", "<dialogue value='[{\"messageId\":\"" + id + "\",\"id\":\"bob@chat.example\",\"type\":\"chat\",\"count\":1}]'/>");
        screen.recyclerView.getAdapter().notifyDataSetChanged();
        until(() -> textView(screen.recyclerView, "已读") != null);
    }

    @Test
    public void aQuotedMessageGoesWithTheReply() throws Exception {
        openChatWithBobsMessage();

        screen.onMessageQuote(bobsMessage());
        screen.msgInput.setText("好的");
        screen.sendBtn.performClick();

        String sent = peer.awaitMessage("<body>好的</body>");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("quote_list") && sent.contains("in-1"));
    }

    @Test
    public void aMessageIsForwardedToAnotherChat() throws Exception {
        openChatWithBobsMessage();

        CommonMessageService.getInstance().forwardMessage("carol@chat.example",
                IMChatDataDao.getInstance().getChatHistoryByMessageId("in-1"), ChatType.user, null, null, null, (code, message) -> { });

        String sent = peer.awaitMessage("to='carol@chat.example'");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("<body>明天开会</body>") && !sent.contains("id='in-1'"));
    }

    @Test
    public void anOfficeCloudFileTheServerNoLongerHoldsIsNotForwarded() throws Exception {
        login.answer("/office/agent/file/check", "{\"code\":501,\"message\":\"文件已失效\"}");
        ChatServerService.getInstance().getCurrentChatServer().setOfficeAgentApi(login.server.url("/").toString());
        // Carol's chat.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "carol@chat.example").putExtra("conTitle", "Carol");
        screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        String json = "{\"type\":\"file\",\"data-type\":\"file\",\"offical\":true,\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"file_name\":\"old.docx\",\"file_url\":\"http://files.test/old.docx\",\"file_size\":5}}";
        peer.send("<message from='carol@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-f' type='chat'>"
                + new DataExtension(json, "chat.example", "carol", null, "carol1", null, "Carol", null, false).toXML(null)
                + "<body>[文件]</body></message>");
        until(() -> message("in-f") != null);
        AbstractIMMessage file = message("in-f");
        // The shown file is checked with the office agent, which no longer holds it.
        until(() -> ((SIMFileContent) file.getContent()).isOverdue());

        // What the chat started before is not the forward's.
        while (shadowOf(screen).getNextStartedActivity() != null) { }
        screen.chatMsgAdapter.forwardMsg(file);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("ForwardDialog");
        assertNotNull(String.valueOf(login.requested), dialog);
        assertEquals("办公云文件已失效，无法转发。", ((TextView) dialog.getView().findViewById(zenmeto.cn.xiaohui.R.id.tvContent)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aMessageIsFoundByAWordOfIt() throws Exception {
        openChatWithBobsMessage();

        // The search index is written on the app's IO thread after the message is stored.
        LoginRule.await(() -> !CommonMessageService.getInstance().getMessagesByKeyWord("开会", "bob@chat.example", 0).isEmpty());
        List<AbstractIMMessage> found = CommonMessageService.getInstance().getMessagesByKeyWord("开会", "bob@chat.example", 0);

        assertEquals(1, found.size());
        assertEquals("in-1", found.get(0).getMessageId());
        assertEquals(0, CommonMessageService.getInstance().getMessagesByKeyWord("下雨", "bob@chat.example", 0).size());
    }

    @Test
    public void aFoundMessageNamesItsSender() throws Exception {
        openChatWithBobsMessage();
        LoginRule.await(() -> !CommonMessageService.getInstance().getMessagesByKeyWord("开会", "bob@chat.example", 0).isEmpty());
        SearchMsgRecordAdapter results = new SearchMsgRecordAdapter();
        results.append(CommonMessageService.getInstance().getMessagesByKeyWord("开会", "bob@chat.example", 0));

        RecyclerView.ViewHolder row = results.createViewHolder(screen.recyclerView, 0);
        results.bindViewHolder(row, 0);

        assertEquals("Bob", ((TextView) row.itemView.findViewById(zenmeto.cn.xiaohui.R.id.tvName)).getText().toString());
    }

    @Test
    public void aDoubleTappedTextShowsFullScreen() throws Exception {
        openChatWithBobsMessage();
        TextView text = textView(screen.recyclerView, "明天开会");
        assertNotNull(text);

        text.performClick();
        text.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatMessageTextActivity.class.getName(), next.getComponent().getClassName());
        ChatMessageTextActivity full = Robolectric.buildActivity(ChatMessageTextActivity.class, next).setup().get();
        assertEquals("明天开会", ((TextView) full.findViewById(zenmeto.cn.xiaohui.R.id.msg)).getText().toString());
    }

    @Test
    public void aSentMessageIsWithdrawn() throws Exception {
        openChatWithBobsMessage();
        screen.msgInput.setText("发错了");
        screen.sendBtn.performClick();
        String sent = peer.awaitMessage("<body>发错了</body>");
        assertNotNull(sent);
        String id = sent.replaceFirst("(?s).*? id='([^']*)'.*", "$1");
        // The chat server's receipt (the local server gives it) makes it sent, and so withdrawable.
        until(() -> message(id) != null && message(id).getStatus() == IMMessageStatus.send_success);

        // The long-press menu's withdraw.
        screen.chatMsgAdapter.tryWithdraw(message(id));

        String withdraw = peer.awaitMessage("\"withdraw\"");
        assertNotNull(withdraw);
        assertTrue(withdraw, withdraw.contains("to='bob@chat.example'") && withdraw.contains("\"message_id\":\"" + id + "\""));
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getImMessageStatus() == IMMessageStatus.withdrawed);
        assertEquals("Ann撤回了一条消息", IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getWithdrawTip());
        // The chat's own row turns into the tip (the withdraw's answer comes on the XMPP connection's thread).
        until(() -> texts(screen.recyclerView).contains("撤回了一条消息"));
        // The chat list shows the tip as the conversation's latest message.
        View list = Robolectric.buildActivity(ConversationActivity.class).setup().get().getWindow().getDecorView();
        until(() -> textView(list, "你撤回了一条消息") != null);
    }

    @Test
    public void aWithdrawnMessageLeavesAReplysQuoteOfAnEssencePostAsItWas() throws Exception {
        // A reply quoting an essence post: its quote names the post, and no message id.
        String reply = "{\"type\":\"text\",\"data-type\":\"text\",\"data\":{\"quote_list\":[{\"quote_text\":\"[精华12]hi\","
                + "\"quote_message_id\":\"\",\"quote_topic_board_id\":\"12\"}]}}";

        String updated = IMMsgQuoteHelper.updateWithdrawQuoteMsgStatus(reply, "out-7").toString();

        assertFalse(updated, IMMsgQuoteHelper.getQuoteMsgContentList(updated).get(0).isWithdraw());
    }

    @Test
    public void aMessageDeletedFromTheMenuLeavesTheChatAndTheStore() throws Exception {
        openChatWithBobsMessage();

        // The long-press menu's delete, confirmed.
        screen.chatMsgAdapter.deleteOneMsg(bobsMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        until(() -> message("in-1") == null && textView(screen.recyclerView, "明天开会") == null);
        assertNull(textView(screen.recyclerView, "明天开会"));
        assertNull(IMChatDataDao.getInstance().getChatHistoryByMessageId("in-1"));
    }

    @Test
    public void aCopyOfAMessageKeepsItsContentApart() throws Exception {
        openChatWithBobsMessage();

        // As a resend copies the message, then a field is put on the copy's content.
        AbstractIMMessage copy = bobsMessage().clone();
        copy.getContent().put("edited", true);

        assertFalse(bobsMessage().getContent().toString(), bobsMessage().getContent().has("edited"));
    }

    @Test
    public void aChatletBubbleShowsItsMessage() throws Exception {
        openChatWithBobsMessage();
        // The chatlet row: its web views, with a side for each of them.
        ViewGroup row = (ViewGroup) LayoutInflater.from(screen).inflate(zenmeto.cn.xiaohui.R.layout.listitem_chatlet_web, null);
        for (int side : new int[]{zenmeto.cn.xiaohui.R.id.left_item, zenmeto.cn.xiaohui.R.id.right_item}) {
            View item = new FrameLayout(screen);
            item.setId(side);
            row.addView(item);
        }

        new ChatletMsgItemViewHolder(screen.chatMsgAdapter, row).setData(bobsMessage());

        WebView shown = row.findViewById(zenmeto.cn.xiaohui.R.id.left_msg);
        assertEquals("明天开会", shadowOf(shown).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aNoticeCardWhoseCommentIsGoneOpensItsOwnNotice() throws Exception {
        String base = HttpConstants.BASE_URL;
        HttpConstants.BASE_URL = login.server.url("/enterprisecircle/").toString();
        try {
            Routes.restart(RuntimeEnvironment.getApplication());
            openChatWithBobsMessage();
            // Two cards of notices whose comments were deleted since.
            login.answer("/enterprisecircle/notice/detail", "{\"code\":200,\"result\":0,\"value\":{\"comment\":[]}}");
            for (String notice : new String[]{"n1", "n2"}) {
                String json = "{\"type\":\"chat_cof_at\",\"data-type\":\"chat_cof_at\",\"create_time\":" + System.currentTimeMillis()
                        + ",\"data\":{\"cof_id\":\"" + notice + "\",\"cof_title\":\"周五例会\",\"comment_id\":\"c-" + notice + "\"}}";
                peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-" + notice + "' type='chat'>"
                        + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                        + "<body>有公告@你</body></message>");
                until(() -> message("in-" + notice) != null);
            }
            // One row shows the first card, then, recycled, the second.
            NoticeBoardMsgViewHolder row = (NoticeBoardMsgViewHolder) screen.chatMsgAdapter.createViewHolder(screen.recyclerView, AbstractChatMsgAdapter.NOTICE_BOARD_MSG);

            assertEquals("n1", noticeOpenedFrom(row, message("in-n1")));
            assertEquals("n2", noticeOpenedFrom(row, message("in-n2")));
        } finally {
            HttpConstants.BASE_URL = base;
        }
    }

    /** Taps the card shown in the row and goes on from the dialog that its comment is gone; the notice that opens. */
    private String noticeOpenedFrom(NoticeBoardMsgViewHolder row, AbstractIMMessage card) throws Exception {
        row.setData(card);
        row.itemView.findViewById(zenmeto.cn.xiaohui.R.id.receive_notice_board_container).performClick();
        until(() -> {
            Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("CommentAlreadyDeleteDialog");
            return dialog != null && dialog.isAdded() && dialog.getView() != null;
        });
        screen.getSupportFragmentManager().findFragmentByTag("CommentAlreadyDeleteDialog").getView()
                .findViewById(zenmeto.cn.xiaohui.R.id.tvDialogPositive).performClick();
        return ScreenServer.awaitStarted(screen).getStringExtra("commentId");
    }

    /** Opens the chat with Bob and lets Bob's text "明天开会" (id in-1) come in and show. */
    private void openChatWithBobsMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":{}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-1' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>明天开会</body></message>");
        until(() -> textView(screen.recyclerView, "明天开会") != null);
    }

    private AbstractIMMessage bobsMessage() {
        AbstractIMMessage message = message("in-1");
        if (message == null) {
            throw new AssertionError("Bob's message is not in the list");
        }
        return message;
    }

    /** The shown message with the given id, or null. */
    private AbstractIMMessage message(String id) {
        for (int i = 0; i < screen.msgList.size(); i++) {
            if (id.equals(screen.msgList.get(i).getMessageId())) {
                return screen.msgList.get(i);
            }
        }
        return null;
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
