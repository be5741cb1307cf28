package zenmeto.cn.xiaohui.im.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * The remote clear (job: a server admin clears chat history on the devices): the app asks the chat
 * server for this device's clear commands; a failed fetch ends the chain quietly, with nothing
 * deleted or reported (it crashed the main thread when the request failed).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDeleteHelperTest {
    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("t1");
    }

    @Test
    public void aFailedFetchOfTheClearCommandsEndsQuietly() throws Exception {
        chat.server.enqueue(new MockResponse().setResponseCode(500));

        RemoteDeleteHelper.getInstance().startDeleteSchedule();

        RecordedRequest fetch = chat.server.takeRequest(10, TimeUnit.SECONDS);
        String path = fetch.getPath();
        assertTrue(path, path.startsWith("/chat/business/user/msg/clear/list") && path.contains("token=t1") && path.contains("device_id="));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, chat.server.getRequestCount());
    }
}
