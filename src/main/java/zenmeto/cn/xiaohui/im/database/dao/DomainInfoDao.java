/*
 * Reads and deletes saved domain login history rows through the shared greenDAO session,
 * converting each row to a DomainInfo made of its domain name and phone number.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.DomainInfo;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.DomainHistoryInfoDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;

import org.greenrobot.greendao.query.QueryBuilder;

public class DomainInfoDao {

    private static final String TAG = "DomainInfoDao";
    private final DaoSession daoSession;

    public DomainInfoDao(@NonNull DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Rows are returned newest first by UpdateTime. A failed query and an empty table both return
     * null rather than an empty list.
     */
    public List<DomainInfo> getDomainHistorys() {
        List<DomainHistoryInfo> list = null;
        try {
            final QueryBuilder<DomainHistoryInfo> queryBuilder = daoSession.getDomainHistoryInfoDao().queryBuilder();
            list = queryBuilder.orderDesc(DomainHistoryInfoDao.Properties.UpdateTime).build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        if (CommonUtils.isListEmpty(list)) {
            return null;
        }
        List<DomainInfo> res = new ArrayList<>();
        for (DomainHistoryInfo info : list) {
            res.add(new DomainInfo(info.domainName, info.phoneNum));
        }
        return res;
    }

    /**
     * Deletes every row with exactly this domain name, one delete per row. false means the query
     * failed or nothing matched; true means at least one row was removed.
     */
    public boolean deleteDomainHistoryByDomain(String domain) {
        //删除记录
        List<DomainHistoryInfo> list;
        try {
            final QueryBuilder<DomainHistoryInfo> queryBuilder = daoSession.getDomainHistoryInfoDao().queryBuilder();
            queryBuilder.where(DomainHistoryInfoDao.Properties.DomainName.eq(domain));
            list = queryBuilder.list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return false;
        }
        if (CommonUtils.isListEmpty(list)) {
            return false;
        }
        for (DomainHistoryInfo info : list) {
            daoSession.getDomainHistoryInfoDao().delete(info);
        }
        return true;
    }
}
