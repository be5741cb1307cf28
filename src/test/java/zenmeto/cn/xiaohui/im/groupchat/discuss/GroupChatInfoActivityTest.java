package zenmeto.cn.xiaohui.im.groupchat.discuss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The group info screen as the group chat's title opens it: the room the chat server gives shows
 * with its name and member count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupChatInfoActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        chat.logInMe(request -> request.getPath().contains("/chat/room/get?") || request.getPath().endsWith("/chat/room/get")
                ? "{\"code\":0,\"data\":{\"im_room_id\":41,\"im_room_name\":\"r1\",\"muc_name\":\"conference.chat.example\","
                + "\"natural_name\":\"Team\",\"subject_name\":\"Team\",\"subject_id\":9,\"im_room_type\":0,"
                + "\"owners\":[{\"im_user_name\":\"me\",\"nick_name\":\"Me\"}],"
                + "\"members\":[{\"im_user_name\":\"amy\",\"nick_name\":\"Amy\"}]}}"
                : "{\"code\":0}");
    }

    @Test
    public void theRoomShowsWithItsNameAndMembers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatInfoActivity.class)
                .putExtra("imRoomName", "r1").putExtra("chattingUserNameAtDomain", "r1@conference.chat.example");
        Activity activity = Robolectric.buildActivity(GroupChatInfoActivity.class, intent).setup().get();
        String shown = "";
        for (long end = System.currentTimeMillis() + 10_000; !shown.contains("Team") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
        }
        assertTrue(shown, shown.contains("Team") && shown.contains(activity.getString(R.string.user_im_group_total_members, "2")));
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
