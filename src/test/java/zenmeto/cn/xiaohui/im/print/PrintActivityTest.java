/*
 * Checks that the print screen, started from a chat screen through PrintActivity.toActivity, shows
 * the file name and fills in the printer name from the cloud print service's list. The logged-in
 * rule's server answers printer list requests with one public printer and every other request with
 * an empty success. The current chat server info points both the chat API and the cloud print API
 * at that server. The test polls the main looper for up to 30 seconds until the printer name
 * appears.
 */
package zenmeto.cn.xiaohui.im.print;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Printing a chat file (long-press PRINT): the print screen shows the file and preselects the
 * first printer the enterprise's cloud print service lists for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PrintActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        // Requests are answered by path. Only /print/printer/list returns a printer, named Floor 3
        // with identity P-3, and the shared list is empty, so that printer is the first one
        // listed.
        chat.logInMe(request -> request.getPath().startsWith("/print/printer/list")
                ? "{\"code\":200,\"data\":{\"publicPrinter\":[{\"name\":\"Floor 3\",\"identity\":\"P-3\"}],\"sharedPrinter\":[]}}"
                : "{\"code\":200,\"data\":{}}");
        ChatServerInfo chatServer = new ChatServerInfo();
        chatServer.setChatServerApi(chat.server.url("/chat/").toString());
        chatServer.setCloudPrintApi(chat.server.url("/print/").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(chatServer);
    }

    @Test
    public void theFileShowsWithTheFirstPrinterListed() throws Exception {
        Activity chatScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // A real 8-byte file is written to the cache folder, matching the 8L passed below.
        File file = new File(chatScreen.getCacheDir(), "report.pdf");
        Files.write(file.toPath(), "page one".getBytes(StandardCharsets.UTF_8));
        PrintActivity.toActivity(chatScreen, new SIMFileContent("report.pdf", file.getPath(), 8L,
                "http://files.test/chat/file/report.pdf", 1L, true, null));
        // toActivity starts the print screen for a result. The test takes that intent and builds
        // the screen from it, so the screen gets the extras toActivity put in.
        Intent started = shadowOf(chatScreen).getNextStartedActivityForResult().intent;
        Activity print = Robolectric.buildActivity(PrintActivity.class, started).setup().get();
        TextView printer = print.findViewById(R.id.tvPrinterName);
        // The printer name is not set synchronously, so the loop sleeps and idles the main looper
        // until the name shows or 30 seconds pass.
        for (long end = System.currentTimeMillis() + 30_000; !"Floor 3".contentEquals(printer.getText()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The name is checked again after the loop, because the loop also ends on timeout.
        assertEquals("Floor 3", printer.getText().toString());
        assertEquals("report.pdf", ((TextView) print.findViewById(R.id.tvFileName)).getText().toString());
    }
}
