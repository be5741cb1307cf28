package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;

/**
 * The avatar that the chat server's login names by a path is downloaded, before the chat server is
 * current, from the file host (FileRequest.DOMAIN, pointed at the local server) and kept as the
 * user's avatar. A chat video whose file is gone is downloaded again when asked for once more; a
 * file whose name has no dot is downloaded too, and an address with a mistyped scheme is reported
 * as failed; a second request for a download that is still running gets its file.
 */
@RunWith(RobolectricTestRunner.class)
public class FileRequestTest {
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theLoginsAvatarIsDownloadedAndKept() throws Exception {
        login.avatar = "avatar/u1.png";
        login.answer("/files/avatar/u1.png", "png-bytes");
        String domain = FileRequest.DOMAIN;
        FileRequest.DOMAIN = login.server.url("/files").toString();
        try {
            login.logIn();
            LoginRule.await(() -> !TextUtils.isEmpty(UserService.getInstance().getCurrentUser().getAvatar()));
        } finally {
            FileRequest.DOMAIN = domain;
        }
        File avatar = new File(UserService.getInstance().getCurrentUser().getAvatar());
        assertEquals("png-bytes", new String(Files.readAllBytes(avatar.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aChatVideoWhoseFileWasDeletedIsDownloadedAgain() throws Exception {
        login.answer("/chat/video/v1.mp4", "mp4-bytes");
        login.logIn();
        List<File> got = new CopyOnWriteArrayList<>();
        for (int i = 1; i <= 2; i++) {
            ChatServerRequest.fileReqBuild().url("video/v1.mp4").to(XiaohuiFolder.VIDEO).filterSameRequest(true)
                    .success(rsp -> got.add(rsp.getDownloadedFile())).download();
            int count = i;
            LoginRule.await(() -> got.size() == count);
            // The user clears the app's files.
            Files.delete(got.get(i - 1).toPath());
        }
    }

    @Test
    public void aFileWhoseNameHasNoDotIsDownloaded() throws Exception {
        login.answer("/chat/file/report", "doc-bytes");
        login.logIn();
        List<File> got = new CopyOnWriteArrayList<>();
        // The server's address has dots, as a server's name has; the file's name has none.
        ChatServerRequest.fileReqBuild().url("http://127.0.0.1:" + login.server.getPort() + "/chat/file/report")
                .success(rsp -> got.add(rsp.getDownloadedFile())).download();
        LoginRule.await(() -> !got.isEmpty());
        assertEquals("doc-bytes", new String(Files.readAllBytes(got.get(0).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileAddressWithAMistypedSchemeIsReportedAsFailed() throws Exception {
        List<Integer> failed = new CopyOnWriteArrayList<>();
        ChatServerRequest.fileReqBuild().url("https//127.0.0.1/chat/file/a.pdf").fail(rsp -> failed.add(rsp.code())).download2();
        ChatServerRequest.fileReqBuild().url("https//127.0.0.1/chat/file/a.pdf").fail(rsp -> failed.add(rsp.code())).download();
        LoginRule.await(() -> failed.size() == 2);
        assertEquals(Arrays.asList(-100, -100), failed);
    }

    @Test
    public void aSecondRequestWhileTheFirstRunsGetsTheFile() throws Exception {
        login.logIn();
        FileRequestOpen.appContext = RuntimeEnvironment.getApplication(); // nothing in the app sets it
        String url = login.server.url("/files/a.pdf").toString();
        List<File> got = new CopyOnWriteArrayList<>();
        // The second asks while the first's call runs; the answer waits until it has joined.
        login.answer("/files/a.pdf", form -> {
            new FileRequestOpen().build().url(url).success(rsp -> got.add(rsp.getDownloadedFile())).download();
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end
                    && ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("call is still running"))) {
                LockSupport.parkNanos(10_000_000);
            }
            return "pdf-bytes";
        });
        new FileRequestOpen().build().url(url).download();
        LoginRule.await(() -> !got.isEmpty());
        assertEquals("pdf-bytes", new String(Files.readAllBytes(got.get(0).toPath()), StandardCharsets.UTF_8));
    }
}
