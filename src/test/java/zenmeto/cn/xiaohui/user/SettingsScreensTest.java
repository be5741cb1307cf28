/*
 * Drives the settings screens through ScreenServer: answers set per path, screens opened by route,
 * the next screen taken from awaitStarted, and views tapped by their visible text. chat.request
 * consumes recorded requests in order, so each test's calls follow the order the app sends them.
 * The password tests hand out a fresh RSA public key as PEM; the first keeps the private half to
 * decrypt what the app sends.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * Settings screens against the configured chat server: in account security (/setting/security) a
 * user with no mobile number changes the password, which goes to the chat server encrypted with the
 * key it hands out, and is logged out; a skin of my skins (/me/skinUser) is put to use; an account
 * is deleted on request.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void theNewPasswordGoesEncryptedWithTheServersKey() throws Exception {
        // A new pair each run; the private key never leaves the test.
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Android's Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the
        // END line lands on its own line as PEM needs.
        chat.answer("/chat/business/user/getpasswordkey", new JSONObject().put("code", 0).put("key", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(key.getPublic().getEncoded(), Base64.DEFAULT) + "-----END PUBLIC KEY-----\n").toString());
        Activity security = ScreenServer.open(ScreenServer.route("/setting/security"));
        ScreenServer.tap(security, "修改密码");
        Activity change = ScreenServer.open(ScreenServer.awaitStarted(security));
        // Waits until the screen has asked for the key, and consumes that request so the later
        // search starts after it.
        chat.request("/chat/business/user/getpasswordkey");
        ((EditText) change.findViewById(R.id.newPwdInput)).setText("new-secret-2");
        ScreenServer.tap(change, "完成");

        String sent = chat.request("/chat/business/user/updatepassword");
        // (?s) lets "." span the newline between path and body; the captured value runs up to the
        // next "&" and is URL-decoded, since Base64's "+", "/" and "=" arrive percent-encoded.
        String password = URLDecoder.decode(sent.replaceFirst("(?s).*password=([^&]*).*", "$1"), "UTF-8");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key.getPrivate());
        // Decrypting with PKCS#1 padding must give back exactly the typed password.
        assertEquals("new-secret-2", new String(rsa.doFinal(Base64.decode(password, Base64.DEFAULT)), "UTF-8"));
        // Success finishes the screen and logs out; either a null or an empty token counts as
        // logged out.
        LoginRule.await(change::isFinishing);
        assertTrue(change.isFinishing());
        assertTrue(UserService.getInstance().getCurrentUserToken() == null || UserService.getInstance().getCurrentUserToken().isEmpty());
    }

    @Test
    public void aPasswordThatTheServerRefusesLeavesTheScreenOpenWithItsWords() throws Exception {
        // A throwaway key; this test never decrypts.
        chat.answer("/chat/business/user/getpasswordkey", new JSONObject().put("code", 0).put("key", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.DEFAULT) + "-----END PUBLIC KEY-----\n").toString());
        // The refusal code and message; the message must appear as a toast.
        chat.answer("/chat/business/user/updatepassword", "{\"code\":40,\"message\":\"新密码不能与旧密码相同\"}");
        Activity security = ScreenServer.open(ScreenServer.route("/setting/security"));
        ScreenServer.tap(security, "修改密码");
        Activity change = ScreenServer.open(ScreenServer.awaitStarted(security));
        chat.request("/chat/business/user/getpasswordkey");
        ((EditText) change.findViewById(R.id.newPwdInput)).setText("new-secret-2");
        ScreenServer.tap(change, "完成");

        // Waits until the update was sent before looking for the toast.
        chat.request("/chat/business/user/updatepassword");
        LoginRule.await(() -> "新密码不能与旧密码相同".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The token is unchanged, so the refusal did not log the user out.
        assertEquals("t1", UserService.getInstance().getCurrentUserToken());
    }

    @Test
    public void aSkinOfMySkinsIsPutToUse() throws Exception {
        // Served under the Chameleon API path; id 3 must come back as skinId.
        chat.answer("/chameleon/skin/listSkin", "{\"code\":0,\"data\":[{\"id\":3,\"title\":\"星空\",\"previewImages\":[]}]}");
        Activity skins = ScreenServer.shows("/me/skinUser", "星空");
        ScreenServer.tap(skins, "星空");
        Activity skin = ScreenServer.open(ScreenServer.awaitStarted(skins));
        ScreenServer.awaitText(skin, "使用");
        ScreenServer.tap(skin, "使用");
        // The confirm is a DialogFragment tagged "ConfirmDialog"; its button lives in the dialog's
        // own window, so that decor view is searched.
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) skin).getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        ScreenServer.tap(confirm.getDialog().getWindow().getDecorView(), "确定");
        assertTrue(chat.request("/chameleon/skin/skinSet").contains("skinId=3"));
    }

    @Test
    public void anAccountIsDeletedOnRequestFromTheSettings() throws Exception {
        chat.answer("/chat/business/user/dismiss/getone", "{\"code\":0,\"dismiss_id\":\"0\"}");
        Activity settings = ScreenServer.open(ScreenServer.route("/me/setting"));
        // The same text appears twice: first the settings row, then the button on the unregister
        // screen.
        ScreenServer.tap(settings, "注销账号");
        Activity unregister = ScreenServer.open(ScreenServer.awaitStarted(settings));
        ScreenServer.tap(unregister, "注销账号");
        // This confirm is tagged "tipDialog".
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) unregister).getSupportFragmentManager().findFragmentByTag("tipDialog");
        ScreenServer.tap(confirm.getDialog().getWindow().getDecorView(), "确定");
        assertTrue(chat.request("/chat/business/user/dismiss/add").contains("token=t1"));
        // Once the add request is answered, the unregister screen comes to show the logout text.
        assertTrue(ScreenServer.awaitText(unregister, "退出登录").contains("退出登录"));
    }
}
