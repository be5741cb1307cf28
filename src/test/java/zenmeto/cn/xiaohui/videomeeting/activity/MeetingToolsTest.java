package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.lzf.easyfloat.EasyFloat;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.videomeeting.R;

/**
 * The meeting screen's own buttons and its "more" menu, as a participant uses them.
 */
public class MeetingToolsTest extends MeetingScreenTest {
    /** Opens the "more" menu and taps its item with the given text. */
    private static void tapMore(XhMeetingActivity activity, int item) {
        activity.findViewById(R.id.ivShowMoreMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = activity.getMeetingShowMoreDialog().getContentView();
        View found = find(menu, activity.getString(item));
        assertNotNull(texts(menu).toString(), found);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of the dialog the meeting screen shows of the given type. */
    private static List<String> dialogTexts(XhMeetingActivity activity, Class<? extends Fragment> type) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                return texts(dialog != null ? dialog.getWindow().getDecorView() : fragment.requireView());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theMicButtonTellsTheOthersTheMicIsOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        XhMeetingActivity activity = enterMeeting();
        int before = frames.size();
        activity.findViewById(R.id.ivSwitchMic).performClick();
        waitFor(() -> frames.subList(before, frames.size()).stream().anyMatch(frame -> frame.contains("\"control\"")));
        for (String frame : frames.subList(before, frames.size())) {
            JSONObject json = new JSONObject(frame);
            if ("control".equals(json.getString("type"))) {
                assertEquals("true", json.getJSONObject("data").getString("audioTrackFlag"));
            }
        }
    }

    @Test
    public void theMembersButtonListsEveryone() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        activity.findViewById(R.id.ivMeetingMembers).performClick();
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            List<String> texts = dialogTexts(activity, zenmeto.cn.xiaohui.videomeeting.dialog.MembersDialog.class);
            // The host by name, and oneself as "我".
            if (texts.contains("参会人（2）") && texts.contains("张三") && texts.contains("我")) {
                return;
            }
        }
        throw new AssertionError(dialogTexts(activity, zenmeto.cn.xiaohui.videomeeting.dialog.MembersDialog.class).toString());
    }

    @Test
    public void meetingInfoShowsTheMeetingsNameAndCode() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_info);
        List<String> texts = dialogTexts(activity, zenmeto.cn.xiaohui.videomeeting.base.dialog.MeetingInfoDialog.class);
        assertTrue(texts.toString(), texts.contains("周会") && texts.stream().anyMatch(text -> text.contains("801")));
    }

    @Test
    public void raisingTheHandTellsTheServer() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_hand_up);
        waitFor(() -> requested.contains("/api/meeting/subject/person/handup"));
    }

    @Test
    public void refreshingReportsToTheServer() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        tapMore(activity, R.string.meeting_refresh);
        waitFor(() -> requested.contains("/api/meeting/subject/person/refresh/notify"));
    }

    @Test
    public void cleanModeHidesTheButtonsAndShowsThemAgain() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        activity.findViewById(R.id.ivSwitchCleanMode).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.groupMeetingIcons).getVisibility());
        // The top bar goes after the clean-mode button's four-second countdown.
        waitFor(() -> activity.findViewById(R.id.ivTopBar).getVisibility() == View.GONE);
        activity.findViewById(R.id.ivSwitchCleanMode).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupMeetingIcons).getVisibility());
    }

    @Test
    public void minimisingMovesTheMeetingIntoAFloatWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        TopActivityUtils.init(RuntimeEnvironment.getApplication());
        XhMeetingActivity activity = enterMeeting();
        activity.findViewById(R.id.ivToFloatWindow).performClick();
        waitFor(activity::isFinishing);
        waitFor(() -> EasyFloat.getAppFloatView("meetingFloatWindow") != null);
    }
}
