/*
 * Drives ChameleonHomePresenter against a MockWebServer that stands for both the chat server and
 * the Chameleon API. A reflective proxy plays the view and records each callback by name. After
 * pointing ChatServerService at the server, the test asks for the WORKBENCH page and idles the
 * main looper until the presenter reports success or failure. It then checks three things: the
 * request path with the token, the resulting panel types in order, and the type handed to
 * resetType.
 */
package zenmeto.cn.xiaohui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.pojo.PanelPojo;

/**
 * The server-configured workbench as its fragment loads it (ChameleonHomePresenter): the Chameleon
 * API's page for a type comes back as panels, a titled module split into its header and body, a
 * one-drag-four panel of no known style dropped, an unknown type kept as it is; the page's own type
 * is handed to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ChameleonPanelsTest {

    /**
     * One child per case: a TEXT_MODULE with common_module_title_display 1 (expected as
     * COMMON_HEADER then TEXT_MODULE), an INTEGRATED_GRID_SLIDE whose text1 OTHER is no known
     * style (expected dropped), and SOMETHING_NEW (expected kept). WORKBENCH_2 differs from the
     * asked WORKBENCH, so the resetType check can tell them apart.
     */
    private static final String PAGE = "{\"code\":0,\"data\":{\"type\":\"WORKBENCH_2\",\"title\":\"工作台\",\"children\":["
            + "{\"type\":\"TEXT_MODULE\",\"title\":\"通知公告\",\"properties\":{\"common_module_title_display\":\"1\"}},"
            + "{\"type\":\"INTEGRATED_GRID_SLIDE\",\"text1\":\"OTHER\"},"
            + "{\"type\":\"SOMETHING_NEW\",\"title\":\"新模块\"}]}}";

    @Test
    public void thePageComesBackAsPanelsForTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        Utils.init(app);
        UserService.getInstance().setCurrentUserToken("tk1");
        try (MockWebServer server = new MockWebServer()) {
            Map<String, String> asked = new ConcurrentHashMap<>();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every path is kept so the assertion below can print what was asked when the
                    // expected one is absent.
                    asked.put(request.getPath(), "");
                    // startsWith lets any query follow the type; every other request gets code 1
                    // and a message.
                    boolean page = request.getPath().startsWith("/chameleon/style?type=WORKBENCH");
                    return new MockResponse().setBody(page ? PAGE : "{\"code\":1,\"message\":\"none\"}");
                }
            });
            server.start();
            ChatServerInfo info = new ChatServerInfo();
            info.setChatServerApi(server.url("/chat").toString());
            info.setChameleonApi(server.url("/chameleon/").toString());
            // With these URLs as the current chat server, the presenter's requests go to the local
            // server.
            ChatServerService.getInstance().updateCurrentChatServer(info);
            Map<String, Object[]> calls = new ConcurrentHashMap<>();
            ChameleonGeneralProtocol.View view = (ChameleonGeneralProtocol.View) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{ChameleonGeneralProtocol.View.class}, (proxy, method, args) -> {
                        // getIContext is the only call answered with a real value, the
                        // application.
                        if (method.getName().equals("getIContext")) {
                            return app;
                        }
                        calls.put(method.getName(), args == null ? new Object[0] : args);
                        // Other calls are recorded with a later call of the same name overwriting
                        // the earlier; boolean methods get false because a null would fail
                        // unboxing to a primitive, the rest get null.
                        return method.getReturnType() == boolean.class ? false : null;
                    });

            ChameleonHomePresenter presenter = new ChameleonHomePresenter(view);
            presenter.setViewModelList(new ArrayList<>());
            presenter.loadPanelList("WORKBENCH");
            // Idling the main looper runs what was posted to it; the loop stops at either outcome
            // callback or after 30 s, checking every 10 ms.
            for (long end = System.currentTimeMillis() + 30_000; !calls.containsKey("onLoadingPanelListSucceed") && !calls.containsKey("onLoadingPanelListFailed")
                    && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }

            // The token set above is appended after the type as its own query parameter.
            assertTrue(asked.keySet().toString(), asked.containsKey("/chameleon/style?type=WORKBENCH&token=tk1"));
            @SuppressWarnings("unchecked")
            List<PanelPojo> panels = (List<PanelPojo>) calls.get("onLoadingPanelListSucceed")[0];
            List<String> types = new ArrayList<>();
            for (PanelPojo panel : panels) {
                types.add(panel.getType());
            }
            // Order is checked too: the header precedes its module and the dropped grid leaves no
            // entry.
            assertEquals(List.of("COMMON_HEADER", "TEXT_MODULE", "SOMETHING_NEW"), types);
            assertEquals("WORKBENCH_2", calls.get("resetType")[0]);
        }
    }
}
