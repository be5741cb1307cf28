/*
 * Resolves chat account names to ChatUser profiles through two cache levels. The first is an
 * in-memory map created lazily. The second is a KeyValueDao store keyed by the current user's chat
 * server id and the user name. loadChatUser tries the cache, then the server's getuser endpoint,
 * can download the avatar to a local file, and writes each result back to both levels. Chat room
 * entities fill the cache in bulk, and into/loadInto place an avatar in an ImageView. Until an
 * update call creates the map, getChatUserFromCache returns null without reading the store.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserService {
    private static volatile ChatUserService instance;
    public static ChatUserService getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check keeps two racing threads from each creating one.
        if (instance == null) {
            synchronized (ChatUserService.class) {
                if (instance == null) {
                    instance = new ChatUserService();
                }
            }
        }
        return instance;
    }
    public static final String CHAT_USER_PRE = "chatUser_";
    private static String TAG = "ChatUserService";
    private KeyValueDao dao = KeyValueDao.getDao("chatUser");
    /**
     * Stays null until the first update method creates it; volatile so a map created on one thread
     * is seen by the others.
     */
    private volatile Map<String, ChatUser> chatUserMap;





    /**
     * Strips the domain: "bob@host" gives "bob". Null or text without '@' is returned unchanged.
     */
    private String getUserName(String userAtDomain){
        if(userAtDomain!=null && userAtDomain.contains("@"))
            return userAtDomain.substring(0, userAtDomain.indexOf("@"));
        return userAtDomain;
    }
    public void into(Context context, String userName, ImageView imageView, BizFailListener failListener) {
        // The default avatar is set before the asynchronous lookup, so the view shows it until a
        // profile arrives, or for good if the lookup fails.
        imageView.setImageResource(R.drawable.default_avatar);
        // Uses the short loadChatUser form: no local avatar download, callbacks on the main
        // thread.
        loadChatUser(userName, chatUser -> loadInto(context, imageView, chatUser.getAvatarURL(),failListener), failListener);
    }
    public void loadInto(Context context, ImageView imageView, String avatarURL, BizFailListener failListener) {
        try {
            if(!TextUtils.isEmpty(avatarURL)){
                int roundCornerSize = ConvertUtils.dp2px(40);
                // A non-empty URL is loaded with the default avatar as both the placeholder and
                // the error image.
                GlideUtils.getInstance().loadContextBitmap(context, avatarURL, imageView, R.drawable.default_avatar, R.drawable.default_avatar);
            } else {
                // With no URL, the default avatar is drawn uncropped when the current user's
                // isUserHeadShape is true and circle-cropped otherwise.
                boolean isUserHeadShape = UserService.getInstance().getCurrentUser().isUserHeadShape();
                if(isUserHeadShape)
                {
                    GlideApp.with(imageView).load(R.drawable.default_avatar).into(imageView);
                } else {
                    GlideApp.with(imageView).load(R.drawable.default_avatar).circleCrop().into(imageView);
                }
            }
        } catch (IllegalArgumentException e){
            // An IllegalArgumentException from the loading calls is logged and reported to
            // failListener with code -1.
            Log.e(TAG,e.getMessage());
            failListener.callback(-1, "load user avator failed");
        }
    }



    public void loadChatUser(@NonNull String chatUserName, ChatUserListener chatUserListener, BizFailListener failListener){
        loadChatUser(chatUserName, chatUserListener, failListener, false, true);
    }




    /**
     * With withLocalAvatar false, any cached entry is returned at once. With it true, an entry is
     * used only if its avatarPath names an existing file. For example, a cached user whose
     * avatarPath is "" is fetched from the server again. callbackOnMain picks the thread on which
     * the server and download callbacks run.
     */
    public void loadChatUser(@NonNull String chatUserName, ChatUserListener chatUserListener, BizFailListener failListener, boolean withLocalAvatar, boolean callbackOnMain){
        String userName = getUserName(chatUserName);
        ChatUser cacheChatUser = getChatUserFromCache(userName);
        if(cacheChatUser!=null){
            if(withLocalAvatar && !TextUtils.isEmpty(cacheChatUser.getAvatarPath())
                    && new File(cacheChatUser.getAvatarPath()).exists()){
                chatUserListener.callback(cacheChatUser);
                return;
            }else if(!withLocalAvatar){
                chatUserListener.callback(cacheChatUser);
                return;
            }
        }
        getChatUser(userName, cUser ->{
            if(withLocalAvatar){
                // When the download succeeds, the file path is stored before caching. When it
                // fails, the profile is still cached and returned without a path.
                downloadAvatar(cUser.getAvatarURL(), callbackOnMain, result -> {
                    cUser.setAvatarPath(result.getAbsolutePath());
                    // getChatUser already cached this user without a path; this second write
                    // stores the copy that includes avatarPath.
                    updateChatUserCache(cUser);
                    chatUserListener.callback(cUser);
                }, (code, msg)->{
                    updateChatUserCache(cUser);
                    chatUserListener.callback(cUser);
                });
            } else {

                updateChatUserCache(cUser);
                chatUserListener.callback(cUser);
            }

        }, failListener, callbackOnMain);
    }

    public interface UserLocalAvatarPathListener{
        void callback(File result);
    }

    /**
     * Downloads into XiaohuiFolder.IMAGE. callbackOnMain decides whether both the success and the
     * fail callbacks run on the main thread.
     */
    private void downloadAvatar(String imageURL, boolean callbackOnMain, UserLocalAvatarPathListener userLocalAvatarPathListener, BizFailListener failListener) {
        ChatServerRequest.fileReqBuild().url(imageURL)
                .to(XiaohuiFolder.IMAGE)
                .successOnMainThread(callbackOnMain)
                .failOnMainThread(callbackOnMain)
                .success(response -> {
                    // Only code 0 hands over the file. A success response with any other code
                    // reaches neither listener, so the caller gets no callback.
                    if (response.code() == 0) {
                        File downloadFile = response.getDownloadedFile();
                        userLocalAvatarPathListener.callback(downloadFile);
                    }
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .download();
    }
    /**
     * Looks in memory first, then in the store under the server-scoped key. A store hit is parsed
     * but not put into the map, so each later miss reads the store again. Unparsable JSON is
     * logged and gives null.
     */
    public ChatUser getChatUserFromCache(String userName){
        if(chatUserMap!=null){
            ChatUser chatUser =chatUserMap.get(userName);
            if(chatUser!=null){
                return chatUser;
            } else {
                // The key depends on the current user's chat server id, so entries saved under
                // another server id are not found.
                long chatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
                String json = dao.get(getChatUserKey(chatServerId,userName));
                if(json!=null){
                    try {
                        JSONObject result = new JSONObject(json);
                        return getChatUser(result);
                    } catch (JSONException e) {
                        Log.e(TAG,e.getMessage(),e);
                    }
                }
            }
        }
        return null;
    }

    @NonNull
    private String getChatUserKey(long chatServerId, String userName) {
        // For example, chat server id 7 and user "alice" give "chatUser_7_alice".
        return CHAT_USER_PRE+chatServerId+"_"+userName;
    }
    /**
     * Rooms with a nonzero group state are skipped. Members are keyed by IM user name; when a name
     * repeats, the later member's fields overwrite the earlier ones in the same ChatUser.
     */
    public void updateChatUserCache(@NonNull ChatRoomEntity chatRoom){
        if(chatRoom.getGroupState()!=0){
            LogUtils.e(TAG,"failed to update chat room cache because of kicked or destroyed:"+chatRoom.getGroupState());
            return;
        }
        HashMap<String, ChatUser> chatUserMap = new HashMap<>();
        List<RoomMember> members = chatRoom.getMembers();
        ChatUser chatUser;
        String imUserName;
        if(members!=null){
            for (RoomMember member : members) {
                imUserName = member.getImUserName();
                chatUser = chatUserMap.get(imUserName);//可能多个是同一用户
                if(chatUser==null) chatUser = new ChatUser();
                chatUser.setChatUserName(imUserName);
                chatUser.setAvatarURL(member.getAvatar());
                chatUser.setTrueName(member.getTrueName());
                chatUser.setXiaohuiId(member.getName());

                chatUserMap.put(imUserName,chatUser);
            }
        }
        updateChatUsersCache(chatUserMap);
    }

    /**
     * Corrects the stored target nickname of a history entry when a received message's sender now
     * has a different true name in the room.
     */
    public void updateConversationHistory(@NonNull ChatRoomEntity chatRoom, AbstractIMMessage message){
        if(chatRoom.getGroupState()!=0){
            Log.e(TAG,"failed to update chat room cache because of kicked or destroyed:"+chatRoom.getGroupState());
            return;
        }
        if(message==null) {
            return;
        }
        // Only received messages are considered.
        if(message.imMessageDirect!= IMMessageDirect.receive) {
            return;
        }
        List<RoomMember> members = chatRoom.getMembers();

        if(members==null || members.size()<=0) return;
        RoomMember sendMsgFrom = null;
        for (RoomMember member : members) {
            // The sender is the first member whose name equals the message's xiaohui id; with no
            // match nothing is updated.
            if(member.getName()!=null && member.getName().equals(message.getXiaoHuiId())){
                sendMsgFrom = member;
                break;
            }
        }
        if(sendMsgFrom!=null){
            String trueName = sendMsgFrom.getTrueName();
            // A null true name, or one equal to the message's nickname, leaves the history
            // untouched.
            if(trueName!=null && !sendMsgFrom.getTrueName().equals(message.getTargetUserNickName())){
                ChatHistory history = IMChatDataDao.getInstance().getChatHistoryByHistoryId(message.getHistoryId());
                if(history!=null){
                    history.setTargetNickName(sendMsgFrom.getTrueName());
                    IMChatDataDao.getInstance().updateChatHistory(history);
                }

            }
        }
    }
    @Deprecated
    public void updateChatUserCache(@NonNull ChatRoom chatRoom){
        if(chatRoom.getGroupState()!=0){
            Log.e(TAG,"failed to update chat room cache because of kicked or destroyed:"+chatRoom.getGroupState());
            return;
        }
        HashMap<String, ChatUser> chatUserMap = new HashMap<>();
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        ChatUser chatUser;
        String imUserName;
        if(owners!=null){
            for (ChatRoom.OwnersBean owner : owners) {
                imUserName = owner.getIm_user_name();
                chatUser = chatUserMap.get(imUserName);
                if(chatUser==null) chatUser = new ChatUser();
                chatUser.setChatUserName(imUserName);
                chatUser.setAvatarURL(owner.getAvatar());
                chatUser.setTrueName(owner.getTrueName());
                chatUser.setXiaohuiId(owner.getName());

                chatUserMap.put(imUserName,chatUser);
            }
        }

        List<ChatRoom.MembersBean> members = chatRoom.getMembers();

        if(members!=null){
            for (ChatRoom.MembersBean membersBean : members) {
                imUserName = membersBean.getIm_user_name();
                chatUser = chatUserMap.get(imUserName);
                if(chatUser==null) chatUser = new ChatUser();
                chatUser.setChatUserName(imUserName);
                chatUser.setAvatarURL(membersBean.getAvatar());
                chatUser.setTrueName(membersBean.getTrueName());
                chatUser.setXiaohuiId(membersBean.getName());

                chatUserMap.put(imUserName,chatUser);
            }
        }
        updateChatUsersCache(chatUserMap);

    }

    public interface ChatUserListener{
        void callback(ChatUser chatUser);
    }

    /**
     * Parsing and caching run off the main thread because successOnMainThread is false; only the
     * listener calls then move to the UI thread when callbackOnMain is set. A response with quit
     * true goes to failListener with code 116, even though the profile was already cached.
     */
    private void getChatUser(@NonNull String userName, ChatUserListener chatUserListener, BizFailListener failListener, boolean callbackOnMain) {
        UserService userService = UserService.getInstance();
        User currentUser = userService.getCurrentUser();
        ChatServerRequest.build().url("/business/user/getuser")
                .param("token",currentUser.getToken())
                .param("im_user_name", userName)
                .successOnMainThread(false)
                .failOnMainThread(callbackOnMain)
                .success(response -> {
                    // Parsed and cached before the quit check, so users who have quit are cached
                    // as well.
                    ChatUser chatUser = getChatUser(response);
                    updateChatUserCache(chatUser);
                    if(callbackOnMain){
                        HandlerThreadUtils.runOnUIThread(()->{
                            if(response.optBoolean("quit")){
                                if(failListener!=null)
                                    failListener.callback(116, response.message());
                            } else {
                                if(chatUserListener!=null)
                                    chatUserListener.callback(chatUser);
                            }
                        });
                    } else {
                        if(response.optBoolean("quit")){
                            if(failListener!=null)
                                failListener.callback(116, response.message());
                        } else {
                            if(chatUserListener!=null)
                                chatUserListener.callback(chatUser);
                        }
                    }
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    /**
     * The public form always delivers its callbacks on the main thread.
     */
    public void getChatUser(@NonNull String userName, ChatUserListener chatUserListener, BizFailListener failListener) {
        getChatUser(userName, chatUserListener, failListener, true);
    }

    /**
     * The parameter shadows the field, and this.chatUserMap is the cache. The lock only guards
     * lazy creation. putAll and the store writes run outside it and rely on the ConcurrentHashMap.
     */
    private void updateChatUsersCache(Map<String, ChatUser> chatUserMap) {
        synchronized (this) {
            if(this.chatUserMap==null){
                this.chatUserMap = new ConcurrentHashMap<>();
            }
        }
        this.chatUserMap.putAll(chatUserMap);
        UserService userService = UserService.getInstance();
        long chatServerId = userService.getCurrentUser().getChatServerId();
        if(chatUserMap!=null) {
            for (String userName : chatUserMap.keySet()) {
                ChatUser chatUser = chatUserMap.get(userName);
                if(chatUser!=null){
                    JSONObject jsonObject = toJSON(chatUser);
                    // Each user is written to the store as JSON under its server-scoped key, so
                    // later getChatUserFromCache calls can find it after a map miss.
                    dao.save(getChatUserKey(chatServerId,userName), jsonObject.toString());
                }
            }
        }

    }
    private void updateChatUserCache(ChatUser chatUser) {
        synchronized (this) {
            if(this.chatUserMap==null){
                this.chatUserMap = new ConcurrentHashMap<>();
            }
        }
        // A null user is ignored, but the map is still created.
        if(chatUser!=null){
            String userName = chatUser.getChatUserName();
            this.chatUserMap.put(userName, chatUser);
            User currentUser = UserService.getInstance().getCurrentUser();
            long chatServerId = currentUser.getChatServerId();
            JSONObject jsonObject = toJSON(chatUser);
            dao.save(getChatUserKey(chatServerId,userName), jsonObject.toString());
        }
    }

    /**
     * Keys mirror getChatUser(JSONObject), so a stored record can be parsed back. org.json's put
     * with a null value removes the key. A user with a null avatarPath is therefore stored without
     * "avatar_path" and read back as "" by optString. Grade is written only when present.
     */
    private JSONObject toJSON(ChatUser chatUser) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name",chatUser.getXiaohuiId());
            UserGrade userGrade = chatUser.getUserGrade();
            if(userGrade!=null) {
                jsonObject.put("grade", userGrade.toInt());
            }
            jsonObject.put("nick_name", chatUser.getTrueName());
            jsonObject.put("avatar_url",chatUser.getAvatarURL());
            jsonObject.put("im_user_name",chatUser.getChatUserName());
            jsonObject.put("mobile",chatUser.getMobile());
            jsonObject.put("email",chatUser.getEmail());
            jsonObject.put("wechat",chatUser.getWeChat());
            jsonObject.put("avatar_path",chatUser.getAvatarPath());
            jsonObject.put("tags",chatUser.getNicknames());
            jsonObject.put("remark",chatUser.getRemark());
            jsonObject.put("quit",chatUser.isQuit());
        } catch (JSONException e) {
            Log.e(TAG,e.getMessage(),e);
        }
        return jsonObject;
    }

    @NonNull
    private ChatUser getChatUser(JSONObject response) {
        ChatUser chatUser = new ChatUser();
        chatUser.setXiaohuiId(response.optString("name"));
        chatUser.setUserGrade(UserGrade.from(response.optInt("grade")));
        chatUser.setTrueName(response.optString("nick_name"));
        chatUser.setAvatarURL(response.optString("avatar_url"));
        chatUser.setChatUserName(response.optString("im_user_name"));
        chatUser.setMobile(response.optString("mobile"));
        chatUser.setEmail(response.optString("email"));
        chatUser.setWeChat(response.optString("wechat"));
        chatUser.setAvatarPath(response.optString("avatar_path"));
        chatUser.setNicknames(response.optJSONArray("tags"));
        chatUser.setRemark(response.optString("remark"));
        chatUser.setQuit(response.optBoolean("quit"));
        return chatUser;
    }
}
