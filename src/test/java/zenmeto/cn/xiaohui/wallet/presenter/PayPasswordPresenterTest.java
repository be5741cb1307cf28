package zenmeto.cn.xiaohui.wallet.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract;
import zenmeto.cn.xiaohui.wallet.WalletServer;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Setting the wallet's pay password: the password goes to the chat server the app is configured
 * with (here a local server) encrypted with the key that server hands out, and the screen is told
 * once the server accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordPresenterTest {
    @Rule
    public final WalletServer chat = new WalletServer();
    private final MockWebServer server = chat.server;


    @Test
    public void passwordIsSentEncryptedWithTheServersKeyAndTheScreenIsTold() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----\n";
        server.enqueue(new MockResponse().setBody(new JSONObject().put("code", 0).put("key", pem).toString()));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AtomicReference<String> told = new AtomicReference<>();

        new PayPasswordPresenter(new View(told)).setPayPassword("13800000000", "4321", "123456");

        assertEquals("success", ChatServerRule.await(told));
        assertEquals("/business/user/getpasswordkey", server.takeRequest().getPath());
        RecordedRequest set = server.takeRequest();
        assertEquals("/business/user/wallet/pay/password/set", set.getPath());
        JSONObject body = new JSONObject(set.getBody().readUtf8());
        assertEquals("token-1", body.getString("token"));
        assertEquals("13800000000", body.getString("mobile"));
        assertEquals("4321", body.getString("code"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] password = rsa.doFinal(Base64.decode(body.getString("password"), Base64.DEFAULT));
        assertEquals("123456", new String(password, StandardCharsets.UTF_8));
        String flag = UserService.getInstance().getCurrentUser().getImUser() + "_PayPassword";
        assertTrue(KeyValueDao.getDao("ndb_pay").getBoolean(flag, false));
    }

    private static class View implements NDBPayManageContract.PayPasswordView {
        private final AtomicReference<String> told;

        View(AtomicReference<String> told) {
            this.told = told;
        }

        @Override
        public void onSetPasswordFail(String msg) {
            told.set("fail: " + msg);
        }

        @Override
        public void onSetPasswordSuccess() {
            told.set("success");
        }

        @Override
        public Context getIContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void showLoading(String loadingMsg) {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void showToastMsg(String msg) {
        }

        @Override
        public void finishActivity() {
        }
    }
}
