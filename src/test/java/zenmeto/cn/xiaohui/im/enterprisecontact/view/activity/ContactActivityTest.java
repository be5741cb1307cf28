package zenmeto.cn.xiaohui.im.enterprisecontact.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * The enterprise directory ("/enterprise/contact"): the company's departments show, and a tapped
 * department opens onto its colleagues; with no colleagues listed yet the departments still show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class ContactActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private String colleagues = "{\"code\":0,\"data\":[{\"id\":5,\"nick_name\":\"Amy Lee\",\"jg_im_uname\":\"amy\",\"nick_name_letter\":\"amy\"}]}";

    @Before
    public void setUp() {
        Routes.restart(RuntimeEnvironment.getApplication());
        Utils.init(RuntimeEnvironment.getApplication());
        UserService users = UserService.getInstance();
        users.setCurrentUserToken("t1");
        users.setCurrentUserId("u9");
        users.getCurrentUserDao().save(UserService.USER_IM_USER, "me");
        users.getCurrentUserDao().save(UserService.CHAT_SERVER_ENTERPRISE, "true");
        chat.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().contains("/branch/list")
                        ? "{\"code\":0,\"data\":{\"name\":\"Co\",\"isBranch\":true,\"children\":[{\"name\":\"Sales\",\"isBranch\":true,\"num\":1,"
                        + "\"children\":[{\"name\":\"Amy Lee\",\"isBranch\":false,\"im_user_name\":\"amy\"}]}]}}"
                        : request.getPath().contains("/friend/list")
                        ? colleagues
                        : "{\"code\":0}");
            }
        });
    }

    @Test
    public void aDepartmentOpensOntoItsColleagues() throws Exception {
        Activity activity = open();
        TextView sales = waitForText(activity, "Sales");
        assertNotNull(sales);
        View row = sales;
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertNotNull(waitForText(activity, "Amy Lee"));
    }

    @Test
    public void anEmptyColleagueListStillShowsTheDepartments() throws Exception {
        colleagues = "{\"code\":0,\"data\":[]}";
        assertNotNull(waitForText(open(), "Sales"));
    }

    private Activity open() throws InterruptedException {
        ARouter.getInstance().build("/enterprise/contact").navigation();
        Intent started = null;
        for (long end = System.currentTimeMillis() + 10_000; started == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(ContactActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ContactActivity.class, started).setup().get();
    }

    private static TextView waitForText(Activity activity, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
