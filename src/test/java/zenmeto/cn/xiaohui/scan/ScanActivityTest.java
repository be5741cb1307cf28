/*
 * Drives ScanActivity by handing decoded QR text straight to handleResult, then checks which
 * screen the scanner starts and what that screen sends to the ScreenServer rule's local chat
 * server. Most tests follow one path: the scanned text, the started Intent and its extras, then
 * building that Intent's activity and reading the request recorded for one endpoint. The camera
 * permission is granted before each test. The picture case uses the two-argument handleResult with
 * the picture's path. The embedded-app and expired cases read dialogs rather than started screens.
 */
package zenmeto.cn.xiaohui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.powerone.BindPoweroneActivity;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.ScanWxPayActivity;
import zenmeto.cn.xiaohui.wallet.helper.NdbConfigHelper;

import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitText;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;


/**
 * Scanning: the scanner hands the decoded QR text on (handleResult, as the camera view does), the
 * code's type picks the screen that handles it, and that screen talks to the configured chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * The rule is the chat server the screens call. request(path) gives the text of what was sent
     * to that path, which the tests search with contains. answer(path, body) sets the reply for a
     * path before the call is made.
     */
    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Before
    public void setUp() {
        // Granted on the shadow application before any ScanActivity is built, so each scanner is
        // set up with the camera permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Scans the text and returns the screen the scanner starts for it. */
    private Intent scan(String text) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so handleResult reaches a
        // running scanner.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Only the text and the QR_CODE format are given; the raw bytes and result points are
        // null.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        // Waits for the scanner to start another activity and returns that Intent, which the tests
        // check and then build.
        return awaitStarted(scanner);
    }

    @Test
    public void aDesktopLoginCodeOpensTheConfirmScreenWhichLogsTheDesktopIn() throws Exception {
        // The k value must arrive unchanged as the extra "k" on the confirm screen's Intent, and
        // later as key in its request.
        Intent next = scan("https://qr.example/s?T=28&k=key-7&s=PC-01&p=ref-3");
        assertEquals(ScanLoginLoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("key-7", next.getStringExtra("k"));

        // Building the confirm screen from the scanner's Intent is enough to send the login;
        // nothing is tapped first.
        Robolectric.buildActivity(ScanLoginLoadingActivity.class, next).setup();
        String sent = chat.request("/chat/connection/business/login");
        // The whole request is the failure message. Neither t1 nor business_type 17 appears in the
        // scanned text.
        assertTrue(sent, sent.contains("key=key-7") && sent.contains("token=t1") && sent.contains("business_type=17"));
    }

    @Test
    public void aThirdPartyCodeOpensTheBindScreenWhichAsksForTheSitesAccount() throws Exception {
        // a=1 and d=enc-8 reappear below as thirdparty_id and data.
        Intent next = scan("https://qr.example/s?T=7&a=1&d=enc-8");
        assertEquals(BindThirdPartyActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(BindThirdPartyActivity.class, next).setup();
        String sent = chat.request("/chat/business/user/thirdparty/encrypt/show");
        assertTrue(sent, sent.contains("thirdparty_id=1") && sent.contains("data=enc-8"));
    }

    @Test
    public void aPoweroneCodeOpensTheBindScreenWhichBindsTheAccount() throws Exception {
        Intent next = scan("https://qr.example/s?poid=po-5");
        assertEquals(BindPoweroneActivity.class.getName(), next.getComponent().getClassName());

        // The account fields are filled and the toolbar's save is clicked; that click sends the
        // bind.
        Activity bind = Robolectric.buildActivity(BindPoweroneActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.powerone_username)).setText("ann");
        ((EditText) bind.findViewById(R.id.powerone_password)).setText("pw-1");
        bind.findViewById(R.id.toolbar_save).performClick();
        String sent = chat.request("/chat/business/user/powerone/bind");
        // The one poid from the code is sent twice, as poid and as uuid.
        assertTrue(sent, sent.contains("poid=po-5") && sent.contains("uuid=po-5") && sent.contains("powerone_username=ann"));
        // The password goes in the form's body, not in the address.
        assertTrue(sent, sent.substring(sent.indexOf(' ')).contains("powerone_password=pw-1"));
        // The screen finishing after the server's reply is what the last assertion checks.
        LoginRule.await(bind::isFinishing);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aPoweroneLoginCodeListsTheBoundAccountsAndLogsOneIn() throws Exception {
        // Answered before the scan, so the login screen's list request gets one account. Its id 3,
        // not its ref_id, is what the login later sends as business_id.
        chat.answer("/chat/business/user/thirdparty/list", "{\"code\":0,\"data\":[{\"id\":3,\"thirdparty_id\":\"1\","
                + "\"thirdparty_name\":\"PowerONE\",\"user_name\":\"ann\",\"ref_id\":\"po-5\"}]}");
        Intent next = scan("https://qr.example/s?T=2&a=1&poid=po-5&k=key-9");
        assertEquals(SiteAccountLoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(SiteAccountLoginActivity.class, next).setup().get();
        // awaitText waits until the screen shows "ann" and returns the screen's text, searched
        // below.
        String shown = awaitText(login, "ann");
        // That none is bound is told by the empty list only.
        assertFalse(shown, shown.contains("你还没有绑定"));
        // Tapping the account row sends the login, pairing the scanned key key-9 with the
        // account's id 3.
        tap(login, "ann");
        String sent = chat.request("/chat/connection/business/login");
        assertTrue(sent, sent.contains("key=key-9") && sent.contains("business_id=3"));
    }

    @Test
    public void aPayCodeFromAPictureOpensThePayScreenShowingThatPicture() throws Exception {
        UserService.getInstance().getCurrentUserDao().save(UserService.WALLET_ENABLE, true);
        NdbConfigHelper.getInstance().setPayModeBean(null);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // As the album's picture is decoded: the code and the picture's path.
        scanner.handleResult(new ScanResult("ndb://qr-5"), "/sdcard/Pictures/pay.png");
        // The scanner's next started Intent is the pay screen's.
        Intent next = awaitStarted(scanner);
        assertEquals(ScanWxPayActivity.class.getName(), next.getComponent().getClassName());
        // The code text travels as "url" and the picture's path as "path".
        assertEquals("ndb://qr-5", next.getStringExtra("url"));
        assertEquals("/sdcard/Pictures/pay.png", next.getStringExtra("path"));
    }

    @Test
    public void anEmbeddedAppsCodeAsksToBindAndBindsTheDevice() throws Exception {
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The d parameter is URI-encoded JSON. Its csId, xh and sysAccount come back as
        // chatserver_id, xiaohui and outer_id in the bind request.
        scanner.handleResult(new Result("https://qr.example/s?T=30&d=" + Uri.encode("{\"csId\":7,\"xh\":\"ann\",\"sysAccount\":\"PC-01\",\"agentType\":\"财务终端\"}"),
                null, null, BarcodeFormat.QR_CODE));
        // The bind is asked for in an AlertDialog, so the test waits for one to show and then
        // presses its positive button.
        LoginRule.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        String sent = chat.request("/chat/business/user/embedment/bindhardness");
        assertTrue(sent, sent.contains("chatserver_id=7") && sent.contains("xiaohui=ann") && sent.contains("outer_id=PC-01"));
    }

    @Test
    public void anExpiredCodeIsRefusedAndTextThatIsNoCodeGoesToTheErrorScreen() throws Exception {
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The code carries t=1000 and, as the test's name says, counts as expired.
        scanner.handleResult(new Result("https://qr.example/s?T=3&k=key-9&t=1000", null, null, BarcodeFormat.QR_CODE));
        // Lets the scanner post its dialog before the dialog's message is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView timeout = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(scanner.getString(R.string.scan_qrcode_timeout), timeout.getText().toString());
        // An expired code starts no screen; the scanner only shows the timeout message.
        assertNull(shadowOf(scanner).getNextStartedActivity());

        // Text that is no code still starts a screen, so the scan helper can be used, and that
        // screen is ScanErrorActivity.
        assertEquals(ScanErrorActivity.class.getName(), scan("not a code").getComponent().getClassName());
    }
}
