package zenmeto.cn.xiaohui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.discuss.GroupChatInfoActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Friend requests as the group's info screen makes them: in a group whose joins need approval, a
 * member who is no manager picks people (a user of no enterprise picks them from the member
 * picker), gives a reason in the request dialog, and the request goes to the chat server; the
 * screen closes once it is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void peoplePickedInAGroupNeedingApprovalAreAskedFor() throws Exception {
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        chat.answer("/chat/business/user/chat/room/get", "{\"code\":0,\"data\":{\"im_room_id\":41,\"im_room_name\":\"r1\","
                + "\"muc_name\":\"conference.chat.example\",\"natural_name\":\"Team\",\"subject_name\":\"Team\",\"subject_id\":9,"
                + "\"im_room_type\":0,\"setting\":{\"4\":true},"
                + "\"owners\":[{\"im_user_name\":\"amy\",\"nick_name\":\"Amy\"}],\"members\":[{\"im_user_name\":\"me\",\"nick_name\":\"Me\"}]}}");
        chat.answer("/business/user/chat/room/setting/getnickname", "{\"code\":0,\"data\":[]}");
        chat.answer("/business/user/chat/room/apply", "{\"code\":0,\"applyId\":7}");
        Intent group = new Intent(RuntimeEnvironment.getApplication(), GroupChatInfoActivity.class)
                .putExtra("imRoomName", "r1").putExtra("chattingUserNameAtDomain", "r1@conference.chat.example");
        // The screen reads the group's settings from the room kept on the phone; its first opening
        // keeps it.
        ScreenServer.awaitText(ScreenServer.open(group), "Team");
        Activity info = ScreenServer.open(group);
        ScreenServer.awaitText(info, "Team");

        info.findViewById(R.id.group_members_add).performClick();
        Intent picker = ScreenServer.awaitStarted(info);
        assertEquals(SelectComChatMemberActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("KEY_OF_IM_USER_NAMES", new ArrayList<>(Arrays.asList("bob", "cat"))));
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) dialog.getContentView().findViewById(R.id.etReason)).setText("项目需要");
        dialog.getContentView().findViewById(R.id.tvConfirm).performClick();
        String asked = URLDecoder.decode(chat.request("/business/user/chat/room/apply"), "UTF-8");
        assertTrue(asked, asked.contains("im_room_name=r1") && asked.contains("apply_reason=项目需要") && asked.contains("applicants=bob,cat"));
        LoginRule.await(info::isFinishing);
        assertTrue(info.isFinishing());
    }
}
