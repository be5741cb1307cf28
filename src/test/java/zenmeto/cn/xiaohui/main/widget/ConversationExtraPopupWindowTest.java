/*
 * Opens the conversation list through its route while logged in, then presses the toolbar's more
 * button. The test checks the popup that opens, waits for its function items and clicks the
 * association item among them. It then expects a start-for-result of the association screen and
 * the popup closed.
 */
package zenmeto.cn.xiaohui.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * The conversation list's more button opens its extra functions (for an enterprise user: reading
 * all, associating an account among them), and choosing "关联账号" opens the association screen
 * for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationExtraPopupWindowTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theMoreButtonOffersTheChatTabsFunctions() throws Exception {
        login.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric this navigation only records the start intent on the application. The
        // next line builds the screen from that intent, so the route's extras reach it.
        ARouter.getInstance().build("/im/conversation").navigation(app);
        Activity screen = Robolectric.buildActivity(ConversationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.iv_toolbar_more).performClick();
        // The application's shadow keeps the last popup shown. That is the one the more button
        // just opened.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView functions = AppScreen.find(popup.getContentView(), RecyclerView.class);
        // The items may be filled in after the popup shows, so the test waits for the association
        // item before checking what is listed.
        LoginRule.await(() -> AppScreen.texts(functions).contains("关联账号"));
        assertTrue(AppScreen.texts(functions).toString(), popup.isShowing() && AppScreen.texts(functions).contains("全部已读"));

        // The association item is found by its text in each row, so the test does not depend on
        // its position in the list.
        for (int i = 0; i < functions.getChildCount(); i++) {
            if (AppScreen.texts(functions.getChildAt(i)).contains("关联账号")) {
                functions.getChildAt(i).performClick();
            }
        }
        // The association screen is expected through a start for result, not a plain start.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AssociateAccountActivity.class.getName(), started.intent.getComponent().getClassName());
        // Choosing an item also closes the popup.
        assertTrue(!popup.isShowing());
    }
}
