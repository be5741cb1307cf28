/*
 * Walks from the friends list to a friend's info screen, taps delete and confirms in the dialog.
 * It then checks the delete request, that the screen finishes and that the local contacts no
 * longer hold the friend. The second test goes from the new-friend entry to a request's info
 * screen, which shows the request's messages, and agrees. It checks the accept request and the OK
 * result. Screens open by route or from the intent the previous screen started.
 */
package zenmeto.cn.xiaohui.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * A friend's info (from the friends list, "/im/contact"): a friend is deleted once the user
 * confirms it; a friend request opened from the new friends shows its messages and is agreed to.
 */
@RunWith(RobolectricTestRunner.class)
public class ImContactInfoActivityTest {
    /**
     * Answers the chat-server paths set in each test and logs the user in.
     */
    @Rule
    public final LoginRule login = new LoginRule();

    @Before
    public void startPicasso() {
        // Android starts the manifest's providers with the app (Picasso's, which shows the
        // avatar); Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void aFriendIsDeletedFromTheFriendsInfoOnceConfirmed() throws Exception {
        // getuser is answered per request so that its avatar URL points at the rule's server,
        // where Picasso loads it.
        login.answer("/chat/business/user/friend/list", "{\"code\":0,\"data\":[{\"id\":5,\"nick_name\":\"Amy Lee\",\"im_user_name\":\"amy\","
                + "\"nick_name_letter\":\"amy\"}]}")
                .answer("/chat/business/user/getuser", form -> "{\"code\":0,\"nick_name\":\"Amy Lee\",\"im_user_name\":\"amy\",\"mobile\":\"13900000005\","
                        + "\"avatar_url\":\"" + login.server.url("/amy.png") + "\"}")
                .answer("/chat/business/user/friend/delete", "{\"code\":0}");
        login.logIn();
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_FRIEND_ENABLE, "true");
        Activity contacts = ScreenServer.open(ScreenServer.route("/im/contact"));
        ScreenServer.awaitText(contacts, "Amy Lee");
        ScreenServer.tap(contacts, "Amy Lee");
        // The info screen is a FragmentActivity, so its dialog can be found in its fragment
        // manager.
        FragmentActivity info = (FragmentActivity) ScreenServer.open(ScreenServer.awaitStarted(contacts));
        // The mobile number comes only from the getuser answer, so seeing it shows that the answer
        // has arrived.
        String shown = ScreenServer.awaitText(info, "13900000005");
        assertTrue(shown, shown.contains("13900000005"));
        // the user is found among the friends (then the friend's chat settings are asked for)
        LoginRule.await(() -> login.requested.contains("/chat/business/user/chat/setting/list"));

        // The delete action only opens a confirmation; nothing is sent yet.
        ScreenServer.tap(info, info.getString(R.string.user_im_delete_contact));
        // The dialog is found by its tag.
        DialogFragment confirm = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("DeleteFriendDialog");
        // The OK tap is made inside the dialog's own view.
        ScreenServer.tap(confirm.requireView(), info.getString(R.string.ok));
        // The friend is deleted by the list id 5, which is sent in the URL.
        assertTrue(login.request("/chat/business/user/friend/delete").getRequestUrl().toString().contains("friend_id=5"));
        LoginRule.await(info::isFinishing);
        // Once the friend is deleted, the local contacts return nothing for id 5.
        assertNull(IMContactsService.getInstance().getContactInfoByFriendId("5"));
    }

    @Test
    public void aFriendRequestShowsItsMessagesAndIsAgreedTo() throws Exception {
        login.answer("/chat/business/user/friend/getlatest", "{\"code\":0,\"data\":[{\"id\":\"8\",\"name\":\"bob\",\"nick_name\":\"Bob\",\"jg_im_uname\":\"bob\",\"status\":3}]}")
                .answer("/business/user/friend/appeal/list", "{\"code\":0,\"data\":[{\"nickName\":\"Bob\",\"content\":\"I am Bob\"}]}")
                .answer("/chat/business/user/getuser", form -> "{\"code\":0,\"nick_name\":\"Bob\",\"im_user_name\":\"bob\",\"avatar_url\":\"" + login.server.url("/bob.png") + "\"}")
                .answer("/chat/business/user/friend/accept", "{\"code\":0}")
                .answer("/chat/business/user/friend/list", "{\"code\":0,\"data\":[]}");
        login.logIn();
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_FRIEND_ENABLE, "true");
        Activity contacts = ScreenServer.open(ScreenServer.route("/im/contact"));
        // The new-friend entry is tapped by its label.
        ScreenServer.tap(contacts, contacts.getString(R.string.user_im_new_friend));
        Activity requests = ScreenServer.open(ScreenServer.awaitStarted(contacts));
        ScreenServer.awaitText(requests, "Bob");
        // Tapping the request starts its info screen.
        ScreenServer.tap(requests, "Bob");
        Activity info = ScreenServer.open(ScreenServer.awaitStarted(requests));
        String shown = ScreenServer.awaitText(info, "Bob : I am Bob");
        assertTrue(shown, shown.contains("Bob : I am Bob"));

        ScreenServer.tap(info, info.getString(R.string.user_agree));
        // Agreeing sends friend_id=8 in the body.
        assertTrue(login.request("/chat/business/user/friend/accept").getBody().readUtf8().contains("friend_id=8"));
        LoginRule.await(info::isFinishing);
        // The screen finishes with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }
}
