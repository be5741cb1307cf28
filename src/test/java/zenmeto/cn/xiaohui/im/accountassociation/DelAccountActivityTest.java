/*
 * Tests the account management screen with a ChatServerRule responder. The responder records every
 * request path, answers relate/list with two accounts and answers anything else with success. The
 * first test polls the rendered view tree until Beta appears, selects all and taps delete. It then
 * expects a DelAssociatedAccountDialog and no relate/del request. The second test makes every
 * request fail and checks that select-all still leaves the box checked.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.ClickDebounce;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zenmeto.cn.xiaohui.im.accountassociation.widget.DelAssociatedAccountDialog;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Managing the associated accounts (from the account switch's "manage"): the accounts the chat
 * server lists show by company, and a deletion that includes the account in use is refused before
 * anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class DelAccountActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * The responder may run off the test thread, so a copy-on-write list lets it add paths while
     * the test streams them.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        UserService users = chat.logInMe(request -> {
            paths.add(request.getPath());
            // Acme is marked tacit and sits on chat server 1, matching the current account saved
            // below; Beta on chat server 2 is the other account.
            return request.getPath().contains("/relate/list")
                    ? "{\"code\":0,\"list\":[{\"jg_im_uname\":\"me\",\"nick_name\":\"Me\",\"chatserver_id\":1,\"company_name\":\"Acme\",\"tacit\":true},"
                    + "{\"jg_im_uname\":\"me2\",\"nick_name\":\"Me at Beta\",\"chatserver_id\":2,\"company_name\":\"Beta\"}]}"
                    : "{\"code\":0}";
        });
        // Saving chat server id 1 and company Acme makes the Acme entry the account in use, which
        // a deletion must not include.
        users.getCurrentUserDao().save(UserService.USER_CHAT_SERVER_ID_KEY, "1");
        users.getCurrentUserDao().save(UserService.USER_COMPANY_NAME, "Acme");
    }

    @Test
    public void theAccountsShowAndTheOneInUseCannotBeDeleted() throws Exception {
        DelAccountActivity activity = Robolectric.buildActivity(DelAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DelAccountActivity.class)).setup().get();
        String shown = "";
        // Polls for up to 30 seconds, 20 ms apart. Each pass runs pending main-looper work, then
        // measures and lays out the decor view at 1080x1920 so list rows exist before their texts
        // are collected.
        for (long end = System.currentTimeMillis() + 30_000; !shown.contains("Beta") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown = texts(root, new StringBuilder()).toString();
        }
        assertTrue(shown, shown.contains("Acme") && shown.contains("Beta"));

        // Select-all takes in the account in use (Acme) as well.
        activity.cbCheckAll.performClick();
        ClickDebounce.open();
        activity.tvDelete.performClick();
        // Idling lets the dialog's fragment transaction run before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DelAssociatedAccountDialog));
        // The refusal happens on the device: no relate/del path was ever requested.
        assertEquals(0, paths.stream().filter(p -> p.contains("/relate/del")).count());
    }

    @Test
    public void selectAllAfterTheAccountsFailedToLoadKeepsTheScreen() {
        // Logs in again with a responder that answers code 1 to every request, so the account list
        // fails to load.
        chat.logInMe(request -> "{\"code\":1,\"message\":\"busy\"}");
        DelAccountActivity activity = Robolectric.buildActivity(DelAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DelAccountActivity.class)).setup().get();
        activity.cbCheckAll.performClick();
        // With no accounts loaded, select-all must leave the activity running and the box checked.
        assertTrue(activity.cbCheckAll.isChecked());
    }

    /**
     * Collects texts depth-first, one per line. Visibility is checked only on each TextView and
     * not on its parents, so text inside a hidden group is still collected.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
