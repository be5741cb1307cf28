package zenmeto.cn.xiaohui.videomeeting.activity;

import android.widget.CompoundButton;

import org.junit.Test;

import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.dialog.SettingDialog;

/**
 * The "more" menu's tools of the meeting's host.
 */
public class MeetingHostToolsTest extends MeetingScreenTest {
    {
        host = "bob";
    }

    @Test
    public void sharingTheQrCodeShowsItToEveryone() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_share_qrcode);
        waitForRequest("/api/meeting/subject/person/shareqr");
    }

    @Test
    public void openingTheWhiteboardCreatesIt() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_open_whiteboard);
        waitForRequest("/api/meeting/subject/whiteboard/create");
    }

    @Test
    public void shareMaterialListsTheCloudDesktops() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.share_material);
        waitForRequest("/api/meeting/subject/desktop/list");
    }

    @Test
    public void theQuickShareSettingGoesToTheServer() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_setting);
        SettingDialog settings = (SettingDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SettingDialog).findFirst().get();
        ((CompoundButton) settings.getDialog().findViewById(R.id.sc_scan)).toggle();
        waitForRequest("/api/meeting/subject/setquickshare");
    }
}
