package zenmeto.cn.xiaohui.im.yespmpnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessage;
import zenmeto.cn.xiaohui.im.yespmpnotice.presenter.YesPMPNoticePresenter;
import zenmeto.cn.xiaohui.im.yespmpnotice.presenter.YesPMPNoticeProtocol;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The project assistant's screen first asks the portal (the app's HotTub host) for the user's
 * project-assistant token, with the user's chat server and IM name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class YesPMPNoticePresenterTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;
    private String portal;

    @Before
    public void setUp() {
        UserService users = UserService.getInstance();
        users.setCurrentUserToken("t1");
        users.setCurrentUserId("u9");
        users.getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        users.getCurrentUserDao().save(UserService.USER_CHAT_SERVER_ID_KEY, "12");
        portal = HotTubRestRequest.host;
        HotTubRestRequest.host = server.url("/").toString();
    }

    @After
    public void tearDown() {
        HotTubRestRequest.host = portal;
    }

    @Test
    public void theAssistantsTokenIsFetchedForTheUser() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"token\":\"pmp-7\"}"));
        AtomicReference<String> token = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new YesPMPNoticePresenter(new YesPMPNoticeProtocol.View() {
            public Context getIContext() { return activity; }
            public void showLoading(String loadingMsg) { }
            public void dismissLoading() { }
            public void showToastMsg(String msg) { }
            public void finishActivity() { }
            public void loadDataFailed(Throwable it) { }
            public void loadDataSuccess(int id, List<YesPMPMessage> page) { }
            public void addDisposable(Disposable disposable) { }
            public void loadTokenSuccess(String value) { token.set(value); }
            public void updateUserUnreadStatusSuccess() { }
        }).getYesPmpToken();
        assertEquals("pmp-7", await(token));
        RecordedRequest request = server.takeRequest();
        String sent = request.getPath() + " " + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/hottub/yespmp/token/get") && sent.contains("chatserverId=12")
                && sent.contains("imUserName=me") && sent.contains("platformType=1"));
    }
}
