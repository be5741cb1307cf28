/*
 * Opens OfficeImageActivity for a received file message saved in the chat database, with the user
 * logged in and the rule's local server acting as the office agent. In one test, the screen
 * fetches the key and downloads and decrypts the picture. The test then taps preview and checks
 * that the photo view shows and that the decrypted bytes sit at FileOfficeUtil.agentPath. In the
 * other test, the picture is written to the office folder and agentPath is pointed at it before
 * the screen opens. The finally block deletes that file. agentPath is a static field shared by the
 * screen and both tests.
 */
package zenmeto.cn.xiaohui.im.officeimage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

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

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.officefile.download.FileOfficeUtil;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * An office cloud picture received in a chat: its preview screen gets the picture's key from the
 * office agent, downloads and decrypts it with the agent's cipher, and shows it once "preview" is tapped;
 * one already downloaded is shown without a new download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class OfficeImageActivityTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        // The user is logged in first. The current chat server info is then replaced by one that
        // names only the office agent.
        chat.logInMe(null);
        ChatServerInfo chatServer = new ChatServerInfo();
        chatServer.setOfficeAgentApi(chat.server.url("/agent/").toString());
        ChatServerService.getInstance().setCurrentChatServerInfo(chatServer);
    }

    @Test
    public void thePictureIsDownloadedAndShownOnPreview() throws Exception {
        // A 16-byte key means AES-128 in ECB mode. The 14-byte picture text pads to one 16-byte
        // block.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] picture = "GIF89a picture".getBytes(StandardCharsets.US_ASCII);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // The encrypted bytes are held once and cloned for each answer, because sending an okio
        // Buffer drains it. This way every download gets the full bytes.
        Buffer encrypted = new Buffer().write(aes.doFinal(picture));
        // Answered by path: the screen's other calls (the chat server's settings) go out at the same time.
        chat.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The key lookup is matched by prefix because its query can vary. Its answer names
                // key k2 and carries the Base64 key as cipher.
                if (request.getPath().startsWith("/agent/office/agent/file/key")) {
                    return new MockResponse().setBody("{\"code\":0,\"key\":\"k2\",\"cipher\":\""
                            + Base64.getEncoder().encodeToString(key) + "\"}");
                }
                // The download must ask for exactly the key from the lookup, so a wrong key falls
                // through to the plain answer.
                if (request.getPath().equals("/agent/office/agent/file/download?key=k2")) {
                    return new MockResponse().setBody(encrypted.clone());
                }
                // Every other request, such as the screen's settings calls, gets a plain success.
                return new MockResponse().setBody("{\"code\":0}");
            }
        });

        OfficeImageActivity screen = openPicture();
        // The progress bar goes once the picture is downloaded and decrypted.
        View progress = screen.findViewById(R.id.progressBar);
        // This waits for the progress bar to go. The assertion after it gives a readable failure
        // if the bar never went.
        LoginRule.await(() -> progress.getVisibility() == View.GONE);
        assertEquals("the picture was not downloaded", View.GONE, progress.getVisibility());

        View preview = screen.findViewById(R.id.btnPreview);
        preview.performClick();
        // After the tap, the photo view shows and the preview button hides.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.officePhotoView).getVisibility());
        assertEquals(View.GONE, preview.getVisibility());
        // agentPath is where the decrypted picture was written. Reading it back must give the
        // original 14 bytes.
        assertEquals("GIF89a picture", new String(Files.readAllBytes(new File(FileOfficeUtil.agentPath).toPath()),
                StandardCharsets.US_ASCII));
    }

    @Test
    public void aPictureAlreadyDownloadedIsShownOnPreview() throws Exception {
        // The picture is written to the office folder under the message's file name, and agentPath
        // is pointed at it before the screen opens.
        File kept = new File(FileOfficeUtil.getOfficeDir(), "plan.png");
        Files.write(kept.toPath(), "GIF89a picture".getBytes(StandardCharsets.US_ASCII));
        FileOfficeUtil.agentPath = kept.getAbsolutePath();
        try {
            View preview = openPicture().findViewById(R.id.btnPreview);
            preview.performClick();
            // The preview button hides only once the picture is shown.
            assertEquals("the picture was not shown", View.GONE, preview.getVisibility());
        } finally {
            // The file is deleted even when an assertion fails, so a later test never finds a
            // picture left over.
            FileOfficeUtil.deleteFile(kept.getAbsolutePath());
        }
    }

    /** Opens the preview of a picture "plan.png" that Carol sent, as the chat's file message opens it. */
    private static OfficeImageActivity openPicture() {
        // The 14L matches the 14 bytes of the picture text used in both tests.
        SIMFileContent file = new SIMFileContent("plan.png", null, 14L,
                "http://files.test/chat/file/plan.png", 1L, true, null);
        long now = System.currentTimeMillis();
        // This turns an incoming couple chat message into a history row. The screen receives only
        // the row's id, so the row must be saved before the activity is built.
        ChatHistory history = XMPPMessageParser.transform(new CoupleChatMessage(file, "c1", "in-p",
                "carol@chat.example", "carol@chat.example", "Carol", now, now,
                IMMessageStatus.receive_success, IMMessageDirect.receive, null, null, null));
        IMChatDataDao.getInstance().saveChatHistorySafe(history);
        // With the chat's group nickname ("" in a couple chat).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeImageActivity.class)
                .putExtra(OfficeImageActivity.HISTORY_ID, history.getId()).putExtra("groupRickName", "");
        // The activity is built and taken through setup, so its first requests have gone out when
        // this returns.
        return Robolectric.buildActivity(OfficeImageActivity.class, intent).setup().get();
    }
}
