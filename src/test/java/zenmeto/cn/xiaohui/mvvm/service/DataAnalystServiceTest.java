package zenmeto.cn.xiaohui.mvvm.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.XmppSendMsgBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DataAnalystViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmartCloudBossViewModel;

/**
 * The data analysis (analytics) job: the main screen's start loads the company's collection rules
 * from the cloud boss server; a message sent over XMPP is stored as an event when the rules allow
 * its code; the upload that a login starts posts the stored events to the analytics server
 * (DataAnalystViewModel's host, pointed at the local one), and drops them once it took them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataAnalystServiceTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void aSentMessageIsUploadedThenDropped() throws Exception {
        login.logIn();
        String rules = URLEncoder.encode("{\"elastic_api\":\"{&quot;eventCode&quot;:[&quot;xmpp_send_msg&quot;]}\"}", "UTF-8");
        login.answer("/boss/chatserver/component/api", "{\"code\":0,\"result\":{\"extParam\":\"" + rules + "\"}}");
        login.answer("/analytics/track/apply", "{\"code\":0}");
        String boss = SmartCloudBossViewModel.BOSS_HOST;
        String host = DataAnalystViewModel.HOST;
        SmartCloudBossViewModel.BOSS_HOST = login.server.url("/boss/").toString();
        DataAnalystViewModel.HOST = login.server.url("/analytics/").toString();
        Application app = RuntimeEnvironment.getApplication();
        try {
            DataAnalystService.init();
            Message message = new Message(JidCreate.from("u2@acme"), "hi");
            message.setType(Message.Type.chat);
            XmppSendMsgBean.addDataAnalystBean(message);
            LoginRule.await(() -> DataAnalystUtil.getQueryLatest().list().size() == 1);

            shadowOf(app).clearStartedServices();
            DataAnalystService.startService(app, true);
            Intent started = shadowOf(app).getNextStartedService();
            Robolectric.buildService(DataAnalystService.class, started).create().startCommand(0, 1);

            String body = login.request("/analytics/track/apply").getBody().readUtf8();
            assertTrue(body, body.contains("\"eventCode\":\"xmpp_send_msg\"") && body.contains("\"dialogueId\":\"u2@acme\""));
            LoginRule.await(() -> DataAnalystUtil.getQueryLatest().list().isEmpty());
            assertTrue(DataAnalystUtil.getQueryLatest().list().isEmpty());
        } finally {
            SmartCloudBossViewModel.BOSS_HOST = boss;
            DataAnalystViewModel.HOST = host;
        }
    }
}
