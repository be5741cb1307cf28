/*
 * Opens the enterprise contact picker as the bridge would, in enterprise mode with a JavaScript
 * callback name, and waits for the directory rule's department "Sales" to show.
 */
package zenmeto.cn.xiaohui.im.contacts.selector;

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

import zenmeto.cn.xiaohui.im.contacts.selector.activity.CommonEnterpriseContactsSelectorActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseDirectoryRule;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The contact picker a web page opens through the JS bridge (selectImContacts) for an enterprise
 * user: the company's departments from the chat server show to pick from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CommonEnterpriseContactsSelectorActivityTest {

    /**
     * Supplies the company directory that the picker loads.
     */
    @Rule
    public final EnterpriseDirectoryRule directory = new EnterpriseDirectoryRule();

    @Test
    public void theCompanysDepartmentsShowToPickFrom() throws Exception {
        // The picker is opened in enterprise mode, with onPicked as the JS callback name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonEnterpriseContactsSelectorActivity.class)
                .putExtra("isEnterpriseMode", true).putExtra("JS_CALLBACK_METHOD", "onPicked");
        Activity activity = Robolectric.buildActivity(CommonEnterpriseContactsSelectorActivity.class, intent).setup().get();
        // Passes once the department name "Sales" shows on the screen.
        assertNotNull(EnterpriseDirectoryRule.waitForText(activity, "Sales"));
    }
}
