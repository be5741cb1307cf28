/*
 * Feeds a third-party code straight into the scanner, opens whichever screen the scanner starts,
 * acts on that screen, and then checks the decoded form body posted to the business-login path and
 * the success toast. The setup logs in, restarts the routes and stubs the business login and the
 * feedback call before every test. Each test first adds its own server list or database row,
 * because the opened screen reads it while it starts.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitText;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

/**
 * A third-party app's codes, scanned: a permission code (T=18) names the app as the chat server
 * lists it and confirming grants it; a group code (T=19) lists my groups and picking one binds it.
 * Each sends the grant for the code's key and, once the app's feedback says it succeeded, says so
 * and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionBindTest {
    @Rule
    public final LoginRule login = new LoginRule();

    /**
     * These answers serve both tests. The feedback answer's data is itself a JSON string, escaped
     * twice in the Java literal, and its success flag is true.
     */
    @Before
    public void logIn() throws Exception {
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());
        login.answer("/chat/connection/business/login", "{\"code\":0}");
        login.answer("/chat/connection/feedback/get", "{\"code\":0,\"data\":\"{\\\"success\\\":true}\"}");
        // The scanner screen is built with the camera permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Scans the code and opens the screen that the scanner starts for it. */
    private static Activity scan(String code, Class<? extends Activity> expected) throws Exception {
        // setup() takes the scanner through create, start and resume before any result is handed
        // to it.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The text is passed directly to the result handler as a QR result with no raw bytes or
        // points, so no camera frame is ever decoded.
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        Intent next = awaitStarted(scanner);
        // This check fails fast if the code is routed to any screen other than the one the test
        // then drives.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The grant sent for the key, decoded. */
    private String granted() throws Exception {
        // The form body is URL-encoded, so it is decoded before the tests search it for the key,
        // the business type and the reference.
        return URLDecoder.decode(login.request("/chat/connection/business/login").getBody().readUtf8(), "UTF-8");
    }

    private static void assertDone(Activity screen) throws InterruptedException {
        // The toast appears only after the feedback answer reports success. By then the screen
        // must also be finishing.
        LoginRule.await(() -> ShadowToast.showedToast("授权成功"));
        assertTrue(ShadowToast.showedToast("授权成功"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAppIsNamedAndConfirmingGrantsIt() throws Exception {
        // The code's a=12 below selects this entry, so its name appears in the screen's heading.
        login.answer("/chat/business/sys/thirdparty/list", "{\"code\":0,\"data\":[{\"id\":12,\"name\":\"云打印\"}]}");
        Activity bind = scan("https://qr.example/s?T=18&k=key-4&a=12", PermissionBindActivity.class);
        assertTrue(awaitText(bind, "云打印申请获得以下权限").contains("云打印申请获得以下权限"));

        bind.findViewById(R.id.confirm).performClick();

        String sent = granted();
        // The key comes from k=key-4 and the reference id from a=12. The business type 10 is the
        // value this kind of code is expected to send.
        assertTrue(sent, sent.contains("key=key-4") && sent.contains("business_type=10") && sent.contains("business_ref_id=12"));
        assertDone(bind);
    }

    @Test
    public void aPickedGroupIsBound() throws Exception {
        ChatRoomEntity room = new ChatRoomEntity();
        // The room is stored under the current user's address so that the picker lists it as one
        // of that user's groups.
        room.setUserAtDomain(UserService.getInstance().getCurrentUser().getUserAtDomain());
        room.setNaturalName("设计组");
        room.setImRoomName("design@conference.acme");
        IMChatDataDao.getInstance().getDaoSession().getChatRoomEntityDao().insert(room);
        // A group code carries no a= reference, because the reference is the group that gets
        // picked.
        Activity picker = scan("https://qr.example/s?T=19&k=key-5", SelectGroupChatActivity.class);
        awaitText(picker, "设计组");

        tap(picker, "设计组");

        String sent = granted();
        // Here the reference is a small JSON object holding the picked room's name rather than an
        // id. It is sent with business type 11.
        assertTrue(sent, sent.contains("key=key-5") && sent.contains("business_type=11") && sent.contains("{\"roomName\":\"design@conference.acme\"}"));
        assertDone(picker);
    }
}
