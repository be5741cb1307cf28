/*
 * Opens the QR screen for a VNC account and a share time, then waits for the code image built from
 * the getfrom answer. It checks the image's on-screen width and then refreshes. Each take consumes
 * one recorded getfrom request, so the second take only succeeds if the refresh made a request of
 * its own.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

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

/** Sharing a VNC account by the QR code the share screen shows, for another phone to scan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class ShareByQrCodeTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
    }

    @Test
    public void theCodeShowsLargeEnoughToScanAndItsRefreshAsksForANewOne() throws Exception {
        // The data field is the link string that the screen renders into the QR bitmap.
        answer(chat.server, "/vnc/share/getfrom", "{\"code\":0,\"data\":\"http://chat.example/qr?T=31&k=u1&c=1\"}");
        VncDesktop vnc = new VncDesktop();
        vnc.setId("7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowShareCloudAccountQRCodeActivity.class)
                .putExtra(ShowShareCloudAccountQRCodeActivity.CLOUD_ACCOUNT, vnc)
                .putExtra(ShowShareCloudAccountQRCodeActivity.SHARE_SECONDS, 7200L);
        ShowShareCloudAccountQRCodeActivity screen = Robolectric.buildActivity(ShowShareCloudAccountQRCodeActivity.class, intent).setup().get();
        // The first getfrom request is sent when the screen is created, before anything is tapped.
        take(chat.server, "/business/user/vnc/share/getfrom");
        ImageView code = screen.findViewById(R.id.qrcode);
        // A BitmapDrawable appears only once the answer has arrived and the code has been drawn.
        assertTrue(until(() -> code.getDrawable() instanceof BitmapDrawable));
        float density = screen.getResources().getDisplayMetrics().density;
        // 200dp in pixels: at density 1.0 that is 200 px, at 2.0 it is 400 px.
        assertTrue(code.getWidth() >= 200 * density);

        // A person looks at the code before refreshing it: a repeat within a second is answered with the first answer.
        Thread.sleep(1500);
        tap(screen, "刷新");
        // A second getfrom request must arrive, showing the refresh asked the server again.
        take(chat.server, "/business/user/vnc/share/getfrom");
    }
}
