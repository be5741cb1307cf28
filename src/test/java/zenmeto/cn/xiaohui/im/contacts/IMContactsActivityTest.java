/*
 * Opens the contacts screens by route through ScreenServer against canned chat-server answers,
 * waiting for a text to show before tapping it. Each test first turns friends on for the logged-in
 * user. The first test reads the friends and the invitation badge, then taps a friend. The second
 * searches for a user and sends an invitation from the introduction screen, and the third accepts
 * an invitation on the new-friend screen. Each checks the request that the server recorded.
 */
package zenmeto.cn.xiaohui.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The user's IM friends ("/im/contact", from the main screen's menu): the friends that the chat
 * server lists show by name, the invitations to answer are counted on the new-friend row, and a
 * tapped friend opens the friend's info; a user found by the search
 * ("/im/addIMContactActivity") is invited with the introduction and the remark; an invitation is
 * accepted on the new-friend screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IMContactsActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theFriendsShowAndATapOpensTheFriendsInfo() throws Exception {
        // One friend, whose IM name amy is what the info screen is opened with, and one
        // invitation, which makes the badge count 1.
        login.answer("/chat/business/user/friend/list", "{\"code\":0,\"data\":[{\"id\":5,\"nick_name\":\"Amy Lee\",\"im_user_name\":\"amy\","
                + "\"nick_name_letter\":\"amy\"}]}")
                .answer("/chat/business/user/friend/getlatest", "{\"code\":0,\"data\":[{\"id\":\"1\",\"nick_name\":\"Bob\",\"status\":3}]}");
        login.logIn();
        // Friends are switched on for the user before any contacts screen opens.
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_FRIEND_ENABLE, "true");
        Activity contacts = ScreenServer.open(ScreenServer.route("/im/contact"));
        // Waits for the list answer to show the nick name.
        String shown = ScreenServer.awaitText(contacts, "Amy Lee");
        assertTrue(shown, shown.contains("Amy Lee"));
        TextView invitations = contacts.findViewById(R.id.being_invited_badge);
        // The badge fills only after the latest-invitations answer, so it is awaited before the
        // assert.
        LoginRule.await(() -> "1".contentEquals(invitations.getText()));
        assertEquals("1", invitations.getText().toString());

        ScreenServer.tap(contacts, "Amy Lee");
        // The tap starts the info screen; its intent is read instead of building the screen.
        Intent info = ScreenServer.awaitStarted(contacts);
        assertEquals(ImContactInfoActivity.class.getName(), info.getComponent().getClassName());
        // The account is the IM name, not the list id 5.
        assertEquals("amy", info.getStringExtra(ImContactInfoActivity.ACCOUNT));
    }

    @Test
    public void aFoundUserIsInvitedWithTheIntroduction() throws Exception {
        // The search returns one user, with the IM name amy.
        login.answer("/chat/business/user/friend/search", "{\"code\":0,\"data\":[{\"name\":\"amy\",\"nick_name\":\"Amy Lee\",\"jg_im_uname\":\"amy\"}]}");
        login.logIn();
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_FRIEND_ENABLE, "true");
        Activity search = ScreenServer.open(ScreenServer.route("/im/addIMContactActivity"));
        ((EditText) search.findViewById(R.id.search_edit)).setText("amy");
        search.findViewById(R.id.search).performClick();
        ScreenServer.awaitText(search, "Amy Lee");
        // Tapping the add label on the result starts the introduction screen.
        ScreenServer.tap(search, search.getString(R.string.add));
        // The introduction screen is opened from the started intent and shows the found user's
        // name.
        Activity introduction = ScreenServer.open(ScreenServer.awaitStarted(search));
        ScreenServer.awaitText(introduction, "Amy Lee");
        ((EditText) introduction.findViewById(R.id.etIntroduction)).setText("I am Bob");
        introduction.findViewById(R.id.sendApplyBtn).performClick();
        // Waits for the invite request that the send button makes.
        String form = login.request("/chat/business/user/friend/invite").getBody().readUtf8();
        // The form is URL-encoded, so the space in the introduction becomes +; the check
        // remarkName=Amy matches both Amy and Amy+Lee.
        assertTrue(form, form.contains("name=amy") && form.contains("remark=I+am+Bob") && form.contains("remarkName=Amy"));
    }

    @Test
    public void anInvitationIsAcceptedOnTheNewFriendScreen() throws Exception {
        // One invitation, from Bob with id 1; accepting it is answered with code 0.
        login.answer("/chat/business/user/friend/getlatest", "{\"code\":0,\"data\":[{\"id\":\"1\",\"nick_name\":\"Bob\",\"status\":3}]}")
                .answer("/chat/business/user/friend/accept", "{\"code\":0,\"message\":\"ok\"}");
        login.logIn();
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_FRIEND_ENABLE, "true");
        Activity contacts = ScreenServer.open(ScreenServer.route("/im/contact"));
        // The new-friend row starts the new-friend screen.
        contacts.findViewById(R.id.new_friend_row).performClick();
        Activity newFriends = ScreenServer.open(ScreenServer.awaitStarted(contacts));
        ScreenServer.awaitText(newFriends, "Bob");
        // The group's title row above Bob's shows no buttons: the first shown 同意 is Bob's.
        ScreenServer.tap(newFriends, newFriends.getString(R.string.user_agree));
        okhttp3.mockwebserver.RecordedRequest accept = login.request("/chat/business/user/friend/accept");
        // friend_id may sit in the query or in the body, so the URL and the body are joined before
        // the check.
        String form = accept.getRequestUrl() + accept.getBody().readUtf8();
        assertTrue(form, form.contains("friend_id=1"));
    }
}
