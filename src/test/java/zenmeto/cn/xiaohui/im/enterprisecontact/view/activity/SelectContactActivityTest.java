package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseDirectoryRule;
import zenmeto.cn.xiaohui.main.LoginRule;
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

    /**
     * A colleague tapped in the list of all colleagues, with no search typed, is ticked. (Ben, whom
     * no other case ticks: the picker's selection outlives a screen that is not closed.)
     */
    @Test
    public void aColleagueTappedAmongAllContactsIsTicked() throws Exception {
        directory.answer("/friend/list", "{\"code\":0,\"data\":[{\"id\":6,\"nick_name\":\"Ben Wu\",\"jg_im_uname\":\"ben\",\"nick_name_letter\":\"ben\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra("IS_MULTI_SELECT", true).putExtra("SELECT_HANDLE_IN_DIFF_ACTIVITY", false);
        Activity activity = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        EnterpriseDirectoryRule.waitForText(activity, "Sales");
        activity.findViewById(R.id.ivSwitchContact).performClick();
        ((View) EnterpriseDirectoryRule.waitForText(activity, "Ben Wu").getParent()).performClick();
        // The list is bound again after the tap, so the row is looked up anew.
        View row = (View) EnterpriseDirectoryRule.waitForText(activity, "Ben Wu").getParent();
        assertTrue(((CheckBox) row.findViewById(R.id.cbCheck)).isChecked());
    }

    /** A colleague ticked among a search's results is still ticked when the search is cleared and typed again. */
    @Test
    public void aContactTickedInASearchStaysTickedWhenTheSearchIsTypedAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra("IS_MULTI_SELECT", true).putExtra("SELECT_HANDLE_IN_DIFF_ACTIVITY", false);
        Activity activity = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        EnterpriseDirectoryRule.waitForText(activity, "Sales");
        activity.findViewById(R.id.ivSwitchContact).performClick();
        TextView name = EnterpriseDirectoryRule.waitForText(activity, "Amy Lee");
        EditText search = activity.findViewById(R.id.etSearchInput);
        search.setText("Amy");
        LoginRule.await(() -> name.getText() instanceof Spanned);
        ((View) name.getParent()).performClick();
        activity.findViewById(R.id.ivClear).performClick();
        LoginRule.await(() -> !(name.getText() instanceof Spanned));
        search.setText("Amy");
        LoginRule.await(() -> name.getText() instanceof Spanned);
        assertTrue(((CheckBox) ((View) name.getParent()).findViewById(R.id.cbCheck)).isChecked());
    }
}
