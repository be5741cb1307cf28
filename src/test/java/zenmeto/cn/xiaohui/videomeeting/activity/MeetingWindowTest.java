/*
 * Checks four things the meeting screen does after entering a meeting: clean mode, minimising to a
 * float window, the main-window switcher and the chat page. Each test starts from the inherited
 * enterMeeting, clicks a control, and then asserts on views, fragments, the float window or server
 * requests. Changes that happen later are awaited with waitFor and waitForRequest rather than
 * asserted at once.
 */
package zenmeto.cn.xiaohui.videomeeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.lzf.easyfloat.EasyFloat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.dialog.SwitchDialog;
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog;

/**
 * What the meeting screen shows and where: clean mode, the float window, the main-window switcher
 * and the chat.
 */
public class MeetingWindowTest extends MeetingScreenTest {
    @Test
    public void cleanModeHidesTheButtonsAndShowsThemAgain() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        // The first click hides the icon group at once, so this assertion runs without waiting.
        activity.findViewById(R.id.ivSwitchCleanMode).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.groupMeetingIcons).getVisibility());
        // The top bar goes after the clean-mode button's four-second countdown.
        waitFor(() -> activity.findViewById(R.id.ivTopBar).getVisibility() == View.GONE);
        // A second click on the same control turns clean mode off, and the icon group is visible
        // again.
        activity.findViewById(R.id.ivSwitchCleanMode).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupMeetingIcons).getVisibility());
    }

    @Test
    public void minimisingMovesTheMeetingIntoAFloatWindow() throws Exception {
        // Robolectric reports overlay permission as granted, so the minimise path can draw an
        // app-level float window.
        ShadowSettings.setCanDrawOverlays(true);
        TopActivityUtils.init(RuntimeEnvironment.getApplication());
        XhMeetingActivity activity = enterMeeting();
        activity.findViewById(R.id.ivToFloatWindow).performClick();
        // Minimising closes the activity and then shows the float view. Both happen later, so each
        // is awaited, the finish first.
        waitFor(activity::isFinishing);
        // The float view is looked up by its tag, "meetingFloatWindow", so renaming the tag in the
        // app breaks this line.
        waitFor(() -> EasyFloat.getAppFloatView("meetingFloatWindow") != null);
    }

    @Test
    public void theSwitcherOffersItsSourcesAndLoadsTheSharedFiles() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        activity.findViewById(R.id.btnOpenSwitchDialog).performClick();
        List<String> texts = dialogTexts(activity, SwitchDialog.class);
        // The list's text is the failure message, so a failure shows every text found. containsAll
        // ignores order and any extra entries.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("直播", "桌面", "智慧空间", "历史")));
        // Opening the switcher also requests the shared file list.
        waitForRequest("/api/meeting/subject/file/listshare");
    }

    @Test
    public void theDiscussionPageSendsTextsToTheServer() throws Exception {
        XhMeetingActivity activity = enterMeeting();
        // Not in a room: the temporary meeting's discussion, a page of the meeting host.
        activity.findViewById(R.id.ivChat).performClick();
        dialogTexts(activity, TempChatDialog.class);
        // findFirst().get() throws if no TempChatDialog is among the activity's fragments.
        TempChatDialog chat = (TempChatDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof TempChatDialog).findFirst().get();
        WebView page = chat.requireView().findViewById(R.id.wvTempChat);
        // The chat page must load exactly the server's discuss URL, with no query or other path.
        assertEquals(server.url("/api/meeting-discuss").toString(), shadowOf(page).getLastLoadedUrl());
        // The page hands a text to the app's bridge, as its send button does.
        Object bridge = shadowOf(page).getJavascriptInterface("powerbabe");
        // The bridge's class is not known to the test, so sendMessage is found and called by
        // reflection. Its argument is a JSON string with a content field, as the page would send.
        bridge.getClass().getMethod("sendMessage", String.class).invoke(bridge, "{\"content\":\"大家好\"}");
        // Sending through the bridge produces a request to the discuss/add endpoint.
        waitForRequest("/api/meeting/subject/discuss/add");
    }
}
