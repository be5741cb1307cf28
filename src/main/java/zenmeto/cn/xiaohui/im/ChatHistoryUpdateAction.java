/*
 * Fills in the message type column of stored chat history rows by parsing each row with
 * XMPPMessageParser.constructContent and writing back the type it reports. checkAndUpdate runs
 * updateInDbVersion26 on an IO thread. That method walks the table page by page through
 * updateChatHistory, then makes one unpaged pass over rows whose type is still empty or null.
 * checkUpdate is a separate paged pass over only those empty or null rows. Each batch is saved
 * with updateInTx, and a page whose read throws a blob-too-big exception is skipped.
 */
package zenmeto.cn.xiaohui.im;

import android.database.sqlite.SQLiteBlobTooBigException;

import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.im.smack.dao.ChatHistoryDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ChatHistoryUpdateAction {

    /**
     * Rows read per page. Page counts below are the ceiling of total over this, so 40 rows give 2
     * pages and 41 give 3.
     */
    private final int PAGE_SIZE = 20;

    private static final String TAG = "ChatHistoryUpdateAction";

    public void updateInDbVersion26(){
        IMChatDataDao imChatDataDao=IMChatDataDao.getInstance();
        DaoSession daoSession = imChatDataDao.getDaoSession();
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = chatHistoryDao.queryBuilder();
        long totalSize = chatHistoryQueryBuilder.buildCount().count();
        Lmsg.i(TAG,"chatHistory totalSize: "+totalSize);
        int totalPage;
        if (totalSize % PAGE_SIZE == 0L) {
            totalPage = (int) totalSize / PAGE_SIZE;
        } else {
            totalPage = (int) (totalSize / PAGE_SIZE)+1;
        }
        // Pages are taken by plain offset over the unfiltered table, so updating rows never shifts
        // which rows later pages return.
        for (int i = 0; i < totalPage; i++) {
            updateChatHistory(chatHistoryDao, i);
        }
        // Rows for which constructContent returned null still have no type after the paged pass,
        // and this pass tries them again.
        checkAndUpdateImageType(chatHistoryDao);
    }


    public void checkUpdate(){
        IMChatDataDao imChatDataDao=IMChatDataDao.getInstance();
        DaoSession daoSession = imChatDataDao.getDaoSession();
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = chatHistoryDao.queryBuilder();
        // Matches rows whose type is the empty string or null. The same condition drives the count
        // and every page query.
        WhereCondition whereCondition = chatHistoryQueryBuilder.or(ChatHistoryDao.Properties.ChatMsgType.eq(""), ChatHistoryDao.Properties.ChatMsgType.isNull());
        long chatMsgNullTotalSize = chatHistoryQueryBuilder.where(whereCondition).buildCount().count();
        ToastUtil.getInstance().showToast(" 未更新数量==>："+chatMsgNullTotalSize);
        if(chatMsgNullTotalSize==0L){
            return;
        }
        int totalPage;
        if (chatMsgNullTotalSize % PAGE_SIZE == 0L) {
            totalPage = (int) chatMsgNullTotalSize / PAGE_SIZE;
        } else {
            totalPage = (int) (chatMsgNullTotalSize / PAGE_SIZE)+1;
        }
        // Because each query is filtered, rows given a type drop out of the result once saved.
        // Only rows that stay empty push the window forward. For example, if 3 rows in a page of
        // 20 stay empty, offset becomes 3 and the next query skips just those.
        int offset = 0;
        for (int pageIndex = 0; pageIndex < totalPage; pageIndex++) {


            List<ChatHistory> chatHistories = null;
            try {
                chatHistories = chatHistoryDao.queryBuilder().where(whereCondition)
                        .offset(offset)
                        .limit(PAGE_SIZE).list();

            } catch (SQLiteBlobTooBigException | com.tencent.wcdb.database.SQLiteBlobTooBigException e) {
                // Jumps past the whole window that failed to load, so the next page does not hit
                // the same rows.
                offset += PAGE_SIZE;
                continue;
            }

            if (CommonUtils.isListEmpty(chatHistories)) {
                continue;
            }
            for (ChatHistory chatHistory : chatHistories) {
                AbstractIMMessageContent abstractIMMessageContent = XMPPMessageParser.constructContent(chatHistory);
                if(abstractIMMessageContent!=null){
                    chatHistory.setChatMsgType(abstractIMMessageContent.getMsgType());
                }//endif
                String chatMsgType = chatHistory.getChatMsgType();
                // The row still matches the filter after saving, so it must be counted into the
                // offset.
                if (chatMsgType == null || chatMsgType.length() == 0) {
                    offset++;
                }
                Lmsg.i(TAG,"--------chatHistory update-------"+(abstractIMMessageContent==null?"null":abstractIMMessageContent.getMsgType()));
            } //endfor
            // Saving here is what removes the typed rows from the next filtered query, which the
            // offset logic above relies on.
            chatHistoryDao.updateInTx(chatHistories);
        }//endfor
    }


    /**
     * Reads page pageIndex of the whole table. If the read fails or comes back empty, it returns
     * without writing anything.
     */
    private void updateChatHistory(ChatHistoryDao chatHistoryDao, int pageIndex) {
        List<ChatHistory> chatHistories = null;
        try {
            chatHistories = chatHistoryDao.queryBuilder()
                    .offset(pageIndex * PAGE_SIZE)
                    .limit(PAGE_SIZE).list();

        } catch (SQLiteBlobTooBigException | com.tencent.wcdb.database.SQLiteBlobTooBigException e) {
            return;
        }
        if (CommonUtils.isListEmpty(chatHistories)) {
            return;
        }
        for (ChatHistory chatHistory : chatHistories) {
            // When parsing yields null, the row keeps its existing type but is still written back
            // with the batch.
            AbstractIMMessageContent abstractIMMessageContent = XMPPMessageParser.constructContent(chatHistory);
            if(abstractIMMessageContent!=null){
                chatHistory.setChatMsgType(abstractIMMessageContent.getMsgType());
            }//endif
            Lmsg.i(TAG,"--------chatHistory update-------"+(abstractIMMessageContent==null?"null":abstractIMMessageContent.getMsgType()));
        }
        chatHistoryDao.updateInTx(chatHistories);
    }
    /**
     * The listener is called on the IO thread, and only after the migration returns normally.
     */
    public static void checkAndUpdate(BizIgnoreResultListener bizIgnoreResultListener){
        ThreadPoolUtils.executeOnIo(()->{
            ChatHistoryUpdateAction chatHistoryUpdateAction = new ChatHistoryUpdateAction();
            chatHistoryUpdateAction.updateInDbVersion26();
            bizIgnoreResultListener.callback();
        });
    }
    public void checkAndUpdateImageType(ChatHistoryDao chatHistoryDao){
        QueryBuilder<ChatHistory> chatHistoryQueryBuilder = chatHistoryDao.queryBuilder();
        WhereCondition whereCondition = chatHistoryQueryBuilder.or(ChatHistoryDao.Properties.ChatMsgType.eq(""), ChatHistoryDao.Properties.ChatMsgType.isNull());
        long chatMsgNullTotalSize = chatHistoryQueryBuilder.where(whereCondition).buildCount().count();
        Lmsg.i(TAG,"chatMsgNullTotalSize : "+chatMsgNullTotalSize);
        ToastUtil.getInstance().showToast(" ----->："+chatMsgNullTotalSize);
        if(chatMsgNullTotalSize==0L){
            return;
        }
        // Loads every matching row in one list, with no paging.
        List<ChatHistory> imgChatHistories = chatHistoryQueryBuilder.where(whereCondition).list();
        if(CommonUtils.isListEmpty(imgChatHistories)){
            return;
        }

        for (ChatHistory chatHistory : imgChatHistories) {
            AbstractIMMessageContent abstractIMMessageContent = XMPPMessageParser.constructContent(chatHistory);
            if(abstractIMMessageContent!=null){
                chatHistory.setChatMsgType(abstractIMMessageContent.getMsgType());
            }
        }
        chatHistoryDao.updateInTx(imgChatHistories);
        ToastUtil.getInstance().showToast("----finsh");
    }
}
