package zenmeto.cn.xiaohui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import zenmeto.cn.xiaohui.bluetoothpunchcard.activity.BluetoothPunchCardActivity;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity;
import zenmeto.cn.xiaohui.common.SchemeFilterActivity;
import zenmeto.cn.xiaohui.domain.DomainAccessSafeActivity;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardActivity;

/**
 * A web-page link (xiaohui://.../h5/webview?url=...), opened as a link from outside is: a page on a
 * whitelisted domain opens in the app's web screen, with the user's token when the link asks for
 * it; a page elsewhere opens the link-safety page instead. The notice board's link opens the board.
 * The Bluetooth punch card's link hands the token to a whitelisted page only.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {
    @Rule
    public final LoginRule login = new LoginRule();

    /**
     * The page url is encoded as one query value, so its own ? and & cannot split the link's
     * query; extra is appended as is and must start with &.
     */
    private static Intent link(String url, String extra) throws Exception {
        // setClass makes the intent explicit, so SchemeFilterActivity receives it without any
        // intent resolution.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("xiaohui://schemas.zenmeto.cn/h5/webview?url=" + URLEncoder.encode(url, "UTF-8") + extra))
                .setClass(RuntimeEnvironment.getApplication(), SchemeFilterActivity.class);
    }

    @Test
    public void aWhitelistedPageGetsTheTokenAndAnotherSiteTheSafetyPage() throws Exception {
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());

        Intent page = AppScreen.launch(link("https://help.zenmeto.cn/a", "&need_token=true")).started(CommonWebPageActivity.class);
        String url = page.getStringExtra("url");
        // The token must be the page url's first query parameter, chatServerId must follow
        // somewhere, and need_token must not be carried into the page.
        assertTrue(url, url.startsWith("https://help.zenmeto.cn/a?token=" + LoginRule.TOKEN + "&")
                && url.contains("chatServerId=" + LoginRule.CHAT_SERVER_ID) && !url.contains("need_token"));

        Intent safety = AppScreen.launch(link("https://other.example/x", "&need_token=true")).started(DomainAccessSafeActivity.class);
        // The safety page receives the page url unchanged, with no token added.
        assertEquals("https://other.example/x", safety.getStringExtra("url"));
    }

    @Test
    public void aTitleWithAPercentSignReachesTheWebScreen() throws Exception {
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());

        // The % goes into the link as %25; the extra must come out decoded exactly once for the
        // equality below to hold.
        Intent page = AppScreen.launch(link("https://help.zenmeto.cn/a", "&title=" + URLEncoder.encode("满100减20%", "UTF-8")))
                .started(CommonWebPageActivity.class);
        assertEquals("满100减20%", page.getStringExtra("title"));
    }

    @Test
    public void thePunchCardLinkGivesTheTokenToAWhitelistedPageOnly() throws Exception {
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());
        // url is the last parameter, so the encoded page url is appended right after it and the
        // title after that.
        String punchCard = "xiaohui://schemas.zenmeto.cn/oa/bluetooth_punch_card?need_token=true&url=";

        Intent page = AppScreen.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(punchCard + URLEncoder.encode("https://help.zenmeto.cn/ble", "UTF-8")
                + "&title=" + URLEncoder.encode("出勤率100%", "UTF-8")))
                .setClass(RuntimeEnvironment.getApplication(), SchemeFilterActivity.class)).started(BluetoothPunchCardActivity.class);
        // Only the token's presence is checked here, not its place in the url.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("token=" + LoginRule.TOKEN));
        assertEquals("出勤率100%", page.getStringExtra("title"));

        Intent other = AppScreen.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(punchCard + URLEncoder.encode("https://other.example/ble", "UTF-8")))
                .setClass(RuntimeEnvironment.getApplication(), SchemeFilterActivity.class)).started(BluetoothPunchCardActivity.class);
        // For a host off the whitelist the url comes through unchanged, with no token.
        assertEquals("https://other.example/ble", other.getStringExtra("url"));
    }

    @Test
    public void theNoticeBoardLinkOpensTheBoard() throws Exception {
        login.logIn();
        Routes.restart(RuntimeEnvironment.getApplication());
        // The link carries from=share, yet the board's extra checked below is from_home.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiaohui://schemas.zenmeto.cn/index/notice_board?from=share"))
                .setClass(RuntimeEnvironment.getApplication(), SchemeFilterActivity.class);

        Intent board = AppScreen.launch(link).started(NoticeBoardActivity.class);

        // NoticeBoardRouteInterceptor's own route, not the link's.
        assertTrue(board.getBooleanExtra("from_home", false));
    }
}
