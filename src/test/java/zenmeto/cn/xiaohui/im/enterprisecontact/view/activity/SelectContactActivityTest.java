package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import static org.junit.Assert.assertEquals;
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
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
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
     * A tap on a colleague in the list of all colleagues, with no search typed, turns their tick
     * over. (The picker's selection is kept for the process until a picker closes, so another
     * case may have ticked Amy already.)
     */
    @Test
    public void aTapOnAColleagueAmongAllContactsTurnsTheirTickOver() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra("IS_MULTI_SELECT", true).putExtra("SELECT_HANDLE_IN_DIFF_ACTIVITY", false);
        Activity activity = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        EnterpriseDirectoryRule.waitForText(activity, "Sales");
        activity.findViewById(R.id.ivSwitchContact).performClick();
        View row = (View) EnterpriseDirectoryRule.waitForText(activity, "Amy Lee").getParent();
        boolean ticked = ((CheckBox) row.findViewById(R.id.cbCheck)).isChecked();
        row.performClick();
        // The list is bound again after the tap, so the row is looked up anew.
        row = (View) EnterpriseDirectoryRule.waitForText(activity, "Amy Lee").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.cbCheck).getVisibility());
        assertEquals(!ticked, ((CheckBox) row.findViewById(R.id.cbCheck)).isChecked());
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

    /**
     * A department ticked, then a search that finds no one typed and the list of all colleagues
     * shown (which takes the new ticks): clearing the search shows all colleagues again.
     */
    @Test
    public void allContactsShowAgainWhenASearchDuringWhichTheTicksChangedIsCleared() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
                .putExtra("IS_MULTI_SELECT", true).putExtra("SELECT_HANDLE_IN_DIFF_ACTIVITY", false);
        Activity activity = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        EnterpriseDirectoryRule.waitForText(activity, "Sales");
        activity.findViewById(R.id.ivSwitchContact).performClick();
        EnterpriseDirectoryRule.waitForText(activity, "Amy Lee");
        View all = activity.findViewById(R.id.rvContactList);
        // The switch takes a tap only 200 ms after the one before.
        Thread.sleep(300);
        activity.findViewById(R.id.ivSwitchContact).performClick();
        ((View) EnterpriseDirectoryRule.waitForText(activity, "Sales").getParent()).findViewById(R.id.cbCheck).performClick();
        ((EditText) activity.findViewById(R.id.etSearchInput)).setText("nobody");
        LoginRule.await(() -> !shows(all, "Amy Lee"));
        Thread.sleep(300);
        activity.findViewById(R.id.ivSwitchContact).performClick();
        activity.findViewById(R.id.ivClear).performClick();
        LoginRule.await(() -> shows(all, "Amy Lee"));
    }

    /** Whether the list, laid out on a phone's size, shows the text. */
    private static boolean shows(View list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return XmppTestPeer.texts(list).contains(text);
    }
}
