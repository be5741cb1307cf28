package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseDirectoryRule;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The enterprise directory ("/enterprise/contact"): the company's departments show, and a tapped
 * department opens onto its colleagues; with no colleagues listed yet the departments still show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ContactActivityTest {

    @Rule
    public final EnterpriseDirectoryRule directory = new EnterpriseDirectoryRule();

    @Test
    public void aDepartmentOpensOntoItsColleagues() throws Exception {
        Activity activity = open();
        TextView sales = EnterpriseDirectoryRule.waitForText(activity, "Sales");
        assertNotNull(sales);
        View row = sales;
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertNotNull(EnterpriseDirectoryRule.waitForText(activity, "Amy Lee"));
    }

    @Test
    public void anEmptyColleagueListStillShowsTheDepartments() throws Exception {
        directory.answer("/friend/list", "{\"code\":0,\"data\":[]}");
        assertNotNull(EnterpriseDirectoryRule.waitForText(open(), "Sales"));
    }

    private Activity open() throws InterruptedException {
        ARouter.getInstance().build("/enterprise/contact").navigation();
        Intent[] started = new Intent[1];
        LoginRule.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        assertEquals(ContactActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(ContactActivity.class, started[0]).setup().get();
    }
}
