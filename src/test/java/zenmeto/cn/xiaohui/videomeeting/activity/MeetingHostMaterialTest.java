/*
 * Runs the host's material sharing in MeetingScreenTest's meeting, with the user bob as host.
 * Choosing share material asks the server for cloud desktops. Picking the phone screen row,
 * confirming and granting capture consent leads to the local screen share request. The main-window
 * switch dialog must survive the activity being recreated.
 */
package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.dialog.ShareMaterialDialog;
import zenmeto.cn.xiaohui.videomeeting.dialog.SwitchDialog;

/**
 * The host's material shared in the meeting: the cloud desktops, and the phone's own screen.
 */
public class MeetingHostMaterialTest extends MeetingScreenTest {
    {
        // An instance initializer runs at construction, before the base class's @Before, so the
        // server and init frame treat bob as host from the first request.
        host = "bob";
    }

    @Test
    public void shareMaterialListsTheCloudDesktops() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.share_material);
        waitForRequest("/api/meeting/subject/desktop/list");
    }

    @Test
    public void theHostSharesThePhoneScreen() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.share_material);
        // Idles the looper so the share dialog fragment is attached before it is looked up below.
        dialogTexts(activity, ShareMaterialDialog.class);
        ShareMaterialDialog material = (ShareMaterialDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ShareMaterialDialog).findFirst().get();
        View[] row = new View[1];
        // find only matches shown TextViews, so the row's text is found first and its parent is
        // used to reach the row's clickable desktop icon.
        waitFor(() -> (row[0] = find(material.getDialog().getWindow().getDecorView(), "手机屏幕")) != null);
        ((View) row[0].getParent()).findViewById(R.id.ivDesktopClickable).performClick();
        // Confirms the dialog that tapping the phone screen row opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The system's screen-capture consent, granted.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answering the consent intent with RESULT_OK lets the share go on as if the user allowed
        // capture.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
        waitForRequest("/api/meeting/subject/screen/sharelocal");
    }

    @Test
    public void theMainWindowSwitcherComesBackWhenTheScreenIsMadeAgain() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        activity.findViewById(R.id.btnOpenSwitchDialog).performClick();
        dialogTexts(activity, SwitchDialog.class);
        // Android makes the screen again with the dialog and its tabs, as after the process came back.
        screen.recreate();
        // recreate destroys and rebuilds the activity; the restored switch dialog must still show
        // its history tab text.
        assertTrue(dialogTexts(screen.get(), SwitchDialog.class).contains("历史"));
    }
}
