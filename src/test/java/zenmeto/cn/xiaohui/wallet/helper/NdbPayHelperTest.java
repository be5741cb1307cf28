package zenmeto.cn.xiaohui.wallet.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.wallet.WalletServer.await;

import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.security.KeyPairGenerator;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.ZpWebJsObjectInjector;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.NdbPayDialog;
import zenmeto.cn.xiaohui.wallet.WalletServer;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayModeBean;

/**
 * Paying a shop page's order with the pay password in the old pay mode: the page hands the order to
 * its "zanping" bridge, the checkout sheet takes the password, the order goes to the chat server
 * the app is configured with (here a local server), and the page is sent to its return address
 * with the result.
 */
@RunWith(RobolectricTestRunner.class)
public class NdbPayHelperTest {
    @Rule
    public final WalletServer chat = new WalletServer();

    @Test
    public void aPagesOrderIsPaidWithThePasswordAndThePageGetsTheResult() throws Exception {
        // The pay mode as the wallet loaded it (balance mode), and a pay password set.
        NdbConfigHelper.getInstance().setPayModeBean(new NdbPayModeBean(1, 0, 0, 1, 1, 0, 0, 0, 0, null));
        KeyValueDao.getDao("ndb_pay").save(UserService.getInstance().getCurrentUser().getImUser() + "_PayPassword", true);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        chat.answer("/business/user/getpasswordkey", new JSONObject().put("code", 0).put("key", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.DEFAULT) + "-----END PUBLIC KEY-----\n").toString());
        chat.answer("/business/user/wallet/account/get", "{\"code\":0,\"data\":{\"balance_available\":2000}}");
        // The old pay mode posts through the chat server's API address as the user's server gives it (here under /chat).
        chat.answer("/chat/outer/business/user/wallet/app/fund", "{\"code\":0,\"state\":1,\"order_id\":\"o-1\",\"total\":1275}");
        ARouter.getInstance().build("/h5/webview").withString("url", "https://shop.example/cart").navigation();
        FragmentActivity page = (FragmentActivity) WalletServer.next(shadowOf(RuntimeEnvironment.getApplication()));
        WebView webView = page.findViewById(R.id.webView);

        ((ZpWebJsObjectInjector) shadowOf(webView).getJavascriptInterface("zanping")).sendOrderInfoToNDB(
                "{\"amount\":\"12.75\",\"orderId\":\"o-1\",\"appId\":\"zp\",\"payCheckCode\":\"check-3\","
                        + "\"returnUrl\":\"https://shop.example/paid\",\"timeOut\":\"600\",\"orderTime\":\"20260101120000\"}");
        await(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(NdbPayDialog.class::isInstance));
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(NdbPayDialog.class::isInstance).findFirst().get();
        // The account's 2000 fen, in yuan.
        assertEquals("余额：20.00元", ((TextView) sheet.requireDialog().findViewById(R.id.tvBalance)).getText().toString());
        ViewGroup pin = sheet.requireDialog().findViewById(R.id.pinView);
        for (int i = 0; i < pin.getChildCount(); i++) {
            ((EditText) pin.getChildAt(i)).setText("1");
        }

        String body = URLDecoder.decode(chat.take("/chat/outer/business/user/wallet/app/fund").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("token=token-1") && body.contains("outerOrderId=o-1") && body.contains("appId=zp")
                && body.contains("payCheckCode=check-3") && body.contains("checkType=1") && body.contains("password="));
        assertTrue(body, !body.contains("password=111111"));
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(
                "https://shop.example/paid?orderId=o-1&amount=1275&payStatus=1"));
    }
}
