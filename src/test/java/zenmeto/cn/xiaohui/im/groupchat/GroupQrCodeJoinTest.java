/*
 * Tests the group QR path end to end, and the QR screen's save failure. setUp logs in with a
 * responder that gives the room list as empty, so the user is in no group, and answers every other
 * path with code 0. The responder also copies each apply request into a queue that the test polls.
 * Finally setUp stores chat server id 12 for the user. The first test routes to the QR screen,
 * decodes the bitmap it shows, lets the scan handler lookup pick a handler from the parsed
 * parameters, and follows the started intent to the apply screen, whose confirm must send the
 * typed reason. nextStarted idles the main looper while it waits, because routed navigation can
 * start a screen later.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.GroupCodeScaneHandler;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.scan.ScanResult;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Joining a group by its QR code: the code the group's QR screen shows, scanned by a user not in
 * the group, opens the join application for that group, which goes out with the reason typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class GroupQrCodeJoinTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * Filled on the mock server's thread as apply requests arrive, and read on the test thread
     * with a timed poll.
     */
    private final BlockingQueue<String> applications = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        UserService users = chat.logInMe(request -> {
            if (request.getPath().contains("/chat/room/apply")) {
                applications.add(request.getPath() + " " + request.getBody().readUtf8());
            }
            return request.getPath().contains("/chat/room/list") ? "{\"code\":0,\"data\":[]}" : "{\"code\":0}";
        });
        // The stored chat server id 12 is what the application must send as chatserver_id.
        users.getCurrentUserDao().save(UserService.USER_CHAT_SERVER_ID_KEY, "12");
    }

    @Test
    public void theGroupsCodeScannedOpensTheApplicationWhichIsSent() throws Exception {
        ARouter.getInstance().build("/im/groupchat/GroupQrCodeActivity").withString("targetAtDomain", "room7@conference.chat.example")
                .withString("groupName", "Hiking").withString("imRoomName", "room7").withBoolean("isNeedCheck", true).navigation();
        Activity codeScreen = Robolectric.buildActivity(GroupQrCodeActivity.class, nextStarted()).setup().get();
        // The screen shows the code as a bitmap drawable, which is read back and decoded the way a
        // camera scan would be.
        Bitmap code = ((BitmapDrawable) ((ImageView) codeScreen.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();

        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // The decoded text is parsed into its parameters, and those pick the handler. A group code
        // must select GroupCodeScaneHandler.
        Map<String, String> scanned = new ScanResult(QRCode.parseQrCode(code).getText()).getParams();
        AbstractScanResultHandler handler = AbstractScanResultHandler.getTargetHandler(scanned, scanner);
        assertTrue(String.valueOf(handler), handler instanceof GroupCodeScaneHandler);
        // Both callbacks are empty, since the test only follows the screen the handler starts.
        handler.handleResult(scanned, () -> { }, () -> { });
        Intent started = nextStarted();
        assertEquals(ApplyJoinGroupActivity.class.getName(), started.getComponent().getClassName());
        Activity apply = Robolectric.buildActivity(ApplyJoinGroupActivity.class, started).setup().get();
        assertEquals("Hiking", ((TextView) apply.findViewById(R.id.tv_group_name)).getText().toString());
        ((EditText) apply.findViewById(R.id.et_reason)).setText("colleague of Amy");
        ClickDebounce.open();
        apply.findViewById(R.id.tv_confirm).performClick();
        // Idling the main looper runs the work the click posted, so the send can start before the
        // test waits on the queue.
        shadowOf(Looper.getMainLooper()).idle();
        String sent = applications.poll(10, TimeUnit.SECONDS);
        // The reason is form-encoded, so its spaces arrive as +.
        assertTrue(sent, sent != null && sent.contains("im_room_name=room7") && sent.contains("chatserver_id=12")
                && sent.contains("apply_reason=colleague+of+Amy"));
    }

    @Test
    public void aCodeTheAlbumCannotTakeIsNotReportedSaved() throws Exception {
        // A pictures folder that no file can be made in, as on a phone without the storage permission.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The real folder is deleted first so that the link can take its path.
        Files.delete(pictures.toPath());
        Files.createSymbolicLink(pictures.toPath(), Paths.get("/proc/self"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupQrCodeActivity.class)
                .putExtra("targetAtDomain", "room7@conference.chat.example").putExtra("groupName", "Hiking").putExtra("imRoomName", "room7");
        Activity codeScreen = Robolectric.buildActivity(GroupQrCodeActivity.class, intent).setup().get();
        codeScreen.findViewById(R.id.tvGroupQrCodeSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest toast must be the save-failure text.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent started = null;
        // Polls every 20 ms for up to 30 s and idles the main looper each round, so a navigation
        // that was posted can start the activity.
        for (long end = System.currentTimeMillis() + 30_000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started within 30 s", started);
        return started;
    }
}
