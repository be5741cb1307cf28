/*
 * Turns expired self-destructing chat messages into placeholder text in the local greenDAO store.
 * saveDestoryMsgChat records a pending destruction. delDestoryMsgChat later selects the current
 * user's records whose destroy time has passed and hands them to updateDestoryChatHistory, which
 * rewrites the extendData JSON and body of each matching ChatHistory row. When a destroyed row is
 * quoted by other rows, those rows are found through the three quote id columns and their quote
 * entries are blanked too. Each record is deleted after its history row is updated, and the
 * updated rows are returned to the caller.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.dao.ChatHistoryDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.DestoryChatMsgDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.DestoryChatMsg;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestroyMsgDao {

    private static final String TAG = "DestroyMsgDao";
    /**
     * Shared greenDAO session; every query and write in this class goes through it, and no method
     * here opens its own transaction.
     */
    private final DaoSession daoSession;

    public DestroyMsgDao(@NonNull DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * 保存自焚
     *
     * @param destoryChatMsg
     */
    public synchronized void saveDestoryMsgChat(final DestoryChatMsg destoryChatMsg) {
        // insertOrReplace returns the row id. A value of zero or less is taken as a failed write
        // and retried exactly once; the second result is only logged, not checked. The method is
        // synchronized, so concurrent saves through one instance run one at a time.
        long result = daoSession.getDestoryChatMsgDao().insertOrReplace(destoryChatMsg);
        if (result <= 0) {
            LogUtils.e(TAG, "saveDestoryMsgChat error try resave");
            result = daoSession.getDestoryChatMsgDao().insertOrReplace(destoryChatMsg);
            LogUtils.i(TAG, "saveDestoryMsgChat result =" + result);
        }
    }

    /**
     * 删除销毁的消息
     *
     * @return 已更新的历史消息
     */
    public List<ChatHistory> delDestoryMsgChat() {
        // Returns null when no user is logged in, when nothing has expired, or when the
        // extendData of a quoting row fails to parse, so callers must read null as "nothing
        // updated". An expired row whose own extendData fails to parse is read as empty.
        User currentUser = UserService.getInstance().getCurrentUser();
        if (currentUser == null || currentUser.getImUser() == null) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        QueryBuilder<DestoryChatMsg> builder = daoSession.getDestoryChatMsgDao().queryBuilder();
        // The three conditions are: destroy time at or before now, the current chat server, and
        // the current IM user. Records of other accounts are left untouched.
        List<DestoryChatMsg> list = builder.where(DestoryChatMsgDao.Properties.DestoryTime.le(currentTime)).
                where(DestoryChatMsgDao.Properties.ChatServerId.eq(currentUser.getChatServerId())).
                where(DestoryChatMsgDao.Properties.UserId.eq(currentUser.getImUser())).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        try {
            List<ChatHistory> chatHistoryList = updateDestoryChatHistory(list, currentUser);
            return chatHistoryList;
        } catch (JSONException ex) {
            LogUtils.e(TAG, "delDestoryMsgChat failed :" + ex.getMessage());
            return null;
        }
    }

    /***
     * 更新销毁的历史消息
     * @param list
     * @throws JSONException
     */
    private List<ChatHistory> updateDestoryChatHistory(List<DestoryChatMsg> list, User currentUser) throws JSONException {

        Set<String> targets = new HashSet<>();
        //每个会话中引用消息是否被更新
        Map<String, Boolean> isUpMsg = new HashMap<>();
        List<ChatHistory> chatHistoryList = new ArrayList<>();
        for (DestoryChatMsg msg : list) {


            //如果原来的消息存在,更新数据库中的纪录，把消息转换为销毁提示
            ChatHistory dbhis = getChatHistoryByHistoryId(msg.getHistoryId());
            // A record whose history row is missing, or whose lookup failed, is skipped and not
            // deleted, so it is selected again on the next pass.
            if (dbhis == null) {
                continue;
            }
            targets.add(msg.getTarget());
            isUpMsg.put(msg.getTarget(), false);
            String extendData = dbhis.getExtendData();
            JSONObject msgobj;
            // Malformed extendData becomes an empty object instead of aborting the batch; with no
            // data or quote_list, such a row can then only take the destroy branch.
            try {
                msgobj = new JSONObject(extendData);
            } catch (JSONException ex) {
                LogUtils.e(TAG, "updateDestoryChatHistory extendData parse failed :" + ex.getMessage());
                msgobj = new JSONObject();
            }

            String type = msgobj.optString("type");
            if (!TextUtils.isEmpty(type))
                msgobj.remove("type");


            // optJSONObject returns the nested object held inside msgobj, so edits to quote
            // entries below show up in msgobj.toString().
            JSONObject jsondata = msgobj.optJSONObject("data");
            jsondata = jsondata == null ? new JSONObject() : jsondata;
            JSONArray mulQuoteArr = jsondata.optJSONArray("quote_list");//引用信息

            // Taken when the row itself carries a non-zero destroy time, meaning it is the
            // destroyed message: its payload is dropped and replaced by a text placeholder.
            if (!(dbhis.getDestoryTime() == null || dbhis.getDestoryTime().getTime() == 0)) {

                msgobj.put("type", "text");//更新数据库中那条历史消息
                String datatype = msgobj.optString("data-type");
                if (!TextUtils.isEmpty(datatype))
                    msgobj.remove("data-type");
                msgobj.remove("data");
                // data becomes the string "{}", not a JSON object.
                msgobj.put("data", "{}");
                // Finds the rows that quote this message by its stanza id. Their quote entries are
                // rewritten, and the target's flag records whether any entry matched.
                List<ChatHistory> otherHistorys = getChatHistoryByMessageId(dbhis.getStanzaId());

                if (otherHistorys != null) {
                    boolean isupd = updateOtherChatHistory(otherHistorys, dbhis);
                    isUpMsg.put(msg.getTarget(), isupd);
                }

                msgobj.put("data-type", "destory_text");
                dbhis.setBody(Cxt.getStr(R.string.user_im_destory_msg_conversion_tip));
            } else if (mulQuoteArr != null && mulQuoteArr.length() > 0) {


                for (int i = 0; i < mulQuoteArr.length(); i++) {
                    JSONObject mulQuoteObj = mulQuoteArr.optJSONObject(i);
                    // The check below is a substring test against a space-padded list of this same
                    // row's quote ids, read before setExtendData runs. A missing quote_message_id
                    // gives "", which any string contains, so only destroy_time decides.
                    String quoteMsgId = mulQuoteObj.optString("quote_message_id");//被引用的消息的messageId
                    // optLong yields 0 when the key is missing, and the check below treats 0 as
                    // not destroyed.
                    long destoryTime = mulQuoteObj.optLong("destroy_time");//被引用的消息的destoryTime

                    //被引用信息的消息是销毁信息
                    if (getChatQuoteMsgId(dbhis).contains(quoteMsgId) && destoryTime > 0 && destoryTime <= System.currentTimeMillis()) {


                        mulQuoteObj.remove("quote_nick_name");
                        mulQuoteObj.put("quote_nick_name", "");
                        mulQuoteObj.remove("quote_text");
                        mulQuoteObj.put("quote_text", Cxt.getStr(R.string.user_im_destory_msg_conversion_tip));
                    }

                }


            }

            // The row is written back in both branches, even when no quote entry changed, and it
            // is included in the returned list.
            dbhis.setExtendData(msgobj.toString());
            updateChatHistory(dbhis);
            chatHistoryList.add(dbhis);
            // The destroy record is deleted only after its history update, so an exception thrown
            // by the update leaves the record for a later pass.
            daoSession.getDestoryChatMsgDao().delete(msg);
        }
        return chatHistoryList;
    }

    /**
     * Rewrites every quote whose quote_message_id equals oldHis's stanza id and returns
     * true if at least one matched. Any row with a non-empty quote list is saved again, matched or
     * not.
     */
    private boolean updateOtherChatHistory(List<ChatHistory> otherHistorys, ChatHistory oldHis) throws JSONException {

        boolean isUpdate = false;

        for (ChatHistory oh : otherHistorys) {

            String extendData = oh.getExtendData();
            // Malformed extendData here throws a JSONException out of the whole batch. Rows
            // updated and records deleted in earlier iterations stay committed.
            JSONObject extObj = new JSONObject(extendData);

            String type = extObj.optString("type");
            if (!TextUtils.isEmpty(type))
                extObj.remove("type");

            JSONObject jsondata = extObj.optJSONObject("data");
            jsondata = jsondata == null ? new JSONObject() : jsondata;
            JSONArray mulQuoteArr = jsondata.optJSONArray("quote_list");//引用信息

            if (mulQuoteArr != null && mulQuoteArr.length() > 0) {

                for (int i = 0; i < mulQuoteArr.length(); i++) {
                    JSONObject mulQuoteObj = mulQuoteArr.optJSONObject(i);
                    String quoteMsgId = mulQuoteObj.optString("quote_message_id");//消息的messageId


                    // Equality test on the stanza id.
                    if (oldHis.getStanzaId().equals(quoteMsgId)) {

                        isUpdate = true;
                        mulQuoteObj.remove("quote_nick_name");
                        mulQuoteObj.put("quote_nick_name", "");
                        mulQuoteObj.remove("quote_text");
                        mulQuoteObj.put("quote_text", Cxt.getStr(R.string.user_im_destory_msg_conversion_tip));
                    }

                }
                oh.setExtendData(extObj.toString());
                updateChatHistory(oh);
            }

        }

        return isUpdate;

    }


    /**
     * 获取消息的引用信息消息id
     */
    private String getChatQuoteMsgId(ChatHistory chatHis) throws JSONException {

        // Each id is wrapped in spaces; for example, ids a1 and b2 give " a1  b2 ". The caller
        // tests membership with contains.
        StringBuffer retbuf = new StringBuffer();

        // A null row gives an empty string, which contains only the empty id.
        if (chatHis == null)
            return retbuf.toString();


        String extendData = chatHis.getExtendData();
        JSONObject extObj = new JSONObject(extendData);

        String type = extObj.optString("type");
        if (!TextUtils.isEmpty(type))
            extObj.remove("type");

        JSONObject jsondata = extObj.optJSONObject("data");
        jsondata = jsondata == null ? new JSONObject() : jsondata;
        JSONArray mulQuoteArr = jsondata.optJSONArray("quote_list");//引用信息

        if (mulQuoteArr != null && mulQuoteArr.length() > 0) {

            for (int i = 0; i < mulQuoteArr.length(); i++) {
                JSONObject mulQuoteObj = mulQuoteArr.optJSONObject(i);
                String quoteMsgId = mulQuoteObj.optString("quote_message_id");//消息的messageId

                retbuf.append(" " + quoteMsgId + " ");

            }
        }
        return retbuf.toString();
    }

    /**
     * 从本地数据库中获取聊天消息
     *
     * @param messageId 消息的唯一id
     * @return 引用了该消息的聊天消息
     */
    private List<ChatHistory> getChatHistoryByMessageId(String messageId) {

        // An empty id returns an empty list without querying, so rows with an empty quote column
        // are never matched.
        if (messageId.isEmpty()) {

            return new ArrayList<>();
        }

        //每个引用字段单独查询
        List<ChatHistory> chatHistoryOneList = daoSession.getChatHistoryDao().queryBuilder()
                .where(ChatHistoryDao.Properties.QuoteMessageIdOne.eq(messageId))
                .list();
        List<ChatHistory> chatHistoryTwoList = daoSession.getChatHistoryDao().queryBuilder()
                .where(ChatHistoryDao.Properties.QuoteMessageIdTwo.eq(messageId))
                .list();
        List<ChatHistory> chatHistoryThreeList = daoSession.getChatHistoryDao().queryBuilder()
                .where(ChatHistoryDao.Properties.QuoteMessageIdThree.eq(messageId))
                .list();

        List<ChatHistory> chatHistoryList = new ArrayList<>();

        // Results are joined without removing duplicates, so a row that quotes the same id in two
        // columns is processed once per column.
        chatHistoryList.addAll(chatHistoryOneList);
        chatHistoryList.addAll(chatHistoryTwoList);
        chatHistoryList.addAll(chatHistoryThreeList);

        return chatHistoryList;
    }

    /**
     * Query errors are logged and treated as not found, returning null.
     */
    private ChatHistory getChatHistoryByHistoryId(long historyId) {

        QueryBuilder<ChatHistory> qb = daoSession.getChatHistoryDao()
                .queryBuilder();
        qb.where(ChatHistoryDao.Properties.Id.eq(historyId));
        qb.limit(1);
        List<ChatHistory> list = null;
        try {
            list = qb.build().list();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Updates by primary key, so the entity must already carry its id.
     */
    private void updateChatHistory(ChatHistory chatHistory) {

        daoSession.getChatHistoryDao().update(chatHistory);
    }
}
