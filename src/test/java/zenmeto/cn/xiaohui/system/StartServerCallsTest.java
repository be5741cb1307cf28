/*
 * Calls the start part's services directly and answers them from one MockWebServer. Chat-server
 * calls go there through ChatServerRule under "/chat", and portal calls go there because
 * HotTubRestRequest.host is pointed at it. Each test queues its replies in the order the calls are
 * made. It waits on the main looper for the callback, then reads the recorded request's path or
 * form body. The token set in setUp goes into the forms, and a later token change makes a repeat
 * request differ. Failure cases check what the fail listener gets, or that a kept value survives.
 */
package zenmeto.cn.xiaohui.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.google.gson.reflect.TypeToken;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;
import zenmeto.cn.xiaohui.license.LicenseManager;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.nfjg.AddSubscribleSerivice;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wxapi.Order;
import zenmeto.cn.xiaohui.wxapi.PaymentConstants;
import zenmeto.cn.xiaohui.wxapi.PrepayOrder;
import zenmeto.cn.xiaohui.wxapi.WxPaymentService;
import zenmeto.cn.xiaohui.wxapi.WxPrePayOrderService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The start part's server calls as the app makes them, to the portal and to the chat server it is
 * configured with (here a local server): finding an enterprise by its domain, the licence's limit
 * of chat room members, a WeChat Pay order with its result, and the home page's subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StartServerCallsTest {
    /**
     * Chat-server requests are served by this rule's server under the "/chat" path.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * One server takes both the portal and the chat-server calls, so queued replies and
     * takeRequest follow the order of the calls.
     */
    private final MockWebServer server = chat.server;
    private String hotTubHost;

    @Before
    public void setUp() throws Exception {
        // host is a static field, so it is saved here and restored in tearDown; otherwise later
        // tests would still call this server.
        hotTubHost = HotTubRestRequest.host;
        HotTubRestRequest.host = server.url("/").toString();
        // This token is the one the form bodies below are expected to carry.
        UserService.getInstance().setCurrentUserToken("token-1");
    }

    @After
    public void tearDown() throws Exception {
        HotTubRestRequest.host = hotTubHost;
    }

    /** Runs the main looper, its clock standing still, until the condition holds; fails when it does not in 30 seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        LoginRule.await(done, 0);
    }

    @Test
    public void enterpriseIsFoundByItsDomain() throws Exception {
        // The reply has no XMPP port; the 5222 asserted below is filled in without one.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"chatserver_id\":7,\"company_name\":\"Acme\","
                + "\"chatserver_api\":\"https://chat.acme.example/\",\"openfire_xmpp_host\":\"xmpp.acme.example\"}"));
        AtomicReference<ChatServerInfo> found = new AtomicReference<>();

        // The lookup goes to the portal's hottub path, with the domain as a query parameter.
        ChatServerService.getInstance().getByDomain("acme", found::set, (code, msg) -> {
        });

        await(() -> found.get() != null);
        ChatServerInfo info = found.get();
        assertEquals(7, info.getChatServerId());
        assertEquals("https://chat.acme.example/", info.getChatServerApi());
        assertEquals("xmpp.acme.example", info.getOpenfireXmppHost());
        assertEquals(5222, info.getOpenfireXmppPort());
        // The domain comes from the argument; the reply body has no domain.
        assertEquals("acme", info.getDomain());
        // takeRequest waits up to 5 s and gives the first request the server recorded.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/hottub/chatserver/get?domain=acme", request.getPath());
    }

    @Test
    public void licenceSetsTheRoomMemberLimitAndAFailureKeepsIt() throws Exception {
        LicenseManager licence = LicenseManager.getInstance();
        // Of the two list entries, 50 is the limit the manager takes.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[{\"chatRoomMemberMax\":50},{\"chatRoomMemberMax\":9}]}}"));
        licence.requestLicense();
        await(() -> licence.getChatRoomMemberMax() == 50);
        assertEquals(50, licence.getChatRoomMemberMax());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/chat/business/enterprise/license/getbyuser", request.getPath());
        // The licence form carries the token and nothing else.
        assertEquals("token=token-1", request.getBody().readUtf8());

        // The same request within a second would get the answer above again: another token.
        UserService.getInstance().setCurrentUserToken("token-2");
        // A reply with a non-zero code is a failure that must leave the limit at 50.
        server.enqueue(new MockResponse().setBody("{\"code\":3,\"message\":\"no\"}"));
        licence.requestLicense();
        // Waiting for the request to arrive first keeps the next wait from passing before the call
        // has started.
        server.takeRequest(5, TimeUnit.SECONDS);
        // The call ends once it has handed its failure to the main looper; then that runs it.
        await(() -> ShadowLooper.shadowMainLooper().isIdle() && JsonRestRequest.getHttpClient().dispatcher().runningCalls().stream()
                .noneMatch(call -> call.request().url().encodedPath().endsWith("/license/getbyuser")));
        // The failure kept the limit from the first reply.
        assertEquals(50, licence.getChatRoomMemberMax());

        // A negative limit is no limit.
        UserService.getInstance().setCurrentUserToken("token-3");
        // A limit of -1 becomes Integer.MAX_VALUE, as asserted.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"list\":[{\"chatRoomMemberMax\":-1}]}}"));
        licence.requestLicense();
        await(() -> licence.getChatRoomMemberMax() == Integer.MAX_VALUE);
        assertEquals(Integer.MAX_VALUE, licence.getChatRoomMemberMax());
    }

    @Test
    public void weChatPayOrderIsCreatedAndItsResultRead() throws Exception {
        // The top-level trans_id and the fields under data fill the PrepayOrder read below.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"trans_id\":\"88\",\"name\":\"VIP\",\"amount\":9.9,"
                + "\"data\":{\"appid\":\"wx1\",\"mch_id\":\"m1\",\"prepay_id\":\"p1\",\"nonce_str\":\"n1\","
                + "\"package\":\"Sign=WXPay\",\"timestamp\":1700000000,\"sign\":\"s1\"}}"));
        AtomicReference<PrepayOrder> prepay = new AtomicReference<>();
        // Product 3 and pay type 1 go into the form as product_id and pay_type, next to the token.
        WxPrePayOrderService.getInstance().createPrePayOrder(3, 1, "vip", prepay::set, (code, msg) -> {
        });
        await(() -> prepay.get() != null);
        assertEquals("88", prepay.get().getTransId());
        assertEquals("wx1", prepay.get().getAppId());
        assertEquals("p1", prepay.get().getPrepayId());
        String form = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(form, form.contains("token=token-1") && form.contains("product_id=3") && form.contains("pay_type=1"));

        // The status is built from the constant, so the test does not depend on its number.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"id\":88,\"status\":"
                + PaymentConstants.STATUS_TRADE_SUCCESSFUL + ",\"item_name\":\"VIP\"}}"));
        AtomicReference<Order> order = new AtomicReference<>();
        // The id 88 is the trans_id returned by the order above.
        WxPaymentService.getInstance().getPayResult(88, order::set, (code, msg) -> {
        });
        await(() -> order.get() != null);
        assertEquals(PaymentConstants.STATUS_TRADE_SUCCESSFUL, order.get().getStatus());
        assertEquals("/chat/business/user/trans/get", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        // The server refusing the order reaches the fail listener with its code and message.
        server.enqueue(new MockResponse().setBody("{\"code\":4,\"message\":\"sold out\"}"));
        AtomicReference<String> refused = new AtomicReference<>();
        AtomicReference<PrepayOrder> none = new AtomicReference<>();
        // On code 4, the fail listener gets the code and the server's message, and the success
        // listener is never called.
        WxPrePayOrderService.getInstance().createPrePayOrder(4, 1, "vip", none::set, (code, msg) -> refused.set(code + " " + msg));
        await(() -> refused.get() != null);
        assertEquals("4 sold out", refused.get());
        assertNull(none.get());
    }

    @Test
    public void homeSubscriptionIsAddedAndListed() throws Exception {
        // A bare code 0 is enough for the add to count as done.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        AtomicReference<Boolean> added = new AtomicReference<>();
        // The type "2" is sent as subscribe_type=2.
        AddSubscribleSerivice.getInstance().addSubcrible("News", "https://news.example/feed", "icon.png", "2",
                () -> added.set(true), (code, msg) -> added.set(false));
        await(() -> added.get() != null);
        assertEquals(Boolean.TRUE, added.get());
        RecordedRequest add = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/chat/business/user/subscribe/add", add.getPath());
        String form = add.getBody().readUtf8();
        assertTrue(form, form.contains("name=News") && form.contains("subscribe_type=2"));

        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[{\"id\":\"5\",\"name\":\"News\","
                + "\"subscribe_link\":\"https://news.example/feed\",\"icon_path\":\"icon.png\"}]}"));
        AtomicReference<List<SubscribeItemInfo>> listed = new AtomicReference<>();
        // The anonymous subclass with a TypeToken keeps the List of SubscribeItemInfo type for
        // parsing the data array, which callBack then receives.
        AddSubscribleSerivice.getInstance().getSubcrible(
                new AbstractReqCallBackWithCommonBean<List<SubscribeItemInfo>>(new TypeToken<List<SubscribeItemInfo>>() {
                }) {
                    @Override
                    public void callBack(int code, String message, List<SubscribeItemInfo> data) {
                        listed.set(data);
                    }
                }, (code, msg) -> {
                });
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().size());
        // The JSON field subscribe_link fills the field subscribeLink.
        assertEquals("https://news.example/feed", listed.get().get(0).subscribeLink);
        assertEquals("/chat/business/user/subscribe/list", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }
}
