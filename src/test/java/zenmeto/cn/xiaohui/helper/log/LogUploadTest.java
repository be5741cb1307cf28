package zenmeto.cn.xiaohui.helper.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Log upload as MainActivity starts it: the chat server's config says which days' logs go up, they
 * are zipped and posted with the user's fields, and an uploaded log of an earlier day is recorded
 * and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class LogUploadTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");
    private final MockWebServer server = chat.server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        Utils.init(app);
        ChatServerInfo info = new ChatServerInfo();
        info.setChatServerApi(server.url("/chat").toString());
        ChatServerService.getInstance().updateCurrentChatServer(info);
    }

    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
    }

    @Test
    public void logsOfTheConfiguredDaysAreZippedPostedAndRecorded() throws Exception {
        File yesterday = new File(FileUtil.getErrorLogPath(app), day(1) + ".txt");
        File old = new File(FileUtil.getInfoLogPath(app), day(30) + ".txt");
        File today = new File(FileUtil.getInfoLogPath(app), day(0) + ".txt");
        for (File file : new File[]{yesterday, old, today}) {
            Files.write(file.toPath(), ("log of " + file.getName()).getBytes(StandardCharsets.UTF_8));
        }
        String description = "{\\\"on_off\\\":\\\"on\\\",\\\"upload_log_files_categories\\\":\\\"error,info\\\",\\\"max_days\\\":3}";
        server.enqueue(new MockResponse().setBody("{\"data\":{\"content\":[{\"code\":\"TIP01\",\"product\":\"其他\",\"description\":\"{}\"},"
                + "{\"code\":\"TIP01\",\"product\":\"小慧App_Android\",\"description\":\"" + description + "\"}]}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));

        LogUploadHelper.checkUploadLogConfig(app, Collections.singletonMap("userName", "Li"));

        assertEquals("/chat/log/config", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        RecordedRequest upload = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/chat/log/upload", upload.getPath());
        byte[] body = upload.getBody().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("name=\"userName\"") && text.contains("Li"));
        // Yesterday's error log only: the other is too old, today's is left for tomorrow.
        assertEquals(Collections.singletonList("errorLog/" + yesterday.getName()), zipEntries(body, text.indexOf("PK\u0003\u0004")));

        for (long end = System.currentTimeMillis() + 30_000; yesterday.exists() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the uploaded log is kept", yesterday.exists());
        assertTrue(old.exists() && today.exists());
        assertTrue(app.getSharedPreferences("uploadedLogFileList", 0).contains(yesterday.getAbsolutePath()));
    }

    private static List<String> zipEntries(byte[] body, int start) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        return names;
    }
}
