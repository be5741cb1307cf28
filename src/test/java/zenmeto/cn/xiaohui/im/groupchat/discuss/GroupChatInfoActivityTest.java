/*
 * Exercises the group info screen against the base class's scripted chat server (login) and XMPP
 * peer (peer). The first test scripts a room with one owner and two members, plus the kick call.
 * It waits for the name and member count, opens the removal screen and removes Bob. It then checks
 * the kick form, the groupchat tip sent to the room and that the removal screen finishes. The
 * second test answers the room lookup with an error and checks that report and a confirmed history
 * clear leave the screen open. tap finds a text and clicks its nearest clickable ancestor.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.texts;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.XmppTestBase;

/**
 * The group info screen as the group chat's title opens it: the room the chat server gives shows
 * with its name and member count; the owner removes a member from it: the chat server kicks them,
 * then the room is told by a tip that names who was removed, and the removal screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatInfoActivityTest extends XmppTestBase {

    @Test
    public void theOwnerRemovesAMemberAndTheRoomIsTold() throws Exception {
        // Owner u1 plus members zoe and bob make the count of 3 checked below. Bob is the one
        // removed, and zoe must stay out of the kick form.
        login.answer("/chat/business/user/chat/room/get", "{\"code\":0,\"data\":{\"im_room_id\":41,\"im_room_name\":\"r1\","
                + "\"muc_name\":\"conference.chat.example\",\"natural_name\":\"Team\",\"subject_name\":\"Team\",\"subject_id\":9,"
                + "\"im_room_type\":0,\"owners\":[{\"im_user_name\":\"u1\",\"nick_name\":\"Ann\"}],"
                + "\"members\":[{\"im_user_name\":\"zoe\",\"nick_name\":\"Zoe\"},"
                + "{\"im_user_name\":\"bob\",\"nick_name\":\"Bob\"}]}}");
        login.answer("/chat/business/user/chat/room/kick", "{\"code\":0}");
        // Feature queries to the peer are answered with a conference identity and the MUC feature.
        peer.answer("http://jabber.org/protocol/disco#info", "<identity category='conference' type='text'/><feature var='http://jabber.org/protocol/muc'/>");
        // chattingUserNameAtDomain is the room's full JID; the tip below is checked to be
        // addressed to exactly this value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatInfoActivity.class)
                .putExtra("imRoomName", "r1").putExtra("chattingUserNameAtDomain", "r1@conference.chat.example");
        GroupChatInfoActivity info = Robolectric.buildActivity(GroupChatInfoActivity.class, intent).setup().get();
        View shown = info.getWindow().getDecorView();
        // The expected count comes from the app's own format string, so the check follows its
        // wording; "3" is one owner plus two members.
        String count = info.getString(R.string.user_im_group_total_members, "3");
        until(() -> texts(shown).contains("Team") && texts(shown).contains(count));

        info.findViewById(R.id.group_members_del).performClick();
        // The start is read straight after the click without idling the looper, so the test
        // expects the removal screen to be started synchronously.
        Intent started = shadowOf(info).getNextStartedActivity();
        assertNotNull("the removal screen was not started", started);
        Activity removal = Robolectric.buildActivity(GroupDeleteMemberActivity.class, started).setup().get();
        View root = removal.getWindow().getDecorView();
        until(() -> texts(root).contains("Bob"));
        // Only Bob's row is tapped before the sub action confirms, which is why the form must not
        // mention zoe.
        assertTrue("no row of Bob to tap", tap(root, "Bob"));
        removal.findViewById(R.id.tvSubAction).performClick();

        // The body of the recorded kick request must name room r1 and kickees=bob, and must not
        // contain "zoe".
        String form = login.request("/chat/business/user/chat/room/kick").getBody().readUtf8();
        assertTrue(form, form.contains("im_room_name=r1") && form.contains("kickees=bob") && !form.contains("zoe"));
        // The tip is awaited by its remove_member text; it must be a groupchat message to the
        // room's JID that names bob.
        String tip = peer.awaitMessage("remove_member");
        assertNotNull("no tip of the removal went to the room", tip);
        assertTrue(tip, tip.contains("to='r1@conference.chat.example'") && tip.contains("type='groupchat'") && tip.contains("bob"));
        // Waits until the removal screen is finishing, after the kick and the tip.
        until(removal::isFinishing);
    }

    /** Report, and clearing the history confirmed, while the room is not known here yet: the screen stays. */
    @Test
    public void reportAndClearedHistoryBeforeTheRoomIsKnownLeaveTheScreen() throws Exception {
        // A non-zero code with the message "busy" means the room data never arrives, so the room
        // stays unknown while report and clear are tapped.
        login.answer("/chat/business/user/chat/room/get", "{\"code\":1,\"message\":\"busy\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatInfoActivity.class)
                .putExtra("imRoomName", "r2").putExtra("chattingUserNameAtDomain", "r2@conference.chat.example");
        GroupChatInfoActivity info = Robolectric.buildActivity(GroupChatInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.ll_group_report).performClick();
        // A tap is taken once the frame of the one before has passed.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.btn_clear_group_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the dialog's fragment transaction run; without it findFragmentByTag
        // would not yet see "clearHistoryDialog".
        DialogFragment confirm = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("clearHistoryDialog");
        // The confirm row is found by its exact text inside the dialog's own window, which is
        // separate from the activity's decor view.
        assertTrue("no confirm row to tap", tap(confirm.getDialog().getWindow().getDecorView(), "确定"));
        assertFalse(info.isFinishing());
    }

    /** Taps the first row that shows the given text. */
    private static boolean tap(View view, String text) {
        // The match is on the exact text, not a substring. From the matched view, the walk climbs
        // parents until one has a click listener and clicks that one. If none has a listener, the
        // search goes on with later views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.hasOnClickListeners()) {
                    return row.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search stops at the first view that was clicked, so only one row is tapped
                // even if the text repeats.
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
