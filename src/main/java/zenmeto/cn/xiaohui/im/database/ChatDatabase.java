/*
 * Opens the chat.db SQLite database through greenDAO and exposes one DaoSession for it. The
 * anonymous OpenHelper creates all tables on first use. On a version bump, it runs the statements
 * and follow-up actions that SqlFinder selects from the bundled upgrade XML. The constructor does
 * this synchronously, because getWritableDb triggers the create or upgrade.
 */
package zenmeto.cn.xiaohui.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.lang.reflect.Method;
import java.util.List;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.im.smack.dao.DaoMaster;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class ChatDatabase {
    private final static String TAG = "ChatDatabase";
    private static final String CHAT_DB = "chat.db";
    private final DaoSession daoSession;

    public ChatDatabase() {
        Context ctx = XiaohuiApp.getApp().getApplicationContext();
        // SQL from query builders is logged only in debug builds.
        QueryBuilder.LOG_SQL = BuildConfig.DEBUG;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(ctx, CHAT_DB) {
            @Override
            public void onCreate(Database db) {
                LogUtils.i(TAG, "Creating tables for schema version 47");
                // The true flag creates only the tables that do not exist yet.
                DaoMaster.createAllTables(db,true);
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                LogUtils.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);
                // The upgrade XML is parsed on each upgrade and dropped again by release at the
                // end, so the entries are not kept afterwards.
                SqlFinder.getInstance().initDocument();
                String[] sqls = SqlFinder.getInstance().findSqlForUpgradeFromXML(oldVersion, newVersion);
                if (sqls != null && sqls.length > 0) {
                    for (String sql : sqls) {
                        LogUtils.i(TAG, "executing sql upgrade " + sql);
                        // Each statement runs on its own, and a failing one is logged and skipped,
                        // so the later statements still run.
                        if (StringUtils.isNotBlank(sql)) {
                            try {
                                db.execSQL(sql);
                            } catch (Exception e) {
                                LogUtils.e(TAG, e);
                            }
                        }
                    }
                } else {
                    LogUtils.w(TAG, "no sql found for upgrade from version " + oldVersion + " to " + newVersion);
                }
                List<SqlReader.AfterAction> actions = SqlFinder.getInstance().findAfterAction(oldVersion, newVersion);
                if (!CommonUtils.isListEmpty(actions)) {
                    for (SqlReader.AfterAction action : actions) {
                        Lmsg.i(TAG, "action : " + action.mClassName + "   " + action.mMethod);
                        // After-actions run on an IO thread and may still be running after
                        // onUpgrade returns. Each one instantiates the named class through its
                        // no-argument constructor and calls the named no-argument method, even a
                        // private one.
                        ThreadPoolUtils.executeOnIo(() -> {
                            try {
                                Class<?> aClass = Class.forName(action.mClassName);
                                Method declaredMethod = aClass.getDeclaredMethod(action.mMethod);
                                declaredMethod.setAccessible(true);
                                declaredMethod.invoke(aClass.newInstance());
                            } catch (Exception e) {
                                LogUtils.e(TAG, e);
                            }
                        });
                    }
                }
                SqlFinder.getInstance().release();
            }
        };
        // Opening the database writably is what runs onCreate or onUpgrade.
        Database db = helper.getWritableDb();
        Object rawDatabase = db.getRawDatabase();
        // Write-ahead logging is enabled only when the raw handle is a framework SQLiteDatabase.
        if (rawDatabase instanceof SQLiteDatabase) {
            ((SQLiteDatabase) rawDatabase).enableWriteAheadLogging();
        }
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
