/*
 * Keeps a searchable index of chat message text in one table, where each row points back to a chat
 * history id, and lets callers add, search and remove rows. A single lazily created instance opens
 * one writable database through the helper and shares that handle with every method. Inserts,
 * deletes, table creation and table removal are queued on an IO thread pool and return at once, so
 * a search issued right after a write may not see it yet. The three searches run on the calling
 * thread and return history ids taken from a cursor that is closed afterwards.
 */
package zenmeto.cn.xiaohui.im.smack.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.ListsExtKt;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class FtsKeyDbDao {
    private static FtsKeyDbDao instance;
    private final String TAG = FtsKeyDbDao.class.getName();
    private final CorrelationChatHistoryDbHelper dbHelper;
    private final SQLiteDatabase writableDatabase;
    /**
     * The writable handle is opened once here and held for the life of the singleton; every method
     * below uses it.
     */
    private FtsKeyDbDao (){
        dbHelper = new CorrelationChatHistoryDbHelper();
        writableDatabase = dbHelper.getWritableDatabase();
    }
    /**
     * Synchronized so that threads racing on the first call create only one instance, and so only
     * one helper and database handle.
     */
    public static synchronized FtsKeyDbDao getInStance (){
        if (instance == null){
            instance = new FtsKeyDbDao();
        }
        return instance;
    }




    /**
     * The msgId argument is stored in the type column, which the five-argument search filters on
     * when the keyword is blank. The method returns before the row is written, and a failed insert
     * is not reported to the caller.
     */
    public void insertCorrelatinoMsgAndHisId(String msg,Long historyId,String msgId,String username,String target){
        final ContentValues contentValues = new ContentValues();
        contentValues.put("chat_msg",msg);
        contentValues.put("history_id",historyId);
        contentValues.put("type",msgId);
        contentValues.put("user_name",username);
        contentValues.put("target",target);
        ThreadPoolUtils.executeOnIo(() -> {
            long start = System.currentTimeMillis();
            writableDatabase.insert(CorrelationChatHistoryDbHelper.TABLE_NAME, null, contentValues);
            LogUtils.v(TAG,"insertCorrelatinoMsgAndHisId last:"+ (System.currentTimeMillis() - start) + "ms");
        });
    }

    public List<Long> searchHistoryIdsByKeyWord(String keyword, String userName, List<String> targets, int page) {
        List<Long> historyIds = new ArrayList<>();
        // Wrapping in % gives a substring match, so "hi" becomes "%hi%". Any % or _ typed in the
        // keyword also acts as a wildcard.
        String keyWord = "%" + keyword + "%";
        // bind arguments in the order of the placeholders below
        List<String> args = new ArrayList<>();
        args.add(keyWord);
        args.add(String.valueOf(userName));
        args.add(keyWord);
        args.add(String.valueOf(userName));
        StringBuilder sqlForTargets = new StringBuilder("(");
        // With no targets, a single placeholder bound to "" keeps the IN list valid SQL. It then
        // matches only rows whose target is the empty string.
        if (targets == null || targets.isEmpty()) {
            sqlForTargets.append("?");
            args.add("");
        } else {
            for (int i = 0; i < targets.size(); i++) {
                sqlForTargets.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(targets.get(i)));
            }
        }
        sqlForTargets.append(")");
        // The inner query pages over targets that have a match, not over messages. With group by,
        // each target counts once, and each page holds 10 targets, so page 2 skips 20 and takes
        // targets 21 to 30. The outer query then returns every matching history id for those
        // targets and has no order by of its own.
        String sql = "select history_id from " + CorrelationChatHistoryDbHelper.TABLE_NAME
                + " where chat_msg like ? and user_name=? and target in ("
                + "select target from " + CorrelationChatHistoryDbHelper.TABLE_NAME + " where chat_msg like ? and user_name=? and target in " + sqlForTargets
                + " group by target"
                + " order by history_id desc limit 10 offset " + page * 10
                + ")";
        Cursor query = null;
        // A blank keyword skips the query, so the caller gets an empty list.
        if (StringUtils.isNotBlank(keyword)) {//keyword is not empty
            query = writableDatabase.rawQuery(sql, args.toArray(new String[0]));
        }
        if (query != null) {
            try {
                while (query.moveToNext()) {
                    Long historyId = query.getLong(query.getColumnIndex("history_id"));
                    historyIds.add(historyId);
                }
            } catch (Exception e) {
                LogUtils.e(TAG,e);
            } finally {
                if(!query.isClosed()){
                    query.close();
                }
            }
        }
        return historyIds;
    }

    /**
     * Pages over messages of one target, 30 per page, so page 1 returns rows 31 to 60.
     * String.valueOf turns a null userName or target into the text "null" rather than binding a
     * null.
     */
    public List<Long> searchHistoryIdsByKeyWord(String keyword, String userName, String target, int page) {
        List<Long> historyIds = new ArrayList<>();
        String keyWord = "%" + keyword + "%";
        String sql = "select history_id from " + CorrelationChatHistoryDbHelper.TABLE_NAME
                + " where chat_msg like ? and user_name=? and target=?"
                + " order by history_id desc limit 30 offset " + page * 30;
        Cursor query = null;
        if (StringUtils.isNotBlank(keyword)) {//keyword is not empty
            query = writableDatabase.rawQuery(sql,
                    new String[]{keyWord, String.valueOf(userName), String.valueOf(target)});
        }
        if (query != null) {
            try {
                while (query.moveToNext()) {
                    Long historyId = query.getLong(query.getColumnIndex("history_id"));
                    historyIds.add(historyId);
                }
            } catch (Exception e) {
                LogUtils.e(TAG,e);
            }finally {
                if(!query.isClosed()){
                    query.close();
                }
            }
        }
        return historyIds;
    }

    /**
     * A non-blank keyword searches message text for one target and ignores type and target2. A
     * blank keyword instead lists every row of the given type for target, or for target and
     * target2 when target2 is set. There is no paging here.
     */
    public List<Long> searchHistoryIdsByKeyWord(String keyword, String type, String userName, String target,String target2){
        List<Long> historyIds = new ArrayList<>();
        String keyWord = "%"+keyword+"%";
        Cursor query = null;
        if (StringUtils.isNotBlank(keyword)) {//keyword is not empty
            query = writableDatabase.query(CorrelationChatHistoryDbHelper.TABLE_NAME,new String[]{"history_id"},
                    "chat_msg like ?  and user_name=? and target=?",new String[]{keyWord,userName,target},
                    "","","history_id desc");
        } else {
            if (StringUtils.isNotBlank(target2)) {
                query = writableDatabase.query(CorrelationChatHistoryDbHelper.TABLE_NAME, new String[]{"history_id"},
                        "type=? and user_name=? and (target =? or target=?)", new String[]{type, userName, target,target2},
                        "", "", "history_id desc");
            } else {
                query = writableDatabase.query(CorrelationChatHistoryDbHelper.TABLE_NAME, new String[]{"history_id"},
                        "type=? and user_name=? and target=?", new String[]{type, userName, target},
                        "", "", "history_id desc");
            }
        }
        if(query!=null){
            try{

                while(query.moveToNext()){
                    // Column 0 is history_id because it is the only projected column.
                    long hisId = query.getLong(0);
                    // Only the first sighting of an id is kept, so the list stays newest-first
                    // without repeats.
                    if(!historyIds.contains(hisId)){
                        historyIds.add(hisId);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG,e);

            }
            finally {
                if(!query.isClosed()){
                    query.close();
                }
            }
        }
        return historyIds;
    }


    /**
     * The set is rendered as "(a,b,c)" and inlined into the statement. If it throws, the error is
     * logged and the transaction ends without being marked successful, so nothing is deleted.
     */
    public void deleteHistoryRecords(Set<Long> ids){
        ThreadPoolUtils.executeOnIo(() -> {
            writableDatabase.beginTransaction();
            try{
                String ids1 = ListsExtKt.listToString(ids, ",", "(", ")");
                writableDatabase.execSQL("delete from " + CorrelationChatHistoryDbHelper.TABLE_NAME + " where history_id in "+ids1);
                writableDatabase.setTransactionSuccessful();
            }catch (Exception e){
                LogUtils.e(TAG,e);
            }finally {
                writableDatabase.endTransaction();
            }
        });
    }


    /**
     * The id is concatenated into the SQL. A null Long produces "history_id=null", which matches
     * no row.
     */
    public void deleteHistoryRecord(Long historyId){
        ThreadPoolUtils.executeOnIo(() -> {
            writableDatabase.beginTransaction();
            try{
                String deleteSql = "delete from " + CorrelationChatHistoryDbHelper.TABLE_NAME + " where history_id="+historyId;
                writableDatabase.execSQL(deleteSql);
                writableDatabase.setTransactionSuccessful();
            }catch (Exception e){
                LogUtils.e(TAG,e);
            }finally {
                writableDatabase.endTransaction();
            }
        });
    }

    public void deleteHistoryRecordList(List<Long> historyId){
        ThreadPoolUtils.executeOnIo(() -> {
            writableDatabase.beginTransaction();
            try{
                // TextUtils.join turns [3, 7] into "3,7", giving "in (3,7)".
                String deleteSql = "delete from " + CorrelationChatHistoryDbHelper.TABLE_NAME + " where history_id in ("+ TextUtils.join(",", historyId) + ")";
                writableDatabase.execSQL(deleteSql);
                writableDatabase.setTransactionSuccessful();
            }catch (Exception e){
                LogUtils.e(TAG,e);
            }finally {
                writableDatabase.endTransaction();
            }
        });
    }

    /**
     * Runs without a transaction or catch, so a failure surfaces only on the IO thread. After
     * this, inserts and searches on the table fail until createTable has run.
     */
    public void dropTable(){
        ThreadPoolUtils.executeOnIo(() -> {
            String dropSql = "DROP TABLE " + CorrelationChatHistoryDbHelper.TABLE_NAME;
            writableDatabase.execSQL(dropSql);
        });
    }

    /**
     * Unlike dropTable, this removes every row but keeps the table, so inserts can continue
     * without recreating it.
     */
    public void deleteAll(){
        ThreadPoolUtils.executeOnIo(() -> {
            String dropSql = "DELETE FROM " + CorrelationChatHistoryDbHelper.TABLE_NAME;
            writableDatabase.execSQL(dropSql);

        });
    }


    /**
     * Delegates the schema to the helper but runs it on the shared handle from the IO pool.
     */
    public void createTable(){
        ThreadPoolUtils.executeOnIo(() -> dbHelper.createTable(writableDatabase));
    }

}
