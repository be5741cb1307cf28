package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseDirectoryRule;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The contact picker as "create group" opens it ("/enterprise/select_contact", multi-select): the
 * company's departments from the chat server show to pick from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class SelectContactActivityTest {

    @Rule
    public final EnterpriseDirectoryRule directory = new EnterpriseDirectoryRule();

    @Test
    public void theCompanysDepartmentsShowToPickFrom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra("IS_MULTI_SELECT", true).putExtra("SELECT_HANDLE_IN_DIFF_ACTIVITY", false);
        Activity activity = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        assertNotNull(EnterpriseDirectoryRule.waitForText(activity, "Sales"));
    }
}
