package zenmeto.cn.xiaohui.im.groupchat.multi;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.Collections;

import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;

/**
 * The info screen of a one-to-one chat that became a room of several (all-for-one): the room's
 * members through AllInOneMemberAdapter, and leaving it in that mode.
 */
public class AllInOneChatInfoActivity extends BaseChatInfoActivity {

    public static void goActivity(Context context, String imRoomName, String imRoomNameAtDomain, String targetUserName) {
        Intent intent = new Intent(context, AllInOneChatInfoActivity.class);
        intent.putExtra("imRoomName", imRoomName);
        intent.putExtra("chattingUserNameAtDomain", imRoomNameAtDomain);
        intent.putExtra("targetUserName", targetUserName);
        context.startActivity(intent);
    }

    @Override
    protected IMemberAdapter buildGroupMemberAdapter() {
        return new AllInOneMemberAdapter(this);
    }

    @Override
    public void toReallyQuitRoom() {
        if (chatRoom != null) {
            presenter.quitRoomInAllForOneChatMode(chatRoom);
        }
    }

    @Override
    public void toDisplayFunctions(boolean flag) {
        vFunctionList.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Adding people while the room is not loaded (AllInOneMemberAdapter's add tile): the contacts
     * picker in the all-for-one mode, as the adapter opens it for a loaded room, with the chat
     * partner already in.
     */
    public void gotoParticipantSelectionActivity() {
        Intent intent = new Intent(this, SelectOriginContactPeopleActivity.class);
        intent.putExtra("filterList", (Serializable) Collections.singletonList(getIntent().getStringExtra("targetUserName")));
        intent.putExtra("isFromInViteMember", true);
        intent.putExtra("isAllForOneEnv", true);
        intent.putExtra("isEnterpriseMode", true);
        intent.putExtra("im_room_name", imRoomName);
        startActivity(intent);
    }
}
