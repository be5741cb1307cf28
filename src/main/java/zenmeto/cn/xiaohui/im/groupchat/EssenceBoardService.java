/*
 * Wraps the chat server's essence-board endpoints for a group chat subject: adding text or image
 * answers, deleting them, paging the answer list and fetching a single answer. Every request
 * carries the current user's token from UserService, and a server code of 0 counts as success.
 * Unpaged list results are stored as raw JSON in the "answer" KeyValueDao under a key built from
 * the company and subject ids. listAllBoardAnswers also stores a one-line preview of the first
 * answer, and the cache readers parse those same keys back. One lazily built instance owns the DAO
 * and the user service.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.crashreport.BuglyManager;
import zenmeto.cn.xiaohui.model.EssenceListResponse;
import zenmeto.cn.xiaohui.model.ReferenceAnswerObj;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

/**
 * 精华板 业务逻辑层
 */

public class EssenceBoardService {
    private static final String TAG = EssenceBoardService.class.getName();

    /**
     * Prefix for the cached raw list JSON; callers append "_" before the ids, so companyId 5 and
     * subjectId 9 give the key "ALL_ANSWER__5_9", and a null subjectId becomes the text "null" in
     * the key.
     */
    private static final String ALL_ANSWER_KEY_PRE = "ALL_ANSWER_";

    /**
     * Prefix for the cached "nickname:content" preview of the first answer, keyed the same way as
     * the full list.
     */
    private static final String LATEST_ANSWER_KEY_PRE = "LATEST_ANSWER_";

    private final UserService userService;
    private final KeyValueDao keyValueDao;

    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * reference before the constructor's field writes are visible.
     */
    private static volatile EssenceBoardService instance;
    public static EssenceBoardService getInstance(){
        if(instance == null){
            synchronized (EssenceBoardService.class){
                // This second check inside the lock stops two threads that both saw null from
                // building two instances.
                if(instance == null){
                    instance = new EssenceBoardService();
                }
            }
        }
        return instance;
    }

    private EssenceBoardService() {
        userService = UserService.getInstance();
        // Every cache key this class reads or writes lives in the DAO named "answer".
        keyValueDao = KeyValueDao.getDao("answer");
    }


    /**
     * 添加精华
     * @param subjectId
     * @param messageId
     * @param content
     * @param successListener  成功时回传messageId
     * @param failListener
     */
    public void addAnswerToBoard(long subjectId, String messageId, String content,
                                 BizResultListener<String> successListener, BizFailListener failListener){
        // Type 0 marks a text answer; the image variant below sends 2, which getLatestAnsItem
        // reads back to show a placeholder instead of the content.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/subject/answer/add")
                .param("type", 0)//文字
                .param("token", userService.getCurrentUserToken())//token
                .param("subject_id", subjectId)
                .param("content", content);
        // outer_id is sent only for a non-null, non-empty messageId, so answers added without a
        // message go to the server with no outer id.
        if(!TextUtils.isEmpty(messageId)){
            requestWrapper.param("outer_id", messageId);
        }
        // A null response reaches neither listener; a non-zero code is logged and passed to
        // failListener.
        requestWrapper.success(response -> {
            if (response != null) {
                if (response.code().intValue() == 0) {
                    // The listener gets back the messageId passed in, not anything from the
                    // response body, so it may be null or empty.
                    successListener.callback(messageId);
                } else {
                    Log.e(TAG, response.toString());
                    failListener.callback(response.code(), response.message());
                }
            }
        })
        .fail(response -> {
            failListener.callback(response.code(), response.message());
        })
        .post();
    }

    /**
     * 添加精华(图片形式)
     * @param subjectId
     * @param messageId
     * @param successListener  成功时回传messageId
     * @param failListener
     */
    public void addAnswerImgToBoard(long subjectId, String messageId, String answerUrl, String answerThumb,
                                 BizResultListener<String> successListener, BizFailListener failListener){

        // Image answers send the fixed text "[图片]" as content, alongside the full and thumbnail
        // URLs.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/subject/answer/add")
                .param("type", 2)//图片
                .param("token", userService.getCurrentUserToken())//token
                .param("subject_id", subjectId)
                .param("content_thumb_url", answerThumb)
                .param("content", "[图片]")
                .param("content_url", answerUrl);
        if(!TextUtils.isEmpty(messageId)){
            requestWrapper.param("outer_id", messageId);
        }
        requestWrapper.success(response -> {
            if (response != null) {
                if (response.code().intValue() == 0) {
                    successListener.callback(messageId);
                } else {
                    Log.e(TAG, response.toString());
                    failListener.callback(response.code(), response.message());
                }
            }
        })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * 删除精华
     * @param answerId
     * @param successListener
     * @param failListener
     */
    public void deleteAnswerOnBoard(long answerId, BizIgnoreResultListener successListener, BizFailListener failListener){
        // Deletion is by the server-side answer id, the Long values in the map from
        // getEssenceAnswerListItemMap, not by the chat message id.
        ChatServerRequest.build()
                .url("/business/user/chat/room/subject/answer/delete")
                .param("token", userService.getCurrentUserToken())//token
                .param("subject_answer_id", answerId)
                .success(response -> {
                    if (response != null) {
                        if (response.code().intValue() == 0) {
                            successListener.callback();
                        } else {
                            Log.e(TAG, response.toString());
                            failListener.callback(response.code(), response.message());
                        }
                    }
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                })
                .post();
    }

    /**
     * 精华版列表
     * @param subjectId
     * @param pageNum
     * @param pageSize
     * @param successListener
     * @param failListener
     */
    public void listEssenceBoardData(long companyId, Long subjectId, Integer pageNum, Integer pageSize,
                                     GetEssenceListSuccessListener successListener, BizFailListener failListener){
        // pageNum and pageSize are sent only when non-null; a null pageNum is also the one case
        // that writes the list cache.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/subject/answer/list")
                .param("token", userService.getCurrentUserToken())//token
                .param("subject_id", subjectId);
        if(pageNum != null){
            requestWrapper.param("page_num", pageNum);
        }
        if(pageSize != null){
            requestWrapper.param("page_size", pageSize);
        }
        // successOnMainThread(false) keeps JSON parsing and the cache write off the UI thread; the
        // listener is then posted to the UI thread explicitly.
        requestWrapper.successOnMainThread(false).success(response -> {
            EssenceListResponse essenceListResponse = GsonUtil.gsonToBean(response.toString(), EssenceListResponse.class);

            //如果拉取的是最新数据 则缓存一下
            boolean isNew = pageNum == null;
            // A failed parse or a non-positive create time leaves the previously cached copy in
            // place.
            if(isNew && essenceListResponse != null && essenceListResponse.getCreateTime() > 0){
                // The raw response string is stored, and allBoardAnswersMapFromCache and
                // getAllEssenceBoardData parse it again.
                keyValueDao.save(ALL_ANSWER_KEY_PRE + "_" + companyId + "_" + subjectId, response.toString());
            }

            HandlerThreadUtils.runOnUIThread(() -> {
                // essenceListResponse can be null here, as the check above allows, so listeners
                // have to handle that.
                successListener.callback(essenceListResponse);
            });
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * 精华版列表
     * @param subjectId
     * @param pageNum
     * @param pageSize
     * @param order
     * @param successListener
     * @param failListener
     */
    public void listEssenceBoardData(long companyId, Long subjectId, Integer pageNum, Integer pageSize, Integer order,
                                     GetEssenceListSuccessListener successListener, BizFailListener failListener){
        // Same as the overload above but also sends an optional sort order; caching and threading
        // behave identically.
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/subject/answer/list")
                .param("token", userService.getCurrentUserToken())//token
                .param("subject_id", subjectId);
        if(pageNum != null){
            requestWrapper.param("page_num", pageNum);
        }
        if(pageSize != null){
            requestWrapper.param("page_size", pageSize);
        }
        if(order!=null){
            requestWrapper.param("order", order);
        }
        requestWrapper.successOnMainThread(false).success(response -> {
            EssenceListResponse essenceListResponse = GsonUtil.gsonToBean(response.toString(), EssenceListResponse.class);

            //如果拉取的是最新数据 则缓存一下
            boolean isNew = pageNum == null;
            if(isNew && essenceListResponse != null && essenceListResponse.getCreateTime() > 0){
                keyValueDao.save(ALL_ANSWER_KEY_PRE + "_" + companyId + "_" + subjectId, response.toString());
            }
            HandlerThreadUtils.runOnUIThread(() -> {
                successListener.callback(essenceListResponse);
            });
        }).fail(response -> {
            failListener.callback(response.code(), response.message());
        }).post();
    }

    /**
     * 获取指定的精华
     * @param subjectId
     * @param successListener
     * @param failListener
     */
    public void getReferenceAnswer(Long subjectId, int increId, GetReferenceAnswer successListener, BizFailListener failListener){
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/chat/room/subject/answer/get")
                .param("token", userService.getCurrentUserToken())//token
                .param("subject_id", subjectId)
                .param("incre_id", increId);
        // There is no result-code check: the "answer" string field of the body is parsed into a
        // ReferenceAnswerObj and handed to the listener as is.
        requestWrapper.success(response -> {
                    String answerStr = response.optString("answer");

                    ReferenceAnswerObj referenceAnswerObj = GsonUtil.gsonToBean(answerStr, ReferenceAnswerObj.class);

                    successListener.callback(referenceAnswerObj);
                }).fail(response -> {
            failListener.callback(response.code(), response.message());
                }).post();
    }

    /**
     * 拉取精华板已有精华 转为map
     * @param subjectId
     * @param successListener
     * @param failListener
     */
    public void listAllBoardAnswers(long companyId, Long subjectId, GetEssenceMapSuccessListener successListener, BizFailListener failListener){

        // Passing null page and size means this always goes through the caching path, so the
        // full-list cache is refreshed too.
        listEssenceBoardData(companyId, subjectId, null, null, essenceListResponse -> {
            //缓存最新精华
            String ans = getLatestAnsItem(essenceListResponse);
            // The preview is saved on an IO thread because this callback runs on the UI thread; an
            // empty board gives "" and still overwrites the old preview.
            ThreadPoolUtils.executeOnIo(() -> keyValueDao.save(LATEST_ANSWER_KEY_PRE + "_" + companyId + "_" + subjectId, ans));
            // Listeners receive the preview first, then the map from parent id to answer id.
            successListener.latestAnswerCallback(ans);

            //所有精华
            Map<String, Long> results = getEssenceAnswerListItemMap(essenceListResponse);
            successListener.allAnswersCallback(results);
        }, failListener);
    }


    /**
     * 缓存中读取精华板的所有精华
     * @param subjectId
     * @return
     */
    public Map<String, Long> allBoardAnswersMapFromCache(long companyId, Long subjectId){

        // Stays null if the read throws; the exception is reported to the crash reporter and
        // parsing still runs, and a null response turns into an empty map below.
        String allBoardAnswersStr = null;
        try {
            allBoardAnswersStr = keyValueDao.get(ALL_ANSWER_KEY_PRE + "_" + companyId + "_" + subjectId);
        }catch (Exception e){
            e.printStackTrace();
            BuglyManager.getInstance().postCatchedException(e);
        }
        EssenceListResponse essenceListResponse = GsonUtil.gsonToBean(allBoardAnswersStr, EssenceListResponse.class);

        Map<String, Long> results = getEssenceAnswerListItemMap(essenceListResponse);

        return results;
    }

    /**
     * 从缓存读取精华板数据
     * @param companyId
     * @param subjectId
     * @return
     */
    public EssenceListResponse getAllEssenceBoardData(long companyId, Long subjectId){
        // Unlike allBoardAnswersMapFromCache, this read is not wrapped in a try, so a DAO
        // exception reaches the caller.
        String allBoardAnswersStr = keyValueDao.get(ALL_ANSWER_KEY_PRE + "_" + companyId + "_" + subjectId);

        return GsonUtil.gsonToBean(allBoardAnswersStr, EssenceListResponse.class);
    }



    @Nullable
    private String getLatestAnsItem(EssenceListResponse essenceListResponse) {
        // Only the first item of the server's list is used as the latest answer.
        ArrayList<EssenceListResponse.EssenceAnswerItem> answers = essenceListResponse == null ? null : essenceListResponse.getEssenceList();
        if(answers != null && answers.size() > 0){
            EssenceListResponse.EssenceAnswerItem item = answers.get(0);

            if(item != null){
                // Any exception here, such as a null answerer, falls back to the bare content
                // without a nickname.
                try {
                    String senderNickName = item.getAnswerer().getNickName();
                    String content;
                    if(item.type == 2){
                        content = "[图片]";
                    }else{
                        content = item.getContent();
                    }
                    // Example: answerer nickname "Lee" with an image answer (type 2) gives
                    // "Lee:[图片]"; a text answer "ok" gives "Lee:ok".
                    return senderNickName + ":" + content;
                }catch (Exception e){
                    return item.getContent();
                }
            }
        }
        // Returned for a null response, an empty or null list, or a null first item.
        return "";
    }

    /**
     * 精华list转为map
     * @param essenceListResponse
     * @return
     */
    @NonNull
    private Map<String, Long> getEssenceAnswerListItemMap(EssenceListResponse essenceListResponse) {

        // The shared empty map is immutable, so callers must not add to the result in this case.
        if (essenceListResponse == null){
            return Collections.emptyMap();
        }

        Map<String, Long> answerMap = new HashMap<>();

        for (EssenceListResponse.EssenceAnswerItem item : essenceListResponse.getEssenceList()) {
            String outerId = item.getParentId();
            Long answerId = item.getId();
            // If two items share a parent id, the later item's answer id replaces the earlier one.
            answerMap.put(outerId, answerId);
        }

        return answerMap;
    }

    /**
     * 读取缓存的最新精华
     * @param companyId
     * @param subjectId
     * @return
     */
    public String getLatestAnswerCache(long companyId, Long subjectId){
        // Returns what listAllBoardAnswers last saved, which is "" when the board was empty at
        // that time.
        return keyValueDao.get(LATEST_ANSWER_KEY_PRE + "_" + companyId + "_" + subjectId);
    }

    /**
     * Both methods are called in this order from a single listAllBoardAnswers success, on the UI
     * thread.
     */
    public interface GetEssenceMapSuccessListener {
        void latestAnswerCallback(String ans);
        void allAnswersCallback(Map<String, Long> answerMap);
    }

    public interface GetEssenceListSuccessListener {
        void callback(EssenceListResponse essenceListResponse);
    }


    public interface GetEssenceAnswerListener{
        void callback(String latestAnss);
    }

    public interface GetReferenceAnswer{
        void callback(ReferenceAnswerObj referenceAnswerObj);
    }

}
