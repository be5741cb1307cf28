/*
 * Keeps the local mail notices in step with lists from the server and serves reads for one
 * account. Rows are scoped by IM user id and chat server id. saveOrUpdateEmailInfo merges an
 * incoming list into the stored rows. The getters and mark methods look rows up by that scope, the
 * mark methods also by email id, and update the first match.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;

/**
 * 邮件模块Dao
 */
public class EmailInfoDao {

    private static final String TAG = "EmailInfoDao";
    private final DaoSession daoSession;

    public EmailInfoDao(@NonNull DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 存储或更新邮箱信息
     *
     * @param emailInfos
     */
    public void saveOrUpdateEmailInfo(List<EmailInfo> emailInfos) {

        // A null or empty list is taken as "no mail": every row for the current user's chat server
        // is deleted, whatever its IM user, and nothing is saved.
        if (emailInfos == null || emailInfos.size() == 0) {

            long chatServerId = UserService.getInstance().getCurrentUser().getChatServerId();

            // executeDeleteWithoutDetachingEntities runs the SQL delete but leaves any cached
            // entity instances in greenDAO's identity scope.
            daoSession.getEmailInfoDao()
                    .queryBuilder()
                    .where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.ChatServerId.eq(chatServerId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            return;
        }

        List<EmailInfo> daoEmailInfos = null;
        try {
            // Loads every stored email row across all users and servers; the matching below
            // narrows them by id, user and server.
            daoEmailInfos = daoSession.getEmailInfoDao().queryBuilder().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return;
        }

        if (CommonUtils.isListEmpty(emailInfos)) {
            return;
        }
        if (CommonUtils.isListEmpty(daoEmailInfos)) {
            // With nothing stored, each incoming entry that has an email id is saved as is.
            for (EmailInfo emailInfo : emailInfos) {

                if (TextUtils.isEmpty(emailInfo.emailId)) continue;

                daoSession.getEmailInfoDao().save(emailInfo);
            }
        } else {
            // Each incoming entry is matched against stored rows on email id, IM user id and chat
            // server id. A match is updated in place; an entry with no match is saved as new.
            for (EmailInfo newInfo : emailInfos) {
                if (TextUtils.isEmpty(newInfo.emailId)) continue;
                boolean isAdd = true;
                for (EmailInfo daoInfo : daoEmailInfos) {
                    if (newInfo.emailId.equals(daoInfo.emailId)
                            && newInfo.imUserId.equals(daoInfo.imUserId)
                            && daoInfo.chatServerId == newInfo.chatServerId) {
                        isAdd = false;
                        //一部分数据用后台的覆盖
                        daoInfo.imgUrl = newInfo.imgUrl;
                        daoInfo.mailAccount = newInfo.mailAccount;
                        daoInfo.sendFrom = newInfo.sendFrom;
                        daoInfo.contentDes = newInfo.contentDes;
                        // Read state survives only if the row was read and the incoming time is
                        // not newer. For example, a stored row read at time 100 with an incoming
                        // time of 200 becomes unread, while an incoming time of 100 keeps it read.
                        daoInfo.isRead = daoInfo.isRead && newInfo.time <= daoInfo.time; //邮件时间更新时显示为未读状态
                        daoInfo.time = newInfo.time;
                        daoSession.getEmailInfoDao().update(daoInfo);
                        break;
                    }
                }
                if (isAdd && !TextUtils.isEmpty(newInfo.emailId)) {
                    daoSession.getEmailInfoDao().save(newInfo);
                }
            }
        }
    }

    /**
     * 获取邮件
     *
     * @param imUserId
     * @return
     */
    public List<EmailInfo> getEmails(String imUserId, long chatServerId) {
        // 过滤数据
        if (imUserId == null) {
            // A null user id yields an immutable empty list; a failed query yields a new empty
            // list.
            return Collections.emptyList();
        }
        List<EmailInfo> emails = null;

        try {
            emails = daoSession.getEmailInfoDao().queryBuilder().where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.ImUserId.eq(imUserId))
                    .where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.ChatServerId.eq(chatServerId)).build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return new ArrayList<>();
        }
        return emails;
    }

    /**
     * 获取邮件
     *
     * @param emailId
     * @return
     */
    public EmailInfo getEmailByEmailId(String emailId, String imUserId, long chatServerId) {
        // Returns the first row matching user, server and email id, or null when none match or the
        // query failed.
        List<EmailInfo> emailInfos = null;
        try {
            emailInfos = daoSession.getEmailInfoDao().queryBuilder().where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.ImUserId.eq(imUserId))
                    .where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.ChatServerId.eq(chatServerId))
                    .where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.EmailId.eq(emailId)).limit(1).build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (CommonUtils.isListEmpty(emailInfos)) return null;
        return emailInfos.get(0);
    }

    /**
     * 标记是否已读
     *
     * @param isRead
     */
    public boolean markEmailAsReadOrNot(String imUserId, long chatServerId, String emailId, boolean isRead) {
        // Sets isRead on the first matching row. Returns false when the query failed or no row
        // matched.
        List<EmailInfo> emailInfos;
        try {
            emailInfos = daoSession.getEmailInfoDao().queryBuilder().where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.ImUserId.eq(imUserId))
                    .where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.ChatServerId.eq(chatServerId))
                    .where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.EmailId.eq(emailId)).limit(1).build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return false;
        }

        if (CommonUtils.isListEmpty(emailInfos)) {
            return false;
        }
        EmailInfo emailInfo = emailInfos.get(0);
        emailInfo.isRead = isRead;
        daoSession.getEmailInfoDao().update(emailInfo);
        return true;
    }

    /**
     * 标记是否置顶
     *
     * @param isTop
     */
    public boolean markEmailTopOrNot(String imUserId, long chatServerId, String emailId, boolean isTop) {
        // Same lookup as markEmailAsReadOrNot, but writes isTop instead.
        List<EmailInfo> emailInfos;
        try {
            emailInfos = daoSession.getEmailInfoDao().queryBuilder().where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.ImUserId.eq(imUserId))
                    .where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.ChatServerId.eq(chatServerId))
                    .where(zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao.Properties.EmailId.eq(emailId)).limit(1).build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return false;
        }
        if (CommonUtils.isListEmpty(emailInfos)) {
            return false;
        }
        EmailInfo emailInfo = emailInfos.get(0);
        emailInfo.isTop = isTop;
        daoSession.getEmailInfoDao().update(emailInfo);
        return true;
    }
}
