/*
 * Stores merged-forward entries and their message data in two greenDAO tables, both scoped by IM
 * user id and chat server id. Saves go straight to the tables, and reads filter by user and
 * server. delMultiMsgForward clears both tables for the current user on an IO thread, using the
 * two read methods to find the rows.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.MultiMsgForwardDataInfoDao;
import zenmeto.cn.xiaohui.im.smack.dao.MultiMsgForwardInfoDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardDataInfo;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;

public class MultiMsgForwardDao {

    private static final String TAG = "MultiMsgForwardDao";
    private final DaoSession daoSession;

    public MultiMsgForwardDao(@NonNull DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 标记是否置顶
     *
     * @param isTop
     */
    public boolean markMultiMsgForwardTopOrNot(String imUserId, long chatServerId, boolean isTop) {
        // Only the first row for this user and server is changed (limit 1), even if more exist.
        // Returns false on a query failure or when no row matched.
        List<MultiMsgForwardInfo> infos;
        try {
            infos = daoSession.getMultiMsgForwardInfoDao().queryBuilder().where(MultiMsgForwardInfoDao.Properties.ImUserId.eq(imUserId))
                    .where(MultiMsgForwardInfoDao.Properties.ChatServerId.eq(chatServerId))
                    .limit(1).build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return false;
        }
        if (CommonUtils.isListEmpty(infos)) {
            return false;
        }
        MultiMsgForwardInfo info = infos.get(0);
        info.isTop = isTop;
        daoSession.getMultiMsgForwardInfoDao().update(info);
        return true;
    }

    public List<MultiMsgForwardInfo> getMultiMsgForwards(String imUserIdPara, long chatServerId) {
        // 过滤数据
        if (imUserIdPara == null) {
            // A null id gives an immutable empty list and a failed query gives a new empty list,
            // so the deletion loop always has a list to iterate.
            return Collections.emptyList();
        }
        List<MultiMsgForwardInfo> infos = null;
        try {
            infos = daoSession.getMultiMsgForwardInfoDao().queryBuilder().where(MultiMsgForwardInfoDao.Properties.ImUserId.eq(imUserIdPara))
                    .where(MultiMsgForwardInfoDao.Properties.ChatServerId.eq(chatServerId)).build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new ArrayList<>();
        }
        return infos;
    }

    /**
     * 保存合并转发数据
     *
     * @param info
     */
    public void saveMultiMsgForwardData(MultiMsgForwardDataInfo info) {
        if (info == null) return;
        // Plain insert, unlike the insertOrReplace in saveMultiMsgForward, so an entry whose key
        // already exists is not replaced.
        daoSession.getMultiMsgForwardDataInfoDao().insert(info);
    }

    /**
     * 保存合并转发
     *
     * @param info
     */
    public void saveMultiMsgForward(MultiMsgForwardInfo info) {
        if (info == null) return;
        // insertOrReplace overwrites any row with the same key.
        daoSession.getMultiMsgForwardInfoDao().insertOrReplace(info);
    }

    /**
     * 删除合并转发
     */
    public void delMultiMsgForward() {
        // User and server are read on the calling thread and captured for the task. Deletion runs
        // later on the IO pool, so this method returns before the rows are gone.
        User currentUser = UserService.getInstance().getCurrentUser();
        String imUser = currentUser.getImUser();
        long chatServerId = currentUser.getChatServerId();
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                //删除合并转发
                List<MultiMsgForwardInfo> multiMsgForwards = getMultiMsgForwards(imUser, chatServerId);
                // Forward entries are removed before their data rows, with a separate delete for
                // each row.
                for (MultiMsgForwardInfo multiMsgForward : multiMsgForwards) {
                    daoSession.getMultiMsgForwardInfoDao().delete(multiMsgForward);
                }
                //删除合并转发数据
                List<MultiMsgForwardDataInfo> multiMsgForwardDatas = getMultiMsgForwardDatas(imUser, chatServerId);
                for (MultiMsgForwardDataInfo multiMsgForwardData : multiMsgForwardDatas) {
                    daoSession.getMultiMsgForwardDataInfoDao().delete(multiMsgForwardData);
                }
            }
        });

    }

    /**
     * 获取合并转发数据
     *
     * @param imUserIdPara
     * @param chatServerId
     * @return
     */
    public List<MultiMsgForwardDataInfo> getMultiMsgForwardDatas(String imUserIdPara, long chatServerId) {
        // 过滤数据
        if (imUserIdPara == null) {
            return Collections.emptyList();
        }
        List<MultiMsgForwardDataInfo> infos = null;
        try {
            // Sorted by CreateTime ascending, oldest first.
            infos = daoSession.getMultiMsgForwardDataInfoDao().queryBuilder().where(MultiMsgForwardDataInfoDao.Properties.ImUserId.eq(imUserIdPara))
                    .where(MultiMsgForwardDataInfoDao.Properties.ChatServerId.eq(chatServerId))
                    .orderAsc(MultiMsgForwardDataInfoDao.Properties.CreateTime).build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new ArrayList<>();
        }
        return infos;
    }
}
