/*
 * Checks that the company notice screen shows the notice the server holds and asks for it by the
 * user's company. The test answers the notice path, points UserNoticeViewModel's static debug host
 * at the mock server and opens /me/notice. It waits until the page title and the notice text are
 * both shown. The host is then put back, and the recorded requests are read to check the domanName
 * parameter.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitText;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.route;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.mvvm.viewmodel.UserNoticeViewModel;

/**
 * The company notice (/me/notice) shows the notice that the wisdom console server (UserNoticeViewModel's
 * host, pointed at the local one) holds for the logged-in user's company.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticementCompanyActivityTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void showsTheCompanysNotice() throws Exception {
        login.logIn();
        login.answer("/wisdom/notice/getNoticementCompany", "{\"code\":0,\"response\":\"周五下午全员大会\"}");
        // The host is a static field that later tests share, so its value is kept here and put
        // back in the finally block whether or not the screen checks pass.
        String host = UserNoticeViewModel.SERVICE_HOST_DEBUG;
        UserNoticeViewModel.SERVICE_HOST_DEBUG = login.server.url("/wisdom/").toString();
        try {
            Activity notice = open(route("/me/notice"));
            String shown = awaitText(notice, "周五下午全员大会");
            assertTrue(shown, shown.contains("企业公告") && shown.contains("周五下午全员大会"));
        } finally {
            UserNoticeViewModel.SERVICE_HOST_DEBUG = host;
        }
        RecordedRequest request;
        // The mock server also records the login's requests, so requests are taken in arrival
        // order and skipped until the first one under /wisdom/, which is the notice fetch.
        do {
            request = login.server.takeRequest();
        } while (!request.getPath().startsWith("/wisdom/"));
        assertEquals(LoginRule.COMPANY, request.getRequestUrl().queryParameter("domanName"));
    }
}
