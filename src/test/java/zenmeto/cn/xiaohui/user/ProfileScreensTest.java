/*
 * Drives the profile, notification-settings and related screens under Robolectric: each test sets
 * canned JSON answers per path with chat.answer, opens a screen by its route or class, lets the
 * main looper run until a text shows, taps views, then checks the request the screen sent and what
 * the app kept. chat.request consumes recorded requests in arrival order, so within a test its
 * calls must follow the order the app sends them. Tests that swap a static host or domain put it
 * back in finally so later tests in the same process are unaffected. The ring tests read the saved
 * choice back through storedRing.
 */
package zenmeto.cn.xiaohui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitStarted;
import static zenmeto.cn.xiaohui.user.ScreenServer.awaitText;
import static zenmeto.cn.xiaohui.user.ScreenServer.open;
import static zenmeto.cn.xiaohui.user.ScreenServer.route;
import static zenmeto.cn.xiaohui.user.ScreenServer.shows;
import static zenmeto.cn.xiaohui.user.ScreenServer.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.AppScreen;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.com.xhbizlib.utils.BizConstants;

/**
 * The profile and Mine-tab screens, opened by their routes, against the configured chat server:
 * my profile and a new avatar cropped and uploaded, my card, my tags, the network
 * status, the message ring picked in the notification settings and a call-reject reply rewritten.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * Before each test the rule points the chat server, the Chameleon API and the HotTub host at
     * its local server and sets the token "t1"; afterwards it restores the HotTub host and ends
     * the login process. JUnit needs the field public.
     */
    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void aNicknameIsDeletedByATouchOnItsDeleteIcon() throws Exception {
        // The dispatcher matches the path without its query; the list holds ids 3 and 4, so the
        // second child of the flow layout belongs to id 4, which the delete request must carry.
        chat.answer("/chat/business/user/tag/list", "{\"code\":0,\"data\":[{\"id\":3,\"name\":\"安安\"},{\"id\":4,\"name\":\"小安\"}]}");
        Activity edit = open(new Intent(RuntimeEnvironment.getApplication(), EditUserNicknameActivity.class));
        // Waiting for the second name makes sure the list answer has been laid out before its
        // children are looked up by index.
        awaitText(edit, "小安");
        // The layout reads the touch point (a finger on the second nickname's delete icon), not a click.
        View delete = ((ViewGroup) edit.findViewById(R.id.drag_flowlayout)).getChildAt(1).findViewById(R.id.iv_delete);
        AppScreen.touchAtCentre(delete);
        // Runs the work the touch posted, so the confirm dialog exists before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler send the delete; request then waits up to 30 s for
        // it, skipping the earlier list request.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.request("/chat/business/user/tag/delete").contains("tag_id=4"));
    }

    @Test
    public void myProfileShowsAndANewAvatarIsCroppedAndUploaded() throws Exception {
        // The get answer supplies the nickname that shows waits for; the edit answer carries the
        // avatar_url that must end up in the current user.
        chat.answer("/chat/business/user/get", "{\"code\":0,\"jg_im_uname\":\"u1\",\"nick_name\":\"张三\"}");
        chat.answer("/chat/business/user/edit", "{\"code\":0,\"avatar_url\":\"http://a/new.png\"}");
        Activity info = shows("/me/info", "张三");

        // The avatar row opens a popup window rather than a screen, so its options are found
        // through the application's shadow.
        info.findViewById(R.id.avatar_item).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvSelectFromAlbumOption).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 300x300 PNG in the cache dir gives the crop screen a decodable file behind the
        // URI.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands RESULT_OK and the file URI back to the profile screen as the gallery would, which
        // makes it start the crop screen for a result.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Activity crop = open(shadowOf(info).getNextStartedActivityForResult().intent);
        assertTrue(crop instanceof CropActivity);
        crop.findViewById(zenmeto.cn.xiaohui.rc.R.id.ivSubAction).performClick();
        // The upload runs off the main thread, so the test waits for the crop screen to finish
        // before it checks the request, the result code and the stored avatar URL.
        LoginRule.await(crop::isFinishing);
        assertTrue(chat.request("/chat/business/user/edit").contains("avatar"));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals("http://a/new.png", UserService.getInstance().getCurrentUser().getAvatarURL());
    }

    @Test
    public void aWrongCodeLeavesTheNewMobileForAnotherTry() throws Exception {
        // A non-zero code with a message is the failure answer; the test expects that message as
        // the latest toast.
        chat.answer("/chat/business/user/edit", "{\"code\":3,\"message\":\"验证码错误\"}");
        Activity bind = open(new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class));
        ((TextView) bind.findViewById(R.id.mobile)).setText("13800000009");
        ((TextView) bind.findViewById(R.id.valid_code)).setText("000000");
        bind.findViewById(R.id.toolbar_save).performClick();
        LoginRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(chat.request("/chat/business/user/edit").contains("auth_code=000000"));
        // The screen stays open and keeps the typed number, so the user can retry with another
        // code.
        assertFalse(bind.isFinishing());
        assertEquals("13800000009", ((TextView) bind.findViewById(R.id.mobile)).getText().toString());
    }

    @Test
    public void myCardShowsWhatTheServerKeepsOfMe() throws Exception {
        // qrcodeUrl points at the local server, so the QR image fetch stays local too (it gets the
        // default {"code":0} body).
        chat.answer("/business/user/card/get", "{\"code\":0,\"data\":{\"card_id\":5,\"name\":\"张三\",\"mobile\":\"13800000009\","
                + "\"publicMobile\":true,\"shareUrl\":\"http://a/card/5\",\"qrcodeUrl\":\"" + chat.server.url("/card/5.png") + "\"}}");
        Activity card = shows("/profile/personal_card", "13800000009");
        assertTrue(awaitText(card, "张三").contains("张三"));
        // Its share sheet lists the ways to share it, mail among them.
        tap(card, "分享");
        // The share sheet is a dialog whose list lives in the rc module's recycler_view.
        RecyclerView ways = ShadowDialog.getLatestDialog().findViewById(zenmeto.cn.xiaohui.rc.R.id.recycler_view);
        boolean byMail = false;
        // Only laid-out rows are checked; the OR keeps byMail true once any row carries the label.
        for (int i = 0; i < ways.getChildCount(); i++) {
            byMail |= "邮件".equals(((TextView) ways.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertTrue(byMail);
    }

    @Test
    public void myTagsAreListed() throws Exception {
        // Registered without the /chat prefix: the dispatcher matches the whole path exactly, so
        // the screen only shows the tag if it requests this root path. The returned request must
        // carry the rule's token.
        assertTrue(chat.answerAndShow("/business/user/tag/list", "{\"code\":0,\"data\":[{\"id\":1,\"name\":\"客户\",\"numberOfPeople\":3}]}",
                "/tag/summary_list", "客户").contains("token=t1"));
    }

    @Test
    public void theNewSpaceLinkOpensTheSpaceThatTheSpaceServerNames() throws Exception {
        OneSpaceService.SPACE_HOST = chat.server.url("/").toString().replaceAll("/$", "");
        chat.answer("/space", "{\"code\":0,\"key\":\"k42\"}");
        try {
            Activity about = open(route("/me/about"));
            RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/cloud/new_space", about);
            // awaitStarted looks at screens started by the activity and by the application, so a
            // route started from the app is found as well.
            Activity zone = open(awaitStarted(about));
            assertTrue(zone instanceof ZenmetoZoneActivity);
            // The zone screen in turn starts a screen whose "url" extra joins the host, /space and
            // the key from the answer.
            assertEquals(OneSpaceService.SPACE_HOST + "/space?key=k42", awaitStarted(zone).getStringExtra("url"));
        } finally {
            // Runs whether or not an assertion failed, so later tests see this host rather than
            // the local server's.
            OneSpaceService.SPACE_HOST = "https://space.example";
        }
    }

    @Test
    public void theNetworkStatusShowsThePingsVerdict() throws Exception {
        // Kept so finally can restore it.
        String domain = NetworkStatusActivity.domain;
        // Pinging loopback keeps the check off the outside network.
        NetworkStatusActivity.domain = "127.0.0.1";
        try {
            // shows checks that the joined visible texts contain "B/s", so any rate text such as
            // "12 KB/s" passes.
            shows("/me/network", "B/s");
        } finally {
            NetworkStatusActivity.domain = domain;
        }
    }

    @Test
    public void theRingPickedForMessagesIsShownAndKept() throws Exception {
        Activity settings = shows("/setting/notification", "默认");
        tap(settings, "默认");
        // The tap on the ring row starts the ring list screen; open builds it from the started
        // intent.
        Activity rings = open(awaitStarted(settings));
        // Waits for the list to load before the ring named "classic" is tapped.
        awaitText(rings, "classic");
        tap(rings, "classic");
        // Confirming returns to the settings screen, which then shows the picked ring's name.
        rings.findViewById(R.id.btn_ok).performClick();
        String shown = awaitText(settings, "classic");
        assertTrue(shown, shown.contains("classic"));
        // The ring is stored as the raw resource id written in decimal.
        assertEquals(String.valueOf(R.raw.classic), storedRing());
    }

    @Test
    public void theRingsScreenKeepsTheDefaultRingWhenNoneIsPicked() throws Exception {
        Activity settings = shows("/setting/notification", "默认");
        tap(settings, "默认");
        Activity rings = open(awaitStarted(settings));
        rings.findViewById(R.id.btn_ok).performClick();
        // With no ring picked, confirming still stores receiving_ring's resource id.
        assertEquals(String.valueOf(R.raw.receiving_ring), storedRing());
    }

    @Test
    public void aCallRejectReplyIsRewrittenAndKept() throws Exception {
        Activity replies = shows("/setting/notification_reject", "稍后给您回电。");
        tap(replies, "稍后给您回电。");
        // The edit fragment is added under the empty tag, so it is looked up by "".
        View edit = ((FragmentActivity) replies).getSupportFragmentManager().findFragmentByTag("").requireView();
        ((EditText) edit.findViewById(R.id.et_content)).setText("在开车，稍后回电");
        edit.findViewById(R.id.tv_ok).performClick();
        assertTrue(awaitText(replies, "在开车，稍后回电").contains("在开车，稍后回电"));
        // contains rather than equals, because the stored value is checked only for the new reply,
        // not matched whole.
        assertTrue(KeyValueDao.getDao("msg_setting_media").get(BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back"))
                .contains("在开车，稍后回电"));
    }

    /**
     * Reads the ring saved under the account-scoped key in the "msg_setting_media" store, the same
     * store the reject replies use.
     */
    private static String storedRing() {
        return KeyValueDao.getDao("msg_setting_media").get(BizConstants.generateAssositeAccountKey("msg_setting_media_ring"));
    }
}
