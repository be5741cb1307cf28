package zenmeto.cn.xiaohui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * A screen's guide ("/setting/guide_new") opens the first time the screen asks for it, shows the
 * tip for the screen's type and closes on "知道了"; asked again, it does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideNewActivityTest {

    @Test
    public void theHostsGuideShowsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Routes.restart(app);

        GuideUtils.INSTANCE.checkNeedShowGuide(5);
        Intent started = next(app);
        assertEquals(GuideNewActivity.class.getName(), started.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuideNewActivity.class, started).setup().get();
        List<String> texts = AppScreen.texts(guide.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("您是主持人：可以管理参会人的麦克风和摄像头"));
        guide.findViewById(R.id.btn_guide_got_it).performClick();
        assertTrue(guide.isFinishing());

        // Asked again it opens nothing: the next guide is the one another screen asks for.
        GuideUtils.INSTANCE.checkNeedShowGuide(5);
        GuideUtils.INSTANCE.checkNeedShowGuide(6);
        assertEquals(6, next(app).getIntExtra("type", 0));
    }

    /** The next activity started, once ARouter's interceptors (off the main thread) let it go. */
    private static Intent next(Application app) throws InterruptedException {
        Intent[] started = new Intent[1];
        LoginRule.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
