/*
 * Smack multi-user-chat listener for events about the current user in one room, fixed at
 * construction. Most callbacks only log. On roomDestroyed it sets that room's group row to status
 * 2 through IMChatDataDao, then sends an in-app broadcast carrying the room address. Equality and
 * hash code are based on the room alone, so listener sets treat two instances for the same room as
 * one.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;

public class XMPPUserStatusListener implements UserStatusListener {

    private String TAG = XMPPUserStatusListener.class.getName();

    /**
     * The room this listener was added to. roomDestroyed is told only of the alternate venue, if
     * any, so the destroyed room is this one.
     */
    private final EntityBareJid room;

    /**
     * The room must be non-null, because roomDestroyed, equals and hashCode all dereference it.
     */
    public XMPPUserStatusListener(EntityBareJid room) {
        this.room = room;
    }

    @Override
    public void kicked(Jid actor, String reason) {
        // Only logs; the kicked status is written by XMPPParticipantStatusListener, which sees the
        // same event by the occupant's nickname.
        LogUtils.v(TAG, "you are kicked by " + actor + " reason:" + reason);
    }

    @Override
    public void voiceGranted() {
        LogUtils.v(TAG, "voiceGranted");
    }

    @Override
    public void voiceRevoked() {
        LogUtils.v(TAG, "voiceRevoked");
    }

    @Override
    public void banned(Jid actor, String reason) {
        LogUtils.v(TAG, "you are banned by " + actor + " reason:" + reason);
    }

    @Override
    public void membershipGranted() {
        LogUtils.v(TAG, "membershipGranted");
    }

    @Override
    public void membershipRevoked() {
        LogUtils.v(TAG, "membershipRevoked");
    }

    @Override
    public void moderatorGranted() {
        LogUtils.v(TAG, "moderatorGranted");
    }

    @Override
    public void moderatorRevoked() {
        LogUtils.v(TAG, "moderatorRevoked");
    }

    @Override
    public void ownershipGranted() {
        LogUtils.v(TAG, "ownershipGranted");
    }

    @Override
    public void ownershipRevoked() {
        LogUtils.v(TAG, "ownershipRevoked");
    }

    @Override
    public void adminGranted() {
        LogUtils.v(TAG, "adminGranted");
    }

    @Override
    public void adminRevoked() {
        LogUtils.v(TAG, "adminRevoked");
    }

    @Override
    public void roomDestroyed(MultiUserChat alternateMUC, String reason) {
        LogUtils.v(TAG,room + " room is destroyed, reason:" + reason);
        /**
         * 目前组群状态有三种，正常是0（正在群聊中），群解散是2（别人点击解散），被踢是3
         */
        // Bare room JID with no resource, built the same way as in XMPPParticipantStatusListener,
        // so both listeners address the same group row.
        String roomAtDomain = room.getLocalpart() + "@" +room.getDomain();
        // Needs a logged-in current user; the value is passed as the owner of the group row being
        // updated.
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        //更新群组在用户列表信息
        IMChatDataDao.getInstance().updateGroupStatus(roomAtDomain,2,imUser);
        // Runs after the status update call. LocalBroadcastManager keeps the intent inside this
        // app's process.
        XiaohuiApp app = XiaohuiApp.getApp();
        Intent intent = new Intent();
        intent.putExtra("roomAtDomain",roomAtDomain);
        // Receivers must register for exactly this action string, and they read the room from the
        // "roomAtDomain" extra.
        intent.setAction("zenmeto.xiaohui.group.statechange");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * One listener per room: a room joined again keeps the listener it has.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof XMPPUserStatusListener && room.equals(((XMPPUserStatusListener) o).room);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the same room field, as hash-based sets and maps require.
        return room.hashCode();
    }
}
