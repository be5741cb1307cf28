/*
 * Walks the owner settings of the group info screen through real activities. Each test opens
 * GroupChatInfoActivity for a room, taps into a settings screen and acts there. It then checks the
 * form body the chat server received and how the screen or the stored room follows the answer.
 * setUp installs a responder that returns the room JSON for room-get paths, with im_room_name
 * swapped for the test's name, and code 0 for everything else. The helpers chain screens by taking
 * the next started intent from Robolectric's shadow and building it as a real activity. They also
 * find views by their shown text and pull the matching request from the server log.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContextWrapper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.discuss.GroupChatInfoActivity;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

/**
 * The group info screen's settings, as the owner opens them from it: renaming the group, muting
 * the whole group, the admins' list, where an admin is unset, the muted list, where a member is
 * muted, a service group's servant on duty, and the owner handed to a member; each goes to the chat server and the screen (or the stored room) follows its answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupSettingsScreensTest {
    /**
     * Owner me, plus members Amy, an admin, and Bob, who is not, in a room of type 0. One test
     * rewrites this field in place. JUnit builds a new instance for each test, so that change
     * stays within that test.
     */
    private String room = "{\"code\":0,\"data\":{\"im_room_id\":41,\"im_room_name\":\"r1\",\"muc_name\":\"conference.chat.example\","
            + "\"natural_name\":\"Team\",\"subject_name\":\"Team\",\"subject_id\":9,\"im_room_type\":0,"
            + "\"owners\":[{\"im_user_name\":\"me\",\"nick_name\":\"Me\",\"admin\":true}],"
            + "\"members\":[{\"im_user_name\":\"amy\",\"nick_name\":\"Amy\",\"admin\":true},{\"im_user_name\":\"bob\",\"nick_name\":\"Bob\"}]}}";

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    /** The room of the test: each its own, as the app's room caches outlive a test. */
    private String name = "r1";

    @Before
    public void setUp() {
        // name is read each time a request arrives. So a test that sets it before opening the
        // screen gets its own room in the reply.
        chat.logInMe(request -> request.getPath().contains("/chat/room/get") ? room.replace("\"r1\"", "\"" + name + "\"") : "{\"code\":0}");
    }

    @Test
    public void theOwnerRenamesTheGroup() throws Exception {
        name = "r2";
        GroupChatInfoActivity info = openInfo();
        info.findViewById(R.id.tv_topic_name).performClick();
        Activity rename = next(info);
        ((EditText) rename.findViewById(R.id.etGroupName)).setText("Sales");
        rename.findViewById(R.id.tvSave).performClick();

        // The rename form must carry the room id and muc name from the room reply alongside the
        // new name.
        RecordedRequest request = request("/room/rename");
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("im_room_id=41") && body.contains("muc_name=conference.chat.example") && body.contains("natural_name=Sales"));
        // The rename screen finishes only after the server has answered, so the test waits for
        // that.
        LoginRule.await(rename::isFinishing);
        assertTrue(rename.isFinishing());
    }

    @Test
    public void theOwnerMutesTheWholeGroup() throws Exception {
        name = "r3";
        GroupChatInfoActivity info = openInfo();
        info.findViewById(R.id.group_control_allspeak_litmit_sw).performClick();

        // Switching mute-all sends a settings request with type 9 and value true. Once it is
        // answered, the stored room's flag must turn on.
        String body = request("/room/setting/set").getBody().readUtf8();
        assertTrue(body, body.contains("im_room_id=41") && body.contains("type=9") && body.contains("value=true"));
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatRoomEntity(name + "@conference.chat.example").getEnableAllSpeakLimit());
        assertTrue(IMChatDataDao.getInstance().getChatRoomEntity(name + "@conference.chat.example").getEnableAllSpeakLimit());
    }

    @Test
    public void anAdminIsUnsetFromTheAdminsList() throws Exception {
        name = "r4";
        GroupChatInfoActivity info = openInfo();
        // Only admins are listed, so Amy appears and Bob, a plain member, must not.
        Activity admins = open(info.findViewById(R.id.ll_admin_manger), info, "Amy");
        View root = admins.getWindow().getDecorView();
        assertFalse(texts(root), texts(root).contains("Bob"));

        root.findViewById(R.id.tvDelete).performClick();
        String body = request("/room/setting/deleteadmin").getBody().readUtf8();
        // This endpoint takes camel-case field names, unlike the snake-case rename and settings
        // forms.
        assertTrue(body, body.contains("imRoomId=41") && body.contains("imUserNames=amy"));
        LoginRule.await(() -> !texts(root).contains("Amy"));
        // With Amy gone the list has no rows left, so its empty view must show.
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aMemberIsMutedFromTheMutedList() throws Exception {
        name = "r5";
        GroupChatInfoActivity info = openInfo();
        // The muted list starts empty, so it is taken as loaded once its empty-state text shows.
        // Its sub action then opens the member picker.
        Activity muted = open(info.findViewById(R.id.group_control_speak_ll), info, info.getString(R.string.group_control_admin_speak_limit_empty));
        Activity picker = open(muted.findViewById(R.id.tvSubAction), muted, "Bob");
        View root = picker.getWindow().getDecorView();
        // Amy, an admin, is not offered for muting. Only Bob is.
        assertFalse(texts(root), texts(root).contains("Amy"));
        tap(root, "Bob");
        picker.findViewById(R.id.tvSubAction).performClick();

        String body = request("/room/setting/addsilence").getBody().readUtf8();
        assertTrue(body, body.contains("imRoomId=41") && body.contains("imUserNames=bob"));
        LoginRule.await(picker::isFinishing);
        boolean stored = false;
        for (RoomMember member : IMChatDataDao.getInstance().getChatRoomEntity(name + "@conference.chat.example").getMembers()) {
            // Scans the stored members for Bob with his speak limit set, which shows the local
            // room followed the answer.
            stored |= "bob".equals(member.getImUserName()) && member.getEnableSpeakLimit();
        }
        assertTrue(stored);
    }

    @Test
    public void theManagerSetsTheServantOnDuty() throws Exception {
        // For this case the room becomes type 1 with Amy marked as servant, and name stays r1.
        room = room.replace("\"im_room_type\":0", "\"im_room_type\":1").replace("\"nick_name\":\"Amy\"", "\"nick_name\":\"Amy\",\"servant\":true");
        GroupChatInfoActivity info = openInfo();
        // This screen is started through the application context rather than the info activity, so
        // the application's shadow is watched.
        Activity duty = open(info.findViewById(R.id.ll_duty_servant), RuntimeEnvironment.getApplication(), "Amy");
        View root = duty.getWindow().getDecorView();
        tap(root, "Amy");
        duty.findViewById(R.id.tvSubAction).performClick();

        String body = request("/room/setting/set").getBody().readUtf8();
        // Type 5 carries the chosen servant's user name as its value.
        assertTrue(body, body.contains("im_room_id=41") && body.contains("type=5") && body.contains("value=amy"));
        LoginRule.await(duty::isFinishing);
        assertTrue(duty.isFinishing());
    }

    @Test
    public void theOwnerHandsTheGroupToAMember() throws Exception {
        name = "r6";
        GroupChatInfoActivity info = openInfo();
        info.findViewById(R.id.ll_group_super_admin).performClick();
        // The owner-transfer screen is also started through the application. Its candidate list
        // must leave out the owner, Me.
        FragmentActivity owners = (FragmentActivity) next(RuntimeEnvironment.getApplication());
        View root = owners.getWindow().getDecorView();
        LoginRule.await(() -> texts(root).contains("Bob"));
        assertFalse(texts(root), texts(root).contains("Me"));
        tap(root, "Bob");
        owners.findViewById(R.id.tv_toolbar_finish).performClick();
        // Finishing the picker shows a dialog fragment tagged NewGroupAdminDialog. The transfer
        // request is sent after its confirm button is tapped.
        LoginRule.await(() -> owners.getSupportFragmentManager().findFragmentByTag("NewGroupAdminDialog") != null);
        DialogFragment confirm = (DialogFragment) owners.getSupportFragmentManager().findFragmentByTag("NewGroupAdminDialog");
        confirm.requireView().findViewById(R.id.tvConfirm).performClick();

        String body = request("/room/changeowner").getBody().readUtf8();
        assertTrue(body, body.contains("im_room_id=41") && body.contains("to_im_user_name=bob"));
        LoginRule.await(owners::isFinishing);
        assertTrue(owners.isFinishing());
    }

    /** The group info screen, as the group chat opens it, once it shows the room the chat server gives. */
    private GroupChatInfoActivity openInfo() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatInfoActivity.class)
                .putExtra("imRoomName", name).putExtra("chattingUserNameAtDomain", name + "@conference.chat.example");
        GroupChatInfoActivity info = Robolectric.buildActivity(GroupChatInfoActivity.class, intent).setup().get();
        View root = info.getWindow().getDecorView();
        // Waits both for the room's name on screen and for the room to be stored locally, since
        // the settings tests read or update that stored entity.
        LoginRule.await(() -> texts(root).contains("Team") && IMChatDataDao.getInstance().getChatRoomEntity(name + "@conference.chat.example") != null);
        return info;
    }

    /** Taps the view and gives the screen that it started from the given context, once that shows the text. */
    private static Activity open(View tapped, Context from, String shown) throws InterruptedException {
        tapped.performClick();
        Activity next = next(from);
        View root = next.getWindow().getDecorView();
        // Waiting for known text makes sure the next screen has its data before the test taps in
        // it.
        LoginRule.await(() -> texts(root).contains(shown));
        return next;
    }

    /** The screen that the given one started (a route only once its interceptors ran), started as Android would. */
    private static Activity next(Context from) throws InterruptedException {
        // Activities and the application have different shadow types that share
        // ShadowContextWrapper, so the shadow of whichever context started the screen is picked.
        ShadowContextWrapper shadow = from instanceof Activity ? shadowOf((Activity) from) : shadowOf((Application) from);
        // Peeks first so the wait does not consume the intent, then takes it once it is present.
        LoginRule.await(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        try {
            // The intent's class name is resolved back to a class, so the same intent drives a
            // real activity through its lifecycle.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next request to the chat server whose path holds the given part, taking the others before it. */
    private RecordedRequest request(String part) throws InterruptedException {
        // Each request taken that does not match is dropped, so a later call for the same part
        // sees only newer requests. Ten seconds without a request ends the search.
        for (RecordedRequest request; (request = chat.server.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().contains(part)) {
                return request;
            }
        }
        throw new AssertionError("no request for " + part);
    }

    /** Taps the first row that shows the given text. */
    private static boolean tap(View view, String text) {
        // A matching TextView may not be clickable itself, so its parents are tried upward until
        // one with a click listener is found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
                if (row.hasOnClickListeners()) {
                    return row.performClick();
                }
            }
        }
        // Otherwise the children are searched depth first, stopping at the first tap that is made.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only a TextView whose own visibility is VISIBLE counts. The visibility of its parents is
        // not checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
