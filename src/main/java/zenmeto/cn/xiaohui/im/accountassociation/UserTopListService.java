/*
 * Keeps the current user's pinned-conversation list in three places: on the server, in a
 * per-company key-value dao, and in an in-memory response bean. It pushes pin flags into local
 * chat records through IMChatDataDao. getUserTopList fetches the whole list and hands the reply to
 * UserTopListCallback. conversationAddTop and conversationDeleteTop send single changes, and their
 * callbacks edit the cache through setUserTopStatus. Status lookups load the cache lazily from the
 * dao the first time they need it. getInstance recomputes the dao name and keys from the company
 * name on every call, so a held reference keeps the keys from its last getInstance call.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import zenmeto.cn.xiaohui.bean.event.UpdateUserTopListEvent;
import zenmeto.cn.xiaohui.business.conversation.ConversationService;
import zenmeto.cn.xiaohui.business.conversation.bean.AssociatedAccountConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.business.conversation.bean.CoupleConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.EmbedmentConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.GroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.MailConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.MultiMsgForwardConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.ServantGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.bean.UserTopBean;
import zenmeto.cn.xiaohui.im.bean.UserTopListResponseBean;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

public class UserTopListService {
    private static final String TAG = "UserTopListService";
    /**
     * 好 友 单 聊
     */
    public static final int TYPE_COUPLE_CONVERSATION = 1;
    /**
     * 群 聊
     */
    public static final int TYPE_GROUP_CONVERSATION = 2;
    /**
     * 嵌 入 会 话
     */
    public static final int TYPE_EMBEDMENT_CONVERSATION = 3;
    /**
     * 小 助 手
     */
    public static final int TYPE_HELPER_CONVERSATION = 4;
    /**
     * 关 联 账 号
     */
    public static final int TYPE_ASSOCIATED_ACCOUNT = 5;

    /**
     * 邮件会话置顶
     */
    public static final int TYPE_MAIL_CONVERSATION = 6;


    /**
     * 消息合并转发
     */
    public static final int TYPE_MULTIMSGFORWARD_CONVERSATION = 7;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UserTopListService instance;
    /**
     * The dao name and keys carry the company name so each company keeps a separate cache;
     * updateService recomputes all three of them.
     */
    private String DAONAME = "UserTopList" + ChatServerService.getInstance().getCompanyName();
    String DATA = "data" + ChatServerService.getInstance().getCompanyName();

    private String ISINIT = "isInit"+ ChatServerService.getInstance().getCompanyName();
    KeyValueDao dao = KeyValueDao.getDao(DAONAME);
    /**
     * In-memory copy of the stored list; null means it is not loaded yet, and readers then fetch
     * it from the dao under DATA.
     */
    UserTopListResponseBean topListResponseBean = null;

    public static UserTopListService getInstance() {
        if (instance == null) {
            synchronized (UserTopListService.class) {
                if (instance == null) {
                    instance = new UserTopListService();
                }
            }
        }
        // Runs on every call, not only at creation, so the dao always matches the current company.
        instance.updateService();
        return instance;
    }

    void updateService() {
        DAONAME = "UserTopList" + ChatServerService.getInstance().getCompanyName();
        DATA = "data" + ChatServerService.getInstance().getCompanyName();
        ISINIT = "isInit"+ ChatServerService.getInstance().getCompanyName();
        this.dao = KeyValueDao.getDao(DAONAME);
    }

    public void clearCatch() {
        // Clears the dao only; topListResponseBean stays set, so lookups keep answering from
        // memory until that field is reset.
        this.dao.clear();
    }

    public Single<Boolean> updateData() {
        return getUserTopList();
    }

    /**
     * Returns true when the conversation's id matches the id_name of a cached pin; the id is
     * emailId for mail and the target IM user name otherwise. When there is no match, it also
     * cancels the local pin according to the conversation's class, so local state follows the
     * server list. A null conversation or an unknown subclass yields false.
     */
    public boolean getUserTopStatus(User currentUser, Conversation con) {
        if (con == null) {
            return false;
        }
        if (topListResponseBean == null) {
            topListResponseBean = (UserTopListResponseBean) dao.getObject(DATA);
            LogUtils.d(TAG, DATA + " : " + topListResponseBean);
        }
        if (topListResponseBean != null && topListResponseBean.getData() != null && topListResponseBean.getData().size() > 0) {
            String idName;
            if (con instanceof MailConversation) {
                MailConversation conversation = (MailConversation) con;
                idName = conversation.emailId;
            } else {
                idName = con.getTargetImUserName();
            }
            // Returns before the local cancel step, so a conversation with no id keeps its local
            // pin flag.
            if (TextUtils.isEmpty(idName)) {
                return false;
            }
            List<UserTopBean> conversationData = topListResponseBean.getData();
            for (UserTopBean conversationDatum : conversationData) {
                if (idName.equals(conversationDatum.getId_name())){
                    LogUtils.d(TAG,"top: "+idName);
                    return true;
                }
            }
        }
        // Reached when the cache is empty or holds no match, and the local pin is then cleared.
        if (con instanceof AssociatedAccountConversation) {
            String imUser = ((AssociatedAccountConversation) con).getUser().getImUser();
            String currentImUser = currentUser.getImUser();
            IMChatDataDao.getInstance().cancelTopForAssociateAccount(currentImUser, imUser);
        } else if (con instanceof CoupleConversation || con instanceof GroupConversation || con instanceof EmbedmentConversation||con instanceof UserConsulterConversation||con instanceof ServantGroupConversation) {
            // Uses the conversation's own full address rather than rebuilding it from a suffix as
            // UserTopListCallback does.
            IMChatDataDao.getInstance().cancelTopForCurrentAccount(currentUser.getImUser(), con.getTargetAtDomain(), currentUser.getChatServerId());
        } else if (con instanceof MailConversation) {
            MailConversation mailCon = (MailConversation) con;
            String imUserId = currentUser.getImUser();
            long chatServerId = currentUser.getChatServerId();
            IMChatDataDao.getInstance().markEmailTopOrNot(imUserId, chatServerId, mailCon.emailId, false);
        } else {
            Log.e(TAG, "unknown conversation type " + con);
        }
        return false;
    }

    public boolean getChatConversationTopStatus(String imUserName) {
        if (TextUtils.isEmpty(imUserName)) {
            return false;
        }

        imUserName = getRealImUserName(imUserName);
        if (topListResponseBean == null) {
            topListResponseBean = (UserTopListResponseBean) dao.getObject(DATA);
            LogUtils.d(TAG, DATA + " : " + topListResponseBean);
        }
        if (topListResponseBean != null && topListResponseBean.getData() != null && topListResponseBean.getData().size() > 0) {
            if (TextUtils.isEmpty(imUserName)) {
                return false;
            }
            List<UserTopBean> conversationData = topListResponseBean.getData();
            for (UserTopBean conversationDatum : conversationData) {
                if (imUserName.equals(conversationDatum.getId_name())){
                    LogUtils.d(TAG,"top: "+imUserName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies a pin change carried by an event to local chat records, picking the target form by
     * type in the same way as UserTopListCallback. It then refetches the server list without
     * waiting for it. An unknown type changes nothing locally but still triggers the refetch, and
     * the method returns false on every path.
     */
    public boolean setChatConversationTopStatus(UpdateUserTopListEvent bean) {
        if (bean == null || TextUtils.isEmpty(bean.getTop_id_name())) return false;

        User currentUser = UserService.getInstance().getCurrentUser();

        String currentImUser = currentUser.getImUser();
        switch (bean.getTop_type()){
            case TYPE_COUPLE_CONVERSATION:
            case TYPE_EMBEDMENT_CONVERSATION:
            case TYPE_HELPER_CONVERSATION:
                String targetDomain = bean.getTop_id_name()+"@chat.example";
                if (bean.getTop())  IMChatDataDao.getInstance().setTopForCurrentAccount(currentUser.getImUser(), targetDomain, currentUser.getChatServerId());
                else  IMChatDataDao.getInstance().cancelTopForCurrentAccount(currentUser.getImUser(), targetDomain, currentUser.getChatServerId());
                break;
            case TYPE_GROUP_CONVERSATION:
                targetDomain = bean.getTop_id_name()+"@conference.chat.example";
                if (bean.getTop())  IMChatDataDao.getInstance().setTopForCurrentAccount(currentUser.getImUser(), targetDomain, currentUser.getChatServerId());
                else  IMChatDataDao.getInstance().cancelTopForCurrentAccount(currentUser.getImUser(), targetDomain, currentUser.getChatServerId());
                break;
            case TYPE_ASSOCIATED_ACCOUNT:
                targetDomain = bean.getTop_id_name();
                if (bean.getTop())  IMChatDataDao.getInstance().setTopForAssociateAccount(currentImUser, targetDomain);
                else  IMChatDataDao.getInstance().cancelTopForAssociateAccount(currentImUser, targetDomain);
                break;
            case TYPE_MAIL_CONVERSATION:
               targetDomain = bean.getTop_id_name();
                String imUserId = currentUser.getImUser();
                long chatServerId = currentUser.getChatServerId();
                // Mail passes the event's flag straight through, so a single call handles both
                // pinning and unpinning.
                IMChatDataDao.getInstance().markEmailTopOrNot(imUserId, chatServerId, targetDomain, bean.getTop());
                break;
            case TYPE_MULTIMSGFORWARD_CONVERSATION:
                IMChatDataDao.getInstance().markMultiMsgForwardTopOrNot(currentUser.getImUser(), currentUser.getChatServerId(), bean.getTop());
                break;
        }
        // Fire-and-forget: neither the Single's result nor its errors are observed here.
        updateData().subscribe();

        return false;
    }

    /**
     * 去掉im用户名的域名后缀
     */
    private String getRealImUserName(String imUserName) {
        if (imUserName.endsWith("conference.chat.example")) {
            return imUserName.replace("@conference.chat.example", "");
        } else if (imUserName.endsWith("chat.example")) {
            return imUserName.replace("@chat.example", "");
        } else {
            return imUserName;
        }
    }

    /**
     * Edits the cached list after the server confirms an add or a delete, then writes the bean
     * back to the dao under DATA. An add appends a new entry whatever the list already holds, and
     * a delete removes only the first entry whose id_name matches. If no list is loaded, the list
     * is unchanged and putObject still runs with the null bean.
     */
    public void setUserTopStatus(String imUserName,int type, boolean isAdd){
        if (TextUtils.isEmpty(imUserName)) {
            return;
        }
        if (topListResponseBean == null) {
            topListResponseBean = (UserTopListResponseBean) dao.getObject(DATA);
        }
        if (topListResponseBean != null && topListResponseBean.getData() != null){
            List<UserTopBean> conversationData = topListResponseBean.getData();
            if (isAdd){
                conversationData.add(new UserTopBean(1,type,imUserName));
            }else {
                if (topListResponseBean.getData().size() > 0){
                    for (UserTopBean conversationDatum : conversationData) {
                        if (imUserName.equals(conversationDatum.getId_name())){
                            conversationData.remove(conversationDatum);
                            // Leaving the for-each right after remove is needed, because advancing
                            // its iterator over the changed list may throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
        }
        dao.putObject(DATA, this.topListResponseBean);
    }

    /**
     * One-time upload per company: while the ISINIT flag is false, each cached conversation
     * flagged as pinned is sent to the server as an add with a matching pin type. The flag is then
     * saved as true. The adds are subscribed without waiting, so the flag is set before any reply
     * arrives, and failed adds are not retried on a later call.
     */
    public void firstInitConversation(){
        boolean aBoolean = dao.getBoolean(ISINIT);
        if (!aBoolean){
            List<Conversation> cacheConList = ConversationService.getInstance().getCacheConList();
            for (Conversation con : cacheConList) {
                if (con.isTop()){
                    if (con instanceof AssociatedAccountConversation) {
                        String imUser = ((AssociatedAccountConversation) con).getUser().getImUser();
                        conversationAddTop(TYPE_ASSOCIATED_ACCOUNT,imUser).subscribe();
                    } else if (con instanceof CoupleConversation || con instanceof GroupConversation || con instanceof EmbedmentConversation||con instanceof UserConsulterConversation||con instanceof ServantGroupConversation) {
                        int topType;
                        if (con instanceof CoupleConversation) {
                            // Couple conversations whose target name starts with an underscore are
                            // sent as helper pins; for example, _bot gives type 4 and alice gives
                            // type 1.
                            if (con.getTargetImUserName().startsWith("_"))
                                topType = TYPE_HELPER_CONVERSATION;
                            else
                                topType = TYPE_COUPLE_CONVERSATION;
                        }else if (con instanceof GroupConversation || con instanceof ServantGroupConversation||con instanceof UserConsulterConversation) {
                            // Servant-group and consulter conversations are sent with the group
                            // type, so the server list addresses them with the conference suffix.
                            topType = TYPE_GROUP_CONVERSATION;
                        }else{
                            topType = TYPE_EMBEDMENT_CONVERSATION;
                        }
                        conversationAddTop(topType, con.getTargetImUserName()).subscribe();
                    } else if (con instanceof MailConversation) {
                        conversationAddTop(TYPE_MAIL_CONVERSATION, ((MailConversation) con).emailId).subscribe();
                    } else if (con instanceof MultiMsgForwardConversation) {
                        // The forwarded-message pin uses the current user's IM name as its
                        // id_name.
                        conversationAddTop(TYPE_MULTIMSGFORWARD_CONVERSATION, UserService.getInstance().getCurrentUser().getImUser()).subscribe();
                    } else {
                        Log.e(TAG, "unknown conversation type " + con);
                    }
                }
            }
            dao.save(ISINIT,true);
        }
    }

    /**
     * 查询最新的置顶list
     *
     * @return boolean 是否有更新
     */
    private Single<Boolean> getUserTopList() {
        // Clearing the cache first makes lookups fall back to the dao until UserTopListCallback
        // stores the new list.
        topListResponseBean = null;
        // Emits once: true when the list changed and every entry had a known type, and false when
        // the list was unchanged, an entry had an unknown type or the request failed.
        return Single.unsafeCreate(observer ->
                ChatServerRequest.build().url("/business/user/chat/top/list").
                        param("token", UserService.getInstance().getCurrentUserToken()).successOnMainThread(false).
                        success(new UserTopListCallback(this, new UserTopListTypeToken(this), observer)).
                        fail(response -> {
                            observer.onSuccess(false);
                        }).post()
        );
    }

    /**
     * 判断两次置顶的会话是否相同
     * @param oldTopBean 之前的置顶会话
     * @param newTopBean 新的置顶会话
     * @return true:返回相同，false:返回不同
     */
    final boolean isSameUserTopList(UserTopListResponseBean oldTopBean, UserTopListResponseBean newTopBean) {
        // A null bean on either side counts as different, so a first fetch with nothing stored
        // always goes on to apply the list.
        if (oldTopBean == null || newTopBean == null) {
            return false;
        }

        List<UserTopBean> oldList = oldTopBean.getData();
        List<UserTopBean> newList = newTopBean.getData();


        // Two null lists count as the same, so nothing is applied when both beans carry no data.
        if (oldList == null && newList == null) {
            return true;
        }

        if (oldList == null || newList == null) {
            return false;
        }

        int oldListSize = oldList.size();
        int newListSize = newList.size();
        if (oldListSize != newListSize) {
            return false;
        }

        // Sizes must match and every old entry must be in the new list under UserTopBean.equals;
        // order is ignored, so old [A,B] and new [B,A] count as the same.
        return newList.containsAll(oldList);
    }

    /**
     * 会话添加到置顶列表
     *
     * @param type       置顶类型(1~7)
     * @param imUserName 置顶的目标名称(id_name)
     */
    public Single<Boolean> conversationAddTop(int type, String imUserName) {
        // The observer gets true only after the server returns code 0 for a known type and
        // UserTopAddCallback has updated the cached list.
        return Single.unsafeCreate(observer ->
                ChatServerRequest.build().url("/business/user/chat/top/add").
                        param("token", UserService.getInstance().getCurrentUserToken()).
                        param("type", type).
                        param("id_name", imUserName).param("resource", "xiaohui").
                        success(new UserTopAddCallback(this, new UserTopAddTypeToken(this), observer, type, imUserName)).
                        fail(response -> observer.onSuccess(false)).
                        post());
    }

    /**
     * 根据targetDomain 查找置顶的id_name 并且删除
     */
    public Single<Boolean> conversationDeleteTop(int type, String targetDomain) {
        UserTopListResponseBean result = getTopListData();
        String idName = TextUtils.isEmpty(targetDomain) ? "" : getRealImUserName(targetDomain);
        if (result != null && result.getData() != null && result.getData().size()>0) {
            for (UserTopBean datum : result.getData()) {
                if (idName.equals(datum.getId_name())){
                    idName = datum.getId_name();
                    break;
                }
            }
        }
        // Copied into an effectively final local so that the lambda below can capture it.
        String finalIdName = idName;
        return Single.unsafeCreate(observer ->
                ChatServerRequest.build().url("/business/user/chat/top/delete").
                        param("token", UserService.getInstance().getCurrentUserToken()).
                        param("type", type).
                        param("id_name", finalIdName).param("resource", "xiaohui").
                        success(new UserTopDeleteCallback(this, new UserTopDeleteTypeToken(this), observer, type, finalIdName)).
                        fail(response -> observer.onSuccess(false)).
                        post());
    }

    /**
     * Loads lazily from the dao on first use and then returns the same in-memory bean on later
     * calls.
     */
    private UserTopListResponseBean getTopListData() {
        if (topListResponseBean == null) {
            topListResponseBean = (UserTopListResponseBean) dao.getObject(DATA);
        }
        return topListResponseBean;
    }

    /**
     * Source retention means the annotation is dropped at compile time and cannot be seen at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TopStatus {
    }
}
