/*
 * Feeds incoming file messages through XmppTestBase's peer and opens ChatFilePreviewActivity on
 * the stored history row that each one creates. The first test has the mock server serve the
 * file's bytes, clicks preview, and polls until the row's local copy exists and no longer reads as
 * the original text. It then reopens the screen and checks that the share chooser is handed a
 * FileProvider Uri for that same local file. The second test swaps in a static list of supported
 * types for the duration of the check.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.until;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.XmppTestBase;
import zenmeto.cn.xiaohui.main.LoginRule;

/**
 * A file from the office cloud, received in a chat: downloaded from its preview, it is locked on
 * the phone (its bytes no longer read as the file), and opened again it still shows; other apps get it as the phone keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFilePreviewTest extends XmppTestBase {
    @Test
    public void anOfficeCloudFileIsLockedOnDownloadAndStillShows() throws Exception {
        // The download URL in the message below points here, so the preview fetches these bytes.
        login.answer("/files/report.txt", "季度报告");
        // The "offical" flag marks this as an office cloud file; create_time is the current time.
        String json = "{\"type\":\"file\",\"data-type\":\"file\",\"offical\":true,\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"file_name\":\"report.txt\",\"file_size\":12,\"file_url\":\"" + login.server.url("/files/report.txt") + "\"}}";
        // The stanza's id, in-f, is the key used below to find the stored history row.
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-f' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>report.txt</body></message>");
        // The message is stored off the test thread, so the test waits until the row exists.
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId("in-f") != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatFilePreviewActivity.class)
                .putExtra(ChatFilePreviewActivity.HISTORY_ID, IMChatDataDao.getInstance().getChatHistoryByMessageId("in-f").getId());
        ChatFilePreviewActivity downloading = Robolectric.buildActivity(ChatFilePreviewActivity.class, intent).setup().get();

        // The click starts the download.
        downloading.btnPreView.performClick();
        // Done once the row has a local path and its contents no longer contain the text that was
        // served, which is what the lock does to the file.
        until(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId("in-f").getLocalFilePath() != null
                && !read(new File(IMChatDataDao.getInstance().getChatHistoryByMessageId("in-f").getLocalFilePath())).contains("季度报告"));

        // A new screen built from the same intent finds the local copy already present.
        ChatFilePreviewActivity reopened = Robolectric.buildActivity(ChatFilePreviewActivity.class, intent).setup().get();
        until(() -> reopened.btnOpenWithOther.getVisibility() == View.VISIBLE);
        // Clears earlier recorded starts, so the next one read is the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        reopened.btnOpenWithOther.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and the file's Uri sits in that
        // intent's EXTRA_STREAM.
        Uri shown = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Other apps are handed the file as the phone keeps it (locked: of no use outside the app).
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "zenmeto.cn.xiaohui.fileprovider",
                new File(IMChatDataDao.getInstance().getChatHistoryByMessageId("in-f").getLocalFilePath())), shown);
    }

    @Test
    public void anOfficeFileWhoseAddressHasNoChatFolderOpensForPreview() throws Exception {
        // fileTypeSupport is static and outlives the test, so it is reset to an empty list in the
        // finally block.
        AbstractFilePreviewActivity.fileTypeSupport = Collections.singletonList("docx");
        // Unlike the first message, this one has no "offical" flag, and its address carries no
        // chat folder.
        String json = "{\"type\":\"file\",\"data-type\":\"file\",\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"file_name\":\"plan.docx\",\"file_size\":12,\"file_url\":\"" + login.server.url("/files/plan.docx") + "\"}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-d' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>plan.docx</body></message>");
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId("in-d") != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatFilePreviewActivity.class)
                .putExtra(ChatFilePreviewActivity.HISTORY_ID, IMChatDataDao.getInstance().getChatHistoryByMessageId("in-d").getId());
        try {
            ChatFilePreviewActivity preview = Robolectric.buildActivity(ChatFilePreviewActivity.class, intent).setup().get();
            // A visible file container means the screen took the preview path for this type.
            assertEquals(View.VISIBLE, preview.fileContainer.getVisibility());
        } finally {
            AbstractFilePreviewActivity.fileTypeSupport = Collections.emptyList();
        }
    }

    /**
     * Reads the file as UTF-8; any IOException gives back an empty string.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
