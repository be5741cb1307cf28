/*
 * Tests the upload of a chat file against the mock server that ChatServerRule runs. Setup sets the
 * current user's token and writes a small file into the app's cache. Each test queues one server
 * reply and calls uploadFile with a success and a failure callback that both write to an
 * AtomicReference, then waits on that reference with await. The first test checks the FileInfo
 * parsed from the reply and the multipart request the server recorded. The second checks that a
 * nonzero code reaches the failure callback with the server's message.
 */
package zenmeto.cn.xiaohui.im.smack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule.await;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * A chat file goes to the chat server the app is configured with before its message is sent: the
 * upload carries the token and the file, and the server's answer becomes the FileInfo whose URL the
 * message then carries, or a failure with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileUploaderServiceTest {

    /**
     * The rule serves under the prefix "/chat", so the upload's expected path below is this prefix
     * followed by "/chat/file/deal".
     */
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    /**
     * Field initializers run in declaration order, so the rule must be declared above for its
     * server to exist here.
     */
    private final MockWebServer server = chat.server;
    private File file;

    @Before
    public void setUp() throws Exception {
        // The token "t1" must show up as the multipart part named "token" in the recorded body.
        UserService.getInstance().setCurrentUserToken("t1");
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        // Five bytes of "hello", matching the size 5 in the queued reply and the content looked
        // for in the body.
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void anUploadedFileComesBackAsTheServersFileInfo() throws Exception {
        // Code 0 is the success reply; the name is percent-encoded here and is expected back
        // decoded as "my notes.txt".
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"type\":\"file\",\"name\":\"my%20notes.txt\","
                + "\"url\":\"http://files.test/chat/a1.txt\",\"size\":5}}"));
        AtomicReference<FileInfo> uploaded = new AtomicReference<>();

        // The failure callback does nothing, so a failed upload shows up only as await finding no
        // FileInfo.
        FileUploaderService.getInstance().uploadFile(file, false, 0, uploaded::set, (code, msg) -> { }, null);

        FileInfo info = await(uploaded);
        assertNotNull(info);
        assertEquals("my notes.txt", info.getName());
        assertEquals("http://files.test/chat/a1.txt", info.getUrl());
        assertEquals(5, info.getSize());
        // The one request the upload made, recorded by the mock server.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/chat/chat/file/deal", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is the assertion message, so a failure prints what was actually sent.
        assertTrue(body, body.contains("name=\"token\"") && body.contains("t1"));
        assertTrue(body, body.contains("filename=notes.txt") && body.contains("hello"));
    }

    @Test
    public void aRefusedUploadReachesTheFailListenerWithTheServersCode() throws Exception {
        // A reply with the nonzero code 7 and a message, with no data.
        server.enqueue(new MockResponse().setBody("{\"code\":7,\"message\":\"too big\"}"));
        AtomicReference<String> failed = new AtomicReference<>();

        // Both callbacks write the same reference, so a wrongly reported success fails the
        // assertion with "uploaded" instead of timing out.
        FileUploaderService.getInstance().uploadFile(file, false, 0, info -> failed.set("uploaded"),
                (code, msg) -> failed.set(code + " " + msg), null);

        // The failure string is the code and the message joined by a space: 7 and "too big" give
        // "7 too big".
        assertEquals("7 too big", await(failed));
    }
}
