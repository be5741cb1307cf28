/*
 * Exercises the SendMailManager singleton's queue against the mock backend. addMail starts the
 * attachment upload and then the send, and the tests watch the request's numeric state field
 * change as answers are handled on the main looper. One helper swaps the server's dispatcher for
 * one that holds the send request on a latch, so a test can inspect or delete the mail while its
 * send is in flight. The manager is shared across tests, so a test that leaves a failed mail
 * queued deletes it at the end.
 */
package zenmeto.cn.powerbabe.mail.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailServer;
import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;

/** The outbox: a queued mail's attachments are uploaded, then it is sent; a failure stays queued. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class SendMailManagerTest {
    @Rule
    public MailServer mail = new MailServer();
    /**
     * getInstance gives the same manager to every test in the class, so each test either lets its
     * mail finish or deletes it.
     */
    private final SendMailManager manager = SendMailManager.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Builds a minimal mail for account 7 with empty copy lists; the tag-like content shows in the
     * form check that angle brackets and slashes are percent-encoded.
     */
    private static SendMailReq mailTo(String receiver) {
        SendMailReq req = new SendMailReq();
        req.confId = "7";
        req.receiveAddress = receiver;
        req.copy = "";
        req.darkCopy = "";
        req.subject = "Hi";
        req.content = "<xmp>body</xmp>";
        return req;
    }

    @Test
    public void attachmentsAreUploadedThenTheMailIsSentAndLeavesTheQueue() throws Exception {
        mail.answer("/upload/uploadFiles", "{\"msgCode\":100,\"data\":\"files/a.txt\"}");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        Files.write(file.toPath(), "attached".getBytes());
        MailBox.FileListBean bean = new MailBox.FileListBean();
        bean.file = file;
        SendMailReq req = mailTo("bob@example.com");
        req.files = Collections.singletonList(bean);

        manager.addMail(req);

        // The upload is multipart, so its body contains the file's bytes.
        assertTrue(mail.take("/upload/uploadFiles").getBody().readUtf8().contains("attached"));
        // The fields come in a fixed order. imgPaths is empty and filePaths carries the path the
        // upload answered, so the send is built from the upload's result.
        assertEquals("confId=7&receiveAddress=bob%40example.com&copy=&darkCopy=&subject=Hi&content=%3Cxmp%3Ebody%3C%2Fxmp%3E&imgPaths=&filePaths=files%2Fa.txt",
                MailServer.form(mail.take("/mail/sendMail")));
        // 257 is the state this test expects once the send's answer has been handled on the main
        // looper; after that the mail is no longer in the send list.
        MailServer.await(() -> req.state == 257);
        assertFalse(manager.getSendList().contains(req));
    }

    /** A mail with an attachment whose send the server answers (a plain success) only when answer counts down. */
    private SendMailReq aMailWhoseSendWaits(CountDownLatch answer) throws Exception {
        mail.answer("/upload/uploadFiles", "{\"msgCode\":100,\"data\":\"files/b.txt\"}");
        CountDownLatch asked = new CountDownLatch(1);
        // Keeps the rule's own dispatcher, so recording and canned answers still work; the wrapper
        // only delays the send.
        Dispatcher answers = mail.server.getDispatcher();
        mail.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().equals("/mail/sendMail")) {
                    // Counts down before waiting, so the test thread learns that the send has
                    // reached the server while its answer is still held back.
                    asked.countDown();
                    // The wait is capped at 30 seconds, so a latch that is never released does not
                    // keep the server thread blocked for good.
                    answer.await(30, TimeUnit.SECONDS);
                }
                return answers.dispatch(request);
            }
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.txt");
        Files.write(file.toPath(), "attached".getBytes());
        MailBox.FileListBean bean = new MailBox.FileListBean();
        bean.file = file;
        SendMailReq req = mailTo("dave@example.com");
        req.files = Collections.singletonList(bean);
        manager.addMail(req);
        // Returns only once the send request is being held, so callers see the mail in the middle
        // of its send.
        MailServer.await(() -> asked.getCount() == 0);
        return req;
    }

    @Test
    public void aMailShowsAsSendingWhileItsSendWaitsForTheServer() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        SendMailReq req = aMailWhoseSendWaits(answer);

        // 260 is what the state reads while the send is unanswered; releasing the latch then lets
        // it reach 257.
        assertEquals(260, req.state);
        answer.countDown();
        MailServer.await(() -> req.state == 257);
    }

    @Test
    public void aMailDeletedWhileItsSendWaitsIsNotSent() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        SendMailReq req = aMailWhoseSendWaits(answer);

        // The mail is deleted before the answer is released, so the late success arrives for a
        // mail that has left the queue.
        manager.delMail(req);
        answer.countDown();

        // When nothing should happen there is no event to wait for, so the main looper is idled
        // for a full second to give any late handling the chance to run.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The state must not have moved to the value a finished send sets; 256 is what it reads
        // after the delete.
        assertEquals(256, req.state);
    }

    @Test
    public void aServerErrorLeavesTheMailQueuedAsFailed() throws Exception {
        // A 500 with no body makes the send fail at the HTTP level.
        mail.answer("/mail/sendMail", new MockResponse().setResponseCode(500));
        SendMailReq req = mailTo("carol@example.com");

        manager.addMail(req);

        MailServer.await(() -> req.state == 258);
        // The response has no body, so this error text comes from the client side rather than from
        // the backend.
        assertEquals("服务器发生错误", req.errMsg);
        // getSendMailByConfId sums up the failed mails of account 7 as a count line.
        assertEquals("1条邮件发送失败", manager.getSendMailByConfId("7"));
        // Removes the failed mail so the shared manager starts the next test without it.
        manager.delMail(req);
    }
}
