/*
 * Checks the assistant page against canned chat-server answers. The settings get and list answers
 * are set before login, the robot's IM name is saved, and the page opens as the chat title opens
 * it. Each server-backed switch is clicked through its row, and sentSetting reads the matching set
 * request off the rule's request queue. The notice switch is checked against the phone's stored
 * preference instead. Waits come before the asserts because the switches change only after the
 * answers arrive.
 */
package zenmeto.cn.xiaohui.im.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The IM assistant's page, as the assistant's chat title opens it: its switches show the chat
 * server's settings for the robot; auto reply and do-not-disturb are sent to the chat server and
 * change once it accepts them, the notice permission is kept on the phone only.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantDetailActivityTest {
    /**
     * Holds the mock server that answers the paths set below; the requests it received are read
     * back through next() and request().
     */
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theTogglesSendOrKeepTheirSettings() throws Exception {
        // The get answer's value true is what the secret switch is expected to show once the page
        // has loaded.
        login.answer("/chat/business/user/chat/setting/get", "{\"code\":0,\"value\":true}");
        // Settings 2 and 3 are both false, so the no-disturb and auto-reply switches start off;
        // the clicks below send each of them as true.
        login.answer("/chat/business/user/chat/setting/list", "{\"code\":0,\"setting\":{\"2\":\"false\",\"3\":\"false\"}}");
        // Every set request is accepted with code 0, which is what lets the switches flip.
        login.answer("/chat/business/user/chat/setting/set", "{\"code\":0}");
        login.logIn();
        // Saved after login; robot1 is the im_user_name that every sent setting carries.
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_IM_ROBOT_NAME, "robot1");
        // The extra_from_chat flag opens the page the way the chat title does.
        AssistantDetailActivity page = Robolectric.buildActivity(AssistantDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssistantDetailActivity.class).putExtra("extra_from_chat", true)).setup().get();
        CompoundButton secret = page.findViewById(R.id.switcher);
        CompoundButton autoReply = page.findViewById(R.id.switch_im_robot_auto_reply_enable);
        CompoundButton noDisturb = page.findViewById(R.id.switch_im_nodisturb_enable);
        CompoundButton notice = page.findViewById(R.id.switch_im_robot_msg_notice_permission);
        // The two switches come from separate answers, so the test waits until the secret switch
        // is on and auto reply is still off before asserting all four.
        LoginRule.await(() -> secret.isChecked() && !autoReply.isChecked());
        assertTrue(secret.isChecked());
        assertFalse(autoReply.isChecked());
        assertFalse(noDisturb.isChecked());
        assertTrue(notice.isChecked());

        // The row is clicked, not the switch; the switch turns on only after the set answer with
        // code 0 arrives.
        page.findViewById(R.id.ll_robot_auto_reply).performClick();
        LoginRule.await(autoReply::isChecked);
        assertTrue(autoReply.isChecked());
        // Auto reply goes out as type 3 for the robot.
        assertEquals("im_user_name=robot1 type=3 value=true", sentSetting());

        // Do-not-disturb goes out as type 2 with the same robot name.
        page.findViewById(R.id.ll_robot_nodisturb).performClick();
        LoginRule.await(noDisturb::isChecked);
        assertTrue(noDisturb.isChecked());
        assertEquals("im_user_name=robot1 type=2 value=true", sentSetting());

        // The notice row changes at once and sends nothing to the server.
        page.findViewById(R.id.ll_robot_msg_notice_permission).performClick();
        assertFalse(notice.isChecked());
        // The preference is read with a default of true, so false proves that the click wrote it.
        assertEquals(false, SPUtils.get(page, AssistantDetailActivity.KEY_PUSH_MSG_NOTICE_PERMISSION, true));
    }

    /** The next setting sent to the chat server: its user, type and value. */
    private String sentSetting() throws InterruptedException {
        // Requests come in arrival order, and get or list calls may come first.
        RecordedRequest request = login.next(30, TimeUnit.SECONDS);
        // Requests are skipped until one on the set path appears.
        while (!request.getPath().startsWith("/chat/business/user/chat/setting/set")) {
            request = login.next(30, TimeUnit.SECONDS);
        }
        // Keeps the form pairs other than the token, sorted and joined by spaces, so
        // "value=true&token=t&type=3&im_user_name=robot1" becomes "im_user_name=robot1 type=3
        // value=true".
        return Arrays.stream(request.getBody().readUtf8().split("&")).filter(pair -> !pair.startsWith("token="))
                .sorted().collect(Collectors.joining(" "));
    }
}
