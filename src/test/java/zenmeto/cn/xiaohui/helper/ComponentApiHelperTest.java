package zenmeto.cn.xiaohui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmartCloudBossViewModel;

/**
 * The remote configuration that the main screen fetches at its start: the cloud boss server
 * (SmartCloudBossViewModel's host, pointed at the local one) answers the company's extParam, URL- and
 * HTML-encoded, and each api named in it (the wallet's here) is kept under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentApiHelperTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theWalletApiFromTheServerIsKept() throws Exception {
        login.logIn();
        String extParam = URLEncoder.encode("{\"wallet_api\":\"{&quot;host&quot;:&quot;https://pay.acme.example&quot;}\"}", "UTF-8");
        login.answer("/boss/chatserver/component/api", "{\"code\":0,\"result\":{\"extParam\":\"" + extParam + "\"}}");
        String host = SmartCloudBossViewModel.BOSS_HOST;
        SmartCloudBossViewModel.BOSS_HOST = login.server.url("/boss/").toString();
        try {
            ComponentApiHelper.init();
            LoginRule.await(() -> SPUtils.getInstance().getString(ComponentApiHelper.WALLET_API).contains("pay.acme.example"));
        } finally {
            SmartCloudBossViewModel.BOSS_HOST = host;
        }

        assertTrue(SPUtils.getInstance().getString(ComponentApiHelper.WALLET_API), SPUtils.getInstance().getString(ComponentApiHelper.WALLET_API).contains("\"host\":\"https://pay.acme.example\""));
        RecordedRequest request;
        do {
            request = login.server.takeRequest();
        } while (!request.getPath().startsWith("/boss/"));
        assertEquals(String.valueOf(LoginRule.CHAT_SERVER_ID), request.getRequestUrl().queryParameter("companyId"));
    }
}
