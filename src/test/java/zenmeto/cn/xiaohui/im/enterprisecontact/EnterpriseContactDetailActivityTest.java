/*
 * Starts the colleague profile the way a chat does: it calls
 * EnterpriseContactDetailActivity.goActivity from a plain activity, then builds the intent that
 * call started. The directory rule answers the user-detail request with Amy's profile, and
 * waitForText lays the screen out until her nick name shows. The test then checks which row holds
 * the secret-message switch, taps send message and expects a CoupleChatActivity for her JID.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import butterknife.internal.ClickDebounce;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * A colleague's profile as a chat opens it: the user as the chat server details them shows, and
 * "send message" opens the chat with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class EnterpriseContactDetailActivityTest {

    /**
     * This detail answer is added to the rule's default branch and friend answers, and it serves
     * any path containing /business/user/getuser.
     */
    @Rule
    public final EnterpriseDirectoryRule directory = new EnterpriseDirectoryRule().answer("/business/user/getuser",
            "{\"code\":0,\"name\":\"amy\",\"nick_name\":\"Amy Lee\",\"im_user_name\":\"amy\",\"position\":\"Sales lead\","
            + "\"branchs\":\"Sales\",\"email\":\"amy@corp.test\",\"tags\":\"[]\"}");

    @Test
    public void theColleaguesDetailsShowAndSendMessageOpensTheChat() throws Exception {
        // A bare activity serves only as the caller whose next started intent its shadow records.
        Activity chatScreen = Robolectric.buildActivity(Activity.class).setup().get();
        EnterpriseContactDetailActivity.goActivity(chatScreen, true, false, "amy@chat.example", "Amy", "amy", null);
        Intent started = shadowOf(chatScreen).getNextStartedActivity();
        EnterpriseContactDetailActivity profile = Robolectric.buildActivity(EnterpriseContactDetailActivity.class, started).setup().get();
        assertNotNull(EnterpriseDirectoryRule.waitForText(profile, "Amy Lee"));
        // The secret-message switch sits in its row (私密消息), not bare beside it.
        assertEquals(R.id.rl_secretmsg, ((android.view.View) profile.findViewById(R.id.switcher).getParent()).getId());
        // Called before the send-message tap; the main looper is idled after the tap before the
        // started chat is looked up.
        ClickDebounce.open();
        profile.findViewById(R.id.ivSendMsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(CoupleChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the full JID passed to goActivity, not the short name "amy".
        assertEquals("amy@chat.example", chat.getStringExtra("username"));
    }
}
