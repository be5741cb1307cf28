/*
 * Calls MailPresenter methods directly, with a RecordingView wrapped in a Message, and checks both
 * sides. It checks the form each call posts, taken from the MailServer rule. It also checks what
 * comes back to the view: either a Message with a what code and a payload, or a plain shown
 * string. Answers are delivered on the main looper, so each test polls with MailServer.await
 * before reading the view's lists.
 */
package zenmeto.cn.powerbabe.mail.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailServer;
import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.powerbabe.mail.RecordingView;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;

/** The mail backend's calls that the screens make through MailPresenter, and how answers come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class MailPresenterTest {
    @Rule
    public MailServer mail = new MailServer();
    private final RecordingView view = new RecordingView();

    private MailPresenter presenter() {
        // Builds a new presenter on the shared app component; each test calls this once.
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void draftWithALocalFileIsUploadedThenSavedWithItsAddress() throws Exception {
        mail.answer("/upload/uploadFiles", "{\"msgCode\":100,\"data\":\"files/notes.txt\"}");
        mail.answer("/mail/saveMail", "{\"msgCode\":100,\"msg\":\"保存成功\"}");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // One attachment is already on the server (url only) and one is a local file (file only);
        // only the second needs an upload, but both paths must be saved.
        MailBox.FileListBean kept = new MailBox.FileListBean();
        kept.url = "files/old.pdf";
        MailBox.FileListBean added = new MailBox.FileListBean();
        added.file = file;

        // The form below shows the second and third values sent as id and status, while type=2 is
        // filled in by the presenter.
        presenter().saveMail(Message.obtain(view), "7", "m1", "1", null, "alice@example.com", "bob@example.com",
                "", "", "Hi", "<xmp>body</xmp>", java.util.Arrays.asList(kept, added));

        // The multipart part names the local file by its own file name.
        assertTrue(mail.take("/upload/uploadFiles").getBody().readUtf8().contains("filename=\"notes.txt\""));
        String saved = MailServer.form(mail.take("/mail/saveMail"));
        // containAttach is true because the list holds attachments; the @ in each address is
        // encoded as %40.
        assertTrue(saved, saved.startsWith("confId=7&id=m1&type=2&status=1&containAttach=true&sendFrom=alice%40example.com&receiveAddress=bob%40example.com"));
        // filePaths joins the kept url and the uploaded path with a comma, encoded as %2C, in list
        // order with the kept one first.
        assertTrue(saved, saved.endsWith("&filePaths=files%2Fold.pdf%2Cfiles%2Fnotes.txt"));
        MailServer.await(() -> !view.messages.isEmpty());
        // A success comes back as what 20, with the backend's msg in str.
        assertEquals(20, view.messages.get(0).what);
        assertEquals("保存成功", view.messages.get(0).str);
    }

    @Test
    public void aRefusedDraftReportsTheBackendsText() throws Exception {
        // A msgCode other than 100 makes the save count as refused.
        mail.answer("/mail/saveMail", "{\"msgCode\":500,\"msg\":\"收件人格式错误\"}");

        // With an empty attachment list the save is posted without a prior upload request being
        // awaited by the test.
        presenter().saveMail(Message.obtain(view), "7", "", "1", null, "alice@example.com", "bad", "", "", "Hi", "x",
                Collections.emptyList());

        MailServer.await(() -> !view.messages.isEmpty());
        // A refusal comes back as what 21, carrying the backend's msg rather than a fixed text.
        assertEquals(21, view.messages.get(0).what);
        assertEquals("收件人格式错误", view.messages.get(0).str);
    }

    @Test
    public void scheduledSendPostsTheChosenTime() throws Exception {
        mail.answer("/mail/delayMailSend", "{\"msgCode\":100,\"msg\":\"设置成功\"}");

        // The time is passed as milliseconds and sent unchanged in the time field.
        presenter().delayMailSend(Message.obtain(view), "m1", 1767225600000L);

        assertEquals("id=m1&time=1767225600000", MailServer.form(mail.take("/mail/delayMailSend")));
        MailServer.await(() -> !view.shown.isEmpty());
        // This call reports through showMessage rather than through a Message.
        assertEquals("设置成功", view.shown.get(0));
    }

    @Test
    public void folderCountsComeBackForTheMenuOrTheTitle() throws Exception {
        mail.answer("/mail/getMailsCount", "{\"msgCode\":100,\"data\":{\"inbox\":5,\"draft\":1,\"outbox\":2,\"delete\":0,\"junkMail\":3,\"archive\":4}}");

        // The test checks only that the counts arrive as a what 1 message carrying a MailType.
        presenter().getMailsCount(Message.obtain(view), "7", false);

        assertEquals("confId=7", MailServer.form(mail.take("/mail/getMailsCount")));
        MailServer.await(() -> !view.messages.isEmpty());
        assertEquals(1, view.messages.get(0).what);
        // The data object is parsed into MailType, with inbox read straight from the JSON.
        assertEquals(5, ((MailType) view.messages.get(0).obj).inbox);
    }

    @Test
    public void aRefusedServerSettingShowsTheBackendsText() throws Exception {
        mail.answer("/mailConf/update", "{\"msgCode\":501,\"msg\":\"服务器连接失败\"}");

        // The arguments are positional strings and flags; the form check below pins only that the
        // receive protocol and host are sent next to each other with these values.
        presenter().update(Message.obtain(view), "7", "42", "alice", "alice@example.com", "pw", "", "", "", true, "1", "QQ",
                "imap", "imap.example.com", "alice", "pw", "993", true, "smtp", "smtp.example.com", "alice", "pw", "465", true, "");

        RecordedRequest request = mail.take("/mailConf/update");
        assertTrue(MailServer.form(request).contains("&receiveProtocol=imap&receiveHost=imap.example.com&"));
        MailServer.await(() -> !view.shown.isEmpty());
        assertEquals("服务器连接失败", view.shown.get(0));
        // A refused update reaches the view only as shown text, and no Message is handed back.
        assertTrue(view.messages.isEmpty());
    }
}
