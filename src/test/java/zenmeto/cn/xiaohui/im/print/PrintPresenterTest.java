/*
 * Tests PrintPresenter with a local server acting as the cloud print API of the current chat
 * server. A view stub records what the presenter reports in one shared result string and tracks
 * whether loading is shown, and the tests wait on that string. Upload-then-print is checked
 * through the order and content of the two recorded requests. Two refusal codes are checked
 * through the tip text the presenter shows for each. Before every test, setUp installs a fresh
 * chat server info and builds a fresh activity.
 */
package zenmeto.cn.xiaohui.im.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import android.app.Activity;
import android.content.Context;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.bean.print.ApprovalBean;
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * Printing a chat file on the enterprise's cloud print service that the current chat server
 * names: the file is uploaded, then the print job names the uploaded path; a refusal of the job
 * is told to the user in the words its code stands for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PrintPresenterTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * This is the rule's server, which the cloud print address below points to.
     */
    private final MockWebServer server = chat.server;
    /**
     * The view callbacks set this value. Toasts, tips and printer errors overwrite it, but
     * printSuccess only fills it when it is empty, so a later success cannot hide an earlier
     * failure.
     */
    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * This is true while loading is shown. The last test starts it as true to see whether the
     * presenter clears it.
     */
    private final AtomicBoolean loading = new AtomicBoolean();
    /**
     * The activity is the context for the view and for the file's cache folder. It is rebuilt
     * before each test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        Routes.restart(RuntimeEnvironment.getApplication());
        ChatServerInfo chatServer = new ChatServerInfo();
        // Only the cloud print address is set, so the upload and job URLs are built under /print/.
        chatServer.setCloudPrintApi(server.url("/print/").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(chatServer);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PrintProtocol.View view() {
        return new PrintProtocol.View() {
            public Context getIContext() { return activity; }
            public void showLoading(String loadingMsg) { loading.set(true); }
            public void dismissLoading() { loading.set(false); }
            public void showToastMsg(String msg) { result.set("toast " + msg); }
            public void finishActivity() { }
            public void showPrintTip(String msg) { result.set("tip " + msg); }
            public void showPrinterList(List<PublicPrinterBean> list) { }
            public void showApprovalView(List<ApprovalBean> list) { }
            public void showApprovalStatus(boolean approvalStatus) { }
            public void printSuccess() { result.compareAndSet(null, "printed"); }
            public void printerError() { result.set("printer error"); }
        };
    }

    /**
     * This writes the 8-byte file "page one" to the cache folder. The upload body must contain
     * this text.
     */
    private File chatFile() throws Exception {
        File file = new File(activity.getCacheDir(), "report.pdf");
        Files.write(file.toPath(), "page one".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void theUploadedFileIsPrintedOnTheChosenPrinter() throws Exception {
        // The first answer is for the upload and names the path /files/1.pdf. The second answer is
        // for the job and accepts it.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"filePath\":\"/files/1.pdf\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{}}"));
        // The printer identity printer-7, the name report.pdf and the copy count 2 must all reach
        // the job body.
        new PrintPresenter(view()).uploadFile(chatFile(), "printer-7", "u1", null, "report.pdf", 2);
        assertEquals("printed", await(result));
        RecordedRequest upload = server.takeRequest();
        assertEquals("/print/file/upload", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("page one"));
        RecordedRequest job = server.takeRequest();
        String sent = job.getPath() + " " + job.getBody().readUtf8();
        // The job must name the path from the upload answer, not the local file, so the upload has
        // to finish before the job is sent.
        assertTrue(sent, sent.startsWith("/print/print/work/add") && sent.contains("\"filePath\":\"/files/1.pdf\"")
                && sent.contains("\"printerIdentity\":\"printer-7\"") && sent.contains("\"fileName\":\"report.pdf\"")
                && sent.contains("\"copiesNumber\":2"));
    }

    @Test
    public void aJobRefusedForLackOfQuotaSaysSo() throws Exception {
        // The answer is refused with code 1010 and message "quota". The tip must show the
        // presenter's own words for code 1010, not the server's message.
        server.enqueue(new MockResponse().setBody("{\"code\":1010,\"message\":\"quota\"}"));
        // This goes straight to the job with an already uploaded path, so only one request is
        // made.
        new PrintPresenter(view()).addPrintWork("printer-7", "u1", null, "/files/1.pdf", "report.pdf", 1);
        assertEquals("tip 打印额度不足", await(result));
    }

    @Test
    public void aRefusedJobClosesTheLoading() throws Exception {
        // Loading is set as if it were shown, so the check at the end proves that the refusal
        // closes it.
        loading.set(true);
        server.enqueue(new MockResponse().setBody("{\"code\":1011,\"message\":\"paper\"}"));
        new PrintPresenter(view()).addPrintWork("printer-7", "u1", null, "/files/1.pdf", "report.pdf", 1);
        // Code 1011 maps to its own words, and the server's message "paper" is not shown.
        assertEquals("tip 打印机缺纸", await(result));
        assertFalse(loading.get());
    }
}
