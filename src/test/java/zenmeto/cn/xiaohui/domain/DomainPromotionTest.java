/*
 * Drives the promotion QR flow against LoginRule's mock server. Answers are registered for the
 * code check, the relation list, registration and linking, and then a code map is handed to the
 * handler that AbstractScanResultHandler picks. The handler's completion callback flips a flag
 * that the test waits on before it reads the started apply screen. That screen is then launched
 * through AppScreen and joined. The test waits for the link request and checks that it carries the
 * registered user and the code's "c" value.
 */
package zenmeto.cn.xiaohui.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * Joining another domain from its promotion QR code (type 33): the portal validates the code; the
 * user having no account there, the apply screen opens for that domain, and joining registers the
 * user's mobile on the domain's chat server (the code's url) and links the new account to this one.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainPromotionTest {
    /**
     * Supplies the mock server, its canned answers, the record of requested paths and the login
     * used below.
     */
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void aValidCodeOfAnotherDomainOpensTheApplicationWhichRegistersAndLinks() throws Exception {
        // The register answer succeeds only when the form's mobile equals LoginRule.ACCOUNT and
        // returns code 1 otherwise, so the value saved below decides whether joining can work.
        login.answer("/hottub/chatserver/checkQrcode", "{\"code\":0,\"result\":true}")
                .answer("/chat/business/user/relate/list", "{\"code\":0,\"list\":[]}")
                .answer("/business/user/register", form -> LoginRule.ACCOUNT.equals(form.get("mobile"))
                        ? "{\"code\":0,\"im_user_name\":\"u9\",\"im_user_pwd\":\"p9\",\"nickname\":\"Ann\",\"company_name\":\"Beta\"}" : "{\"code\":1}")
                .answer("/chat/business/user/relate/add", "{\"code\":0}");
        login.logIn();
        // Saved under "user.mobile" so that the registration sent on joining carries the mobile
        // the register answer expects.
        UserService.getInstance().getCurrentUserDao().save("user.mobile", LoginRule.ACCOUNT);
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // The assertions tie these values together: "u" (q1) goes out as the check's qrid, "d"
        // (beta) is the domain shown on the apply screen, and "c" (8) is sent as chatserver_id.
        Map<String, String> code = Map.of("T", "33", "d", "beta", "c", "8", "s", "1", "u", "q1", "url", login.chatServerApi());

        AbstractScanResultHandler handler = AbstractScanResultHandler.getTargetHandler(code, scanner);
        AtomicBoolean finished = new AtomicBoolean();
        // Only the second callback is watched; it marks the handling as done.
        handler.handleResult(code, () -> { }, () -> finished.set(true));
        LoginRule.await(finished::get);
        // The code check must carry the code's "u" value as its qrid query parameter.
        assertEquals("q1", login.request("/hottub/chatserver/checkQrcode").getRequestUrl().queryParameter("qrid"));
        Intent apply = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ApplyJoinDomainActivity.class.getName(), apply.getComponent().getClassName());

        AppScreen app = AppScreen.launch(apply);
        assertEquals("beta", ((TextView) app.top().findViewById(R.id.tv_domain)).getText().toString());
        app.tap("加入");
        // Joining sends its requests off the test thread, so the test polls the requested paths
        // until the link call appears.
        LoginRule.await(() -> login.requested.contains("/chat/business/user/relate/add"));
        String link = login.request("/chat/business/user/relate/add").getBody().readUtf8();
        // u9 comes from the register answer and 8 from the code's "c", so the new account is
        // linked under the promoted domain's id.
        assertTrue(link, link.contains("im_user_name=u9") && link.contains("chatserver_id=8"));
    }
}
