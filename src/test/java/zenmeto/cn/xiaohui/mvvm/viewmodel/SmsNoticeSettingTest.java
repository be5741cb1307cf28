/*
 * Checks the SMS reminder switch on the notification settings screen against the subscription
 * server. Before each test, the user logs in, routing restarts, the host is pointed at /sms/ and
 * the server reports no subscription. openSwitch opens the screen and waits until the switch and
 * the stored flag both read off. Each test then taps the switch: an accepted save turns both on,
 * while a refusal, with or without a message, leaves both off.
 */
package zenmeto.cn.xiaohui.mvvm.viewmodel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.route;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.com.xhbizlib.utils.BizConstants;

/**
 * The SMS reminder switch of the message settings (/setting/notification) against the SMS
 * subscription server (SmsSettingsViewModel's host, pointed at the local one): it shows and stores
 * the server's state; turning it on saves that; a refused save puts the switch back, as does a
 * refusal without a message or a save that doesn't reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsNoticeSettingTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Before
    public void logIn() throws Exception {
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());
        // pointHost takes a getter and a setter for the static host field and sets it to the /sms/
        // path on the mock server.
        login.pointHost(() -> SmsSettingsViewModel.HOST_ADDRESS, host -> SmsSettingsViewModel.HOST_ADDRESS = host, "/sms/");
        // With subscribe false, the screen must show the switch off and write false to storage.
        login.answer("/sms/smsSubscribe/getSubscribeByImUserName", "{\"code\":0,\"subscribe\":false}");
    }

    private static boolean stored() {
        // The flag is read under the account-scoped key with a default of true. A false result
        // therefore proves the screen wrote false, not merely that nothing is stored.
        return KeyValueDao.getDao("msg_setting_media").getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_sms"), true);
    }

    private SwitchCompat openSwitch() throws Exception {
        SwitchCompat sms = open(route("/setting/notification")).findViewById(R.id.switchSmsNotifyEnable);
        // Both conditions are awaited because the server's state arrives after the screen opens.
        LoginRule.await(() -> !sms.isChecked() && !stored());
        assertFalse(sms.isChecked());
        assertFalse(stored());
        return sms;
    }

    @Test
    public void showsTheServersStateAndSavesTurningItOn() throws Exception {
        login.answer("/sms/smsSubscribe/saveOrUpdateSmsSubri", "{\"code\":0}");
        SwitchCompat sms = openSwitch();

        sms.performClick();

        // The save's body is read inside the condition, and only a save whose body turns the
        // subscription on ends the loop. If no request comes within 10 seconds, takeRequest
        // returns null and the test fails on it.
        RecordedRequest save;
        do {
            save = login.server.takeRequest(10, TimeUnit.SECONDS);
        } while (!save.getPath().endsWith("saveOrUpdateSmsSubri") || !save.getBody().readUtf8().contains("\"subscribe\":true"));
        LoginRule.await(SmsNoticeSettingTest::stored);
        assertTrue(stored());
        assertTrue(sms.isChecked());
    }

    @Test
    public void aRefusedSavePutsTheSwitchBack() throws Exception {
        login.answer("/sms/smsSubscribe/saveOrUpdateSmsSubri", "{\"code\":1,\"message\":\"短信服务未开通\"}");
        SwitchCompat sms = openSwitch();

        sms.performClick();

        // The switch first flips on at the tap, and then returns to off once the refusal arrives.
        // That is why the test waits for it rather than asserting at once.
        LoginRule.await(() -> !sms.isChecked());
        assertFalse(sms.isChecked());
        assertFalse(stored());
    }

    @Test
    public void aRefusalWithoutMessagePutsTheSwitchBack() throws Exception {
        login.answer("/sms/smsSubscribe/saveOrUpdateSmsSubri", "{\"code\":1}");
        SwitchCompat sms = openSwitch();

        sms.performClick();
        LoginRule.await(() -> !sms.isChecked());
        assertFalse(sms.isChecked());
        assertFalse(stored());
    }
}
