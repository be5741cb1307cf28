/*
 * Feeds hand-built scan results to AbstractScanResultHandler from a bare activity, then follows
 * the screen each code starts, built from the started intent, against ChatServerRule's stubbed
 * chat server. Each test checks the request that screen sends for the scanned key, what it shows
 * from the reply, and the request or result its confirm step produces. The offline-code tests also
 * drive the looper's clock to check the countdown and the fetch after expiry, and that a screen
 * closed before its code arrives does not fetch it again. The last two tests split the
 * encrypted-desktop flow on the desktop count the list request returns.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.next;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import butterknife.internal.ClickDebounce;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddEncryptDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AddShareVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.FilterDeskShareFileActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.WithoutNetWorkCodeActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.AddShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.shop.ShopWebviewActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Cloud screens that a scanned code opens, through the scan's result handler: accepting a shared
 * VNC account, a shared desktop's offline verification code, confirming a web login, saving a
 * desktop file to one of the user's desktops, adding an encrypted desktop (within the free quota),
 * and a shop code's purchase page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class ScannedCodesTest {

    /**
     * The rule's server answers the chat server requests the opened screens send.
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * The bare activity the scan handler starts screens from; next and peekNextStartedActivity
     * read its started intents.
     */
    private Activity scanner;

    @Before
    public void setUp() {
        // The token must be set before any screen sends a request.
        UserService.getInstance().setCurrentUserToken("tk1");
        scanner = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Consecutive arguments become key and value of the scanned code's map, so an odd count
     * indexes past the end of the array. The same map picks the handler and is handed to it; the
     * two lambdas are no-op callbacks.
     */
    private void scan(String... keysAndValues) {
        Map<String, String> code = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            code.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        AbstractScanResultHandler.getTargetHandler(code, scanner).handleResult(code, () -> { }, () -> { });
    }

    @Test
    public void aSharedVncCodeShowsTheShareAndAcceptsIt() throws Exception {
        // The reply also carries valid_until and a remark, which are not asserted.
        answer(chat.server, "/vnc/share/showfrom", "{\"code\":0,\"vnc_id\":\"7\",\"vnc_name\":\"lab\",\"nickname\":\"Li\","
                + "\"valid_until\":0,\"remark\":\"for you\"}");
        // A code made on the chat server the user is signed in to.
        scan("T", "17", "k", "u1", "c", String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()));
        // The scanner only records the start; next builds the accept screen from that intent.
        AddShareVncDesktopActivity accept = next(scanner, AddShareVncDesktopActivity.class);

        // The scanned k value is sent as uuid.
        assertTrue(take(chat.server, "/business/user/vnc/share/showfrom").contains("uuid=u1"));
        TextView name = accept.findViewById(R.id.share_desktop_name);
        // The desktop name shows only after the reply is handled; the sharer's nickname is then
        // checked at once.
        assertTrue(until(() -> "lab".contentEquals(name.getText())));
        assertEquals("Li", ((TextView) accept.findViewById(R.id.share_desktop_source)).getText().toString());

        // Save accepts the share with the same uuid, after which the screen is expected to close.
        accept.findViewById(R.id.toolbar_save).performClick();
        assertTrue(take(chat.server, "/business/user/vnc/share/addfrom").contains("uuid=u1"));
        assertTrue(until(accept::isFinishing));
    }

    @Test
    public void aSharedDesktopGroupCodeIsAddedByItsAddButton() throws Exception {
        answer(chat.server, "/desktop_group/share/showfrom", "{\"code\":0,\"desktop_group_name\":\"dev\",\"nickname\":\"Li\"}");
        // A group code carries the same k and c keys as the VNC code, with a different T.
        scan("T", "6", "k", "u2", "c", String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()));
        AddShareDesktopGroupActivity accept = next(scanner, AddShareDesktopGroupActivity.class);
        assertTrue(take(chat.server, "/business/user/desktop_group/share/showfrom").contains("uuid=u2"));

        // The add button is found by its label text, not by id.
        tap(accept, "添加");
        // Adding sends the same uuid the lookup used.
        assertTrue(take(chat.server, "/business/user/desktop_group/share/addfrom").contains("uuid=u2"));
    }

    @Test
    public void theOfflineCodeCountsDownAndIsFetchedAgainWhenItExpires() throws Exception {
        // The passcode lasts 30 seconds per its expire value, so the countdown starts at 30.
        answer(chat.server, "/desktop/quitdevice", "{\"code\":0,\"passcode\":\"483920\",\"expire\":30}");
        // This code carries no c value, unlike the share codes above.
        scan("T", "39", "k", "enc1");
        WithoutNetWorkCodeActivity code = next(scanner, WithoutNetWorkCodeActivity.class);

        // The scanned k value is sent as outer_id.
        assertTrue(take(chat.server, "/business/user/desktop/quitdevice").contains("outer_id=enc1"));
        TextView shown = code.findViewById(R.id.tv_verify_code);
        assertTrue(until(() -> "483920".contentEquals(shown.getText())));

        // The app answers a repeat of the same request from the last answer for a second.
        Thread.sleep(1100);
        TextView period = code.findViewById(R.id.tv_verify_code_period);
        // Each step moves the looper's clock one second; after 10 of them, 30 − 10 = 20 seconds
        // remain, the value the period text must format. By second 31 the code has run out and is
        // fetched again.
        for (int second = 1; second <= 31; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (second == 10) {
                assertEquals(code.getString(R.string.verify_code_period_ing, 20), period.getText().toString());
            }
        }
        // This second quitdevice request is the fetch after expiry; the sleep above put it past
        // the repeat-answer window so it reaches the server.
        assertTrue(take(chat.server, "/business/user/desktop/quitdevice").contains("outer_id=enc1"));
        ClickDebounce.open();
        tap(code, "取消");
        // Cancel finishes the screen right away, with no wait.
        assertTrue(code.isFinishing());
    }

    @Test
    public void aCodeThatComesAfterTheScreenClosedIsNotFetchedAgain() throws Exception {
        // The server answers the code once the screen has closed.
        CountDownLatch asked = new CountDownLatch(1);
        // asked tells the test the request reached the server; closed holds the reply back until
        // the screen is destroyed.
        CountDownLatch closed = new CountDownLatch(1);
        chat.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().contains("/desktop/quitdevice")) {
                    asked.countDown();
                    closed.await(30, TimeUnit.SECONDS);
                    // An expire of 1 would set off a fetch after one second if the closed screen
                    // still acted on the reply.
                    return new MockResponse().setBody("{\"code\":0,\"passcode\":\"483920\",\"expire\":1}");
                }
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        scan("T", "39", "k", "enc2");
        // The started intent is taken by hand so the test keeps the controller and can destroy the
        // screen.
        until(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        ActivityController<WithoutNetWorkCodeActivity> code =
                Robolectric.buildActivity(WithoutNetWorkCodeActivity.class, shadowOf(scanner).getNextStartedActivity()).setup();
        // The screen's first fetch must be under way before the screen closes.
        assertTrue(asked.await(30, TimeUnit.SECONDS));
        // Destroyed while its quitdevice call is still waiting on the server.
        code.pause().stop().destroy();
        // Only now does the server send the held reply.
        closed.countDown();
        // Consumes that first request so the loop below sees only later ones.
        assertTrue(take(chat.server, "/business/user/desktop/quitdevice").contains("outer_id=enc2"));
        // The call ends once it has handed its answer to the main looper.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && JsonRestRequest.getHttpClient()
                .dispatcher().runningCalls().stream().anyMatch(call -> call.request().url().encodedPath().endsWith("/desktop/quitdevice")); ) {
            // Polls OkHttp's running calls until the quitdevice call has finished, for up to 30
            // seconds.
            Thread.sleep(10);
        }

        // The app answers a repeat of the same request from the last answer for a second.
        Thread.sleep(1100);
        // Three seconds of looper time is well past the one-second expire, so a fetch from the
        // closed screen would be sent in this window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Any request that still arrives within three seconds of the last must not be a quitdevice
        // call.
        for (RecordedRequest request; (request = chat.server.takeRequest(3, TimeUnit.SECONDS)) != null; ) {
            assertFalse(request.getPath(), request.getPath().contains("/desktop/quitdevice"));
        }
    }

    @Test
    public void aWebLoginCodeIsConfirmedAndTheLoginSentForTheCode() throws Exception {
        // The feedback data is a JSON string inside the JSON reply, hence the double escaping.
        answer(chat.server, "/connection/feedback/get", "{\"code\":0,\"data\":\"{\\\"success\\\":true}\"}");
        scan("T", "16", "k", "web1");
        LoginH5XiaoHuiActivity login = next(scanner, LoginH5XiaoHuiActivity.class);

        // Tapping login sends the login request for the scanned key.
        login.findViewById(R.id.login).performClick();

        String request = take(chat.server, "/connection/business/login");
        // The scanned k value is sent as key, along with a fixed business_type.
        assertTrue(request, request.contains("key=web1") && request.contains("business_type=8"));
        assertTrue(until(login::isFinishing));
    }

    @Test
    public void aWebLoginTheServerRefusesIsNotReportedAsDone() throws Exception {
        // The login reply refuses with code 1 and a message.
        answer(chat.server, "/connection/business/login", "{\"code\":1,\"message\":\"二维码已失效\"}");
        scan("T", "16", "k", "web2");
        LoginH5XiaoHuiActivity login = next(scanner, LoginH5XiaoHuiActivity.class);

        login.findViewById(R.id.login).performClick();

        assertTrue(take(chat.server, "/connection/business/login").contains("key=web2"));
        assertTrue(until(login::isFinishing));
        // The refused login still closes the screen, but with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    @Test
    public void aDesktopFileCodeIsSavedToTheChosenDesktop() throws Exception {
        // One of the user's desktops, offered as a place to save the file.
        answer(chat.server, "/business/user/desktop/file/listdesktop", "{\"code\":0,\"data\":[{\"id\":5,\"name\":\"pc-a\",\"catalog\":2}]}");
        // The d value is JSON naming the file's user, domain and path.
        scan("T", "12", "d", "{\"username\":\"bob\",\"domain\":\"corp\",\"filepath\":\"D:/report.docx\"}");
        FilterDeskShareFileActivity choose = next(scanner, FilterDeskShareFileActivity.class);

        // The desktop list is asked for with the username taken from the code's JSON.
        assertTrue(take(chat.server, "/business/user/desktop/file/listdesktop").contains("username=bob"));
        assertTrue(until(() -> CloudTests.shows(choose, "pc-a")));
        CloudTests.tap(choose, "pc-a");
        // Choosing a desktop asks first; the positive button saves the file there.
        assertTrue(CloudTests.confirm());

        String request = take(chat.server, "/business/user/desktop/file/add");
        // The form body URL-encodes the path, so ':' becomes %3A and '/' becomes %2F.
        assertTrue(request, request.contains("desktop_id=5") && request.contains("file_path=D%3A%2Freport.docx"));
        assertTrue(until(choose::isFinishing));
    }

    @Test
    public void aShopCodeOpensItsPurchasePage() throws Exception {
        // This code opens its page through ARouter, so the intent is read from the application's
        // started activities rather than the scanner's.
        scan("T", "25", "s", "true", "url", "https://shop.example/disk?plan=2");
        ShopWebviewActivity shop = Robolectric.buildActivity(ShopWebviewActivity.class, CloudTests.started()).setup().get();

        // The web view must load the scanned URL unchanged.
        assertEquals("https://shop.example/disk?plan=2", shadowOf((WebView) shop.findViewById(zenmeto.cn.xiaohui.rc.R.id.webView)).getLastLoadedUrl());
    }

    /**
     * The reply's data is itself a JSON string with the desktop's name, address, port and user,
     * escaped twice.
     */
    private static final String ENCRYPTED = "{\"code\":0,\"data\":\"{\\\"name\\\":\\\"hq\\\",\\\"ip\\\":\\\"10.0.0.9\\\","
            + "\\\"port\\\":3389,\\\"username\\\":\\\"bob\\\"}\"}";

    @Test
    public void anEncryptedDesktopCodeShowsTheDesktopAndAddsIt() throws Exception {
        // Two stubs: the encrypted desktop's details and an empty desktop list, which leaves the
        // user under the free quota.
        answer(chat.server, "/desktop/encrypt/show", ENCRYPTED, "/business/user/desktop/list", "{\"code\":0,\"data\":[]}");
        scan("T", "4", "data", "enc-abc");
        AddEncryptDesktopActivity add = next(scanner, AddEncryptDesktopActivity.class);

        // The scanned data value is sent as data.
        assertTrue(take(chat.server, "/business/user/desktop/encrypt/show").contains("data=enc-abc"));
        TextView server = add.findViewById(R.id.encrypt_desktop_server);
        // The address shows only after the encrypted desktop's details are handled.
        assertTrue(until(() -> "10.0.0.9".contentEquals(server.getText())));
        // Save listens only once the desktop count is in (checkDesktopCount), a request of its own.
        assertTrue(until(() -> add.findViewById(R.id.toolbar_save).hasOnClickListeners()));
        // With its listener set, the click goes on to the add request.
        add.findViewById(R.id.toolbar_save).performClick();

        String request = take(chat.server, "/business/user/desktop/add");
        // The add request carries the fields from the nested data string.
        assertTrue(request, request.contains("name=hq") && request.contains("ip=10.0.0.9") && request.contains("username=bob"));
        assertTrue(until(add::isFinishing));
    }

    @Test
    public void aFreeUserWithFiveDesktopsIsOfferedVipInsteadOfAddingOne() throws Exception {
        // Builds five desktop objects, ids 1 to 5 joined by commas:
        // {"id":1,"name":"pc1"},{"id":2,"name":"pc2"} and so on.
        StringBuilder five = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            five.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"pc").append(i).append("\"}");
        }
        // Same encrypted code, but the desktop list now holds five entries.
        answer(chat.server, "/desktop/encrypt/show", ENCRYPTED, "/business/user/desktop/list", "{\"code\":0,\"data\":[" + five + "]}");
        scan("T", "4", "data", "enc-abc");
        AddEncryptDesktopActivity add = next(scanner, AddEncryptDesktopActivity.class);

        // With five desktops the screen closes on its own, with no save tap.
        assertTrue(until(add::isFinishing));
        // The screen it started instead is the VIP purchase screen.
        assertEquals(BuyVIPActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
