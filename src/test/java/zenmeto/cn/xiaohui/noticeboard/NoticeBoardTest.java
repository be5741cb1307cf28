/*
 * Drives the notice board screens against the mock server by pointing HttpConstants.BASE_URL at
 * /enterprisecircle/ around each test. Each test logs in, answers the board's paths with JSON
 * built mostly from notice(), opens a screen through ScreenServer routes and then inspects the
 * requests or the started intent. tapTheLinkOf and tapTheLink find the one link span in a shown
 * notice and click it as a touch would. logInWithAMeetingServer sets the meeting server on the
 * current chat server first, and those tests then check which screen a link starts. The remaining
 * tests cover publish permission, likes and their cancellation, search with a time filter, a
 * notice's detail and the read report on leaving the messages.
 */
package zenmeto.cn.xiaohui.noticeboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingDetailActivity;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.util.CustomClickUrlSpan;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.route.Routes;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ScreenServer;

/**
 * The notice board of the logged-in user's company, on the notice board's server: it lists its
 * notices, a listed notice's menu sends a like, a meeting link in a notice opens the meeting and another link its page (also in a notice
 * found by search), and a notice opened from its card in a chat shows its detail; the comments and
 * likes on the user's notices are reported read when the user leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {
    @Rule
    public final LoginRule login = new LoginRule();
    private String base;

    @Before
    public void pointTheBoardAtTheServer() {
        base = HttpConstants.BASE_URL;
        HttpConstants.BASE_URL = login.server.url("/enterprisecircle/").toString();
    }

    @After
    public void putTheBoardBack() {
        HttpConstants.BASE_URL = base;
    }

    @Test
    public void oneTapOnPublishOfAUserWhoMayPublishOpensThePublishingScreen() throws Exception {
        // The publish grant is added to the account before logIn, so the logged-in user carries it
        // when the board decides what the publish icon does.
        login.account.put("auth_list", new org.json.JSONArray().put("user.company.notice.add.enable"));
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());
        // An empty page lets the board finish loading with no notices.
        login.answer("/enterprisecircle/notice/list", "{\"code\":200,\"value\":{\"msgCount\":0,\"list\":{\"pageNum\":1,\"total\":0,\"data\":[]}}}");
        Activity board = ScreenServer.open(ScreenServer.route("/index/notice_board"));
        board.findViewById(R.id.ivPublishNotice).performClick();
        assertEquals(NoticeBoardPublishActivity.class.getName(), ScreenServer.awaitStarted(board).getComponent().getClassName());
    }

    @Test
    public void theBoardListsTheCompanysNoticesAndANoticesMenuSendsALike() throws Exception {
        login.logIn();
        login.answer("/enterprisecircle/notice/list", "{\"code\":200,\"value\":{\"msgCount\":0,\"list\":{\"pageNum\":1,\"total\":1,\"data\":["
                + notice("周五例会") + "]}}}");
        login.answer("/enterprisecircle/notice/awesome/add", "{\"code\":200,\"value\":1}");
        Activity board = ScreenServer.open(ScreenServer.route("/index/notice_board"));
        String shown = ScreenServer.awaitText(board, "周五例会");
        assertTrue(shown, shown.contains("Bob"));

        board.findViewById(R.id.iv_show_detail).performClick();
        // The like menu is a popup window, taken as the latest one the application showed.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A person's second tap comes later than the board's half second against double taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenServer.tap(menu.getContentView(), "点赞");
        // The like is sent form-encoded with the id from notice(), n2.
        assertEquals("noticeId=n2", login.request("/enterprisecircle/notice/awesome/add").getBody().readUtf8());
    }

    @Test
    public void aMeetingLinkInANoticeOpensTheMeeting() throws Exception {
        logInWithAMeetingServer();
        login.answer("/chat/business/user/meeting/accept", "{\"code\":0,\"meeting_id\":\"m7\"}");
        // The href is on the mock server under /meeting/, the meeting server that
        // logInWithAMeetingServer set. The accept call carries its meetingCode, 42, and the
        // answered meeting id, m7, reaches the detail screen as an extra.
        Intent meeting = tapTheLinkOf("周五例会 <a href=\\\"" + login.server.url("/meeting/join?meetingCode=42") + "\\\">点此入会</a>");
        assertEquals("42", login.request("/chat/business/user/meeting/accept").getRequestUrl().queryParameter("meetingCode"));
        assertEquals(VideoMeetingDetailActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("m7", meeting.getStringExtra("meetingId"));
    }

    @Test
    public void aWebLinkInANoticeOpensThePage() throws Exception {
        logInWithAMeetingServer();
        // This link is not under the meeting server, so it opens the web page screen with the href
        // as its url extra.
        Intent page = tapTheLinkOf("周报 <a href=\\\"https://news.example/a\\\">阅读全文</a>");
        assertEquals(CommonWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://news.example/a", page.getStringExtra("url"));
    }

    @Test
    public void aNoticeFoundBySearchKeepsItsLink() throws Exception {
        logInWithAMeetingServer();
        Routes.restart(RuntimeEnvironment.getApplication());
        login.answer("/enterprisecircle/notice/search", "{\"code\":200,\"value\":{\"pageNo\":1,\"total\":1,\"data\":["
                + notice("周报 <a href=\\\"https://news.example/a\\\">阅读全文</a>") + "]}}");
        Activity search = ScreenServer.open(ScreenServer.route("/noticeboard/NoticeSearchActivity"));
        EditText words = search.findViewById(R.id.etSearch);
        words.setText("周报");
        // The search action sends a JSON body whose content field is the typed text.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("周报", new JSONObject(login.request("/enterprisecircle/notice/search").getBody().readUtf8()).getString("content"));
        ScreenServer.awaitText(search, "Bob");
        // Search results use the tvContent view, while the board's list uses tv_content.
        Intent page = tapTheLink(search, R.id.tvContent);
        assertEquals(CommonWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://news.example/a", page.getStringExtra("url"));
    }

    @Test
    public void aPublishTimePickedInTheSearchFiltersIt() throws Exception {
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());
        login.answer("/enterprisecircle/notice/search", "{\"code\":200,\"value\":{\"pageNo\":1,\"total\":0,\"data\":[]}}");
        Activity search = ScreenServer.open(ScreenServer.route("/noticeboard/NoticeSearchActivity"));
        ((com.google.android.material.tabs.TabLayout) search.findViewById(R.id.tlTab)).getTabAt(1).select();
        // Selecting the second tab shows a time picker dialog. Confirming it without changing
        // anything sends a search.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTimeConfirm).performClick();
        LoginRule.await(() -> login.requested.contains("/enterprisecircle/notice/search"));
        JSONObject asked = new JSONObject(login.request("/enterprisecircle/notice/search").getBody().readUtf8());
        // createTime must be a year and a month, four digits, a dash and two digits, with no day.
        assertTrue(asked.toString(), asked.optString("createTime").matches("\\d{4}-\\d{2}"));
    }

    @Test
    public void aNoticeOpenedFromItsChatCardShowsItsDetail() throws Exception {
        login.logIn();
        login.answer("/enterprisecircle/notice/search/detail", "{\"code\":200,\"value\":" + notice("周五例会") + "}");
        // As the chat's notice card opens it.
        Activity detail = ScreenServer.open(ScreenServer.route("/noticeboard/NoticeDetailActivity").putExtra("infoType", 3).putExtra("commentId", "n1"));
        LoginRule.await(() -> AppScreen.texts(detail.getWindow().getDecorView()).contains("周五例会"));
        assertTrue(AppScreen.texts(detail.getWindow().getDecorView()).toString(), AppScreen.texts(detail.getWindow().getDecorView()).contains("周五例会"));
        // Requests are taken until the detail fetch, skipping the login's. Its id parameter is the
        // commentId extra, n1, while the answered notice carries id n2.
        okhttp3.mockwebserver.RecordedRequest asked;
        do {
            asked = login.server.takeRequest();
        } while (!asked.getPath().contains("notice/search/detail"));
        assertEquals("n1", asked.getRequestUrl().queryParameter("id"));
    }

    @Test
    public void aSecondTapOnTheLikeOfANoticesDetailTakesTheLikeBack() throws Exception {
        login.logIn();
        login.answer("/enterprisecircle/notice/search/detail", "{\"code\":200,\"value\":" + notice("周五例会") + "}");
        login.answer("/enterprisecircle/notice/awesome/add", "{\"code\":200,\"value\":1}");
        login.answer("/enterprisecircle/notice/awesome/cancel", "{\"code\":200,\"value\":0}");
        Activity detail = ScreenServer.open(ScreenServer.route("/noticeboard/NoticeDetailActivity").putExtra("infoType", 3).putExtra("commentId", "n1"));
        LoginRule.await(() -> AppScreen.texts(detail.getWindow().getDecorView()).contains("周五例会"));
        TextView likes = detail.findViewById(R.id.tv_like_num);
        // The app's clock starts again with each test, but the last tap's time (a process's) stays.
        java.lang.reflect.Field lastTap = zenmeto.cn.xiaohui.cof.util.FastClickUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // The field is static, so it is set with a null target.
        lastTap.setLong(null, 0);
        // The main looper clock is advanced a second past the reset tap time before the first
        // like.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.ll_like).performClick();
        // The count reads 1 once the add answer has been applied.
        LoginRule.await(() -> "1".contentEquals(likes.getText()));

        // A person's second tap comes a second later, on the app's clock and on the real one.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.ll_like).performClick();
        LoginRule.await(() -> login.requested.contains("/enterprisecircle/notice/awesome/cancel"));
        // The cancellation uses the id from the answered notice, n2, not the n1 the screen was
        // opened with.
        assertEquals("noticeId=n2", login.request("/enterprisecircle/notice/awesome/cancel").getBody().readUtf8());
    }

    /** Logs in to a company whose chat server names its meeting server, as the portal gives it. */
    private void logInWithAMeetingServer() throws Exception {
        login.logIn();
        ChatServerInfo company = ChatServerService.getInstance().getCurrentChatServer();
        // The meeting API is set to the mock server's /meeting/ path and saved back as the current
        // chat server, so link handling can read it.
        company.setMeetingApi(login.server.url("/meeting/").toString());
        ChatServerService.getInstance().updateCurrentChatServer(company);
    }

    /** Lists a notice of the given content on the board, taps its link; the screen that starts. */
    private Intent tapTheLinkOf(String content) throws Exception {
        Routes.restart(RuntimeEnvironment.getApplication());
        login.answer("/enterprisecircle/notice/list", "{\"code\":200,\"value\":{\"msgCount\":0,\"list\":{\"pageNum\":1,\"total\":1,\"data\":["
                + notice(content) + "]}}}");
        Activity board = ScreenServer.open(ScreenServer.route("/index/notice_board"));
        // The author's name appearing means the list has bound the notice, including its content
        // view.
        ScreenServer.awaitText(board, "Bob");
        return tapTheLink(board, R.id.tv_content);
    }

    /** Taps the one link of the shown notice's text (what the text reads first inside it, as a finger's lift does); the screen that it starts. */
    private static Intent tapTheLink(Activity screen, int textId) throws InterruptedException {
        TextView text = screen.findViewById(textId);
        // The cast holds only if the shown text carries spans.
        Spanned shown = (Spanned) text.getText();
        CustomClickUrlSpan[] links = shown.getSpans(0, text.length(), CustomClickUrlSpan.class);
        // Exactly one link is required, and the shown text is the failure message.
        assertEquals(text.getText().toString(), 1, links.length);
        // One past the link's start is a point strictly inside it. For a link starting at 5, spans
        // covering 6 are asked for, and the first clickable one is clicked, as a touch at that
        // point would.
        int inside = shown.getSpanStart(links[0]) + 1;
        shown.getSpans(inside, inside, ClickableSpan.class)[0].onClick(text);
        // Waits for the activity that the click starts and returns its intent.
        return ScreenServer.awaitStarted(screen);
    }

    @Test
    public void theMessagesShownAreReportedReadOnLeavingThem() throws Exception {
        login.logIn();
        login.answer("/enterprisecircle/message/list", "{\"code\":200,\"value\":{\"pageNo\":1,\"pageCount\":1,\"data\":["
                + "{\"id\":\"m1\",\"content\":\"写得好\",\"userName\":\"Bob\"},{\"id\":\"m2\",\"userName\":\"Carol\"},"
                + "{\"id\":\"m3\",\"content\":\"同意\",\"userName\":\"Dan\"}]}}");
        login.answer("/enterprisecircle/message/read", "{\"code\":200}");
        Activity messages = ScreenServer.shows("/noticeboard/CommentActivity", "写得好");

        messages.findViewById(R.id.llBack).performClick();

        // Items with content, m1 and m3, are reported comma-joined in id. The item without
        // content, m2, goes in awesomeIds.
        JSONObject read = new JSONObject(login.request("/enterprisecircle/message/read").getBody().readUtf8());
        assertEquals("m1,m3", read.getString("id"));
        assertEquals("m2", read.getString("awesomeIds"));
        // The back tap reports first and then finishes the screen.
        LoginRule.await(messages::isFinishing);
    }

    /** A notice of Bob's with the given content, as the notice board's server gives it. */
    private static String notice(String content) {
        // The content is put in as is, so callers pass quotes already escaped for JSON. The id is
        // always n2 and the creator u2, with empty comment, like and file lists.
        return "{\"id\":\"n2\",\"content\":\"" + content + "\",\"createTime\":\"2026-12-15 10:00:00\",\"userName\":\"Bob\","
                + "\"creatorId\":\"u2\",\"type\":0,\"comment\":[],\"awesomeList\":[],\"filePath\":[]}";
    }
}
