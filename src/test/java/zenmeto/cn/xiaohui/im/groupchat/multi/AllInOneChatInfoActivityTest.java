/*
 * Drives the all-for-one info screen as a one-to-one chat opens it before any room exists: the
 * room name and the partner's address are empty, and only the partner's user name is set. Requests
 * go to a local chat server that the ScreenServer rule answers by path and records. Each test
 * first saves "me" as the current IM user. The tests then tap tiles by their visible text. They
 * check either the activity the screen starts or the requests the server received, covering room
 * creation and tapping one's own tile and the report and clear buttons.
 */
package zenmeto.cn.xiaohui.im.groupchat.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * An all-for-one chat made from a one-to-one chat's all-for-one info (opened with no room yet, as
 * the chat opens it): the add tile picks people, the chat server makes the room for the chat
 * partner and them, and the screen goes on to fetch the new room.
 */
@RunWith(RobolectricTestRunner.class)
public class AllInOneChatInfoActivityTest {

    /**
     * The rule's server answers the create call and keeps every request it receives, so the
     * assertions below can read back the create and fetch requests.
     */
    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void thePeoplePickedAndThePartnerMakeTheRoom() throws Exception {
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        // The create answer names room r9. The later room fetch must carry this name, which shows
        // that the screen went on from creating the room to fetching it.
        chat.answer("/business/user/chat/room/moretoone/create", "{\"code\":0,\"im_room_name\":\"r9\",\"muc_name\":\"conference.chat.example\"}");
        // An empty imRoomName and an empty chattingUserNameAtDomain mean no room exists yet.
        // targetUserName is the partner who must end up in the new room.
        Activity info = ScreenServer.open(new Intent(RuntimeEnvironment.getApplication(), AllInOneChatInfoActivity.class)
                .putExtra("imRoomName", "").putExtra("chattingUserNameAtDomain", "").putExtra("targetUserName", "amy"));
        // The test waits for the add tile to appear, because tapping it before the screen has
        // drawn it would find nothing.
        ScreenServer.awaitText(info, "添加");
        ScreenServer.tap(info, "添加");
        Intent picker = ScreenServer.awaitStarted(info);
        assertEquals(SelectOriginContactPeopleActivity.class.getName(), picker.getComponent().getClassName());
        // This hands the picker's answer back as if the user had chosen one person. The names go
        // under KEY_OF_IM_USER_NAMES, and the result is RESULT_OK.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("KEY_OF_IM_USER_NAMES", new ArrayList<>(Collections.singletonList("bob"))));

        String made = chat.request("/business/user/chat/room/moretoone/create");
        // The create request must carry both the partner, as target_im_user_name, and the picked
        // person, as invitees. The whole request is the failure message, so a failing run shows
        // what was actually sent.
        assertTrue(made, made.contains("target_im_user_name=amy") && made.contains("invitees=bob"));
        String fetched = chat.request("/chat/business/user/chat/room/get");
        assertTrue(fetched, fetched.contains("r9"));
    }

    @Test
    public void myOwnTileBeforeTheRoomIsMadeOpensMyCard() throws Exception {
        UserService users = UserService.getInstance();
        users.getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        users.getCurrentUserDao().save(UserService.USER_NICKNAME_KEY, "Ann");
        // With the enterprise flag set, tapping one's own tile opens the enterprise contact detail
        // card.
        users.getCurrentUserDao().save(UserService.CHAT_SERVER_ENTERPRISE, "true");
        Activity info = ScreenServer.open(new Intent(RuntimeEnvironment.getApplication(), AllInOneChatInfoActivity.class)
                .putExtra("imRoomName", "").putExtra("chattingUserNameAtDomain", "").putExtra("targetUserName", "amy"));
        // The own tile is found by the saved nickname, so the nickname has to be saved before the
        // screen opens.
        ScreenServer.awaitText(info, "Ann");
        ScreenServer.tap(info, "Ann");
        Intent card = ScreenServer.awaitStarted(info);
        assertEquals(EnterpriseContactDetailActivity.class.getName(), card.getComponent().getClassName());
        // The card receives the IM user name saved above, not the nickname.
        assertEquals("me", card.getStringExtra(EnterpriseContactDetailActivity.ACCOUNT));
    }

    /** Report, and clearing the history confirmed, before the room is made: the screen stays. */
    @Test
    public void reportAndClearedHistoryBeforeTheRoomIsMadeLeaveTheScreen() throws Exception {
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        Activity info = ScreenServer.open(new Intent(RuntimeEnvironment.getApplication(), AllInOneChatInfoActivity.class)
                .putExtra("imRoomName", "").putExtra("chattingUserNameAtDomain", "").putExtra("targetUserName", "amy"));
        ScreenServer.awaitText(info, "添加");
        ScreenServer.tap(info, "举报");
        ScreenServer.tap(info, "清空聊天记录");
        // Tapping clear history shows a confirm dialog under the tag clearHistoryDialog. Its OK
        // button is tapped inside the dialog's own window, because that window is separate from
        // the activity's views.
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("clearHistoryDialog");
        ScreenServer.tap(confirm.getDialog().getWindow().getDecorView(), "确定");
        // After report, clear and confirm, the screen must still be open.
        assertFalse(info.isFinishing());
    }
}
