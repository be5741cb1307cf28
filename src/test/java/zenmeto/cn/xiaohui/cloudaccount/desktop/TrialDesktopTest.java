/*
 * Runs the trial-desktop flow through LoginRule, which logs in against a stub server, answers
 * queued paths and records requests. The first test builds the cloud page and checks that its add
 * button starts AddDesktopActivity. The other two build TrialDesktopActivity, which asks the
 * server for a desktop when it is created. It then either saves the offered desktop and marks the
 * user's trial as taken, or, if the answer lists none, closes with a toast.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.xiaohui.activity.CloudAccountStandAloneActivity;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The desktops page's add opens the add form for an ordinary user, a trial desktop offered or not;
 * the trial page keeps the desktop the server offers and marks the trial taken; with none left it
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialDesktopTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theAddOpensTheAddFormForAnOrdinaryUser() throws Exception {
        // Grade 1 with sys.desktop.enable true makes an ordinary user with desktops turned on.
        // These are set before logIn so the login answer carries them.
        login.account.put("grade", 1).put("sys_props", new JSONObject().put("sys.desktop.enable", true));
        login.answer("/chat/business/user/desktop/list", "{\"code\":0,\"data\":[]}");
        login.logIn();
        GuideUtils.INSTANCE.setSkip(3); // the cloud page's guide was seen before
        Activity page = Robolectric.buildActivity(CloudAccountStandAloneActivity.class).setup().get();

        tap(page, "添加");
        // The start follows an asynchronous step, so the test waits on peek, which leaves the
        // intent queued for getNextStartedActivity below.
        LoginRule.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(AddDesktopActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOfferedTrialDesktopIsKept() throws Exception {
        login.answer("/chat/business/sys/desktop/require", "{\"code\":0,\"data\":[{\"id\":31,\"name\":\"trial pc\","
                + "\"valid_from\":1700000000000,\"valid_until\":1800000000000}]}");
        login.answer("/chat/business/user/desktop/addsys", "{\"code\":0}");
        login.logIn();
        Activity trial = Robolectric.buildActivity(TrialDesktopActivity.class).setup().get();
        // Seeing "trial pc" proves the require answer reached the screen. The request itself asked
        // for one desktop (num=1).
        LoginRule.await(() -> shows(trial, "trial pc"));
        assertTrue(login.request("/chat/business/sys/desktop/require").getRequestUrl().toString().contains("num=1"));

        tap(trial, "保存");
        LoginRule.await(trial::isFinishing);
        // Saving posts the offered desktop's id, 31, as sys_desktop_id in the form body.
        assertTrue(login.request("/chat/business/user/desktop/addsys").getBody().readUtf8().contains("sys_desktop_id=31"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // After addsys succeeds, the current user's record is updated to show the trial as taken.
        assertTrue(UserService.getInstance().getCurrentUser().isUserTakenDesktop());
    }

    @Test
    public void thePageClosesWhenTheServerHasNoTrialDesktopLeft() throws Exception {
        // An empty data array is the "none left" case: the screen finishes on its own, without any
        // tap.
        login.answer("/chat/business/sys/desktop/require", "{\"code\":0,\"data\":[]}");
        login.logIn();

        Activity trial = Robolectric.buildActivity(TrialDesktopActivity.class).setup().get();

        LoginRule.await(trial::isFinishing);
        assertTrue(trial.isFinishing());
        assertEquals("get trial desktop error", ShadowToast.getTextOfLatestToast());
    }
}
