/*
 * Opens screens by route or class, sets the server answer for what each loads, and checks what it
 * shows, what it sends or which screen it starts next, matching started intents by component class
 * name. The report test points the static WISDOM_API at the local server, sets up Fresco for the
 * form, and restores the API in finally.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.route;
import static zenmeto.cn.xiaohui.user.ScreenServer.shows;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.UserFeedbackAddActivity;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.user.message.MessageSettingEngineActivity;
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator;

/**
 * The Mine tab's screens, opened by their routes, against the configured chat server: what the
 * server answers is what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void systemMessagesFromTheServerAreListed() throws Exception {
        // created_at is in milliseconds; answerAndShow fails unless the content shows and returns
        // the list request, which must carry the token.
        assertTrue(chat.answerAndShow("/chat/business/user/message/list", "{\"code\":0,\"data\":["
                + "{\"id\":1,\"read_status\":1,\"content\":\"服务器将于今晚维护\",\"created_at\":1700000000000}]}",
                "/cloud/system_message", "服务器将于今晚维护").contains("token=t1"));
    }

    @Test
    public void aboutShowsThatANewerVersionIsOutAndItsRowOpensTheChangelog() throws Exception {
        chat.answer("/api/update/android/latest", "{\"code\":0,\"versionCode\":4100,\"versionName\":\"4.9.12401011200\"}");
        // shows waits for the row text that the next line taps.
        Activity about = shows("/me/about", "有新版本");
        tap(about, "有新版本");
        assertEquals(ChangelogActivity.class.getName(), awaitStarted(about).getComponent().getClassName());
    }

    @Test
    public void theScanLoginGuideOpensTheScanner() throws Exception {
        // This screen needs no server answer.
        Activity guide = open(route("/me/scan_guide"));
        tap(guide, "去扫码");
        assertEquals(ScanActivity.class.getName(), awaitStarted(guide).getComponent().getClassName());
    }

    @Test
    public void theSettingsRowOpensTheNotificationSettings() throws Exception {
        Activity settings = open(route("/me/setting"));
        tap(settings, "消息提示");
        // The row's tap goes through routing; awaitStarted also checks the application, so a route
        // started from the app is found too.
        Intent next = awaitStarted(settings);
        assertEquals(MessageSettingEngineActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewFeedbackIsSentOnlyOnceItHasWords() throws Exception {
        Activity add = open(new Intent(RuntimeEnvironment.getApplication(), UserFeedbackAddActivity.class));
        // Submit starts disabled while the content is empty.
        assertFalse(add.findViewById(R.id.tvSubmit).isEnabled());
        ((EditText) add.findViewById(R.id.tietFeedbackContent)).setText("扫码后闪退");
        // After content is typed and a feedback type is tapped, submit is enabled; nothing is sent
        // here.
        tap(add, "投诉建议");
        assertTrue(add.findViewById(R.id.tvSubmit).isEnabled());
    }

    @Test
    public void myFeedbackFromTheServerIsListed() throws Exception {
        // Without the /chat prefix, as the dispatcher matches the whole path exactly; the call
        // fails unless the description shows.
        chat.answerAndShow("/business/user/feedback/list", "{\"code\":0,\"data\":[{\"feedbackId\":\"f1\","
                + "\"feedbackType\":1,\"feedbackStatus\":1,\"feedbackCreateTime\":1700000000000,\"description\":\"扫码后闪退\"}]}",
                "/me/feedback", "扫码后闪退");
    }

    @Test
    public void aReportInOneOfTheServersCategoriesIsSubmitted() throws Exception {
        // Kept so finally can put it back.
        String wisdom = RetrofitServiceGenerator.WISDOM_API;
        // The submit then goes to /wisdom/complain/submit on the local server.
        RetrofitServiceGenerator.WISDOM_API = chat.server.url("/wisdom/").toString();
        // The form's photo grid draws with Fresco, which the app's start (AppInitializer) sets up.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        try {
            // The category name here must come back as firstCategory in the submitted body.
            chat.answer("/chat/business/complain/list", "{\"code\":0,\"data\":{\"list\":[{\"id\":\"1\",\"name\":\"色情低俗\",\"type\":1}]}}");
            // As a contact's info screen opens it.
            Activity categories = open(route("/me/report").putExtra("report_im_user_name", "bob").putExtra("report_target_name", "Bob"));
            ScreenServer.awaitText(categories, "色情低俗");
            tap(categories, "色情低俗");
            Activity form = open(awaitStarted(categories));
            ((EditText) form.findViewById(R.id.etDescription)).setText("发送不雅图片");
            form.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvSubmit).performClick();
            // The submit body is JSON, so quoted keys and values are matched.
            String sent = chat.request("/wisdom/complain/submit");
            assertTrue(sent, sent.contains("\"description\":\"发送不雅图片\"") && sent.contains("\"firstCategory\":\"色情低俗\""));
            // After a successful submit the form finishes with RESULT_OK.
            LoginRule.await(form::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        } finally {
            RetrofitServiceGenerator.WISDOM_API = wisdom;
        }
    }
}
