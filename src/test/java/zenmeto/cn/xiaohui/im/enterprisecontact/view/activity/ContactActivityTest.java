package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseDirectoryRule;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * The enterprise directory ("/enterprise/contact"): the company's departments show, and a tapped
 * department opens onto its colleagues; with no colleagues listed yet the departments still show; a
 * colleague is found by a part of the name, and the search's cancel goes back to the departments.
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

    @Test
    public void aColleagueIsFoundByNameAndCancelGoesBackToTheDepartments() throws Exception {
        Activity activity = open();
        assertNotNull(EnterpriseDirectoryRule.waitForText(activity, "Sales"));
        // the screen's own load of all colleagues is done (it files the assistant under X) before
        // the search, which reads the same index
        LoginRule.await(() -> EnterpriseContactService.getInstance().getIndexBranchUserMap().containsKey("X"));
        ((EditText) activity.findViewById(R.id.etSearchInput)).setText("amy");
        // the search starts once the typing has paused for 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        LoginRule.await(() -> {
            RecyclerView results = activity.findViewById(R.id.rvSearchResult);
            return results != null && results.isShown() && results.getAdapter().getItemCount() > 0;
        });
        assertNotNull(EnterpriseDirectoryRule.waitForText(activity, "Amy Lee"));

        ScreenServer.tap(activity, activity.getString(R.string.cancel));
        LoginRule.await(() -> !activity.findViewById(R.id.rvSearchResult).isShown());
        assertFalse(activity.findViewById(R.id.tvSearchCancel).isShown());
        assertNotNull(EnterpriseDirectoryRule.waitForText(activity, "Sales"));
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
