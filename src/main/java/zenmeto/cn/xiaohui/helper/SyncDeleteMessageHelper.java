/*
 * Keeps a record of message ids deleted through sync, both in an in-memory set for fast lookups
 * and in a database table so the record survives restarts. Creating the single shared instance
 * starts a background task that reads every stored row, purges rows older than OVERDUE_TIME and
 * loads the remaining ids into the set. saveSyncDeleteMessage marks and persists one entry at
 * once. prepareSyncDeleteEntity only builds an entry and marks its id, leaving the caller to
 * persist a batch through the Set overload.
 */
package zenmeto.cn.xiaohui.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.SyncDeleteEntityDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.SyncDeleteEntity;

public class SyncDeleteMessageHelper {
    /**
     * Age limit in milliseconds, compared with currentTimeMillis minus the stored saveTime:
     * 864000000 ms is ten days, so a row saved ten or more days before startup is deleted instead
     * of loaded.
     */
    private static final long OVERDUE_TIME = 864000000;
    private static volatile SyncDeleteMessageHelper instance;
    /**
     * Holds the ids of deleted messages. It is a synchronized set because the startup task fills
     * it on a pool thread while callers add to and query it from other threads; despite the name
     * it keeps no order.
     */
    private  Set<String> entitySortedList = Collections.synchronizedSet(new HashSet<String>());
    private SyncDeleteEntityDao entityDao = IMChatDataDao.getInstance().getDaoSession().getSyncDeleteEntityDao();

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * constructed instance, and the check inside the lock stops two racing threads from both
     * constructing one.
     */
    public static SyncDeleteMessageHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (SyncDeleteMessageHelper.class) {
            if (instance == null) {
                instance = new SyncDeleteMessageHelper();
            }
        }
        return instance;
    }

    public SyncDeleteMessageHelper() {

        entitySortedList.clear();

        // The load is asynchronous, so until it finishes hasDeleted only reports ids that were
        // added in this process.
        ThreadPoolUtils.executeOnShortTask(new Runnable() {
            @Override
            public void run() {
                List<SyncDeleteEntity> list = getEntityDao().queryBuilder().build().list();
                if (ListUtils.isEmpty(list)) {
                    return;
                }
                List<SyncDeleteEntity> deleteEntityList = new ArrayList<>();
                long currentTime = System.currentTimeMillis();
                for(SyncDeleteEntity entity : list) {
                    // Rows at or past the age limit are collected for deletion and are not added
                    // to the set; every other row's id is loaded.
                    if ((currentTime - entity.getSaveTime()) >= OVERDUE_TIME) {
                        deleteEntityList.add(entity);
                        continue;
                    }
                    entitySortedList.add(entity.getSyncDeleteMsgId());
                }

                if (!ListUtils.isEmpty(deleteEntityList)) {
                    // Expired rows are removed in a single transaction, and only when there is at
                    // least one.
                    getEntityDao().deleteInTx(deleteEntityList);
                }
            }
        });
    }

    public  SyncDeleteEntityDao getEntityDao() {

        if (this.entityDao != null) {
            return this.entityDao;
        }

        synchronized (SyncDeleteMessageHelper.class) {

            if (this.entityDao == null) {
                this.entityDao = IMChatDataDao.getInstance().getDaoSession().getSyncDeleteEntityDao();
            }
        }

        return this.entityDao;
    }

    public boolean hasDeleted(String messageId) {
        return entitySortedList.contains(messageId);
    }

    public void saveSyncDeleteMessage(String messageId, String userAtDoMain, String targetAtDoMain,
                                      ChatType chatType) {

        SyncDeleteEntity entity = new SyncDeleteEntity();
        entity.setChatType(chatType);
        entity.setDialogueId(targetAtDoMain);
        entity.setUserNameAtDoMain(userAtDoMain);
        entity.setSyncDeleteMsgId(messageId);
        entity.setSaveTime(System.currentTimeMillis());
        entity.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
        // The id is marked in memory before the database write, so hasDeleted returns true for it
        // from this point on.
        entitySortedList.add(messageId);
        getEntityDao().insertOrReplace(entity);

    }

    /**
     * Builds the same entry as saveSyncDeleteMessage and marks its id, but does not write it; the
     * caller is expected to collect such entities and pass them to saveSyncDeleteMessage(Set).
     */
    public SyncDeleteEntity prepareSyncDeleteEntity(String messageId, String userAtDoMain,String targetAtDoMain,
                                 ChatType chatType) {
        SyncDeleteEntity entity = new SyncDeleteEntity();
        entity.setChatType(chatType);
        entity.setDialogueId(targetAtDoMain);
        entity.setUserNameAtDoMain(userAtDoMain);
        entity.setSyncDeleteMsgId(messageId);
        entity.setSaveTime(System.currentTimeMillis());
        entity.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
        entitySortedList.add(messageId);
        return entity;
    }

    public void saveSyncDeleteMessage(Set<SyncDeleteEntity> needDelete) {
        // Writes the whole batch in one transaction; the ids were already marked when each entity
        // was prepared.
        getEntityDao().insertOrReplaceInTx(needDelete);
    }

}
