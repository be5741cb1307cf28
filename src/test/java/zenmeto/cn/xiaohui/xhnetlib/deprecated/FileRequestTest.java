package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The avatar that the chat server's login names by a path is downloaded, before the chat server is
 * current, from the file host (FileRequest.DOMAIN, pointed at the local server) and kept as the
 * user's avatar.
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
}
