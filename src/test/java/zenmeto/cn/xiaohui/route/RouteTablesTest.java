package zenmeto.cn.xiaohui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import android.net.Uri;

import com.alibaba.android.arouter.core.AutowiredServiceImpl;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class RouteTablesTest {

    @Before
    public void initRouter() {
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void initLoadsTheRouteTablesFromTheClassPath() {
        Object service = ARouter.getInstance().build("/arouter/service/autowired").navigation();
        assertTrue(String.valueOf(service), service instanceof AutowiredServiceImpl);
    }

    @Test
    public void theAppsInterceptorsFromItsTableRunOnARoute() throws Exception {
        InterceptorService interceptors = (InterceptorService) ARouter.getInstance().build("/arouter/service/interceptor").navigation();
        // NoticeBoardRouteInterceptor takes the notice board's deep link over; other routes go on.
        assertEquals("interrupted", intercept(interceptors, "xiaohui://schemas.zenmeto.cn/index/notice_board"));
        assertEquals("continued", intercept(interceptors, "xiaohui://schemas.zenmeto.cn/index/other"));
    }

    private static String intercept(InterceptorService interceptors, String uri) throws Exception {
        Postcard postcard = ARouter.getInstance().build(Uri.parse(uri));
        CompletableFuture<String> outcome = new CompletableFuture<>();
        interceptors.doInterceptions(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard p) {
                outcome.complete("continued");
            }

            @Override
            public void onInterrupt(Throwable exception) {
                outcome.complete("interrupted");
            }
        });
        return outcome.get(20, TimeUnit.SECONDS);
    }
}
