/*
 * Exercises the cloud-desktop screens under Robolectric against a mock chat server, with a canned
 * answer registered before each screen is built. The screens are opened with the extras their
 * callers pass: a desktop, a desktop group or a shared file. The tests then check the requests
 * sent, with their query parameters and the token set in setUp, and the views or toasts that
 * result. Form checks are covered through toasts, and the share-cancel test runs a cancelled
 * confirmation before the real one, so that only the shares still checked are deleted.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.answer;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.confirm;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.shows;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.take;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.tap;
import static zenmeto.cn.xiaohui.cloudaccount.CloudTests.until;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zenmeto.cn.powerbabe.mail.MailTestApp;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.AddOrEditDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowDesktopGroupActivity;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.route.ChatServerRule;

/**
 * Cloud desktops: the detail screen as a list row opens it, its link state refreshed from the chat server, and
 * "visit" going to the FreeRDP plug-in, which the plug-in host reports as not installed; a desktop
 * group's desktops, and a new group asking for two desktops; a file shared to the user, its detail naming who shared it;
 * cancelling a desktop's shares deleting only the ones still checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MailTestApp.class)
public class DesktopScreensTest {

    @Rule
    public final ChatServerRule chat = new ChatServerRule("/chat");

    @Before
    public void setUp() {
        UserService.getInstance().setCurrentUserToken("tk1");
    }

    @Test
    public void visitingADesktopAsksThePluginHostWhichHasNoFreeRdp() throws Exception {
        // A link_status of 2 is what the screen is expected to show with the connected text, as
        // asserted below.
        answer(chat.server, "/business/user/desktop/get", "{\"code\":0,\"data\":{\"id\":5,\"name\":\"office pc\","
                + "\"ip\":\"10.0.0.5\",\"port\":3389,\"username\":\"bob\",\"password\":\"pw\",\"src_id\":0,\"link_status\":2}}");
        Desktop desktop = new Desktop();
        desktop.setId("5");
        desktop.setName("office pc");
        desktop.setIp("10.0.0.5");
        desktop.setPort(3389);
        desktop.setUserName("bob");
        desktop.setPassword("pw");
        Application app = RuntimeEnvironment.getApplication();
        // start launches from the application context; the intent is taken back from the shadow
        // application and used to build the screen.
        ShowDesktopActivity.start(app, desktop);
        Intent intent = shadowOf(app).getNextStartedActivity();

        ShowDesktopActivity screen = Robolectric.buildActivity(ShowDesktopActivity.class, intent).setup().get();

        TextView status = screen.findViewById(R.id.desktop_link_status);
        String connected = screen.getString(R.string.desktop_detail_link_status_connected);
        // The status label changes only once the get reply arrives, so it is awaited.
        assertTrue(until(() -> connected.contentEquals(status.getText())));
        // The logout button shows while the desktop is connected.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_logout).getVisibility());
        // The id comes from the desktop extra and is sent as desktop_id, ahead of the token, under
        // the /chat base.
        assertTrue(take(chat.server, "/business/user/desktop/get").startsWith("/chat/business/user/desktop/get?desktop_id=5&token=tk1"));

        screen.findViewById(R.id.visit_btn).performClick();
        // With no FreeRDP plug-in reported, visiting only shows this toast.
        assertEquals("此功能尚未发布，敬请期待...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDesktopGroupListsItsDesktops() throws Exception {
        answer(chat.server, "/business/user/desktop_group/desktop/list", "{\"code\":0,\"data\":[{\"id\":5,\"name\":\"pc-a\"},"
                + "{\"id\":6,\"name\":\"pc-b\"}]}");
        DesktopGroup group = new DesktopGroup();
        group.setId("g1");
        group.setName("finance");
        // As the cloud tab's group row opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDesktopGroupActivity.class)
                .putExtra(ShowDesktopGroupActivity.INTENT_DESKTOP_GROUP, group);

        ShowDesktopGroupActivity screen = Robolectric.buildActivity(ShowDesktopGroupActivity.class, intent).setup().get();

        // The group's id from the extra is sent as desktop_group_id.
        assertTrue(take(chat.server, "/business/user/desktop_group/desktop/list").contains("desktop_group_id=g1"));
        assertTrue(until(() -> shows(screen, "pc-a") && shows(screen, "pc-b")));
        assertEquals("finance", ((TextView) screen.findViewById(R.id.desktop_group_name)).getText().toString());
    }

    @Test
    public void aNewDesktopGroupNeedsTwoDesktops() throws Exception {
        // A general answer so the form's desktop-list load gets a reply.
        answer(chat.server);
        AddOrEditDesktopGroupActivity form = Robolectric.buildActivity(AddOrEditDesktopGroupActivity.class).setup().get();
        // Takes the list request made during setup, so the form has loaded before its name is
        // typed.
        take(chat.server, "/business/user/desktop/list");

        ((TextView) form.findViewById(R.id.desktop_group_name)).setText("ops");
        // Finishing with a name but no desktops chosen fails the minimum-count check, reported as
        // a toast.
        form.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_finish).performClick();

        assertEquals(form.getString(R.string.desktop_group_error_desktop_size_min), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSharedFilesDetailNamesWhoSharedIt() throws Exception {
        answer(chat.server, "/business/user/desktop/file/list", "{\"code\":0,\"data\":[{\"id\":9,\"file_name\":\"plan.docx\","
                + "\"desktop_name\":\"pc-a\",\"share\":true,\"remark\":\"read it\",\"from\":{\"mobile\":\"13800000001\",\"nickname\":\"Wang\"}}]}");
        List<DeskFile> files = new ArrayList<>();
        // The file is loaded through the service, so the bean carries the same fields as a list
        // row's, including the nested sharer.
        CloundDeskFileService.getInstance().deskFileList(files::addAll, (code, message) -> { });
        assertTrue(until(() -> !files.isEmpty()));
        // As the cloud list's file row opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudFileDetailActivity.class).putExtra("deskFile", files.get(0));

        CloudFileDetailActivity detail = Robolectric.buildActivity(CloudFileDetailActivity.class, intent).setup().get();

        // The sharer's nick name comes from the nested from object.
        assertEquals("Wang", ((TextView) detail.findViewById(R.id.from)).getText().toString());
        assertEquals("read it", ((TextView) detail.findViewById(R.id.share_remark)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen, tall enough to show both rows
    public void cancellingSharesDeletesOnlyTheStillCheckedOnes() throws Exception {
        // Two shares, desktop ids 11 and 12, one row each.
        answer(chat.server, "/business/user/desktop/share/getto", "{\"code\":0,\"data\":[{\"desktop_id\":11,\"nickname\":\"Li\"},"
                + "{\"desktop_id\":12,\"nickname\":\"Zhao\"}]}");
        Desktop desktop = new Desktop();
        desktop.setId("5");
        // As the desktop detail's cancel-sharing action opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelSharedDesktopActivity.class)
                .putExtra(CancelSharedDesktopActivity.DESKTOP, desktop);
        CancelSharedDesktopActivity screen = Robolectric.buildActivity(CancelSharedDesktopActivity.class, intent).setup().get();
        assertTrue(until(() -> shows(screen, "Li") && shows(screen, "Zhao")));

        // Both rows are checked; the first confirmation is then cancelled with its negative
        // button, so nothing is deleted at that point.
        tap(screen, "Li");
        tap(screen, "Zhao");
        screen.findViewById(R.id.btn_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Unchecks the second share, leaving only the first checked for the real confirmation.
        tap(screen, "Zhao");
        screen.findViewById(R.id.btn_confirm).performClick();
        // confirm accepts the dialog now showing.
        assertTrue(confirm());

        // The expected request holds only desktop id 11, the share still checked; id 12, unchecked
        // after the cancelled dialog, must not appear.
        assertEquals("/chat/business/user/desktop/share/deleteto?desktop_ids=11&token=tk1|",
                take(chat.server, "/business/user/desktop/share/deleteto"));
    }
}
