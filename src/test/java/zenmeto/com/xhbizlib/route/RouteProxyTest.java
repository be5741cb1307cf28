/*
 * Sends routes through RouteProxy.navigate from a Robolectric Activity and reads the results from
 * two places: that Activity's shadow, which queues each started Intent, and the latest Toast. Each
 * test sets up ARouter and the blankj Utils first. Because navigation may finish on another
 * thread, every check polls through await, which idles the main looper between tries. A one-second
 * wait that stays empty is taken as proof that no second screen started.
 */
package zenmeto.com.xhbizlib.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.NetworkStatusActivity;

/**
 * Routes from server-configured panels as RouteProxy opens them: a deep link or a plain path opens
 * its screen once even when tapped twice, and a route this version lacks tells the user to upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class RouteProxyTest {
    private Application app;
    private Activity top;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        Utils.init(app);
        top = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls the supplier until it gives a non-null value or millis pass, returning null on
     * timeout; each round runs pending main-looper work and sleeps 10 ms so other threads can
     * progress.
     */
    private static <T> T await(Supplier<T> result, long millis) throws InterruptedException {
        T value = result.get();
        for (long end = System.currentTimeMillis() + millis; value == null && System.currentTimeMillis() < end; value = result.get()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value;
    }

    @Test
    public void aRouteOpensItsScreenOnceWhenTappedTwice() throws Exception {
        RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/me/network?from=panel", top);
        RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/me/network?from=panel", top);

        // getNextStartedActivity removes the Intent it returns, so the next call sees only later
        // starts.
        Intent started = await(shadowOf(top)::getNextStartedActivity, 10_000);
        assertEquals(NetworkStatusActivity.class.getName(), started.getComponent().getClassName());
        // The RAW_URI extra must hold the whole deep link, query included, as it was passed to
        // navigate.
        assertEquals("xiaohui://schemas.zenmeto.cn/me/network?from=panel", started.getStringExtra(ARouter.RAW_URI));
        assertNull(await(shadowOf(top)::getNextStartedActivity, 1_000));

        // Another route within the window is not held back.
        RouteProxy.navigate("/me/network", top);
        assertEquals(NetworkStatusActivity.class.getName(), await(shadowOf(top)::getNextStartedActivity, 10_000).getComponent().getClassName());
    }

    @Test
    public void aRouteThisVersionLacksAsksForAnUpgrade() throws Exception {
        RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/me/no_such_screen", top);

        assertEquals("当前版本不支持该应用,请升级最新版本", await(() -> ShadowToast.getTextOfLatestToast(), 10_000));
    }
}
