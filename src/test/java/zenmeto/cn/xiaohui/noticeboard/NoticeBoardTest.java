package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.ScreenServer;
import zenmeto.cn.xiaohui.user.UserApiService;

/**
 * The notice board of the logged-in user's company, on the notice board's server: it lists its
 * notices, and a notice opened from its card in a chat shows its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theBoardListsTheCompanysNotices() throws Exception {
        login.logIn();
        login.answer("/enterprisecircle/notice/list", "{\"code\":200,\"value\":{\"msgCount\":0,\"list\":{\"pageNum\":1,\"total\":1,\"data\":["
                + "{\"id\":\"n1\",\"content\":\"周五例会\",\"createTime\":\"2026-12-15 10:00:00\",\"userName\":\"Bob\",\"creatorId\":\"u2\","
                + "\"type\":0,\"comment\":[],\"awesomeList\":[],\"filePath\":[]}]}}}");
        String base = HttpConstants.BASE_URL;
        HttpConstants.BASE_URL = login.server.url("/enterprisecircle/").toString();
        try {
            Activity board = ScreenServer.open(ScreenServer.route("/index/notice_board"));
            LoginRule.await(() -> AppScreen.texts(board.getWindow().getDecorView()).contains("周五例会"));
            List<String> shown = AppScreen.texts(board.getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("周五例会"));
        } finally {
            HttpConstants.BASE_URL = base;
        }
    }

    @Test
    public void aNoticeOpenedFromItsChatCardShowsItsDetail() throws Exception {
        login.logIn();
        login.answer("/enterprisecircle/notice/search/detail", "{\"code\":200,\"value\":{\"id\":\"n1\",\"content\":\"周五例会\","
                + "\"createTime\":\"2026-12-15 10:00:00\",\"userName\":\"Bob\",\"creatorId\":\"u2\",\"type\":0,\"comment\":[],\"awesomeList\":[],\"filePath\":[]}}");
        String base = HttpConstants.BASE_URL;
        HttpConstants.BASE_URL = login.server.url("/enterprisecircle/").toString();
        try {
            // As the chat's notice card opens it.
            Activity detail = ScreenServer.open(ScreenServer.route("/noticeboard/NoticeDetailActivity").putExtra("infoType", 3).putExtra("commentId", "n1"));
            LoginRule.await(() -> AppScreen.texts(detail.getWindow().getDecorView()).contains("周五例会"));
            assertTrue(AppScreen.texts(detail.getWindow().getDecorView()).toString(), AppScreen.texts(detail.getWindow().getDecorView()).contains("周五例会"));
            okhttp3.mockwebserver.RecordedRequest asked;
            do {
                asked = login.server.takeRequest();
            } while (!asked.getPath().contains("notice/search/detail"));
            assertEquals("n1", asked.getRequestUrl().queryParameter("id"));
        } finally {
            HttpConstants.BASE_URL = base;
        }
    }
}
