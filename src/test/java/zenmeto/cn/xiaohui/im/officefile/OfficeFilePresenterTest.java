/*
 * Checks OfficeFilePresenter end to end, with the rule's local server acting as the office agent
 * of the current chat server. The test encrypts a known text with AES under a 16-byte key. It
 * queues two answers: the agent's key answer, with key name k1 and the Base64 key as cipher, and
 * then the encrypted bytes. It then asks the presenter for the file. The view stub records only
 * the finish path or a toast. The test reads the written file back and checks the two requests in
 * order: the key lookup naming the file, then the download by key.
 */
package zenmeto.cn.xiaohui.im.officefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import android.app.Activity;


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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.cn.xiaohui.route.Routes;

/**
 * An office file shown in a chat: the office agent of the current chat server gives the file's
 * key and cipher, and the file it then sends is decrypted with that cipher before it is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class OfficeFilePresenterTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * This is the server the rule owns, which the agent address set below points to.
     */
    private final MockWebServer server = chat.server;

    @Before
    public void setUp() {
        Routes.restart(RuntimeEnvironment.getApplication());
        ChatServerInfo chatServer = new ChatServerInfo();
        // Only the office agent address is set, so the key and download URLs are built under
        // /agent/.
        chatServer.setOfficeAgentApi(server.url("/agent/").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(chatServer);
    }

    @Test
    public void theFileIsFetchedByItsKeyAndDecryptedWithTheAgentsCipher() throws Exception {
        // A 16-byte key means AES-128. The agent sends this same key, Base64-encoded, in its
        // cipher field.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        // The cipher is ECB with PKCS5 padding. "quarterly report" is exactly 16 bytes, so padding
        // adds a full block and the encrypted body is 32 bytes. The presenter must use the same
        // mode for the text to come back.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] encrypted = aes.doFinal("quarterly report".getBytes(StandardCharsets.UTF_8));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"key\":\"k1\",\"cipher\":\""
                + Base64.getEncoder().encodeToString(key) + "\"}"));
        // Queued answers are served in order, so the key answer must be queued before the file
        // bytes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(encrypted)));

        AtomicReference<String> result = new AtomicReference<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SIMFileContent file = new SIMFileContent("report.docx", null, 16L,
                "http://files.test/chat/file/report.docx", 1L, true, null);
        new OfficeFilePresenter(activity, file, new OfficeFileProtocol.View() {
            // A toast overwrites the result, so on failure the path assertions fail and show the
            // toast text.
            public void showToastMsg(String msg) { result.set("toast " + msg); }
            public void showProgress(int progress) { }
            public void onFinish(String path) { result.set(path); }
            public void showLoadingDialog(boolean cancel) { }
            public void dismissLoadingDialog() { }
            public void showWebViewShow(String path) { }
            public void preOnlineFailed() { }
            public void showBtnPreview(boolean isShow) { }
        }).getFileKey(file.getFileUrl());

        String path = await(result);
        assertTrue(path, new File(path).exists());
        assertEquals("quarterly report", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        RecordedRequest keyRequest = server.takeRequest();
        // The path and body are joined so the file name is found whether it is sent in the query
        // or in the body.
        String asked = keyRequest.getPath() + " " + keyRequest.getBody().readUtf8();
        assertTrue(asked, asked.startsWith("/agent/office/agent/file/key") && asked.contains("report.docx"));
        // The download asks by k1, the key name from the first answer, not by the file URL.
        assertEquals("/agent/office/agent/file/download?key=k1", server.takeRequest().getPath());
    }
}
