/*
 * Builds ShareCloudAccountViaMobileActivity from the extras its caller passes. It checks that the
 * send button validates the number before asking for confirmation, then posts the share with the
 * terms from the intent. take then fetches the request so its form can be checked field by field
 * before the screen is seen to close.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.confirm;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/** Sharing a VNC account to a mobile number, with the terms the share screen hands on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class ShareByMobileTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
    }

    @Test
    public void aValidMobileNumberIsConfirmedThenTheShareIsSent() throws Exception {
        answer(chat.server);
        VncDesktop vnc = new VncDesktop();
        vnc.setId("7");
        vnc.setName("lab");
        // As ShareVncDesktopActivity hands on its terms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCloudAccountViaMobileActivity.class)
                .putExtra("CLOUD_ACCOUNT", vnc).putExtra("SHARE_SECONDS", 7200L).putExtra("REMARK", "for Li")
                .putExtra("allowShare", true);
        ShareCloudAccountViaMobileActivity screen = Robolectric.buildActivity(ShareCloudAccountViaMobileActivity.class, intent).setup().get();
        TextView mobile = screen.findViewById(R.id.mobile);

        // Five digits fail the check: no confirmation is raised, so confirm() returns false and
        // the flow stops there.
        mobile.setText("12345");
        screen.findViewById(R.id.send_sharing).performClick();
        assertFalse(confirm());

        // An eleven-digit number passes, and the same button now raises the confirmation.
        mobile.setText("13912345678");
        screen.findViewById(R.id.send_sharing).performClick();
        assertTrue(confirm());

        // The 7200-second extra goes as expire=7200, allowShare as allow_share=true, the vnc id 7
        // as vnc_id, and the setUp token as token.
        String request = take(chat.server, "/business/user/vnc/share/sendfrom");
        assertTrue(request, request.contains("vnc_id=7") && request.contains("mobile=13912345678")
                && request.contains("expire=7200") && request.contains("allow_share=true") && request.contains("token=tk1"));
        // The screen closes on its own once the share is sent.
        assertTrue(until(screen::isFinishing));
    }
}
