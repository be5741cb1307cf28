package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.texts;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.until;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.SelectMembers2NotifyActivity;
import zenmeto.cn.xiaohui.im.groupchat.grade.GroupGradeManager;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.XMPPParticipantStatusListener;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * Group chat over XMPP: with the room as the chat server lists it, a typed text joins the room
 * (MUC) and goes to it as a groupchat message carrying xh-data with the sender's nickname; a
 * member's message to the room is stored and shown in the screen (also with the members' grades
 * on), and those that come while the list is scrolled up are counted on the new-message bar; a
 * picked file is uploaded and goes to the room the same way; who read a message is listed, as the chat server tells; an essence
 * answer referenced in a text ("#12 ") goes with it in its ref_list and shows as a link; a typed
 * "@" opens the member list, and the picked member goes in the text and its at_list; the
 * function panel shows every chatkit, eight a page; a room the server destroys shows dissolved in
 * its screen; a room listed at login opens from the
 * conversations as the group chat, and shows its new name there once renamed, and [有人@我] once a
 * member mentions the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatGroupActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private XmppTestPeer peer;

    @Before
    public void logInAndConnect() throws Exception {
        login.answer("/chat/business/user/chat/room/list", "{\"code\":0,\"data\":[{\"im_room_id\":11,\"im_room_name\":\"design\","
                + "\"muc_name\":\"conference.chat.example\",\"natural_name\":\"Design\",\"subject_name\":\"Design\",\"im_room_type\":0,"
                + "\"owners\":[{\"im_user_name\":\"u1\"}],\"members\":[{\"im_user_name\":\"bob\",\"name\":\"bob\",\"nick_name\":\"Bob\",\"tags\":[]}]}]}");
        peer = XmppTestPeer.logIn(login);
        peer.answer("http://jabber.org/protocol/disco#info", "<identity category='conference' type='text'/><feature var='http://jabber.org/protocol/muc'/>");
    }

    @After
    public void disconnect() throws Exception {
        peer.close();
    }

    @Test
    public void textsGoToTheRoomAndMembersTextsShow() throws Exception {
        ChatGroupActivity screen = openRoom();

        screen.msgInput.setText("大家好");
        screen.sendBtn.performClick();

        String sent = peer.awaitMessage("<body>大家好</body>");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("to='design@conference.chat.example'") && sent.contains("type='groupchat'")
                && sent.contains("<body>大家好</body>") && sent.contains("nick_name='Ann'"));

        bobSays("g-in-1", "早上好");
        until(() -> screen.recyclerView.getAdapter().getItemCount() == 2);
        screen.recyclerView.scrollToPosition(1);
        until(() -> texts(screen.recyclerView).contains("早上好"));
        assertTrue(texts(screen.recyclerView), texts(screen.recyclerView).contains("早上好"));
        assertEquals("design@conference.chat.example", IMChatDataDao.getInstance().getChatHistoryByMessageId("g-in-1").getTarget());
    }

    @Test
    public void textsComingWhileTheListIsScrolledUpAreCountedOnTheNewMessageBarWhoseTapTakesTheListDown() throws Exception {
        ChatGroupActivity screen = openRoom();
        for (int i = 1; i <= 30; i++) {
            bobSays("g-old-" + i, "第" + i + "条");
            int shown = i;
            until(() -> screen.recyclerView.getAdapter().getItemCount() == shown);
        }
        screen.recyclerView.scrollToPosition(0);
        until(() -> screen.layoutManager.findFirstVisibleItemPosition() == 0);

        bobSays("g-new-1", "新的一条");
        bobSays("g-new-2", "又一条");
        until(() -> screen.recyclerView.getAdapter().getItemCount() == 32);
        assertEquals(View.VISIBLE, screen.liNewMsg.getVisibility());
        assertEquals("2条新消息", screen.tvNewMsg.getText().toString());

        // A finger on the bar's text, through the window.
        AppScreen.touchAtCentre(screen.tvNewMsg);
        until(() -> screen.layoutManager.findLastVisibleItemPosition() == 31);
    }

    @Test
    public void anotherMemberKickedFromTheRoomLeavesTheUserInIt() throws Exception {
        openRoom();
        assertFalse(IMChatDataDao.getInstance().getChatRoomEntity("design@conference.chat.example").getIsQuit());

        // The room tells each member that Bob was kicked.
        new XMPPParticipantStatusListener().kicked(JidCreate.entityFullFrom("design@conference.chat.example/bob"), null, "");

        assertFalse(IMChatDataDao.getInstance().getChatRoomEntity("design@conference.chat.example").getIsQuit());
    }

    @Test
    public void aRoomTheServerDestroysShowsDissolvedInItsScreen() throws Exception {
        ChatGroupActivity screen = openRoom();
        CommonMessageService.getInstance().getSmackClientOrNull().joinRoomOnCreate("design@conference.chat.example");

        // The room tells its occupant that it is gone, naming no other room to go to.
        peer.send("<presence from='design@conference.chat.example/" + LoginRule.IM_USER + "' to='" + peer.boundJid() + "' type='unavailable'>"
                + "<x xmlns='http://jabber.org/protocol/muc#user'><item affiliation='none' role='none'/><status code='110'/>"
                + "<destroy><reason>解散</reason></destroy></x></presence>");

        String dissolved = screen.getString(R.string.user_im_dissgroup);
        until(() -> dissolved.equals(String.valueOf(screen.msgInput.getHint())));
    }

    @Test
    public void aRoomListedAtLoginOpensFromTheConversationsAsTheGroupChat() throws Exception {
        RecyclerView list = conversationsAfter("g-in-3", "开会了");

        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("开会了")) {
                list.getChildAt(i).performClick();
            }
        }

        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatGroupActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void aRenamedRoomShowsItsNewNameInTheConversations() throws Exception {
        RecyclerView list = conversationsAfter("g-in-4", "开会了");

        String tip = "{\"type\":\"tip\",\"data-type\":\"tip\",\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"type\":\"group_rename\",\"group_id\":\"design\",\"group_name\":\"Review\",\"chat_id\":\"bob@chat.example\"}}";
        peer.send("<message from='admin@chat.example' to='" + peer.boundJid() + "' id='h-1' type='headline'><body>Bob修改群名为“Review”</body>"
                + new DataExtension(tip, "chat.example", "admin", null, null, null, null, null, false).toXML(null) + "</message>");

        until(() -> texts(list).contains("Review") && texts(list).contains("Bob修改群名为“Review”"));
        assertTrue(texts(list), texts(list).contains("Review") && texts(list).contains("Bob修改群名为“Review”"));
    }

    @Test
    public void aMentionOfTheUserShowsOnTheRoomsRow() throws Exception {
        RecyclerView list = conversationsAfter("g-in-5", "开会了");

        bobSays("g-in-6", "@Ann 看一下", "{\"at_list\":\"" + LoginRule.IM_USER + "\"}");

        until(() -> list.findViewById(R.id.some_one_at_me) != null && list.findViewById(R.id.some_one_at_me).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theUsersOwnRenameTipSaysYou() throws Exception {
        GroupChatService.getInstance().cachedAllChatRooms();
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatRoomEntity(LoginRule.IM_USER + "@chat.example", "design@conference.chat.example") != null);
        ChatGroupActivity screen = openRoom();

        String tip = "{\"type\":\"tip\",\"data-type\":\"tip\",\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"type\":\"group_rename\",\"group_id\":\"design\",\"group_name\":\"Review\",\"chat_id\":\"u1@chat.example\"}}";
        peer.send("<message from='admin@chat.example' to='" + peer.boundJid() + "' id='h-2' type='headline'><body>Ann修改群名为“Review”</body>"
                + new DataExtension(tip, "chat.example", "admin", null, null, null, null, null, false).toXML(null) + "</message>");

        until(() -> texts(screen.recyclerView).contains("你修改群名为“Review”"));
    }

    @Test
    public void theOwnRenameTipSaysYouAlsoForANameWithABracket() throws Exception {
        UserService users = UserService.getInstance();
        users.getUserDao(users.getCurrentUserId()).save(UserService.USER_NICKNAME_KEY, "Ann(HR");
        GroupChatService.getInstance().cachedAllChatRooms();
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatRoomEntity(LoginRule.IM_USER + "@chat.example", "design@conference.chat.example") != null);
        ChatGroupActivity screen = openRoom();

        String tip = "{\"type\":\"tip\",\"data-type\":\"tip\",\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"type\":\"group_rename\",\"group_id\":\"design\",\"group_name\":\"Review\",\"chat_id\":\"u1@chat.example\"}}";
        peer.send("<message from='admin@chat.example' to='" + peer.boundJid() + "' id='h-3' type='headline'><body>Ann(HR修改群名为“Review”</body>"
                + new DataExtension(tip, "chat.example", "admin", null, null, null, null, null, false).toXML(null) + "</message>");

        until(() -> texts(screen.recyclerView).contains("你修改群名为“Review”"));
    }

    /** The conversations, once the rooms were listed as MainActivity lists them after login and Bob said the text. */
    private RecyclerView conversationsAfter(String id, String text) throws Exception {
        // A member who was offline when the room was made knows it from this list.
        GroupChatService.getInstance().cachedAllChatRooms();
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatRoomEntity(LoginRule.IM_USER + "@chat.example", "design@conference.chat.example") != null);
        bobSays(id, text);
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId(id) != null);
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/im/conversation").navigation(app);
        Activity conversations = Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = conversations.findViewById(R.id.conversation_list);
        until(() -> texts(list).contains(text));
        return list;
    }

    @Test
    public void withGradesOnAMembersTextShows() throws Exception {
        login.answer("/chat/business/user/chat/room/grade/enable", "{\"code\":0,\"data\":{\"seriesName\":\"Level\",\"status\":true,"
                + "\"grades\":[{\"grade\":1,\"name\":\"New\"}]}}");
        UserService users = UserService.getInstance();
        users.saveEnableGroupGrade(users.getUserDao(users.getCurrentUserId()), true);
        GroupGradeManager.getInstance().getGroupGradeInfo(null);
        login.request("/chat/business/user/chat/room/grade/enable");
        ChatGroupActivity screen = openRoom();

        bobSays("g-in-2", "晚上好");
        until(() -> texts(screen.recyclerView).contains("晚上好"));
        assertTrue(texts(screen.recyclerView), texts(screen.recyclerView).contains("晚上好"));
    }

    /** 匿名聊天 in the chat's panel, in a room that allows it: the identity the chat server gives goes with each text. */
    @Test
    public void withAnonymityOpenedTextsGoUnderTheAnonymousName() throws Exception {
        login.answer("/chat/business/user/chat/room/setting/get", "{\"code\":0,\"value\":true}");
        login.answer("/chat/business/user/chat/room/anonymity/get", "{\"code\":0,\"id\":5,\"anonymity_name\":\"海豚1\",\"anonymity_avatar\":\"\"}");
        ChatGroupActivity screen = openRoom();

        screen.handleFixedChatkitClick(new FixedChatkitViewBean(ChatkitType.OPEN_ANONYMITY, 0, R.string.user_im_open_anonymity, () -> ""));
        LoginRule.await(() -> AnonymityService.getInstance().isAnonymityEnabled(11));
        screen.msgInput.setText("匿名你好");
        screen.sendBtn.performClick();

        String sent = peer.awaitMessage("<body>匿名你好</body>");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("\"anonymity\":1") && sent.contains("\"anonymity_name\":\"海豚1\""));
    }

    @Test
    public void anEssenceReferenceTypedInTheTextGoesInItsRefList() throws Exception {
        ChatGroupActivity screen = openRoom();

        screen.msgInput.setText("见 #12 的回答");
        screen.sendBtn.performClick();

        String sent = peer.awaitMessage("<body>见 #12 的回答</body>");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("\"ref_list\":\"12\""));
        until(() -> links(screen.recyclerView).contains("#12"));
        assertEquals("#12", links(screen.recyclerView));
    }

    @Test
    public void anAtTypedOpensTheMembersAndThePickedOneIsMentioned() throws Exception {
        ChatGroupActivity screen = openRoom();

        screen.msgInput.getText().append("@");
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Android starts the manifest's providers with the app (Picasso's, which shows the avatars).
        Robolectric.setupContentProvider(PicassoProvider.class);
        assertEquals(SelectMembers2NotifyActivity.class.getName(), picker.getComponent().getClassName());
        SelectMembers2NotifyActivity members = Robolectric.buildActivity(SelectMembers2NotifyActivity.class, picker).setup().get();
        RecyclerView rows = members.findViewById(R.id.rv_memberList);
        until(() -> texts(rows).contains("Bob"));
        // Bob has no tags, and none shows (the empty list once showed as the tag "[]").
        assertFalse(texts(rows), texts(rows).contains("[]"));
        rows.getChildAt(1).performClick();
        members.findViewById(R.id.tvSubAction).performClick();
        shadowOf(screen).receiveResult(picker, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        screen.msgInput.getText().append("看一下");
        screen.sendBtn.performClick();

        String sent = peer.awaitMessage("<body>@Bob 看一下</body>");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("\"at_list\":\"bob\""));
    }

    @Test
    public void aPickedFileIsUploadedAndGoesToTheRoom() throws Exception {
        login.answer("/chat/chat/file/deal", "{\"code\":0,\"data\":{\"type\":\"application\",\"subType\":\"pdf\","
                + "\"name\":\"plan.pdf\",\"url\":\"http://files.test/plan.pdf\",\"size\":5}}");
        ChatGroupActivity screen = openRoom();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.pdf");
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));

        screen.handleCustomItemClick(new FixedChatkitViewBean(ChatkitType.FILE, 0, 0, null));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Android starts the manifest's providers with the app (Picasso's, which shows the avatars).
        Robolectric.setupContentProvider(PicassoProvider.class);
        // As the picker answers: its provider's uri of the picked file.
        Uri picked = FileProvider.getUriForFile(screen, screen.getPackageName() + ".filepickerprovider", file);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        String sent = peer.awaitMessage("plan.pdf");
        assertNotNull(String.valueOf(login.requested), sent);
        assertTrue(sent, sent.contains("to='design@conference.chat.example'") && sent.contains("type='groupchat'"));
    }

    @Test
    public void whoReadAGroupMessageIsListed() throws Exception {
        login.answer("/chat/business/user/message/reader/list", "{\"code\":0,\"readerList\":"
                + "[{\"nickName\":\"Bob\",\"readTime\":1700000000000},{\"nickName\":\"Carol\",\"readTime\":1700000060000}]}");
        ChatGroupActivity screen = openRoom();

        // As a read group message's read count opens it.
        screen.showReaderListPop("g-out-1", "design@conference.chat.example");

        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        until(() -> texts(list).contains("已读(2)"));
        assertTrue(texts(list), texts(list).contains("已读(2)") && texts(list).contains("Bob") && texts(list).contains("Carol"));
        String form = login.request("/chat/business/user/message/reader/list").getBody().readUtf8();
        assertTrue(form, form.contains("stanzaId=g-out-1") && form.contains("dialogueId=design%40conference.chat.example"));
    }

    @Test
    public void aReaderAnswerThatChangesNothingBindsTheRowNoMore() throws Exception {
        login.showReadStatus();
        ChatGroupActivity screen = openRoom();
        until(() -> UserService.getInstance().isShowReadStatus());
        screen.msgInput.setText("第1站货架已整理");
        screen.sendBtn.performClick();
        String id = peer.awaitMessage("<body>第1站货架已整理</body>").replaceFirst("(?s).*? id='([^']*)'.*", "$1");
        until(() -> screen.msgList.get(screen.msgList.size() - 1).getStatus() == IMMessageStatus.send_success);
        // Two members read it: the server counts them whenever the row asks, as it does on each bind.
        peer.answer("http://zenmeto.cn/getMsgReader", "<dialogue value='[{\"messageId\":\"" + id
                + "\",\"id\":\"design@conference.chat.example\",\"type\":\"groupchat\",\"count\":2}]'/>");
        screen.recyclerView.getAdapter().notifyDataSetChanged();
        int[] asked = {0};
        until(() -> readerQuestions(asked) && texts(screen.recyclerView).contains("2人已读"));

        // The same count again changes nothing: the row is not bound again, so it asks no more.
        asked[0] = 0;
        long end = System.currentTimeMillis() + 3_000;
        until(() -> readerQuestions(asked) && System.currentTimeMillis() > end);
        assertTrue(String.valueOf(asked[0]), asked[0] <= 2);
    }

    /** Adds the getMsgReader questions that the app sent since to the count; true. */
    private boolean readerQuestions(int[] asked) {
        try {
            while (peer.nextIq("http://zenmeto.cn/getMsgReader", 0) != null) {
                asked[0]++;
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    @Test
    public void theFunctionPanelShowsEveryChatkitEightAPage() throws Exception {
        ChatGroupActivity screen = openRoom();

        screen.ivUserDefine.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int kits = screen.allChatkitViewBeans.size();
        int pages = screen.vpCustomView.getAdapter().getCount();
        assertEquals((kits + 7) / 8, pages);
        assertTrue(String.valueOf(kits), pages > 1);
        for (int page = 0; page < pages; page++) {
            screen.vpCustomView.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            View shown = ((FragmentStatePagerAdapter) screen.vpCustomView.getAdapter()).getItem(page).getView();
            assertEquals(Math.min(8, kits - page * 8), items(shown));
        }
    }

    /** The chatkits a panel page shows: the items of its table's rows. */
    private static int items(View page) {
        int count = 0;
        for (View table : children(page)) {
            if (table instanceof TableLayout) {
                for (View row : children(table)) {
                    count += ((ViewGroup) row).getChildCount();
                }
            }
        }
        return count;
    }

    /** The texts that the view and the views in it show as links. */
    private static String links(View view) {
        StringBuilder links = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                links.append(text, text.getSpanStart(link), text.getSpanEnd(link));
            }
        }
        for (View child : children(view)) {
            links.append(links(child));
        }
        return links.toString();
    }

    private static java.util.List<View> children(View view) {
        java.util.List<View> children = new java.util.ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            children.add(((ViewGroup) view).getChildAt(i));
        }
        return children;
    }

    /** Bob's text to the room, as the room passes it on. */
    private void bobSays(String id, String text) throws Exception {
        bobSays(id, text, "{}");
    }

    /** Bob's text to the room with the given data (whom it mentions), as the room passes it on. */
    private void bobSays(String id, String text, String data) throws Exception {
        String json = "{\"type\":\"text\",\"data-type\":\"text\",\"create_time\":" + System.currentTimeMillis() + ",\"data\":" + data + "}";
        peer.send("<message from='design@conference.chat.example/bob' to='" + peer.boundJid() + "' id='" + id + "' type='groupchat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", 0L, "Bob", null, false).toXML(null)
                + "<body>" + text + "</body></message>");
    }

    /** The room's chat, opened as the group list opens it, once the chat server listed the room. */
    private static ChatGroupActivity openRoom() throws InterruptedException {
        AtomicReference<Object> rooms = new AtomicReference<>();
        GroupChatService.getInstance().getChatRoomFromNet("design", rooms::set, true, (code, msg) -> rooms.set(code + " " + msg));
        LoginRule.await(() -> rooms.get() != null);
        Intent intent = ChatGroupActivity.getChatGroupIntent(RuntimeEnvironment.getApplication(), "design@conference.chat.example",
                "Design", 0L, LoginRule.CHAT_SERVER_ID, null, null, false);
        return Robolectric.buildActivity(ChatGroupActivity.class, intent).setup().get();
    }
}
