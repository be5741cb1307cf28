/*
 * Wraps the emoji-packet and emoji DAOs from the shared IMChatDataDao session behind one instance
 * that is created up front. Every query is limited to the current IM user name and chat server id,
 * both taken from UserService at the moment of the call. Packet lists are split by a Source column
 * value of "0" or "1". Emoji lists are fetched per packet id in SortId order. Lookups that match
 * nothing return an empty list or null instead of throwing, and the delete-by-id methods run the
 * same scoped query first, then remove only its first hit.
 */
package zenmeto.cn.xiaohui.im.emoji.db;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.EmojiEntityDao;
import zenmeto.cn.xiaohui.im.smack.dao.EmojiPacketEntityDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

public class EmojiDbUtil {
    /**
     * The instance is built when the class is initialised, so getInstance can never hand back null
     * and needs no locking. The private constructor stops any second instance from being made.
     */
    private static volatile EmojiDbUtil emojiDbUtil = new EmojiDbUtil();
    private EmojiDbUtil() {

    }
    public static EmojiDbUtil getInstance(){
        return emojiDbUtil;
    }

    /**
     * Each call asks IMChatDataDao for its current session instead of keeping the DAO in a field.
     * Callers always get whatever session that singleton holds at that moment.
     */
    public EmojiPacketEntityDao getEmojiPacketEntityDao() {
        return IMChatDataDao.getInstance().getDaoSession().getEmojiPacketEntityDao();
    }

    /**
     * 表情数据表
     */
    public EmojiEntityDao getEmojiEntityDao() {
        return IMChatDataDao.getInstance().getDaoSession().getEmojiEntityDao();
    }

    /****************************表情包操作**/
    public long insert(EmojiPacketEntity entity){
        // Plain insert, with no user or server scoping added. The entity must already carry its
        // own UserName and ChatServerId, or the scoped queries below will never find it.
        return getEmojiPacketEntityDao().insert(entity);
    }

    public List<EmojiPacketEntity> queryLocalPacket() {
        // Matches rows whose Source equals "0" for the current user and server. There is no
        // orderAsc, so rows come back in whatever order the database returns them.
        List<EmojiPacketEntity> list = getEmojiPacketEntityDao().queryBuilder().where(EmojiPacketEntityDao.Properties.Source.eq("0"),
                EmojiPacketEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                EmojiPacketEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())).list();
        // Turns a null or empty result into a fresh ArrayList, so callers can iterate without a
        // null check. The same guard appears in every list query in this class.
        if (list != null&&list.size()>0){
            return list;
        }
        return new ArrayList<>();
    }

    public List<EmojiPacketEntity> queryNetPacket() {
        // Same filter as queryLocalPacket, but with Source "1", and sorted by LoadId ascending.
        // For example, LoadIds 3, 1, 2 come back as 1, 2, 3.
        List<EmojiPacketEntity> list = getEmojiPacketEntityDao().queryBuilder().where(EmojiPacketEntityDao.Properties.Source.eq("1"
        ),EmojiPacketEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),EmojiPacketEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())).orderAsc(EmojiPacketEntityDao.Properties.LoadId).list();
        if (list != null&&list.size()>0){
            return list;
        }
        return new ArrayList<>();
    }

    public long insertOrReplace(EmojiPacketEntity entity){
        return getEmojiPacketEntityDao().insertOrReplace(entity);
    }

    public void delete(EmojiPacketEntity entity){
        getEmojiPacketEntityDao().delete(entity);
    }
    /****************************表情包操作**/


    /****************************表情操作**/
    public long insert(EmojiEntity entity){
        return getEmojiEntityDao().insert(entity);
    }

    public EmojiPacketEntity queryEmojiPacket(long packetId) {
        // If several rows share this packetId for the same user and server, only the first one the
        // query returns is used.
        List<EmojiPacketEntity> list =  getEmojiPacketEntityDao().queryBuilder().where(EmojiPacketEntityDao.Properties.PacketId.eq(packetId),
                EmojiPacketEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                EmojiPacketEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())).list();
        if (list != null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    public boolean queryEmojiPacketExists(long packetId) {
        // Existence is decided by queryEmojiPacket, so it has the same user and server scoping. A
        // packet stored under another account counts as absent.
        EmojiPacketEntity entity = queryEmojiPacket(packetId);
        if (entity != null) {
            return true;
        }
        return false;
    }

    public List<EmojiEntity> queryEmojiList(long packetId) {
        // Emojis of one packet for the current user and server, sorted by SortId ascending. An
        // unknown packet id yields an empty list, not null.
        List<EmojiEntity> list =  getEmojiEntityDao().queryBuilder().where(EmojiEntityDao.Properties.PacketId.eq(packetId),
                EmojiEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                EmojiEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())).orderAsc(EmojiEntityDao.Properties.SortId).list();
        if (list != null&&list.size()>0){
            return list;
        }
        return new ArrayList<>();
    }

    public EmojiEntity queryEmoji(long id) {
        // Looks up by the Id column, but still scoped to the current user and server. It returns
        // null when the id belongs to another account.
        List<EmojiEntity> list =  getEmojiEntityDao().queryBuilder().where(EmojiEntityDao.Properties.Id.eq(id),
                EmojiEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                EmojiEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())).list();
        if (list != null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    public long insertOrReplace(EmojiEntity entity){
        // Writes a new row or overwrites the row with the same key. Unlike insert, this does not
        // fail on a row that already exists.
        return getEmojiEntityDao().insertOrReplace(entity);
    }

    public void deleteEmoji(EmojiEntity entity) {
        getEmojiEntityDao().delete(entity);
    }

    public void deleteEmoji(int id) {
        // Deletes at most one row, the first scoped match. If nothing matches, the call does
        // nothing and gives no sign of it.
        List<EmojiEntity> list  = getEmojiEntityDao().queryBuilder().where(EmojiEntityDao.Properties.Id.eq(id),
                EmojiEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName()),
                EmojiEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId())).list();
        if (list != null&&list.size()>0){
            getEmojiEntityDao().delete(list.get(0));
        }
    }

    public boolean deleteEmojiPacket(int packetId) {
        // Returns true only when a scoped packet row was found and deleted, and false when none
        // matched. Only the first match is removed.
        List<EmojiPacketEntity> list  = getEmojiPacketEntityDao().queryBuilder().where(EmojiPacketEntityDao.Properties.PacketId.eq(packetId),
                EmojiPacketEntityDao.Properties.ChatServerId.eq(UserService.getInstance().getCurrentUser().getChatServerId()),EmojiPacketEntityDao.Properties.UserName.eq(UserService.getInstance().getCurrentImUserName())).list();
        if (list != null&&list.size()>0){
            getEmojiPacketEntityDao().delete(list.get(0));
            return true;
        }
        return false;
    }
    /****************************表情操作**/
}
