/*
 * Drives the mailbox screens under Robolectric against the mock backend: the folder list, search,
 * the one-mail reader, the multi-select move and an attachment download. Every screen is opened
 * with an intent from mailbox that carries mailbox id 7 and its account. The reader also takes its
 * list filters from CacheMemoryUtils, so those tests fill the cache first. List contents are
 * awaited because answers are applied on the main looper, and the last test fakes free storage and
 * a ranged file answer so the downloader can finish.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheMemoryUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.MailServer;
import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;

/** A mailbox's mail: the list by folder, search, reading one mail, and batch moves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class MailListTest {
    /**
     * Two mails with count 2, the first marked typeNew; the list tests below expect more rows than
     * mails (four here, three in search), so the adapters count rows besides the mails.
     */
    private static final String PAGE = "{\"msgCode\":100,\"count\":2,\"data\":["
            + "{\"id\":\"m1\",\"confId\":\"7\",\"subject\":\"Hello\",\"sendFrom\":\"bob@example.com\",\"receiveAddress\":\"alice@example.com\","
            + "\"content\":\"<div>hi</div>\",\"contentText\":\"hi\",\"typeNew\":true,\"type\":1,\"createTime\":\"2026-01-01 10:00\"},"
            + "{\"id\":\"m2\",\"confId\":\"7\",\"subject\":\"Re\",\"sendFrom\":\"carol@example.com\",\"receiveAddress\":\"alice@example.com\","
            + "\"content\":\"ok\",\"contentText\":\"ok\",\"type\":1,\"createTime\":\"2026-01-01 11:00\"}]}";

    @Rule
    public MailServer mail = new MailServer();

    /**
     * The mailId and mailAccount extras name the mailbox each screen opens.
     */
    private static Intent mailbox(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mailId", "7").putExtra("mailAccount", "alice@example.com");
    }

    @Test
    public void theInboxIsListedAndAnotherFolderPickedFromItsCounts() throws Exception {
        mail.answer("/mail/getMailByConfId", PAGE);
        mail.answer("/mail/getMailsCount", "{\"msgCode\":100,\"data\":{\"inbox\":2,\"draft\":0,\"outbox\":5,\"delete\":0,\"junkMail\":0,\"archive\":0}}");
        // setup creates and resumes the activity, whose list fragment requests the first page.
        MailListActivity activity = Robolectric.buildActivity(MailListActivity.class, mailbox(MailListActivity.class)).setup().get();

        String first = MailServer.form(mail.take("/mail/getMailByConfId"));
        // The mailType value is left unchecked; the request must be for type 1, with no search,
        // asking for the first page of ten.
        assertTrue(first, first.startsWith("confId=7&type=1&mailType="));
        assertTrue(first, first.endsWith("&search=&page=1&limit=10"));
        // The list lives in the activity's first fragment, so its view is reached through the
        // fragment manager.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.email_list_rv_name);
        MailServer.await(() -> list.getAdapter().getItemCount() == 4);

        // Tapping the title asks for the folder counts before the folder dialog is shown.
        activity.findViewById(R.id.toolbar_title_mail).performClick();
        assertEquals("confId=7", MailServer.form(mail.take("/mail/getMailsCount")));
        MailServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("MailTitleDialog") != null);
        DialogFragment folders = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MailTitleDialog");
        TextView sent = folders.requireView().findViewById(R.id.mailtype_tv_outbox);
        // The outbox label shows the outbox count from the answer, 5.
        assertEquals("已发送(5)", sent.getText().toString());
        sent.performClick();

        String more;
        // Other page requests may be recorded before the folder change, so requests are taken
        // until one asks for type 3.
        do {
            more = MailServer.form(mail.take("/mail/getMailByConfId"));
        } while (!more.startsWith("confId=7&type=3&"));
        // The toolbar then shows the chosen folder together with its count.
        assertEquals("已发送(5)", ((TextView) activity.findViewById(R.id.toolbar_title_type)).getText().toString());
    }

    @Test
    public void searchAsksForTheTypedWords() throws Exception {
        mail.answer("/mail/getMailByConfId", PAGE);
        MailSearchActivity activity = Robolectric.buildActivity(MailSearchActivity.class, mailbox(MailSearchActivity.class)).setup().get();

        ((EditText) activity.findViewById(R.id.maillist_et_search)).setText("hello");

        // Typing alone sends the search, with no button pressed; the words go in the search field
        // and the page starts again at 1.
        String search = MailServer.form(mail.take("/mail/getMailByConfId"));
        assertTrue(search, search.contains("&search=hello&page=1&limit=10"));
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.email_list_rv_name);
        // Three rows for the same two mails, against four in the folder list.
        MailServer.await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aMailIsReadOneAtATimeAndMarkedRead() throws Exception {
        mail.answer("/mail/getMailByConfId", "{\"msgCode\":100,\"count\":2,\"data\":[{\"id\":\"m1\",\"confId\":\"7\",\"subject\":\"Hello\","
                + "\"sendFrom\":\"bob@example.com\",\"receiveAddress\":\"alice@example.com\",\"content\":\"<div>hi</div>\",\"typeNew\":true}]}");
        // The reader takes its list filters from the memory cache, so they are set there to match
        // the folder list's request.
        CacheMemoryUtils.getInstance().put("mType", "1");
        CacheMemoryUtils.getInstance().put("mailType", "");
        CacheMemoryUtils.getInstance().put("search", "");
        // position 0 selects the mail's place in the list the reader pages through.
        LookMailActivity activity = Robolectric.buildActivity(LookMailActivity.class, mailbox(LookMailActivity.class).putExtra("position", 0)).setup().get();

        // With position 0, the reader asks for page 1 with limit 1, which is a page holding just
        // that mail.
        assertEquals("confId=7&type=1&mailType=&search=&page=1&limit=1", MailServer.form(mail.take("/mail/getMailByConfId")));
        // The opened mail is then marked read by its id.
        assertEquals("ids=m1", MailServer.form(mail.take("/mail/setMailRead")));
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.look_tv_title)).getText().toString());

        // toolbar_bon moves on to the next mail, which is the next one-mail page, page 2.
        activity.findViewById(R.id.toolbar_bon).performClick();
        assertEquals("confId=7&type=1&mailType=&search=&page=2&limit=1", MailServer.form(mail.take("/mail/getMailByConfId")));
    }

    @Test
    public void selectedMailsAreMovedTogether() throws Exception {
        MailBox a = new MailBox();
        a.id = "a";
        MailBox b = new MailBox();
        b.id = "b";
        // The selection comes from MailApp's shared cache list rather than from the intent, so
        // both mails are put there.
        MailApp.getInstance().setMailBoxCacheList(new ArrayList<>(Arrays.asList(a, b)));
        // The type, page and pageSize extras describe the list the selection came from.
        Intent intent = mailbox(MailMultipleCtrActivity.class).putExtra("type", 1).putExtra("page", 1).putExtra("pageSize", 10);
        MailMultipleCtrActivity activity = Robolectric.buildActivity(MailMultipleCtrActivity.class, intent).setup().get();

        // Each tap is followed by idling so that what it posted runs before the next view is
        // looked up.
        activity.findViewById(R.id.toolbar_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_move).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment move = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MailMoveDialog");
        TextView archive = move.requireView().findViewById(R.id.tv_move_one);
        // The dialog's first option is the archive move.
        assertEquals("移动至Archive邮件", archive.getText().toString());
        archive.performClick();

        // The ids of the cached mails are joined with a comma, encoded as %2C, in list order.
        assertEquals("ids=a%2Cb", MailServer.form(mail.take("/mail/setMailArchive")));
        // After the move's answer the screen finishes and sets RESULT_OK for its caller.
        MailServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aMailsAttachmentIsSavedThenOffersToOpen() throws Exception {
        // One mail with one attachment; its relative url is fetched from the mock server, which is
        // why the file path below is answered there.
        mail.answer("/mail/getMailByConfId", "{\"msgCode\":100,\"count\":1,\"data\":[{\"id\":\"m3\",\"confId\":\"7\",\"subject\":\"Plan\","
                + "\"sendFrom\":\"bob@example.com\",\"content\":\"see file\",\"fileList\":[{\"url\":\"file/9/plan.txt\",\"type\":\"txt\",\"size\":4}]}]}");
        // As a file server answers the downloader's "Range: bytes=0-".
        mail.answer("/file/9/plan.txt", new okhttp3.mockwebserver.MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes 0-3/4").setBody("plan"));
        // A phone with free storage (Robolectric's reports none), which the downloader checks first.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only mType is put in the cache; this test does not check the list request.
        CacheMemoryUtils.getInstance().put("mType", "1");
        LookMailActivity activity = Robolectric.buildActivity(LookMailActivity.class, mailbox(LookMailActivity.class)).setup().get();
        RecyclerView files = activity.findViewById(R.id.lookmail_rv_mailbuttom);
        // The attachment row appears once the mail's answer has been applied.
        MailServer.await(() -> files.getChildCount() == 1);

        // Tapping the attachment opens a popup, whose entries tap then picks by their text.
        files.getChildAt(0).performClick();
        tap("保存文件");
        tap("确定下载");
        // The download's end reaches the screen's @Download.onTaskComplete, which tells it.
        MailServer.await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).endsWith("plan.txt文件下载完成！"));
        // The finished download was opened once already; then 打开文件 opens it again.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // With the queue drained, the next started activity can only come from this second tap.
        files.getChildAt(0).performClick();
        tap("打开文件");
        // The open goes through a chooser: the started intent carries the ACTION_VIEW intent in
        // EXTRA_INTENT.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** Taps the text in the latest dialog (a popup's list or its buttons). */
    private static void tap(String text) {
        // Idling first lets the dialog from the previous tap appear.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively and on part of the text, so the first
        // hit is checked to hold exactly the text.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, ((TextView) found.get(0)).getText().toString());
        found.get(0).performClick();
        // Idling after the click runs what the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
