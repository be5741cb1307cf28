/*
 * Walks the pay-password setup across its three screens: pay management, SMS check and password
 * entry. The local chat server hands out a fresh RSA public key and says no password exists. The
 * test sends and enters an SMS code, then types the same PIN twice. It decrypts the posted
 * password with the private key and checks that a local flag now marks the password as set.
 * Opening pay management again then shows the change path, titled for changing.
 */
package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.wallet.WalletServer.await;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.view.Pinview;

/**
 * Setting the pay password (W8) from the pay-management screen: the mobile is checked with an SMS
 * code, then the password, typed twice, goes with the mobile and code to the chat server the app is
 * configured with (here a local server), encrypted with the key that server hands out. Once it is
 * set, the screen offers its change (through the same SMS check) instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    @Rule
    public final WalletServer chat = new WalletServer();

    @Test
    public void payPasswordIsSetAfterTheSmsCodeFromThePayManagementScreen() throws Exception {
        // A new 2048-bit RSA pair is made for each run, so the test can decrypt what the app
        // encrypts with the public half.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // Base64.DEFAULT wraps lines and ends with a newline, so the END line follows the key text
        // directly.
        chat.answer("/business/user/getpasswordkey", new JSONObject().put("code", 0).put("key", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT) + "-----END PUBLIC KEY-----\n").toString());
        // has_password false makes the management screen show its not-set panel.
        chat.answer("/business/user/wallet/pay/password/exist", "{\"code\":0,\"has_password\":false}");
        // The SMS request takes this stored mobile.
        UserService.getInstance().getCurrentUserDao().save(UserService.USER_MOBILE_KEY, "13800000000");

        Activity manage = WalletServer.start("/me/wallet/pay_manage");
        // chat.take waits for the existence check, so the panel is awaited only after the server
        // has answered it.
        chat.take("/business/user/wallet/pay/password/exist");
        await(() -> manage.findViewById(R.id.clNoActive).getVisibility() == View.VISIBLE);
        manage.findViewById(R.id.btnToSet).performClick();

        // This screen is started through the application, so the next activity is read from the
        // application's shadow.
        Activity validate = WalletServer.next(shadowOf(manage.getApplication()));
        assertEquals("设置支付密码", ((TextView) validate.findViewById(R.id.tvTitle)).getText().toString());
        validate.findViewById(R.id.btnValidCode).performClick();
        // The form body is URL-decoded before its name=value pairs are checked.
        String sms = URLDecoder.decode(chat.take("/chat/business/sms/send").getBody().readUtf8(), "UTF-8");
        assertTrue(sms, sms.contains("mobile=13800000000") && sms.contains("token=token-1"));
        ((EditText) validate.findViewById(R.id.etValidCodeInput)).setText("4321");
        validate.findViewById(R.id.btnNext).performClick();
        // With a code entered, Next finishes the SMS screen and opens the password screen.
        assertTrue(validate.isFinishing());

        Activity password = WalletServer.next(shadowOf(validate));
        Pinview pin = password.findViewById(R.id.pinView);
        // Each pin cell gets its index plus one, and the whole pass runs twice, for entry and
        // confirmation. With six cells both entries read 123456, the value decrypted below.
        for (int entry = 0; entry < 2; entry++) {
            for (int i = 0; i < pin.getChildCount(); i++) {
                ((EditText) pin.getChildAt(i)).setText(String.valueOf(i + 1));
            }
        }
        password.findViewById(R.id.btnNext).performClick();

        RecordedRequest set = chat.take("/business/user/wallet/pay/password/set");
        JSONObject body = new JSONObject(set.getBody().readUtf8());
        assertEquals("token-1", body.getString("token"));
        assertEquals("13800000000", body.getString("mobile"));
        assertEquals("4321", body.getString("code"));
        // The app must encrypt with RSA PKCS#1 v1.5 padding and send the result Base64-encoded;
        // otherwise decryption here fails.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("123456", new String(rsa.doFinal(Base64.decode(body.getString("password"), Base64.DEFAULT)), StandardCharsets.UTF_8));
        await(password::isFinishing);
        // The set flag is kept in the "ndb_pay" store under the current IM user followed by
        // "_PayPassword".
        String flag = UserService.getInstance().getCurrentUser().getImUser() + "_PayPassword";
        assertTrue(KeyValueDao.getDao("ndb_pay").getBoolean(flag, false));

        // Once set, the screen offers its change (去设置 gone), through the same SMS check.
        Activity setManage = WalletServer.start("/me/wallet/pay_manage");
        await(() -> setManage.findViewById(R.id.clActive).getVisibility() == View.VISIBLE);
        // isShown is false once the not-set panel and its button are hidden.
        assertFalse(setManage.findViewById(R.id.btnToSet).isShown());
        setManage.findViewById(R.id.clFindPsw).performClick();
        Activity change = WalletServer.next(shadowOf(setManage.getApplication()));
        assertEquals("修改支付密码", ((TextView) change.findViewById(R.id.tvTitle)).getText().toString());
    }
}
