package zenmeto.cn.xiaohui.route;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.core.AutowiredServiceImpl;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTablesTest {

    @Test
    public void initLoadsTheRouteTablesFromTheClassPath() {
        ARouter.init(RuntimeEnvironment.getApplication());
        Object service = ARouter.getInstance().build("/arouter/service/autowired").navigation();
        assertTrue(String.valueOf(service), service instanceof AutowiredServiceImpl);
    }
}
