package zenmeto.cn.xiaohui.im.groupchat.multi;

import android.content.Context;
import android.content.Intent;
import android.view.View;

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
}
