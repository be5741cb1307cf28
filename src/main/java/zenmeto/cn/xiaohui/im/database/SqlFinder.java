/*
 * Keeps the parsed entries of the db_upgrade raw XML in a process-wide singleton and selects SQL
 * lines and after-actions for a version range. Callers call initDocument before the find methods
 * and release afterwards. With no entries loaded, the SQL lookup returns an empty array and the
 * action lookup returns null.
 */
package zenmeto.cn.xiaohui.im.database;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.ResourceUtils;

import org.w3c.dom.Document;

public class SqlFinder extends SqlReader {
    private static volatile SqlFinder sqlFinder;
    private List<Entry> mEntrys;
    private static final String TAG = "SqlFinder";

    /**
     * Double-checked locking on the volatile field builds the single instance once, even when
     * first calls arrive concurrently.
     */
    public static SqlFinder getInstance() {
        if (sqlFinder == null) {
            synchronized (SqlFinder.class) {
                if (sqlFinder == null) {
                    sqlFinder = new SqlFinder();
                }
            }
        }
        return sqlFinder;
    }

    private SqlFinder() {

    }

    public void initDocument() {
        // A null document leaves the entries as they were, and a parse error is logged and does
        // the same.
        Document rawXml = ResourceUtils.getRawXml(R.raw.db_upgrade);
        if (rawXml != null) {
            try {
                mEntrys = readSqls(rawXml);
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    public void release() {
        mEntrys = null;
    }


    public String[] findSqlForUpgradeFromXML(int from, int to) {
        List<Entry> entries = mEntrys;
        if (entries != null) {
            return findSQLs(from, to, entries);
        }
        return new String[0];
    }

    public List<AfterAction> findAfterAction(int from, int to){
        if (mEntrys != null) {
            List<AfterAction> result = new ArrayList<>();
            for (Entry mEntry : mEntrys) {
                if (mEntry.from >= from && mEntry.to <= to) {
                    if (mEntry.mAfterAction != null) {
                        result.add(mEntry.mAfterAction);
                    }
                }
            }
            return result;
        }
        return null;
    }

    @NonNull
    private String[] findSQLs(int from, int to, List<Entry> xml) {
        StringBuilder sb = new StringBuilder();
        for (Entry entry : xml) {
            // An entry counts only when it lies wholly inside the range. Upgrading 45 to 47 takes
            // entries 45 to 46, 46 to 47 and 45 to 47, but not 44 to 45 or 46 to 48, in document
            // order.
            if (entry.from >= from && entry.to <= to) {
                // Entry texts are joined with nothing between them, so the XML text itself must
                // end each statement with a line break.
                sb.append(entry.sql);
            }
        }
        String sqlsForUpgrade = sb.toString();
        LogUtils.v("greenDAO", "start to upgrade " + sb);
        List<String> sqls = new ArrayList<>();
        if (!StringUtils.isTrimEmpty(sb.toString())) {
            // Each non-blank line, split on LF or CRLF, becomes one statement, so a statement
            // cannot span lines.
            String[] split = sqlsForUpgrade.split("\\r?\\n");
            for (String sql : split) {
                if (!StringUtils.isTrimEmpty(sql)) {
                    sqls.add(sql);
                }
            }
        }
        return sqls.toArray(new String[sqls.size()]);
    }
}
