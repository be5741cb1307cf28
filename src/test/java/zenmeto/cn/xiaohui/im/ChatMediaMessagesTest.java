/*
 * Drives the one-to-one chat with Bob through its media and special message kinds and checks what
 * reaches the XMPP peer. Each test first gives the login rule a canned JSON answer for an HTTP
 * path, then acts on the activity with clicks or results handed back from the activities it
 * started. It then waits for the outgoing stanza through the peer. The sentXhData and xhData
 * helpers cut the message id out of that stanza and read the JSON that the app stored for that id,
 * so each assertion checks stored data and not the wire text. The fields peer, screen and sent are
 * rebuilt or overwritten in every test, and the peer is closed afterwards.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.im.smack.XmppTestPeer.until;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.im.audio.AudioRecorder;
import zenmeto.cn.xiaohui.im.filepicker.FilePickerActivity;
import zenmeto.cn.xiaohui.im.groupseach.SearchTimeLimitViewHelper;
import zenmeto.cn.xiaohui.im.smack.DataExtension;
import zenmeto.cn.xiaohui.im.smack.XmppTestPeer;
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * The one-to-one chat's other message kinds, each uploaded to the chat server first and then sent
 * over XMPP with the uploaded file in its xh-data: a file from the file picker, a picture from the
 * gallery, a short video from
 * the camera (with its first frame), a burn-after-reading picture with its time, recognized
 * speech with its recording, a voice message recorded while the voice input is held, and a cloud
 * desktop chosen from the "+" panel (shared, not uploaded); a file the
 * server refuses is marked failed with the server's reason; a received picture tapped loads in the
 * viewer, whose pages stop taking events once a new look replaces them; a received video plays
 * when the company keeps videos for a limit of zero (no limit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChatMediaMessagesTest {
    @Rule
    public final LoginRule login = new LoginRule();
    /**
     * Logged in with the rule's account; it sends stanzas to the app and collects the ones the app
     * sends.
     */
    private XmppTestPeer peer;
    /**
     * Rebuilt for each test; its public views and msgList are read and driven directly.
     */
    private CoupleChatActivity screen;
    /** The last message stanza the app sent. */
    private String sent;

    @Before
    public void openChat() throws Exception {
        // The peer logs in before the activity is built.
        peer = XmppTestPeer.logIn(login);
        // The username extra picks the conversation, and every outgoing stanza below is checked
        // against this jid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoupleChatActivity.class)
                .putExtra("username", "bob@chat.example").putExtra("conTitle", "Bob");
        // setup() takes the activity through create, start and resume, so its views and message
        // list are ready before any test step.
        screen = Robolectric.buildActivity(CoupleChatActivity.class, intent).setup().get();
    }

    @After
    public void disconnect() throws Exception {
        // The AudioRecord source is static in Robolectric, so the voice test's slow source would
        // otherwise stay in place for later tests.
        ShadowAudioRecord.clearSource();
        peer.close();
    }

    @Test
    public void aPickedFileIsUploadedAndSent() throws Exception {
        // The answer's type and subType end up joined as the data-type, so "application" and "pdf"
        // give "application/pdf".
        login.answer("/chat/chat/file/deal", "{\"code\":0,\"data\":{\"type\":\"application\",\"subType\":\"pdf\","
                + "\"name\":\"report.pdf\",\"url\":\"http://files.test/f1.pdf\",\"size\":5}}");
        // The file holds "hello", five bytes, which matches the size in the answer.
        pickFile(file("report.pdf", "hello"));

        // Waits for a stanza that contains the file name, checks that it goes to Bob, and keeps it
        // in the field for assertion messages.
        JSONObject sent = sentXhData("bob@chat.example", "report.pdf");
        assertEquals(this.sent, "application/pdf", sent.getString("data-type"));
        assertEquals(this.sent, "http://files.test/f1.pdf", sent.getJSONObject("data").getString("file_url"));
    }

    @Test
    public void aFileTheServerRefusesIsMarkedFailedWithItsReason() throws Exception {
        // A non-zero code marks the upload as refused, and its message is the text the toast must
        // show.
        login.answer("/chat/chat/file/deal", "{\"code\":1,\"message\":\"文件过大\"}");

        pickFile(file("big.zip", "hello"));

        // The picked file's message is the newest entry in the list.
        String id = screen.msgList.get(screen.msgList.size() - 1).getMessageId();
        // The refusal arrives asynchronously, so the test waits for the stored status first; the
        // assertion after it reports the actual status if the wait ends without it.
        LoginRule.await(() -> IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getImMessageStatus() == IMMessageStatus.send_fail);
        assertEquals(IMMessageStatus.send_fail, IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getImMessageStatus());
        assertEquals("文件过大", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordedVideoIsUploadedWithItsFrameAndSent() throws Exception {
        // Videos go to the upload path, not the deal path; the answer's video url becomes
        // video_url and its photo url becomes photo_url.
        login.answer("/chat/chat/file/upload", "{\"code\":0,\"data\":{"
                + "\"photo\":[{\"type\":\"image\",\"name\":\"f.png\",\"url\":\"http://files.test/f.png\",\"size\":3}],"
                + "\"video\":[{\"type\":\"video\",\"name\":\"v.mp4\",\"url\":\"http://files.test/v.mp4\",\"size\":4}]}}");
        screen.ivSmallVideo.performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CameraRecorderActivity.class.getName(), camera.getComponent().getClassName());

        // The camera's result carries both paths; picture writes a real PNG so the first frame can
        // be read as an image.
        shadowOf(screen).receiveResult(camera, CameraRecorderActivity.RESULT_VIDEO, new Intent()
                .putExtra("video_filepath", file("v.mp4", "video").getPath()).putExtra("photo_filepath", picture("f.png").getPath()));

        JSONObject sent = sentXhData("bob@chat.example", "v.mp4");
        assertEquals(this.sent, "video", sent.getString("data-type"));
        assertEquals(this.sent, "http://files.test/v.mp4", sent.getJSONObject("data").getString("video_url"));
        assertEquals(this.sent, "http://files.test/f.png", sent.getJSONObject("data").getString("photo_url"));
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndSent() throws Exception {
        // The width and height of 4 match the 4×4 bitmap that picture writes.
        login.answer("/chat/chat/file/deal", "{\"code\":0,\"data\":{\"type\":\"image\",\"subType\":\"png\",\"name\":\"g.png\","
                + "\"url\":\"http://files.test/g.png\",\"size\":3,\"width\":4,\"height\":4}}");
        screen.ivPicture.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());

        ImageItem picked = new ImageItem();
        picked.path = picture("g.png").getPath();
        // The picked items are passed as an ArrayList, which is the serializable list type the
        // extra needs.
        shadowOf(screen).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent()
                .putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Collections.singletonList(picked))));

        JSONObject sent = sentXhData("bob@chat.example", "g.png");
        assertEquals(this.sent, "image/png", sent.getString("data-type"));
        assertEquals(this.sent, "http://files.test/g.png", sent.getJSONObject("data").getString("original_url"));
    }

    @Test
    public void aReceivedPictureTappedLoadsInTheViewer() throws Exception {
        // The picture's url points at the rule's server, so loading it shows up in
        // login.requested.
        String json = "{\"type\":\"image\",\"data-type\":\"image/png\",\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"appropriate_url\":\"" + login.server.url("/files/r7.png") + "\",\"original_size\":3}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-img' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>[图片]</body></message>");
        // The received row is bound asynchronously, so its image view is polled for.
        until(() -> screen.recyclerView.findViewById(R.id.receive_image_icon) != null);

        screen.recyclerView.findViewById(R.id.receive_image_icon).performClick();

        // The shown page asks for its picture (the one-to-one chat's compressed copy).
        until(() -> login.requested.contains("/files/r7.png"));
    }

    @Test
    public void aReceivedVideoPlaysWhenTheCompanyKeepsVideosForALimitOfZero() throws Exception {
        // The company's file keeping, as its settings bring it in: videos limited, to zero days,
        // which the search pages read as no limit.
        login.answer("/chat/chat/file/getSaveConfig", "{\"code\":0,\"fileTypeConfigList\":[{\"fileType\":2,\"saveType\":2,\"num\":0,\"unit\":\"day\"}]}");
        SearchTimeLimitViewHelper.SearchFileLimitUtil.initFileSaveTimeLimit();
        // Starts at -1 so that the wait below ends only once the observable has given the loaded
        // limit of 0.
        AtomicLong limit = new AtomicLong(-1);
        SearchTimeLimitViewHelper.SearchFileLimitUtil.getVideoFileTimeLimitObservable().subscribe(limit::set);
        until(() -> limit.get() == 0);
        // The message is stamped one minute in the past, so it is already older than any window of
        // zero days.
        String json = "{\"type\":\"video\",\"data-type\":\"video\",\"create_time\":" + (System.currentTimeMillis() - 60_000)
                + ",\"data\":{\"video_url\":\"" + login.server.url("/files/v9.mp4") + "\",\"photo_url\":\"" + login.server.url("/files/v9.png") + "\"}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-video' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>[视频]</body></message>");
        until(() -> screen.recyclerView.findViewById(R.id.receive_photo) != null);
        // Drops activities that were started while the message arrived, so the next started
        // activity can only come from the tap.
        shadowOf(screen).clearNextStartedActivities();

        screen.recyclerView.findViewById(R.id.receive_photo).performClick();

        Intent play = shadowOf(screen).getNextStartedActivity();
        // If nothing was started, the latest toast becomes the failure message and shows why.
        assertNotNull(ShadowToast.getTextOfLatestToast(), play);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void aPicturesPageThatANewLookReplacesNoLongerTakesEvents() throws Exception {
        String json = "{\"type\":\"image\",\"data-type\":\"image/png\",\"create_time\":" + System.currentTimeMillis()
                + ",\"data\":{\"appropriate_url\":\"" + login.server.url("/files/r8.png") + "\",\"original_size\":3}}";
        peer.send("<message from='bob@chat.example/xiaohui' to='" + peer.boundJid() + "' id='in-img-2' type='chat'>"
                + new DataExtension(json, "chat.example", "bob", null, "bob1", null, "Bob", null, false).toXML(null)
                + "<body>[图片]</body></message>");
        until(() -> screen.recyclerView.findViewById(R.id.receive_image_icon) != null);
        View picture = screen.recyclerView.findViewById(R.id.receive_image_icon);
        picture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment first = null;
        // The ternary keeps the last ChatImageFragment in the list, so first ends up as the last
        // such page found.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            first = page instanceof ChatImageFragment ? page : first;
        }
        assertNotNull(first);

        // The picture looked at again: the viewer gets new pages, and the first one is gone.
        picture.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The page the second look replaced must no longer be registered with the default
        // EventBus.
        assertFalse(EventBus.getDefault().isRegistered(first));
    }

    @Test
    public void aBurnAfterReadingPictureCarriesItsTime() throws Exception {
        login.answer("/chat/chat/file/deal", "{\"code\":0,\"data\":{\"type\":\"image\",\"subType\":\"png\",\"name\":\"p.png\","
                + "\"url\":\"http://files.test/p.png\",\"size\":3,\"width\":4,\"height\":4}}");
        // The "+" panel's burn-after-reading item; it opens the photo screen for a result.
        screen.handleCustomItemClick(new FixedChatkitViewBean(ChatkitType.FIRE_PIC, 0, 0, null));
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen opens: CameraX runs on its camera2 implementation (the host has no camera).
        Robolectric.buildActivity(TakePhotoActivity.class, camera).setup();

        // The burn time travels as a String extra, "10", and is sent on unchanged.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent()
                .putExtra(TakePhotoActivity.PICPATH, picture("p.png").getPath()).putExtra(TakePhotoActivity.FIRETIME, "10"));

        // Waits on "fire_time" because that key is in the sent stanza.
        JSONObject sent = sentXhData("bob@chat.example", "fire_time");
        // A burn-after-reading picture has "f_" put before the plain picture type "image/png".
        assertEquals(this.sent, "f_image/png", sent.getString("data-type"));
        assertEquals(this.sent, "10", sent.getJSONObject("data").getString("fire_time"));
        assertEquals(this.sent, "http://files.test/p.png", sent.getJSONObject("data").getString("original_url"));
    }

    @Test
    public void theBurnTimeSentIsTheOneItsLabelShows() throws Exception {
        // Built on its own without an intent, so only the burn-time picker and the finish button
        // are used.
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        // A time picked on the wheel (a tap on it), then the picker opened again and closed as it is.
        camera.findViewById(R.id.li_firetime).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View wheel = picker.findViewById(R.id.wheelview);
        // A down and an up at the same point make a tap on the wheel, which picks a time.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.tv_confirm).performClick();
        // Reopening the picker and confirming it without a change must not change the time that
        // was chosen.
        camera.findViewById(R.id.li_firetime).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The finish button sets the activity's result intent, which is read below.
        camera.findViewById(R.id.iv_finish).performClick();

        String shown = ((TextView) camera.findViewById(R.id.tv_firetime)).getText().toString();
        // The label adds "S" to the seconds, so an extra of "10" must show as "10S".
        assertEquals(shown, shadowOf(camera).getResultIntent().getStringExtra(TakePhotoActivity.FIRETIME) + "S");
    }

    @Test
    public void aCloudDesktopChosenFromThePanelIsSentAsAShare() throws Exception {
        // The share is made first, with the terms picked; the card carries what it answers.
        login.answer("/chat/business/user/desktop/share/getfrom", "{\"code\":0,\"data\":\"qr\",\"uuid\":\"share-7\",\"valid_until\":1893456000000}");
        screen.handleCustomItemClick(new FixedChatkitViewBean(ChatkitType.CLOUD_DESKTOP, 0, 0, null));
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCloudAccountToShareActivity.class.getName(), chooser.getComponent().getClassName());

        // What the chooser hands back once the desktop and its share time are picked.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("desktopType", CloudAccountType.DESKTOP.value())
                .putExtra("businessId", "101").putExtra("desktopName", "研发服务器").putExtra("desktopShareSeconds", 7200L)
                .putExtra("allowShare", true).putExtra("isOpenSecondConfirm", "1"));

        JSONObject sent = sentXhData("bob@chat.example", "研发服务器");
        assertEquals(this.sent, "chatlet/cloudaccount", sent.getString("data-type"));
        assertEquals(this.sent, "share-7", sent.getJSONObject("data").getString("id"));
        assertEquals(this.sent, "101", sent.getJSONObject("data").getString("fromId"));
        // The share request carries the picked terms as query parameters; they are joined with
        // spaces so that one assertion shows all four values together.
        HttpUrl share = login.request("/chat/business/user/desktop/share/getfrom").getRequestUrl();
        assertEquals("101 7200 true 1", share.queryParameter("desktop_id") + " " + share.queryParameter("expire") + " "
                + share.queryParameter("allow_share") + " " + share.queryParameter("message_privilege"));
    }

    @Test
    public void recognizedSpeechGoesOutAsTextWithItsRecording() throws Exception {
        login.answer("/chat/chat/file/deal", "{\"code\":0,\"data\":{\"type\":\"audio\",\"subType\":\"wav\",\"name\":\"s.wav\","
                + "\"url\":\"http://files.test/s.wav\",\"size\":48}}");
        // Sixteen bytes of text are enough to serve as the recording file.
        File pcm = file("s.pcm", "0123456789abcdef");

        // Calls the message service directly with a duration of 2000 and the recognized text; the
        // callback is ignored.
        screen.getMessageService().sendSpeechTextMessage(pcm, 2000, "明天见", screen.baseData, (code, message) -> { });

        String stanza = peer.awaitMessage("<body>明天见</body>");
        // The failure message lists the paths that were requested, which shows whether the upload
        // happened at all.
        assertNotNull(String.valueOf(login.requested), stanza);
        JSONObject sent = xhData(stanza);
        assertEquals(this.sent, "http://files.test/s.wav", sent.getJSONObject("data").getString("audioUrl"));
    }

    @Test
    public void aVoiceInputHeldTwoSecondsIsRecordedUploadedAndSent() throws Exception {
        login.answer("/chat/chat/file/deal", "{\"code\":0,\"data\":{\"type\":\"audio\",\"subType\":\"wav\","
                + "\"name\":\"voice_record.wav\",\"url\":\"http://files.test/voice.wav\",\"size\":48}}");
        // With the permission granted, pressing the voice input records instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone gives its samples as fast as a real one (8000 a second), not all at once.
        AtomicInteger heard = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                try {
                    // Sleeps as long as the samples would take, for example 1600 samples at 8000 a
                    // second gives 1600*1000/8000 = 200 ms; the 1000L keeps the product in long
                    // arithmetic.
                    Thread.sleep(size * 1000L / AudioRecorder.RECORD_SAMPLE_RATE);
                } catch (InterruptedException e) {
                    // An interrupted read returns zero samples, so the recorder stops without
                    // getting data.
                    return 0;
                }
                // A constant amplitude of 1000 gives a recording that is not silent.
                Arrays.fill(data, offset, offset + size, (short) 1000);
                heard.addAndGet(size);
                return size;
            }
        });
        // Switches the input to voice, so tvVoiceInput takes the press.
        screen.ivVoice.performClick();

        screen.tvVoiceInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Waits until the recorder is actually reading before time is moved on.
        LoginRule.await(() -> heard.get() > 0);
        // Runs the main looper's timed tasks over two seconds of clock time while the press is
        // held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The up event's time of 2000 ms after the down at 0 makes the hold two seconds long.
        screen.tvVoiceInput.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));

        // The uploaded url is in the sent stanza, which shows that the recording was uploaded
        // before the message was sent.
        String stanza = peer.awaitMessage("voice.wav");
        assertNotNull(String.valueOf(login.requested), stanza);
        assertTrue(stanza, stanza.contains("to='bob@chat.example'") && stanza.contains("type='chat'"));
    }

    /** Picks the file in the chat's file picker, as the "+" panel's file item starts it. */
    private void pickFile(File file) {
        screen.handleCustomItemClick(new FixedChatkitViewBean(ChatkitType.FILE, 0, 0, null));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The file comes back as a file Uri in the result's data, the way the file picker returns
        // it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The xh-data of the next message the app sent to the target with the given text, as the app stored it for that message. */
    private JSONObject sentXhData(String target, String part) throws Exception {
        String stanza = peer.awaitMessage(part);
        assertNotNull(String.valueOf(login.requested), stanza);
        assertTrue(stanza, stanza.contains("to='" + target + "'") && stanza.contains("type='chat'"));
        // Kept so that the field assertions in the test can print the whole stanza when they fail.
        sent = stanza;
        return xhData(stanza);
    }

    private static JSONObject xhData(String stanza) throws Exception {
        // With (?s) the lazy prefix can run across lines up to the first " id='", and the whole
        // string is replaced by the captured value, for example "<message to='b' id='m1'>" gives
        // "m1"; if nothing matches, the string stays as it is and the lookup below finds nothing.
        String id = stanza.replaceFirst("(?s).*? id='([^']*)'.*", "$1");
        // Reads the JSON the app stored with the message, not the stanza text.
        return new JSONObject(IMChatDataDao.getInstance().getChatHistoryByMessageId(id).getExtendData());
    }

    private static File file(String name, String content) throws Exception {
        // Files go into the app's cache directory; writing a name again overwrites the earlier
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4×4 ARGB bitmap compressed at quality 100 gives a small but valid PNG.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
