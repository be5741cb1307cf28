/*
 * Manages the current user's anonymous identity in each chat room. A request to the chat server
 * either fetches the identity or sends change=true, and each successful response is stored whole
 * as JSON text under a key built from the IM user and room id. That stored entry is what marks
 * anonymity as enabled. Later reads rebuild an AnonymityInfo from the cache without a network
 * call, and disabling only deletes the entry, by room id or through the room entity found from its
 * at-domain string.
 */
package zenmeto.cn.xiaohui.im.anonymity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.json.JSONObject;

public class AnonymityService {

    private static final AnonymityService INSTANCE = new AnonymityService();
    private static final String ID = "id";
    private static final String ANONYMITY_NAME = "anonymity_name";
    private static final String ANONYMITY_AVATAR = "anonymity_avatar";

    public static AnonymityService getInstance() {
        return INSTANCE;
    }

    private KeyValueDao dao = KeyValueDao.getDao("anonymity");

    /**
     * Shared by changeAnonymity (change=true) and getAnonymity (change=false). Any successful
     * response is cached before the listener runs, so isAnonymityEnabled turns true even after a
     * plain get. A failure goes to failListener with the response code and message, and the cache
     * is left as it was.
     */
    private void getAnonymity(long imRoomId, Boolean change, AnonymityService.AnonymityListener anonymityListener, BizFailListener failListener) {
        UserService userService = UserService.getInstance();
        String imUser = userService.getCurrentUser().getImUser();
        JsonRestRequest.RequestWrapper requestWrapper =
                ChatServerRequest.build()
                        .url("/business/user/chat/room/anonymity/get")
                        .param("token", userService.getCurrentUserToken())
                        .param("im_room_id", imRoomId);
        // A null change leaves the parameter out of the request; both public callers pass a value.
        if (change!=null){
            requestWrapper.param("change",change);
        }
        requestWrapper
                .success(response -> {
                    dao.save(getKey(imRoomId, imUser), response.toString());
                    AnonymityInfo anonymityInfo = getAnonymityInfo(response);
                    anonymityListener.callback(anonymityInfo);
                })
                .fail(response -> {
                    failListener.callback(response.code(), response.message());
                }).get();
    }

    public void changeAnonymity(long imRoomId, AnonymityService.AnonymityListener anonymityListener, BizFailListener failListener) {
        getAnonymity(imRoomId, true, anonymityListener, failListener);
    }

    public void getAnonymity(long imRoomId, AnonymityService.AnonymityListener anonymityListener, BizFailListener failListener) {
        getAnonymity(imRoomId, false, anonymityListener, failListener);
    }

    @NonNull
    private AnonymityInfo getAnonymityInfo(JSONObject response) {
        AnonymityInfo anonymityInfo = new AnonymityInfo();
        long id = response.optLong(ID);
        String anonymityName = response.optString(ANONYMITY_NAME);
        String anonymityAvatar = response.optString(ANONYMITY_AVATAR);
        anonymityInfo.setId(id);
        anonymityInfo.setAnonymityName(anonymityName);
        anonymityInfo.setAnonymityAvatar(anonymityAvatar);
        return anonymityInfo;
    }

    private String getKey(long imRoomId, String imUser) {
        // Example: user "u1" and room 42 give "anonymity_u1_42"; because the user is part of the
        // key, two users on one device keep separate entries.
        return "anonymity_" + imUser + "_" + imRoomId;
    }


    /**
     * Returns null when the cached text is missing or blank; otherwise it parses the stored
     * response, with no request made.
     */
    public @Nullable AnonymityInfo getCurrentAnonymityInfo(long imRoomId) {
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        String anonymityStr = dao.get(getKey(imRoomId, imUser));
        if (StringUtils.isNotBlank(anonymityStr)) {
            JSONObject jsonObject = JSONConstructor.builder(anonymityStr).build();
            return getAnonymityInfo(jsonObject);
        }
        return null;
    }

    /**
     * Removes only the local cached entry; nothing is sent to the server.
     */
    public void disableAnonymity(long imRoomId) {
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        dao.remove(getKey(imRoomId, imUser));
    }
    public void disableAnonymity(String chattingRoomAtDomain) {
        // An unknown room leaves the cache untouched.
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(chattingRoomAtDomain);
        if (chatRoomEntity != null) {
            disableAnonymity(chatRoomEntity.getImRoomId());
        }
    }

    /**
     * Enabled means only that a cached entry exists for this user and room, whatever its content.
     */
    public boolean isAnonymityEnabled(long imRoomId) {
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        return dao.has(getKey(imRoomId, imUser));
    }


    public interface AnonymityListener {
        void callback(AnonymityInfo anonymityInfo);
    }
}
