package zenmeto.cn.xiaohui.wallet.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.WalletView;
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo;
import zenmeto.cn.xiaohui.wallet.bean.MonthOrderListData;
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract;
import zenmeto.cn.xiaohui.wallet.WalletServer;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The wallet's bill list and its pay-problem feedback, against the chat server the app is
 * configured with (here a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletOrdersAndFeedbackTest {
    @Rule
    public final WalletServer chat = new WalletServer();
    private final MockWebServer server = chat.server;
    private final WalletView view = new WalletView();


    @Test
    public void billListShowsTheAccountThenTheMonthsFirstPage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"balance_available\":12345,\"income\":2,\"date\":0}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"time\":\"2026-12\",\"income\":2,\"group\":[{\"time\":\"12-01\","
                + "\"list\":[{\"order_id\":\"o-7\",\"money\":500,\"title\":\"充值\",\"method\":2}]}]}}"));

        new PayOrderIndexPresenter(view.as(PayOrderIndexProtocol.View.class)).getAcountDetail("2026-12");

        AccountDetailInfo account = (AccountDetailInfo) view.next("setAccountDetail2View").get(1);
        assertEquals(12345, account.getBalance_available());
        List<Object> orders = view.next("setOrders2View");
        MonthOrderListData month = (MonthOrderListData) orders.get(1);
        assertEquals("o-7", month.getGroup().get(0).getList().get(0).getOrder_id());
        assertEquals(false, orders.get(2));
        assertEquals("/business/user/wallet/account/get?token=token-1", server.takeRequest().getPath());
        String page = server.takeRequest().getPath();
        assertTrue(page, page.startsWith("/business/user/wallet/orders?"));
        assertTrue(page, page.contains("time=2026-12") && page.contains("page_num=1") && page.contains("page_size=10"));
    }

    @Test
    public void payFeedbackIsPostedWithItsScreenshotAndTheRecordComesBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"id\":\"fb-3\",\"status\":1}"));
        MultipartBody.Part shot = MultipartBody.Part.createFormData("file", "shot.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));

        new PayFeedbackPresenter(view.as(NDBChargeFeedbackContract.PayFeedbackView.class))
                .commitFeedback(1, 2, "o-7", 500L, "没有到账", Collections.singletonList(shot));

        List<Object> success = view.next("onCommitCallSuccess");
        assertEquals(1, success.get(1));
        assertEquals("fb-3", success.get(2));
        RecordedRequest request = server.takeRequest();
        assertEquals("/business/user/wallet/feedback/add", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"order_id\"") && body.contains("o-7"));
        assertTrue(body, body.contains("没有到账") && body.contains("filename=\"shot.png\""));
    }
}
