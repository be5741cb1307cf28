package zenmeto.cn.xiaohui.im.contacts.selector;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import zenmeto.cn.xiaohui.im.contacts.selector.activity.CommonEnterpriseContactsSelectorActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * The contact picker a web page opens through the JS bridge (selectImContacts) for an enterprise
 * user: the company's departments from the chat server show to pick from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class CommonEnterpriseContactsSelectorActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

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
                        + "\"children\":[{\"name\":\"Amy\",\"isBranch\":false,\"im_user_name\":\"amy\"}]}]}}"
                        : request.getPath().contains("/friend/list")
                        ? "{\"code\":0,\"data\":[{\"id\":5,\"nick_name\":\"Amy\",\"jg_im_uname\":\"amy\",\"nick_name_letter\":\"amy\"}]}"
                        : "{\"code\":0}");
            }
        });
    }

    @Test
    public void theCompanysDepartmentsShowToPickFrom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonEnterpriseContactsSelectorActivity.class)
                .putExtra("isEnterpriseMode", true).putExtra("JS_CALLBACK_METHOD", "onPicked");
        Activity activity = Robolectric.buildActivity(CommonEnterpriseContactsSelectorActivity.class, intent).setup().get();
        String shown = "";
        for (long end = System.currentTimeMillis() + 10_000; !shown.contains("Sales") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown = texts(root, new StringBuilder()).toString();
        }
        assertTrue(shown, shown.contains("Sales"));
    }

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
