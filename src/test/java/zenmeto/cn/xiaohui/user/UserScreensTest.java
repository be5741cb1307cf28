package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.route;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.user.message.MessageSettingEngineActivity;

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
        chat.answer("/chat/business/user/message/list", "{\"code\":0,\"data\":["
                + "{\"id\":1,\"read_status\":1,\"content\":\"服务器将于今晚维护\",\"created_at\":1700000000000}]}");
        ScreenServer.shows("/cloud/system_message", "服务器将于今晚维护");
        assertTrue(chat.request("/chat/business/user/message/list").contains("token=t1"));
    }

    @Test
    public void aboutShowsThatANewerVersionIsOut() throws Exception {
        chat.answer("/api/update/android/latest", "{\"code\":0,\"versionCode\":4100,\"versionName\":\"4.9.12401011200\"}");
        ScreenServer.shows("/me/about", "有新版本");
    }

    @Test
    public void theScanLoginGuideOpensTheScanner() throws Exception {
        Activity guide = open(route("/me/scan_guide"));
        tap(guide, "去扫码");
        assertEquals(ScanActivity.class.getName(), awaitStarted(guide).getComponent().getClassName());
    }

    @Test
    public void theSettingsRowOpensTheNotificationSettings() throws Exception {
        Activity settings = open(route("/me/setting"));
        tap(settings, "消息提示");
        Intent next = awaitStarted(settings);
        assertEquals(MessageSettingEngineActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void myFeedbackFromTheServerIsListed() throws Exception {
        chat.answer("/business/user/feedback/list", "{\"code\":0,\"data\":[{\"feedbackId\":\"f1\","
                + "\"feedbackType\":1,\"feedbackStatus\":1,\"feedbackCreateTime\":1700000000000,\"description\":\"扫码后闪退\"}]}");
        ScreenServer.shows("/me/feedback", "扫码后闪退");
    }

    @Test
    public void theReportScreenOffersTheServersCategories() throws Exception {
        chat.answer("/chat/business/complain/list", "{\"code\":0,\"data\":{\"list\":[{\"id\":\"1\",\"name\":\"色情低俗\",\"type\":1}]}}");
        ScreenServer.shows("/me/report", "色情低俗");
    }
}
