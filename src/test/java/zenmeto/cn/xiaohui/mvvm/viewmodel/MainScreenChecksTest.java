/*
 * Checks two things the main screen asks for once a logged-in user opens it: a newer privacy
 * policy and a clean that another device asked for. Before each test, the static hosts of
 * PrivacyViewModel, AgreeViewModel and DevicesViewModel are pointed at paths on the mock server,
 * and after each test they are put back. The first test waits for the policy dialog, taps agree,
 * and checks the report, the stored version and the cleared pending key. The second test places a
 * file in the app's files directory and checks that the finish report carries the clean id and
 * that the file is deleted.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.mvvm.bean.PrivacyBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.widget.ProtocalUpdateDialog;

/**
 * What the main screen asks the agreement and device servers (PrivacyViewModel's, AgreeViewModel's
 * and DevicesViewModel's hosts, pointed at the local one) when a logged-in user opens it: a newer
 * privacy policy is shown for consent, and the consent is stored and reported; a clean that another
 * device asked for wipes this device's files and is reported done.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenChecksTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private final String[] hosts = {PrivacyViewModel.HOST_ADDRESS, AgreeViewModel.HOST_ADDRESS, DevicesViewModel.HOST_ADDRESS};

    @Before
    public void pointTheServersHere() {
        PrivacyViewModel.HOST_ADDRESS = login.server.url("/help/").toString();
        AgreeViewModel.HOST_ADDRESS = login.server.url("/agree/").toString();
        DevicesViewModel.HOST_ADDRESS = login.server.url("/devices/").toString();
    }

    @After
    public void restoreHosts() {
        PrivacyViewModel.HOST_ADDRESS = hosts[0];
        AgreeViewModel.HOST_ADDRESS = hosts[1];
        DevicesViewModel.HOST_ADDRESS = hosts[2];
    }

    /**
     * Each take waits up to 10 seconds, and requests whose path lacks the prefix are skipped. A
     * timeout returns null, which ends the loop and fails with the path named instead of blocking
     * forever.
     */
    private RecordedRequest request(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            request = login.server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().startsWith(path));
        assertNotNull("no request to " + path, request);
        return request;
    }

    /**
     * Returns the first update dialog among those shown so far that is still showing, or null, so
     * callers can poll it with await.
     */
    private static Dialog protocolDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProtocalUpdateDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerPrivacyPolicyIsAgreedToAndReported() throws Exception {
        // The server reports privacy version 2. The key is spelled as the PrivacyBean field it is
        // read into below.
        login.answer("/help/agreement/version", "{\"user\":1,\"pricacy\":2}");
        login.answer("/agree/app/agreement/agree", "{\"code\":0}");
        login.logIn();
        // The check runs once a process: this test's app is a new one.
        PrivacyViewModel.isHasCheckPorivacy = false;

        Robolectric.buildActivity(MainActivity.class).setup();
        LoginRule.await(() -> protocolDialog() != null);
        Dialog dialog = protocolDialog();
        TextView agree = dialog.findViewById(com.lanvalor.xhbase.R.id.btn_ok);
        // The agree button is tapped only once it is enabled, as a user could tap it only then.
        LoginRule.await(agree::isEnabled);
        agree.performClick();

        String body = request("/agree/").getBody().readUtf8();
        assertTrue(body, body.contains("\"privacyVersion\":\"2\"") && body.contains("\"imUserName\":\"" + LoginRule.IM_USER + "\""));
        assertFalse(dialog.isShowing());
        assertEquals(2, ((PrivacyBean) KeyValueDao.getDao(PrivacyViewModel.DAO_NAME).getObject(PrivacyViewModel.PRIVACY_KEY)).pricacy);
        // The pending consent entry is cleared after the report succeeds, off the test thread, so
        // it is awaited before the assert.
        LoginRule.await(() -> KeyValueDao.getDao("key_agree").getObject("key_agree") == null);
        assertNull(KeyValueDao.getDao("key_agree").getObject("key_agree"));
    }

    @Test
    public void aCleanAskedForByAnotherDeviceWipesThisOne() throws Exception {
        // The check answers clean id 21 for this user on this chat server. The finish report must
        // send the same id back.
        login.answer("/devices/app/login/clean/check", "{\"code\":0,\"app_login_clean_ids\":\"21\",\"data\":[{\"im_user_name\":\""
                + LoginRule.IM_USER + "\",\"chatserver_id\":\"" + LoginRule.CHAT_SERVER_ID + "\"}]}");
        login.answer("/devices/app/login/clean/finish", "{\"code\":0}");
        login.logIn();
        Context app = RuntimeEnvironment.getApplication();
        File received = new File(app.getExternalFilesDir("files"), "contract.pdf");
        // The file must exist before the main screen starts, so that the wipe has something to
        // delete.
        assertTrue(received.createNewFile());

        Robolectric.buildActivity(MainActivity.class).setup();

        String body = request("/devices/app/login/clean/finish").getBody().readUtf8();
        assertTrue(body, body.contains("\"app_login_clean_ids\":\"21\""));
        // The wipe runs after the check's answer arrives, so the test waits for the file to go.
        LoginRule.await(() -> !received.exists());
        assertFalse(received.exists());
    }
}
