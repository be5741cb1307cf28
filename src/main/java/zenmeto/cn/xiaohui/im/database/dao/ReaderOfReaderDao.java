/*
 * Stores and looks up per-message read-receipt rows for one user on one chat server, through the
 * entity dao taken from the session it is built with. Saves go through insert-or-replace, and
 * updates and deletes pass entities straight to the dao. Lookups match on user name, server id
 * (compared as text) and message id. The two resend queries turn flagged rows into ReaderIQBean
 * objects, marking each as "chat" or "groupchat" by its chat type.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.ReaderIQBean;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.ReaderOfReaderEntityDao;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.ReaderOfReaderEntity;

public class ReaderOfReaderDao {

    private final static String TAG = "ReaderOfReaderDao";

    private final DaoSession daoSession;
    /**
     * Taken from the session once, in the constructor, and used by every method.
     */
    private final ReaderOfReaderEntityDao dao;


    public ReaderOfReaderDao(@NonNull DaoSession daoSession) {
        this.daoSession = daoSession;
        this.dao = daoSession.getReaderOfReaderEntityDao();
    }

    /**
     * Insert-or-replace means a row with the same key is overwritten rather than added twice.
     */
    public void saveReaderOfReader(ReaderOfReaderEntity entity) {
        dao.insertOrReplace(entity);
    }


    /**
     * Updates every entity in the list inside one transaction.
     */
    public void updateReaderOfReader(List<ReaderOfReaderEntity> entitys) {
        dao.updateInTx(entitys);
    }
    public void updateReaderOfReader(ReaderOfReaderEntity entity) {
        dao.update(entity);
    }

    /**
     * All three conditions must match; chatServerId is compared as text via String.valueOf, so a
     * null id is matched as the text "null".
     */
    public List<ReaderOfReaderEntity> checkReadOfReader(String userNameAtDoMain,Long chatServerId,String msgId){
        List<ReaderOfReaderEntity> list = dao.queryBuilder().where(ReaderOfReaderEntityDao.Properties.UserName.eq(userNameAtDoMain),ReaderOfReaderEntityDao.Properties.ChatServerId.eq(String.valueOf(chatServerId)), ReaderOfReaderEntityDao.Properties.MsgId.eq(msgId)).build().list();
        // When ListUtils reports the result as empty, a fresh empty list is returned in its place,
        // so callers can iterate without a null check.
        if (ListUtils.isEmpty(list)){
            return new ArrayList<>();
        }
        return list;
    }

    public void removeReaderOfReaderMsg(ReaderOfReaderEntity entity) {
        dao.delete(entity);
    }

    /**
     * Selects only rows that are both read and flagged for resend, with no limit, and maps each
     * one to a bean carrying the dialogue id, message id and chat kind.
     */
    public List<ReaderIQBean> getNeedReSendHistory(String userNameAtDoMain,Long chatServerId) {
        List<ReaderOfReaderEntity> list = dao.queryBuilder().where(ReaderOfReaderEntityDao.Properties.UserName.eq(userNameAtDoMain),ReaderOfReaderEntityDao.Properties.ChatServerId.eq(String.valueOf(chatServerId)), ReaderOfReaderEntityDao.Properties.IsRead.eq(true),ReaderOfReaderEntityDao.Properties.NeedReSend.eq(true)).build().list();
        if(ListUtils.isEmpty(list)){
            return new ArrayList<>();
        }
        List<ReaderIQBean> beanList=new ArrayList<>();
        for (ReaderOfReaderEntity readerEntity : list) {
            ReaderIQBean bean=new ReaderIQBean();
            bean.setId(readerEntity.getDialogueId());
            bean.setMessageId(readerEntity.getMsgId());
            // Only ChatType.user gives "chat"; any other type, a null one included, gives
            // "groupchat".
            bean.setType(readerEntity.getChatType()== ChatType.user?"chat":"groupchat");
            beanList.add(bean);
        }
        return beanList;
    }

    /**
     * Unlike the two-argument version, this does not require IsRead to be true, and it returns at
     * most limit rows.
     */
    public List<ReaderIQBean> getNeedReSendHistory(String userNameAtDoMain,Long chatServerId,int limit) {
        List<ReaderOfReaderEntity> list = dao.queryBuilder().where(ReaderOfReaderEntityDao.Properties.UserName.eq(userNameAtDoMain),ReaderOfReaderEntityDao.Properties.ChatServerId.eq(String.valueOf(chatServerId)),ReaderOfReaderEntityDao.Properties.NeedReSend.eq(true)).limit(limit).build().list();
        if(ListUtils.isEmpty(list)){
            return new ArrayList<>();
        }
        List<ReaderIQBean> beanList=new ArrayList<>();
        for (ReaderOfReaderEntity readerEntity : list) {
            ReaderIQBean bean=new ReaderIQBean();
            bean.setId(readerEntity.getDialogueId());
            bean.setMessageId(readerEntity.getMsgId());
            bean.setType(readerEntity.getChatType()== ChatType.user?"chat":"groupchat");
            beanList.add(bean);
        }
        return beanList;
    }

}
