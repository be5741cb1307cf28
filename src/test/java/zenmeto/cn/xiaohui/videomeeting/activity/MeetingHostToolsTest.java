/*
 * Drives the host's tools from the "more" menu, with bob as host. A refused QR share ends in a
 * toast carrying the server's message, and opening the whiteboard creates it and loads its page
 * from the meeting server. Toggling the quick share switch sends a request. A listen-only member
 * added to the init frame can be kicked through the members and audience dialogs. Each test enters
 * the meeting first, then waits on requests or UI state rather than fixed delays.
 */
package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.dialog.SettingDialog;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.videomeeting.dialog.AudienceDialog;
import zenmeto.cn.xiaohui.videomeeting.dialog.MembersDialog;

/**
 * The "more" menu's tools of the meeting's host.
 */
public class MeetingHostToolsTest extends MeetingScreenTest {
    {
        // Set in the initializer so the base class's server and init frame treat bob as host from
        // the first request.
        host = "bob";
    }

    @Test
    public void aQrCodeShareTheServerRefusesIsToldToTheHost() throws Exception {
        // The answers map is checked before the default routes, so this 500 replaces the share
        // endpoint's reply; its body is the text the toast must end with.
        answers.put("/api/meeting/subject/person/shareqr", new MockResponse().setResponseCode(500).setBody("no share"));
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_share_qrcode);
        // Shared, the app waits for the signalling; refused, a toast says why.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("message=no share"));
    }

    @Test
    public void openingTheWhiteboardCreatesIt() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_open_whiteboard);
        // The base server answers this path with whiteboard id wb-1.
        waitForRequest("/api/meeting/subject/whiteboard/create");
        // Created: the whiteboard's page opens over the main window.
        waitFor(() -> activity.findViewById(R.id.zlWhiteboard).getVisibility() == View.VISIBLE);
        // enterMeeting set the web API base to the mock server's /api, and the whiteboard page
        // must load from /api/meeting-whiteboard on that server.
        assertEquals(server.url("/api/meeting-whiteboard").toString(),
                shadowOf(MeetingContext.Companion.getCommonWhiteboardWebView()).getLastLoadedUrl());
    }

    @Test
    public void theQuickShareSettingGoesToTheServer() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_setting);
        SettingDialog settings = (SettingDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SettingDialog).findFirst().get();
        ((CompoundButton) settings.getDialog().findViewById(R.id.sc_scan)).toggle();
        // Toggling the sc_scan switch alone must produce this request.
        waitForRequest("/api/meeting/subject/setquickshare");
    }

    @Test
    public void theHostRemovesSomeoneWhoOnlyListens() throws Exception {
        // Added before enterMeeting so initFrame lists carol too; the member count enterMeeting
        // waits for is then 3.
        otherPeople.add(new JSONObject().put("userName", "carol").put("nickName", "王五").put("audience", true));
        XhMeetingActivity activity = enterMeeting();
        activity.findViewById(R.id.ivMeetingMembers).performClick();
        dialogTexts(activity, MembersDialog.class);
        MembersDialog members = (MembersDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MembersDialog).findFirst().get();
        View[] row = new View[1];
        waitFor(() -> (row[0] = find(members.getDialog().getWindow().getDecorView(), "王五")) != null);
        // The name's TextView carries no listener, so this climbs to the nearest ancestor with
        // one, the member's row.
        while (!row[0].hasOnClickListeners()) {
            row[0] = (View) row[0].getParent();
        }
        row[0].performClick();
        // Runs the click's posted work so the audience dialog is attached as a child fragment of
        // the members dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AudienceDialog audience = (AudienceDialog) members.getChildFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof AudienceDialog).findFirst().get();
        audience.requireView().findViewById(R.id.lrKickOut).performClick();
        // Confirms the kick in the dialog the kick-out item opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitForRequest("/api/meeting/subject/person/kick");
    }
}
