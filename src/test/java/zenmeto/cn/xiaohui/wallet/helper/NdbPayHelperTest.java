package zenmeto.cn.xiaohui.wallet.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.bean.NdbPayInfo;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Paying an order with the pay password in the old pay mode: the order goes to the chat server the
 * app is configured with (here a local server), and its answer comes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NdbPayHelperTest {
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() throws Exception {
        UserService.getInstance().setCurrentUserToken("token-1");
    }

    @Test
    public void orderIsPaidWithThePasswordAndTheAnswerComesBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"state\":1,\"order_id\":\"o-1\",\"total\":1275}"));
        NdbPayInfo info = new NdbPayInfo();
        info.setOrderId("o-1");
        info.setAppId("app-9");
        info.setPayCheckCode("check-3");
        info.setOrderTime("20260101120000");
        info.setAmount(12.75);
        info.setType(1);
        info.setPassword("rsa-password");
        AtomicReference<JsonRestResponse> answer = new AtomicReference<>();

        new NdbPayHelper(false).submitOrderPay(info, answer::set, r -> { });

        long end = System.currentTimeMillis() + 30_000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(answer.get());
        assertEquals("o-1", answer.get().optString("order_id"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/chat/outer/business/user/wallet/app/fund", request.getPath());
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("token=token-1"));
        assertTrue(body, body.contains("outerOrderId=o-1"));
        assertTrue(body, body.contains("money=12"));
        assertTrue(body, body.contains("checkType=1"));
        assertTrue(body, body.contains("password=rsa-password"));
    }
}
