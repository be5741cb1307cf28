/*
 * Smack multi-user-chat listener for events about other participants in a room; every callback
 * logs the event at verbose level. The kicked callback also acts: when the kicked occupant's room
 * nickname equals the current user's IM user name, it marks that group's row with status 3
 * (kicked) through IMChatDataDao. Banned and all other events change no stored state. It keeps no
 * per-room state, so one instance works for any room.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.parts.Resourcepart;

public class XMPPParticipantStatusListener implements ParticipantStatusListener {
    /**
     * Full class name used as the log tag.
     */
    private String TAG = XMPPParticipantStatusListener.class.getName();

    @Override
    public void joined(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " joined");
    }

    @Override
    public void left(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " left");
    }

    @Override
    public void kicked(EntityFullJid participant, Jid actor, String reason) {
        LogUtils.v(TAG,  participant + " kicked by " + actor);
        String imRoomName = participant.getLocalpart().toString();
        String roomAtDomain = imRoomName + "@" + participant.getDomain();
        // Needs a logged-in current user whose IM user name is non-null, otherwise the equals
        // check below throws.
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        //更新群组在用户列表信息
        if (imUser.equals(participant.getResourcepart().toString())) {
            // Runs only when the kicked occupant is this user; other members being kicked only
            // produce the log line.
            IMChatDataDao.getInstance().updateGroupStatus(roomAtDomain,3,imUser);
        }
    }

    @Override
    public void voiceGranted(EntityFullJid participant) {
        LogUtils.v(TAG,  participant + " voiceGranted");
    }

    @Override
    public void voiceRevoked(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " voiceRevoked");
    }

    @Override
    public void banned(EntityFullJid participant, Jid actor, String reason) {
        // Bans only log here and leave the group status unchanged.
        LogUtils.v(TAG,  participant + " banned by " + actor);
    }

    @Override
    public void membershipGranted(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " membershipGranted");
    }

    @Override
    public void membershipRevoked(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " membershipRevoked");
    }

    @Override
    public void moderatorGranted(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " moderatorGranted");
    }

    @Override
    public void moderatorRevoked(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " moderatorRevoked");
    }

    @Override
    public void ownershipGranted(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " ownershipGranted");
    }

    @Override
    public void ownershipRevoked(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " ownershipRevoked");
    }

    @Override
    public void adminGranted(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " adminGranted");
    }

    @Override
    public void adminRevoked(EntityFullJid participant) {
        LogUtils.v(TAG, participant + " adminRevoked");
    }

    @Override
    public void nicknameChanged(EntityFullJid participant, Resourcepart newNickname) {
        LogUtils.v(TAG, participant + " nicknameChanged newNickname:" + newNickname);
    }
}
