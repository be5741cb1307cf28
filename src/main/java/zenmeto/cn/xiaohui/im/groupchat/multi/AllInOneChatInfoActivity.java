package zenmeto.cn.xiaohui.im.groupchat.multi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.model.ChatRoom;

/**
 * The info screen of a one-to-one chat that became a room of several (all-for-one): the room's
 * members through AllInOneMemberAdapter, and leaving it in that mode.
 */
public class AllInOneChatInfoActivity extends BaseChatInfoActivity {

    public static void goActivity(Activity chat, String imRoomName, String imRoomNameAtDomain, String targetUserName) {
        Intent intent = new Intent(chat, AllInOneChatInfoActivity.class);
        intent.putExtra("imRoomName", imRoomName);
        intent.putExtra("chattingUserNameAtDomain", imRoomNameAtDomain);
        intent.putExtra("targetUserName", targetUserName);
        // From the chat, for its result (111): on the way back the chat looks for the room again.
        chat.startActivityForResult(intent, 111);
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

    /** No room yet: the add tile and oneself, as the adapter's appendAddButton builds them. */
    @Override
    public void handleEmptySituation() {
        memAdapter.clearAllData();
        memAdapter.appendAddButton();
        memAdapter.notifyDataSetChanged();
    }

    /**
     * Adding people while there is no room (the add tile of handleEmptySituation): the contacts
     * picker returns the picked IM users, without the chat partner, who is in already.
     */
    public void gotoParticipantSelectionActivity() {
        Intent intent = new Intent(this, SelectOriginContactPeopleActivity.class);
        intent.putExtra("filterList", (Serializable) Collections.singletonList(getIntent().getStringExtra("targetUserName")));
        intent.putExtra(SelectOriginContactPeopleActivity.KEY_IF_ONLY_RETURN_IM_USER_NAME, true);
        intent.putExtra("key_isHideSeleteGroup", true);
        startActivityForResult(intent, REQUEST_CODE_OF_CREATING);
    }

    /** The picked people and the chat partner make the all-for-one room. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OF_CREATING && resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("KEY_OF_IM_USER_NAMES") != null) {
            presenter.createAllForOneChatRoom(getIntent().getStringExtra("targetUserName"),
                    TextUtils.join(",", (List<String>) data.getSerializableExtra("KEY_OF_IM_USER_NAMES")));
        }
    }

    /** The screen goes on as the new room's info. */
    @Override
    public void onCreateOneForAllRoomSuccess(@NonNull ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
        imRoomName = chatRoom.getIm_room_name();
        roomAtDomain = imRoomName + "@" + chatRoom.getMuc_name();
        presenter.getRoomDetail(imRoomName);
    }

    private static final int REQUEST_CODE_OF_CREATING = 790;
}
