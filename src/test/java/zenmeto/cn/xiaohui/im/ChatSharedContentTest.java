package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.texts;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.until;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.im.emoji.EmojiChildFragment;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardActivity;
import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardInputActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.XmppTestBase;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;
import zenmeto.com.xhbizlib.model.call.CallExtra;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

/**
 * What goes into chats besides typed text: a video meeting card (shown with its topic, opening the
 * meeting), a sticker tapped in the emoji panel (whose pages stop taking events once the chat closes), an audio call from the chat's toolbar, one text
 * written in the mass-send assistant's screen for many chats at once (then listed there), and a file handed to another company's chat server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatSharedContentTest extends XmppTestBase {
    /**
     * Set by openChat or from a controller before packetPage or shownPacketPage is used; both
     * helpers dereference it and throw a NullPointerException while it is unset.
     */
    private CoupleChatActivity screen;

    @Test
    public void aMeetingCardGoesOutAndShowsItsTopic() throws Exception {
        openChat();

        // A meeting without a password: the card has no "id", only the meeting's "fromId".
        VideoMeetingDispatcherUtils.sendMeetingMsgToCouple("", "42", "周会", 1700000000000L, 1700003600000L,
                screen.getMessageService(), -1, (code, message) -> { });

        // awaitMessage returns the first outgoing stanza containing the given text, or null if
        // none arrives, so the assertNotNull that follows reports a message that never went out.
        String sent = peer.awaitMessage("\"fromId\":\"42\"");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("to='bob@chat.example'"));
        // until only waits for the text; the assertion after it repeats the check so that a
        // failure prints the list's texts.
        until(() -> texts(screen.recyclerView).contains("周会"));
        assertTrue(texts(screen.recyclerView), texts(screen.recyclerView).contains("周会"));
        // The loop walks every laid-out row and keeps the last one that has a
        // send_desktop_container, so a later card row wins over an earlier one.
        View card = null;
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            View found = screen.recyclerView.getChildAt(i).findViewById(R.id.send_desktop_container);
            card = found != null ? found : card;
        }
        assertTrue("the sent card opens the meeting", card != null && card.hasOnClickListeners());
    }

    @Test
    public void aStickerTappedInTheEmojiPanelGoesOut() throws Exception {
        // A downloaded sticker packet with one sticker, as the sticker shop stores it.
        EmojiDbUtil stickers = EmojiDbUtil.getInstance();
        // The packet has id 3L and is owned by LoginRule.IM_USER on LoginRule.CHAT_SERVER_ID; the
        // sticker below passes 3 as its second argument, which matches that id.
        stickers.insertOrReplace(new EmojiPacketEntity(3L, 0, 0, "faces", "http://files.test/faces.png", 0, LoginRule.IM_USER,
                LoginRule.CHAT_SERVER_ID, 1, 0, 1, 0, 0, false));
        // A one-byte file in the cache directory, so the sticker's local path points at a file
        // that exists.
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "smile.gif");
        java.nio.file.Files.write(local.toPath(), new byte[]{1});
        stickers.insertOrReplace(new EmojiEntity(31L, 3, 0, "smile", "http://files.test/smile.gif", local.getPath(), 0, LoginRule.IM_USER,
                LoginRule.CHAT_SERVER_ID, 1, 0, 0));
        openChat();

        screen.ivEmoj.performClick();
        // The panel's first page holds the collected emojis; the packet's own tab shows its stickers.
        assertEquals("faces", String.valueOf(screen.emojiTabLayout.getTabAt(1).getText()));
        screen.emojiTabLayout.getTabAt(1).select();
        // packetPage returns null until the tab's fragment has a view, so the condition can be
        // polled safely before the page is created.
        until(() -> packetPage() != null && packetPage().getChildCount() == 1);
        packetPage().getChildAt(0).performClick();

        // The sticker's file name appears in both its URL and its local path, so matching on it
        // finds the sticker's stanza either way.
        String sent = peer.awaitMessage("smile.gif");
        assertNotNull(sent);
        assertTrue(sent, sent.contains("to='bob@chat.example'") && sent.contains("\"data-type\":\"sticker\""));
    }

    @Test
    public void aStickerPacketsPageShowsItsStickersWhenTheScreenIsMadeAnew() throws Exception {
        EmojiDbUtil stickers = EmojiDbUtil.getInstance();
        stickers.insertOrReplace(new EmojiPacketEntity(3L, 0, 0, "faces", "http://files.test/faces.png", 0, LoginRule.IM_USER,
                LoginRule.CHAT_SERVER_ID, 1, 0, 1, 0, 0, false));
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "smile.gif");
        java.nio.file.Files.write(local.toPath(), new byte[]{1});
        stickers.insertOrReplace(new EmojiEntity(31L, 3, 0, "smile", "http://files.test/smile.gif", local.getPath(), 0, LoginRule.IM_USER,
                LoginRule.CHAT_SERVER_ID, 1, 0, 0));
        // Built through a controller rather than openChat because the test needs recreate on the
        // same controller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob").putExtra("conIcon", "");
        ActivityController<CoupleChatActivity> chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup();
        chat.get().ivEmoj.performClick();
        chat.get().emojiTabLayout.getTabAt(1).select();
        // screen must be set before until runs, because packetPage reads it.
        screen = chat.get();
        until(() -> packetPage() != null && packetPage().getChildCount() == 1);

        // Android makes the screen anew (a turn of the phone) and gives it back the panel's pages.
        screen = chat.recreate().get();
        screen.ivEmoj.performClick();
        screen.emojiTabLayout.getTabAt(1).select();

        // shownPacketPage searches the fragment manager instead of screen.fragmentList, so it
        // finds whichever EmojiChildFragment is attached with a view after recreation.
        until(() -> shownPacketPage() != null && shownPacketPage().getChildCount() == 1);
        assertEquals(1, shownPacketPage().getChildCount());
    }

    @Test
    public void theEmojiPanelsCollectedPageNoLongerTakesEventsOnceTheChatCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob").putExtra("conIcon", "");
        ActivityController<CoupleChatActivity> chat = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup();
        screen = chat.get();
        screen.ivEmoj.performClick();
        // Index 0 of fragmentList is the collected page; the reference is taken before destruction
        // so it can be checked afterwards.
        Fragment collected = screen.fragmentList.get(0);
        // Waiting for the view ensures the page has gone through creation, and thus any
        // registration it makes, before the chat is closed.
        until(() -> collected.getView() != null);

        // Drives the lifecycle in order, pause then stop then destroy, as Android would when the
        // chat closes.
        chat.pause().stop().destroy();

        assertFalse(EventBus.getDefault().isRegistered(collected));
    }

    /** The packet's page that the emoji panel shows: its grid of stickers. */
    private RecyclerView shownPacketPage() {
        // Fragments are checked in the fragment manager's order; the first EmojiChildFragment with
        // a view wins, and null is returned when none has one yet.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof EmojiChildFragment && page.getView() != null) {
                return page.getView().findViewById(R.id.recycleView);
            }
        }
        return null;
    }

    /** The emoji panel's page of the first sticker packet: its grid of stickers. */
    private RecyclerView packetPage() {
        // Index 1 of fragmentList is the first sticker packet's page, since index 0 is the
        // collected page.
        View page = screen.fragmentList.get(1).getView();
        return page == null ? null : page.findViewById(R.id.recycleView);
    }

    @Test
    public void theToolbarStartsAnAudioCallWithThePeer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Routes.restart(app);
        // Grants RECORD_AUDIO through Robolectric's shadow application, so a check for that
        // permission finds it held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openChat();

        screen.findViewById(zenmeto.cn.xiaohui.R.id.im_audio_call).performClick();

        // Reads the intent the click started from the application's shadow; null would mean no
        // activity was started.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(AudioCallActivity.class.getName(), call.getComponent().getClassName());
        CallExtra extra = (CallExtra) call.getSerializableExtra("call_extra");
        assertEquals("bob", extra.getTargetUserName());
        assertTrue(extra.isAudio() && extra.isHost());
    }

    @Test
    public void theMassSendAssistantSendsOneTextToTheChosenChats() throws Exception {
        login.answer("/chat/outer/business/user/chat/sendbatch", "{\"code\":0}");
        CoupleConversation bob = new CoupleConversation();
        bob.setTargetAtDomain("bob@chat.example");
        bob.setTitle("Bob");
        // The contact picker hands the chosen chats to the writing screen.
        Intent write = new Intent(RuntimeEnvironment.getApplication(), MultiMsgForwardInputActivity.class)
                .putExtra("conversations", new ArrayList<Conversation>(Collections.singletonList(bob)));
        Activity input = Robolectric.buildActivity(MultiMsgForwardInputActivity.class, write).setup().get();

        ((EditText) input.findViewById(R.id.etContent)).setText("下午三点开会");
        input.findViewById(R.id.tvSend).performClick();

        // take consumes recorded requests until one matches this path; its body is the
        // form-encoded payload read as UTF-8.
        String form = take("/chat/outer/business/user/chat/sendbatch").getBody().readUtf8();
        // toImUserNames carries the local part "bob", not the full address set on the
        // conversation.
        assertTrue(form, form.contains("toImUserNames=bob") && form.contains("fromImUserName=" + LoginRule.IM_USER));
        // The input screen finishes itself after a successful send and leaves RESULT_OK as its
        // result.
        until(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The assistant's screen lists what was sent.
        Activity history = Robolectric.buildActivity(MultiMsgForwardActivity.class).setup().get();
        until(() -> texts(history.findViewById(R.id.rvMultiForward)).contains("下午三点开会"));
        assertTrue(texts(history.findViewById(R.id.rvMultiForward)), texts(history.findViewById(R.id.rvMultiForward)).contains("下午三点开会"));
    }

    @Test
    public void aFileGoesToAnotherCompanysChatServerOrTheRefusalComesBack() throws Exception {
        login.answer("/chat/chat/cross/file/send", "{\"code\":0}");
        // Both the success and the error callback store into the same reference, so a non-null
        // value means the call has finished either way.
        AtomicReference<Object> sent = new AtomicReference<>();
        CommonMessageService.getInstance().sendAcrossDomainFileMsg("8", "other", "Other Co", "http://files.test/a.docx",
                "a.docx", null, -1, "Ann", "carol", null).subscribe(sent::set, sent::set);
        LoginRule.await(() -> sent.get() != null);
        // On a server answer with code 0, the success value is the string "发送成功".
        assertEquals("发送成功", sent.get());
        String form = take("/chat/chat/cross/file/send").getBody().readUtf8();
        // fileType is docx, the extension of "a.docx"; imUserName carries the receiver "carol".
        assertTrue(form, form.contains("targetDomain=other") && form.contains("fileType=docx") && form.contains("imUserName=carol"));

        // The new answer, code 5 with a message, is registered before the second send, so that
        // send gets the refusal.
        login.answer("/chat/chat/cross/file/send", "{\"code\":5,\"message\":\"对方未开通\"}");
        AtomicReference<Object> refused = new AtomicReference<>();
        CommonMessageService.getInstance().sendAcrossDomainFileMsg("8", "other", "Other Co", "http://files.test/b.docx",
                "b.docx", null, -1, "Ann", "carol", null).subscribe(refused::set, refused::set);
        LoginRule.await(() -> refused.get() != null);
        // On a non-zero code, the error is a Throwable whose message is the server's "message"
        // field.
        assertTrue(String.valueOf(refused.get()), refused.get() instanceof Throwable
                && "对方未开通".equals(((Throwable) refused.get()).getMessage()));
    }

    /**
     * setup runs the activity through create, start, resume and visible, so the returned screen is
     * laid out and ready for clicks.
     */
    private void openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob").putExtra("conIcon", "");
        screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
    }

    private RecordedRequest take(String path) throws InterruptedException {
        // Each call to login.next waits up to five seconds; requests to other paths are consumed
        // and skipped, and a null ends the loop.
        for (RecordedRequest request; (request = login.next(5, TimeUnit.SECONDS)) != null; ) {
            // Doubled slashes are collapsed first, so a path such as "//chat/x" still matches
            // "/chat/x".
            if (request.getPath().replace("//", "/").startsWith(path)) {
                return request;
            }
        }
        // Reaching this point means no matching request arrived before a wait timed out; the
        // message lists every request the server recorded.
        throw new AssertionError("no request to " + path + " in " + login.requested);
    }
}
