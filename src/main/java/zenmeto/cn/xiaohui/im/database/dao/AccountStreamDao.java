/*
 * Persists per-account XMPP stream state, a stream-management session id and a count of stanzas
 * handled by the client, in greenDAO XmppAccountStream rows. Every method finds the row by the
 * account's user name and company id together. The two read methods fall back to null or 0 when no
 * row exists or the query fails. The two update methods change the first matching row or build a
 * new one, then save it. Each update sets only its own column, so one account's id and count share
 * a single row.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import androidx.annotation.NonNull;

import java.util.List;

import zenmeto.cn.xiaohui.im.smack.XMPPAccount;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.XmppAccountStreamDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.com.xhdatabaselib.entity.im.XmppAccountStream;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AccountStreamDao {
    private static final String TAG = "AccountStreamDao";
    /**
     * Shared greenDAO session; each method fetches the XmppAccountStream DAO from it on every
     * call.
     */
    private final DaoSession daoSession;
    public AccountStreamDao(@NonNull DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Returns the session id of the first row matching this account, or null when there is no row,
     * the query throws, or the column itself is null.
     */
    public String readSmSessionId(XMPPAccount xmppAccount) {
        QueryBuilder<XmppAccountStream> accountStreamQueryBuilder = daoSession.getXmppAccountStreamDao().queryBuilder();
        accountStreamQueryBuilder.where(accountStreamQueryBuilder.and(XmppAccountStreamDao.Properties.UserName.eq(xmppAccount.getUserName()),
                XmppAccountStreamDao.Properties.CompanyId.eq(xmppAccount.getCompanyId())));
        List<XmppAccountStream> accountStreams = null;
        // A query failure is only logged; accountStreams stays null and the method falls through
        // to return null.
        try {
            accountStreams = accountStreamQueryBuilder.limit(1).build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG, exception);
        }
        if (accountStreams != null && accountStreams.size() > 0) {
            XmppAccountStream accountStream = accountStreams.get(0);
            return accountStream.getSmSessionId();
        }
        return null;
    }

    /**
     * Reads the stanza count the same way. A missing row, a failed query or a null column all
     * yield 0, so callers cannot tell a value that was never stored from a stored zero.
     */
    public long readClientHandledStanzasCount(XMPPAccount xmppAccount) {
        QueryBuilder<XmppAccountStream> accountStreamQueryBuilder = daoSession.getXmppAccountStreamDao().queryBuilder();
        accountStreamQueryBuilder.where(accountStreamQueryBuilder.and(XmppAccountStreamDao.Properties.UserName.eq(xmppAccount.getUserName()),
                XmppAccountStreamDao.Properties.CompanyId.eq(xmppAccount.getCompanyId())));
        List<XmppAccountStream> accountStreams = null;
        try {
            accountStreams = accountStreamQueryBuilder.limit(1).build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG, exception);
        }
        if (accountStreams != null && accountStreams.size() > 0) {
            XmppAccountStream accountStream = accountStreams.get(0);
            Long clientHandledStanzasCount = accountStream.getClientHandledStanzasCount();
            // The column is a boxed Long, and unboxing a null would throw, so null is mapped to
            // the 0 below.
            if (clientHandledStanzasCount != null) {
                return clientHandledStanzasCount;
            }
        }
        return 0;
    }

    /**
     * Upserts the session id. A failed query is treated like no match, so a new row is built and
     * saved.
     */
    public void updateSmSessionId(XMPPAccount xmppAccount, String smSessionId) {
        QueryBuilder<XmppAccountStream> accountStreamQueryBuilder = daoSession.getXmppAccountStreamDao().queryBuilder();
        accountStreamQueryBuilder.where(accountStreamQueryBuilder.and(XmppAccountStreamDao.Properties.UserName.eq(xmppAccount.getUserName()),
                XmppAccountStreamDao.Properties.CompanyId.eq(xmppAccount.getCompanyId())));
        List<XmppAccountStream> accountStreams = null;
        try {
            accountStreams = accountStreamQueryBuilder.limit(1).build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG, exception.getMessage(), exception);
        }
        XmppAccountStream accountStream;
        if (accountStreams != null && accountStreams.size() > 0) {
            accountStream = accountStreams.get(0);
            accountStream.setSmSessionId(smSessionId);
        } else {
            // A new row records the user name, a user@domain address built from the account, and
            // the company id converted to a string; its count column is left unset.
            accountStream = new XmppAccountStream();
            accountStream.setUserName(xmppAccount.getUserName());
            accountStream.setUserAtDomain(xmppAccount.getUserName() + "@" + xmppAccount.getDomain());
            accountStream.setCompanyId(String.valueOf(xmppAccount.getCompanyId()));
            accountStream.setSmSessionId(smSessionId);
        }
        // greenDAO save inserts an entity that has no key and updates one that already has a key,
        // so this one call covers both branches.
        daoSession.getXmppAccountStreamDao().save(accountStream);
    }

    /**
     * The same upsert for the stanza count. This query has no limit(1), so it loads every matching
     * row, but only the first one is changed.
     */
    public void updateClientHandledStanzasCount(XMPPAccount xmppAccount, long clientHandledStanzasCount) {
        QueryBuilder<XmppAccountStream> accountStreamQueryBuilder = daoSession.getXmppAccountStreamDao().queryBuilder();
        accountStreamQueryBuilder.where(accountStreamQueryBuilder.and(XmppAccountStreamDao.Properties.UserName.eq(xmppAccount.getUserName()),
                XmppAccountStreamDao.Properties.CompanyId.eq(xmppAccount.getCompanyId())));
        List<XmppAccountStream> accountStreams = null;
        try {
            accountStreams = accountStreamQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG, exception);
        }
        XmppAccountStream accountStream;
        if (accountStreams != null && accountStreams.size() > 0) {
            accountStream = accountStreams.get(0);
            accountStream.setClientHandledStanzasCount(clientHandledStanzasCount);
        } else {
            accountStream = new XmppAccountStream();
            accountStream.setUserName(xmppAccount.getUserName());
            accountStream.setUserAtDomain(xmppAccount.getUserName() + "@" + xmppAccount.getDomain());
            accountStream.setCompanyId(String.valueOf(xmppAccount.getCompanyId()));
            accountStream.setClientHandledStanzasCount(clientHandledStanzasCount);
        }
        daoSession.getXmppAccountStreamDao().save(accountStream);
    }
}
