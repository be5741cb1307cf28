/*
 * Builds the people picker with the extras its share caller passes, picks one colleague from the
 * directory that EnterpriseDirectoryRule serves, confirms the pick, and checks the result the
 * picker sets. The rule must be active before the activity is built, because the list fills from
 * that directory during setup.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseDirectoryRule;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

/**
 * The people picker that the share dispatcher opens to share with a contact (an enterprise
 * user's): the company's colleagues from the chat server's directory, one picked and handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class VideoMeetingSelectPeopleActivityTest {

    @Rule
    public final EnterpriseDirectoryRule directory = new EnterpriseDirectoryRule();

    @Test
    public void aColleagueIsPickedToShareWith() throws Exception {
        // As ShareConversationListActivity's 选择联系人 starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMeetingSelectPeopleActivity.class)
                .putStringArrayListExtra("default_select", new ArrayList<>()).putExtra("key_boolean_send_video_meeting", true)
                .putExtra("isFromForwarding", false).putExtra("key_video_meeting_default_select_group", 0);
        // Setup starts the directory load; the row is then found by waiting for its text.
        Activity picker = Robolectric.buildActivity(VideoMeetingSelectPeopleActivity.class, intent).setup().get();

        View amy = EnterpriseDirectoryRule.waitForText(picker, "Amy Lee");
        // The found view holds the name text; the loop climbs to the nearest clickable ancestor,
        // the row that toggles the pick.
        while (!amy.isClickable()) {
            amy = (View) amy.getParent();
        }
        amy.performClick();
        // The sub action confirms the pick and sets the result that the asserts read.
        picker.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvSubAction).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertNotNull(shadowOf(picker).getResultIntent().getSerializableExtra("list"));
        // The result carries the picked colleague's IM user name as a one-element list, next to
        // the list extra checked above.
        assertEquals(Collections.singletonList("amy"), shadowOf(picker).getResultIntent().getSerializableExtra("KEY_OF_IM_USER_NAMES"));
    }
}
