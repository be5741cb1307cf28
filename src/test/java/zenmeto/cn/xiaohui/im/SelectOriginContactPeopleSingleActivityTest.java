/*
 * Opens the contact picker in its create-group mode through the ScreenServer rule and checks that
 * the chat-group row is hidden, since a new group is made from people and not from an existing
 * group.
 */
package zenmeto.cn.xiaohui.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.ScreenServer;

/** The one-page contact picker opened to make a group: it takes people, so it offers no chat group to pick. */
@RunWith(RobolectricTestRunner.class)
public class SelectOriginContactPeopleSingleActivityTest {

    @Rule
    public final ScreenServer chat = new ScreenServer();

    @Test
    public void makingAGroupOffersNoChatGroupToPick() throws Exception {
        // The operation code selects the picker's mode; OPERATION_CREATE_GROUP is the create-group
        // case, and topicName travels with it as "Team".
        Activity picker = ScreenServer.open(new Intent(RuntimeEnvironment.getApplication(), SelectOriginContactPeopleSingleActivity.class)
                .putExtra(SelectOriginContactPeopleSingleActivity.DATA_OPERATION_CODE, SelectOriginContactPeopleSingleActivity.OPERATION_CREATE_GROUP)
                .putExtra("topicName", "Team"));
        // GONE, not INVISIBLE, is required: a row that is only invisible still takes layout space
        // and fails this check.
        assertEquals(View.GONE, picker.findViewById(R.id.rl_selectChatGroup).getVisibility());
    }
}
