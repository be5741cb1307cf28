/*
 * Before each test, points three UserRouteServiceImpl host fields at the LoginRule server under
 * separate path prefixes, then logs in and restarts ARouter. The tests then drive real screens:
 * the workbench built from a canned /chameleon/style page that holds a single panel, and the About
 * screen. Each test registers its canned answers first, waits for the expected text or view, and
 * then checks the request that was sent.
 */
package zenmeto.cn.xiaohui.repository;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.route.UserRouteServiceImpl;
import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * The vendor services that the app reaches on hosts of their own (UserRouteServiceImpl): the
 * workbench's "my cloud apps" and hot-news modules show what their services list, and the About
 * screen shows the ad banner when the ad service allows it.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorServicesTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Before
    public void logIn() throws Exception {
        // Each call takes a getter and a setter for a static host field plus a path prefix; the
        // prefixes keep the three vendors' requests apart on one server.
        login.pointHost(() -> UserRouteServiceImpl.DOMAIN_URL, host -> UserRouteServiceImpl.DOMAIN_URL = host, "/domain/");
        login.pointHost(() -> UserRouteServiceImpl.HOT_NEWS_API, host -> UserRouteServiceImpl.HOT_NEWS_API = host, "/hotnews/");
        login.pointHost(() -> UserRouteServiceImpl.BAIDU_ADS_API, host -> UserRouteServiceImpl.BAIDU_ADS_API = host, "/ads-api/");
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());
    }

    /** The workbench page holding just the given panel, as the route "/chameleon/layout" shows it. */
    private AppScreen workbench(String panel) {
        // Registered before the launch so the layout screen's style request finds this page.
        login.answer("/chameleon/style", "{\"code\":0,\"data\":{\"type\":\"WORKBENCH\",\"title\":\"工作台\",\"children\":[" + panel + "]}}");
        Intent intent = ScreenServer.route("/chameleon/layout").putExtra("type", "WORKBENCH");
        return AppScreen.launch(intent);
    }

    @Test
    public void myCloudAppsAndTheRecentOnesAreShown() throws Exception {
        login.answer("/domain/wisdom/api/app/my", "{\"code\":0,\"data\":[{\"id\":1,\"name\":\"报销审批\",\"h5Url\":\"https://apps.test/a\"}]}");
        // The recent list answers code 200 while the my list answers 0; both lists are expected on
        // screen.
        login.answer("/domain/wisdom/api/app/recent", "{\"code\":200,\"data\":[{\"id\":2,\"name\":\"请假申请\",\"h5Url\":\"https://apps.test/b\"}]}");
        AppScreen screen = workbench("{\"type\":\"MY_CLOUD_MODULE\"}");

        // The wait is on the recent app's name; the other two texts are then checked at once, with
        // the requested paths in the failure message.
        screen.waitUntil(() -> screen.text().contains("请假申请"));
        assertTrue(login.requested.toString(), screen.text().contains("报销审批") && screen.text().contains("更多"));
    }

    @Test
    public void hotNewsOfTheModulesChannelAreShown() throws Exception {
        // This service's answer uses returnCode and dataSet.records rather than code and data.
        login.answer("/hotnews/news/channel", "{\"returnCode\":\"00000\",\"dataSet\":{\"records\":[{\"id\":\"n1\",\"title\":\"园区今日开放\"}]}}");
        // int1 5 is the channel asked for, as the channelId=5 check below shows.
        AppScreen screen = workbench("{\"type\":\"HOT_NEWS_MODULE\",\"int1\":5}");

        screen.waitUntil(() -> screen.text().contains("园区今日开放"));
        assertTrue(login.requested.toString(), screen.text().contains("园区今日开放"));
        assertTrue(login.request("/hotnews/news/channel").getPath().contains("channelId=5"));
    }

    @Test
    public void aboutShowsTheAdBannerWhenTheAdServiceAllowsIt() throws Exception {
        login.answer("/ads-api/ads/check", "{\"code\":0,\"data\":{\"token\":\"ad-1\",\"displayProportion\":\"20:3\"}}");
        AppScreen screen = AppScreen.launch(ScreenServer.route("/me/about"));
        // The container is looked up before waiting; the ad view is only added into it later.
        ViewGroup banner = screen.top().findViewById(R.id.rl_ads_container);

        screen.waitUntil(() -> banner.getChildCount() > 0);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        String body = login.request("/ads-api/ads/check").getBody().readUtf8();
        // The check request carries the chat server id as originalId, along with a sign field.
        assertTrue(body, body.contains("\"originalId\":\"" + LoginRule.CHAT_SERVER_ID + "\"") && body.contains("\"sign\""));
    }
}
