package zenmeto.cn.xiaohui.wallet.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.bean.MonthWelfareSumData;
import zenmeto.cn.xiaohui.wallet.WalletServer;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The company welfare screen's data: the welfare total, then the first page of welfare red packets,
 * both from the chat server the app is configured with (here a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyWelfarePresenterTest {
    @Rule
    public final WalletServer chat = new WalletServer();
    private final MockWebServer server = chat.server;


    @Test
    public void totalThenFirstPageOfRedPacketsReachTheScreen() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":12345}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"current\":1,\"total\":1,\"sum\":500,"
                + "\"group\":[{\"time\":\"2026-12\",\"list\":[{\"id\":7,\"name\":\"年终福利\",\"money\":500,\"status\":1,\"issue_time\":1765000000000}]}]}}"));
        View view = new View();

        new CompanyWelfarePresenter(view).getAcountDetail();

        MonthWelfareSumData orders = ChatServerRule.await(view.orders);
        assertEquals(Long.valueOf(12345), view.total.get());
        assertNotNull(orders);
        assertEquals(500, orders.getSum());
        assertEquals("年终福利", orders.getGroup().get(0).getList().get(0).getName());
        assertFalse(view.loadMore);
        RecordedRequest sum = server.takeRequest();
        assertEquals("/business/user/wallet/welfare/sum?token=token-1", sum.getPath());
        RecordedRequest page = server.takeRequest();
        assertTrue(page.getPath(), page.getPath().startsWith("/business/user/wallet/welfare/orders?"));
        assertTrue(page.getPath(), page.getPath().contains("page_num=1"));
        assertTrue(page.getPath(), page.getPath().contains("page_size=10"));
    }

    private static class View implements CompanyWelfareProtocol.View {
        final AtomicReference<Long> total = new AtomicReference<>();
        final AtomicReference<MonthWelfareSumData> orders = new AtomicReference<>();
        boolean loadMore;

        @Override
        public void setAccountDetail2View(long info) {
            total.set(info);
        }

        @Override
        public void setOrders2View(MonthWelfareSumData monthOrderListData, boolean isLoadMore) {
            loadMore = isLoadMore;
            orders.set(monthOrderListData);
        }

        @Override
        public void startLoading() {
        }

        @Override
        public void stopLoading() {
        }

        @Override
        public void setOrderErrorAndRefresh() {
        }

        @Override
        public void updateBadgeForAboutItem(boolean getWelfare) {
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
