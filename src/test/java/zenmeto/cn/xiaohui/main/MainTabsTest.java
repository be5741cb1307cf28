/*
 * Each test primes the LoginRule first, with canned server replies through answer, the enterprise
 * template, then logIn, and only then builds MainActivity directly with Robolectric, so the
 * consent and login screens are skipped. The main screen fills its tabs asynchronously, so every
 * check first waits in LoginRule.awaitMain on a condition read from the view tree through
 * AppScreen, and asserts afterwards so that a failure prints what was on screen.
 */
package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountMessageListActivity;
import zenmeto.cn.xiaohui.fragment.CloudContainerFragment;

/**
 * The main screen's tabs for a logged-in user: the home tab, as the enterprise's template lays it
 * out, lists the latest to-do that the chat server gives (the older home of a skin_version "2"
 * template, its latest cloud-account message, which opens their list); tapping the cloud tab shows
 * the cloud tab's page instead of the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Rule
    public final LoginRule login = new LoginRule();

    /**
     * Texts under the main window's decor view, used both as the wait condition and as the
     * assertion message.
     */
    private static List<String> texts(MainActivity main) {
        return AppScreen.texts(main.getWindow().getDecorView());
    }

    @Test
    public void homeShowsTheLatestToDo() throws Exception {
        login.answer("/chat/business/user/todo/getlatest", "{\"code\":0,\"data\":[{\"chatserver_id\":\"7\",\"content\":\"周五交周报\"}]}");
        // A skin_version "1" template whose middle area has a type 9 entry is the home layout that
        // shows the to-do.
        login.template = new JSONObject("{\"template_id\":3,\"skin_version\":\"1\",\"title\":\"Acme\",\"middle_area_info\":[{\"type\":9,\"name\":\"待办\"}]}");
        login.logIn();

        // setup() drives the activity through create, start and resume, as a normal launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        LoginRule.awaitMain(main, () -> texts(main).contains("周五交周报"));
        assertTrue(texts(main).toString(), texts(main).contains("周五交周报"));
    }

    @Test
    public void olderHomeOpensTheCloudAccountMessages() throws Exception {
        login.answer("/chat/business/user/dynamic/getlatest", "{\"code\":0,\"data\":[{\"type\":1,\"content\":\"云桌面已分享给你\"}]}");
        // With no middle_area_info and skin_version "2", the older home is laid out.
        login.template = new JSONObject("{\"template_id\":3,\"skin_version\":\"2\",\"title\":\"Acme\"}");
        login.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A one-element array, because the lambda may only capture effectively final locals and
        // the list is needed again after the wait.
        RecyclerView[] list = new RecyclerView[1];
        LoginRule.awaitMain(main, () -> {
            list[0] = main.findViewById(R.id.info_list);
            // RecyclerView only creates views for laid-out positions, so the last item is scrolled
            // to; otherwise its text would never reach the view tree and the wait would time out.
            if (list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0) {
                list[0].scrollToPosition(list[0].getAdapter().getItemCount() - 1);
            }
            return texts(main).contains("云桌面已分享给你");
        });
        // findViewByPosition returns null for a position that is not laid out, which the scroll
        // inside the wait prevents.
        list[0].getLayoutManager().findViewByPosition(list[0].getAdapter().getItemCount() - 1).performClick();
        // Robolectric records the started intent instead of launching the activity, so only the
        // target class is checked.
        assertEquals(CloudAccountMessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheCloudTabShowsIt() throws Exception {
        login.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment's tag appears once the tabs are built; tapping earlier would find no
        // tabs.
        LoginRule.awaitMain(main, () -> main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_HOME_TAB") != null);

        TabLayout tabs = AppScreen.find(main.getWindow().getDecorView(), TabLayout.class);
        // Tabs are matched by their custom view's text, so the test does not depend on the cloud
        // tab's index.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (AppScreen.texts(tabs.getTabAt(i).getCustomView()).contains("云块")) {
                tabs.getTabAt(i).view.performClick();
            }
        }

        Fragment cloud = main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_CLOUD_TAB");
        // The hide may come from a pending fragment transaction, so the test waits before
        // asserting.
        LoginRule.await(() -> !cloud.isHidden());
        assertTrue(cloud instanceof CloudContainerFragment);
        assertFalse(cloud.isHidden());
        // Switching tabs hides the home fragment instead of removing it, so it is still found by
        // its tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ORIGINAL_HOME_TAB").isHidden());
    }
}
