/*
 * Persists read-status rows for messages the user sent, through the entity dao the given session
 * supplies. Writes are insert-or-replace, single or transactional batch updates, and deletes.
 * Lookups match user name, chat server id (as text) and message id.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.ReaderOfSenderEntityDao;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfSenderEntity;

public class ReaderOfSenderDao {

    private final static String TAG = "ReaderOfSenderDao";
    private final DaoSession daoSession;
    /**
     * Fetched from the session once in the constructor; every method goes through it.
     */
    private final ReaderOfSenderEntityDao dao;


    public ReaderOfSenderDao(@NonNull DaoSession daoSession) {
        this.daoSession = daoSession;
        this.dao = daoSession.getReaderOfSenderEntityDao();
    }

    /**
     * Replaces any row with the same key instead of adding a duplicate.
     */
    public void saveReaderOfSender(ReaderOfSenderEntity entity) {
        dao.insertOrReplace(entity);
    }

    /**
     * The list overload runs all updates in one transaction; the single-entity overload below does
     * not.
     */
    public void updateReaderOfSenders(List<ReaderOfSenderEntity> entitys) {
        dao.updateInTx(entitys);
    }

    public void updateReaderOfSenders(ReaderOfSenderEntity entity) {
        dao.update(entity);
    }

    public void removeReaderOfSenderMsg(ReaderOfSenderEntity entity) {
        dao.delete(entity);
    }

    /**
     * chatServerId goes through String.valueOf, so a null id is compared as the text "null"; an
     * empty result becomes a new empty list.
     */
    public List<ReaderOfSenderEntity> checkReadOfSender(String userNameAtDoMain, Long chatServerId, String msgId) {
        List<ReaderOfSenderEntity> list = dao.queryBuilder().where(ReaderOfSenderEntityDao.Properties.UserName.eq(userNameAtDoMain), ReaderOfSenderEntityDao.Properties.ChatServerId.eq(String.valueOf(chatServerId)), ReaderOfSenderEntityDao.Properties.MsgId.eq(msgId)).build().list();
        if (ListUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        return list;
    }
}
