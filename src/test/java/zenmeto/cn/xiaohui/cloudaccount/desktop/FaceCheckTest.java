package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;

/**
 * Face check before a face-login desktop (type 7) is used: from the desktop's detail, a user with
 * no face on record enrols two photos, which go to the face server, and the detail closes; its
 * record then marks the user as recognised. The camera's saved-picture callback is called as CameraX
 * calls it (Robolectric has no camera).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private final String faceHost = BuildConfig.FACE_SCAN;

    @Before
    public void pointTheFaceServerHere() {
        BuildConfig.FACE_SCAN = login.server.url("/").toString().replaceAll("/$", "");
    }

    @After
    public void restore() {
        BuildConfig.FACE_SCAN = faceHost;
    }

    @Test
    public void aFirstFaceCheckUploadsTwoPhotosAndRecordsTheFace() throws Exception {
        login.logIn();
        login.answer("/face/upload", "{\"code\":0}");
        login.answer("/xiaohui/user/getinfo", "{\"code\":0,\"data\":{\"identification\":\"f-1\",\"createTime\":\"\"}}");
        login.answer("/chat/business/user/desktop/get", "{\"code\":0,\"data\":{\"id\":5,\"name\":\"face pc\",\"type\":7}}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Desktop desktop = new Desktop();
        desktop.setId("5");
        desktop.setName("face pc");
        desktop.setType(7);
        GuideUtils.INSTANCE.setSkip(4); // the desktop's guide was seen before
        ShowDesktopActivity.start(app, desktop);
        // Taken off the starts-for-result list too, which AppScreen opens from (else it opens the detail twice).
        Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
        AppScreen screen = AppScreen.launch(intent);

        screen.tap("首次人脸识别");
        DesktopFaceScanActivity scan = (DesktopFaceScanActivity) screen.waitFor(DesktopFaceScanActivity.class);
        screen.tap("开始拍照");
        scan.savePhoto();
        screen.waitUntil(() -> scan.step == 2);
        scan.savePhoto();
        screen.waitUntil(() -> scan.isFinishing());
        // The detail takes that result as the first check done, and closes.
        screen.waitUntil(() -> screen.top().isFinishing());
        assertTrue(screen.top() instanceof ShowDesktopActivity && screen.top().isFinishing());

        assertTrue(login.requested.toString(), login.requested.contains("/face/upload"));
        // The result that the detail takes as a first face check done.
        assertEquals(DesktopFaceScanActivity.FACE_SCAN_FIRSTLY_SUCCESSUL, shadowOf(scan).getResultCode());
        LoginRule.await(() -> UserService.getInstance().getCurrentUser().isHasFaceRecognized());
        assertTrue(UserService.getInstance().getCurrentUser().isHasFaceRecognized());
    }
}
