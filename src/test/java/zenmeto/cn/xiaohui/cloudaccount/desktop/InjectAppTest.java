/*
 * Drives two embedded-app screens against the stub chat server that ChatServerRule mounts under
 * "/chat". Each test queues a canned JSON answer with answer, builds the activity under
 * Robolectric, then uses take to fetch the recorded request and check its parameters before
 * checking what the screen shows or returns. The first test gets its intent from
 * InjectAppHandleFragment's own click handler, so the detail screen is built from what that
 * handler would start. Each test begins with the current user's token set to a fixed value.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.confirm;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.embed.EmbedmentInfo;
import zenmeto.cn.xiaohui.softembed.SoftEmbedAppSettingActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * An embedded (inject) app not yet bound to XiaoZhi, opened from the inject-app tab, with its detail from the chat server;
 * a bound software app unbound from its chat's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class InjectAppTest {

    /**
     * The stub answers paths under the "/chat" prefix, which is why answer and take below name
     * paths without it.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
    }

    @Test
    public void anUnboundAppOpensItsDetail() throws Exception {
        // Canned detail for id 3: outer_id is the text the title is expected to show, and
        // has_binded false is the value the state field shows as 未绑定.
        answer(chat.server, "/business/user/embedment/desktop/get", "{\"code\":0,\"data\":{\"id\":3,\"has_binded\":false,"
                + "\"outer_id\":\"ERP client\",\"buy_date\":1700000000000,\"expire_date\":1800000000000}}");
        InjectAppInfo app = new InjectAppInfo();
        app.setId("3");
        Activity tab = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The handler starts the detail from the given activity. Robolectric does not launch it,
        // so the started intent is read off the shadow's queue and built by hand next.
        InjectAppHandleFragment.dealInjectItemClick(app, tab);
        Intent intent = shadowOf(tab).getNextStartedActivity();

        InjectAppInfoActivity detail = Robolectric.buildActivity(InjectAppInfoActivity.class, intent).setup().get();

        // The id set on InjectAppInfo must reach the server as the id=3 parameter.
        assertTrue(take(chat.server, "/business/user/embedment/desktop/get").contains("id=3"));
        TextView title = detail.findViewById(R.id.title_txt);
        // The title is filled only after the asynchronous answer, so until polls instead of
        // reading it once.
        assertTrue(until(() -> "ERP client".contentEquals(title.getText())));
        assertEquals("未绑定", ((TextView) detail.findViewById(R.id.tv_state_val)).getText().toString());
    }

    @Test
    public void aSoftwareAppIsUnboundFromItsSettings() throws Exception {
        // Logs the user in through a handler that answers each request with {"code":0}, so the
        // unbind call gets a success.
        chat.logInMe(request -> "{\"code\":0}");
        EmbedmentInfo app = new EmbedmentInfo();
        app.setId(9);
        app.setImUserName("oa");
        app.setName("示例报销");
        app.setOuterId("wangan.oa");
        // Its clicks are bound by the ids that the code names by number (public ids).
        SoftEmbedAppSettingActivity settings = Robolectric.buildActivity(SoftEmbedAppSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoftEmbedAppSettingActivity.class)
                        .putExtra(SoftEmbedAppSettingActivity.EMBED_APP_INFO, app)).setup().get();

        // The tap alone sends nothing. confirm() deals with the confirmation the screen raises and
        // must return true.
        tap(settings, "解除绑定");
        assertTrue(confirm());

        // The unbind carries the EmbedmentInfo's numeric id as user_embedment_id, not its outer id
        // or IM user name.
        assertTrue(take(chat.server, "/business/user/embedment/unbind").contains("user_embedment_id=9"));
        assertTrue(until(settings::isFinishing));
        // 116 is the result code this screen finishes with after a successful unbind. A caller
        // keyed on that value sees the change.
        assertEquals(116, shadowOf(settings).getResultCode());
    }
}
