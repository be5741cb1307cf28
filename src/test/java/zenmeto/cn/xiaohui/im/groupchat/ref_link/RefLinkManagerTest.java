/*
 * Runs RefLinkManager against a logged-in session whose boss server is pointed at the rule's local
 * server. In place of the group chat screen it uses a bare FragmentActivity with a hidden entry
 * layout that holds one icon. The test checks that the entry shows once the link loads and that
 * the first tap shows a tip naming the company without starting anything. It then checks that the
 * tip's positive button opens the web page with the decoded link, and that a later tap opens the
 * page directly. BOSS_HOST is a static field, so it is saved when the test instance is built and
 * restored after each test.
 */
package zenmeto.cn.xiaohui.im.groupchat.ref_link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

/**
 * A group's referral link, as the group chat sets it up: the boss server's link for the chat
 * server shows its entry; the first tap shows the tip naming the company, whose button opens the
 * link's page; later taps open the page at once.
 */
@RunWith(RobolectricTestRunner.class)
public class RefLinkManagerTest {
    @Rule
    public final LoginRule login = new LoginRule();
    /**
     * This captures the value before the test changes it, so tearDown can put it back for the
     * tests that run later.
     */
    private final String boss = ChatServerRequest.BOSS_HOST;

    @After
    public void tearDown() {
        ChatServerRequest.BOSS_HOST = boss;
    }

    @Test
    public void theLinkShowsAndOpensItsPageAfterTheTip() throws Exception {
        login.logIn();
        ChatServerRequest.BOSS_HOST = login.server.url("/boss").toString();
        login.answer("/boss/group/link/getByChatserverId", "{\"code\":0,\"result\":{\"linkType\":1,\"image\":\"\","
                + "\"linkUrl\":\"https%3A%2F%2Fref.test%2Fjoin%3Fg%3D1\"}}");
        FragmentActivity group = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout entry = new LinearLayout(group);
        // The entry starts hidden, so the visibility check below proves the manager showed it
        // after the server's answer.
        entry.setVisibility(View.GONE);
        ImageView icon = new ImageView(group);
        entry.addView(icon);

        RefLinkManager.refLinkConfigInit(null, entry, icon, group.getSupportFragmentManager());
        LoginRule.await(() -> entry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, entry.getVisibility());

        icon.performClick();
        LoginRule.await(() -> group.getSupportFragmentManager().findFragmentByTag("RefLinkConfirmDialog") != null);
        DialogFragment tip = (DialogFragment) group.getSupportFragmentManager().findFragmentByTag("RefLinkConfirmDialog");
        assertNotNull(tip);
        // Nothing has been started yet, because the first tap only shows the tip.
        assertNull(shadowOf(group).getNextStartedActivity());
        assertTrue(String.join("|", AppScreen.texts(tip.requireView())).contains(LoginRule.COMPANY));
        Thread.sleep(250); // taps closer than 200 ms apart count as one
        tip.requireView().findViewById(R.id.tvDialogPositive).performClick();
        assertPageOpened(group);

        Thread.sleep(250);
        icon.performClick();
        assertPageOpened(group);
    }

    /**
     * This waits until some activity is started, then checks that it is the web page with the
     * decoded link. The one-element array lets the lambda keep the intent it polled, because
     * getNextStartedActivity removes that intent from the queue and a second call would not return
     * it again.
     */
    private static void assertPageOpened(FragmentActivity group) throws InterruptedException {
        Intent[] started = new Intent[1];
        LoginRule.await(() -> (started[0] = shadowOf(group).getNextStartedActivity()) != null);
        Intent page = started[0];
        assertEquals(CommonWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ref.test/join?g=1", page.getStringExtra("url"));
    }
}
