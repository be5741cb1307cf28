/*
 * Keeps a local greenDAO store of the current user's group chat rooms and their members in step
 * with server data, and serves reads through two in-memory caches. Writes arrive either as server
 * JSON (updataSingleRoomCache, updateAllRoomCache) or as ChatRoom models (updateRoomCache,
 * migrateChatRoom). For an existing room each write overwrites the stored ChatRoomEntity,
 * reconciles its member rows, and saves the room row only when a field-by-field string comparison,
 * taken before the overwrite, shows a change. Reads go through getChatRoomEntity, which checks a
 * per-user room cache before querying, and getRoomMembers, which caches member lists per local
 * room id. Member inserts and deletes clear the whole member cache, and a new room entity is saved
 * before its members are built so they can carry its id. Many methods scope their work to
 * UserService's current user and return early when that user's userAtDomain is empty.
 */
package zenmeto.cn.xiaohui.im.database.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.dao.ChatRoomEntityDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.RoomMemberDao;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天室本地存储，持有内存缓存
 */
public class ChatRoomDao {
    private static final String TAG = "ChatRoomDao";
    /**
     * Source of the ChatRoomEntityDao and RoomMemberDao used for all database access in this
     * class; supplied once by the constructor and never replaced.
     */
    private final DaoSession daoSession;
    /**
     * Size of the member preview. getChatRoom(entity) keeps at most this many members, and
     * getFirst9MembersAvatars fetches one owner plus MEMBER_COUNT - 1 others.
     * updateMembers(ChatRoom, ...) counts avatar changes only in the first MEMBER_COUNT local
     * positions as a reason to regenerate the group bitmap.
     */
    public static final int MEMBER_COUNT = 9;
    /**
     * Guards the check-then-create of a user's WeakHashMap and the puts, reads and removals on
     * it.
     */
    private final Object updateChatRoomCacheLock = new Object();

    public ChatRoomDao(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Builds a map of every stored room of the current user, keyed as imRoomName@mucName. Each
     * room is converted with getChatRoom, so it carries at most MEMBER_COUNT members. An empty
     * userAtDomain makes listMyAllRoomEntitys return an empty list, which gives an empty map.
     */
    public HashMap<String, ChatRoom> myRoomMap() {
        List<ChatRoomEntity> chatRoomEntities = listMyAllRoomEntitys();
        HashMap<String, ChatRoom> outPut = new HashMap<>();
        if (chatRoomEntities != null) {
            for (ChatRoomEntity chatRoomEntity : chatRoomEntities) {
                ChatRoom chatRoom = getChatRoom(chatRoomEntity);
                // The key uses the converted model's name and MUC name, the same
                // imRoomName@mucName shape used by the room cache. Two entities producing the same
                // key leave only the later one in the map.
                outPut.put(chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name(), chatRoom);
            }
        }
        return outPut;
    }

    /**
     * 聊天室
     */
    //region chatRoom
    /**
     * 聊天室的内存缓存。
     * <met>key：userAtDomain
     * <met>value：key：roomAtDomain value：ChatRoomEntity
     */
    private final Map<String/*userAtDomain*/, WeakHashMap<String/*roomAtDomain*/, ChatRoomEntity>> chatRoomCache = new ConcurrentHashMap<>();
    /**
     * Member lists keyed by the local room id as a String (the ChatRoomEntity id, not ImRoomId),
     * filled lazily by getRoomMembers(long). There is no per-room eviction: resetRoomMembersCache
     * drops every entry after member saves or deletes, and updateMemberGrade edits a cached list
     * in place. ConcurrentHashMap does not accept null values, so only non-null lists are put.
     */
    private final Map<String/*chatRoomId*/, List<RoomMember>> roomMembersCache = new ConcurrentHashMap<>();

    /**
     * Returns the first MEMBER_COUNT members from getRoomMembers, in the order that list holds
     * them. Because of the pre-increment, the tenth member reaches index 10 > 9 and stops the
     * loop. A room of 25 members gives 9, a room of 4 gives 4, and no members gives an empty list,
     * never null.
     */
    private List<RoomMember> find9Members(ChatRoomEntity chatRoomEntity){
        List<RoomMember> members = this.getRoomMembers(chatRoomEntity.getId());
        List<RoomMember> firstMembers = new ArrayList<>();
        if(members != null && !members.isEmpty()){ //取前9个成员
            int index = 0;
            for (RoomMember member : members) {
                if(++index > MEMBER_COUNT){
                    break;
                }
                firstMembers.add(member);
            }
        }
        return firstMembers;
    }

    /**
     * Converts an entity into a ChatRoom that carries only the member preview from find9Members.
     * The preview is read through the shared member cache, not the entity's own relation.
     */
    @NonNull
    public ChatRoom getChatRoom(ChatRoomEntity chatRoomEntity) {
        return this.getChatRoom(chatRoomEntity,false);
    }

    /**
     * Copies the room fields and derives the two speak-limit flags from the settings map. It then
     * sorts each member into the owners, admins, members or outcasts list by its MemberType. With
     * needAllMembers true it uses the entity's full to-many relation; otherwise it uses only the
     * first MEMBER_COUNT cached members. Callers that need complete member lists must go through
     * getChatRoomWithAllMembers.
     */
    @NonNull
    private ChatRoom getChatRoom(ChatRoomEntity chatRoomEntity,boolean needAllMembers) {
        ChatRoom chatRoom = new ChatRoom();
        chatRoom.setCan_change_subject(chatRoomEntity.getCanChangeSubject());
        chatRoom.setCan_invite(chatRoomEntity.getCanInvite());
        chatRoom.setCapacity(chatRoomEntity.getCapacity());
        chatRoom.setCreated_at(chatRoomEntity.getCreatedAt());
        chatRoom.setDescription(chatRoomEntity.getDescription());
        chatRoom.setGroupState(chatRoomEntity.getGroupState());
        chatRoom.setIm_room_name(chatRoomEntity.getImRoomName());
        chatRoom.setIm_room_pwd(chatRoomEntity.getImRoomPwd());
        chatRoom.setImRoomId(chatRoomEntity.getImRoomId());
        chatRoom.setMeJoinAt(chatRoomEntity.getMeJoinAt());
        chatRoom.setMeLastJoinAt(chatRoomEntity.getMeLastJoinAt());
        chatRoom.setRoomActiveAt(chatRoomEntity.getRoomActiveAt());
        chatRoom.setMuc_name(chatRoomEntity.getMucName());
        chatRoom.setNatural_name(chatRoomEntity.getNaturalName());
        chatRoom.setQuit(chatRoomEntity.getIsQuit());
        chatRoom.setSubject_id(chatRoomEntity.getSubjectId());
        chatRoom.setSubject_name(chatRoomEntity.getSubjectName());
        chatRoom.setRoomType(chatRoomEntity.getRoomType());
        chatRoom.setUpdated_at(chatRoomEntity.getUpdatedAt());
        chatRoom.setSetting(StringUtils.getMap(chatRoomEntity.getSetting()));
        chatRoom.setRef_im_user_name(chatRoomEntity.getRefImUserName());
        Map<String, Object> settings = StringUtils.getMap(chatRoomEntity.getSetting());
        // The flag changes only when StringUtils.getBoolean finds a Boolean under key "9"; a null
        // result leaves ChatRoom's default value in place. The same rule applies to key "11"
        // below.
        Boolean enableAllSpeakLimit = StringUtils.getBoolean(settings,"9");
        if(enableAllSpeakLimit != null){
            chatRoom.setEnableAllSpeakLimit(enableAllSpeakLimit);
        }
        Boolean enableFriendLimit = StringUtils.getBoolean(settings,"11");
        if(enableFriendLimit != null){
            chatRoom.setEnableFriendLimit(enableFriendLimit);
        }
        // With needAllMembers false the list comes from the shared member cache. With true it is
        // the entity's relation, which greenDAO loads on first access and keeps until resetMembers
        // is called.
        List<RoomMember> members = needAllMembers ? chatRoomEntity.getMembers() : find9Members(chatRoomEntity);
        // A null member list leaves all four role lists unset on the ChatRoom rather than set to
        // empty lists.
        if (members != null) {
            LinkedList<ChatRoom.AdminsBean> adminsBeanList = new LinkedList<>();
            LinkedList<ChatRoom.OwnersBean> ownersBeans = new LinkedList<>();
            LinkedList<ChatRoom.OutcastsBean> outcastsBeans = new LinkedList<>();
            LinkedList<ChatRoom.MembersBean> memberBeans = new LinkedList<>();
            for (RoomMember roomMember : members) {
                MemberType memberType = roomMember.getMemberType();
                // Each role copies a different subset of RoomMember fields. Admins and outcasts
                // skip serial, online state and speak limit, outcasts also skip grade, and only
                // MEMBERS receives adminOrderId.
                switch (memberType) {
                    case ADMINS: {
                        ChatRoom.AdminsBean amin = new ChatRoom.AdminsBean();
                        amin.setAvatar(roomMember.getAvatar());
                        amin.setIm_user_name(roomMember.getImUserName());
                        amin.setName(roomMember.getName());
                        amin.setTrueName(roomMember.getTrueName());
                        amin.setGrade(roomMember.getGrade());
                        adminsBeanList.add(amin);
                        break;
                    }
                    case OWNERS: {
                        ChatRoom.OwnersBean owner = new ChatRoom.OwnersBean();
                        owner.setAvatar(roomMember.getAvatar());
                        owner.setIm_user_name(roomMember.getImUserName());
                        owner.setName(roomMember.getName());
                        owner.setTrueName(roomMember.getTrueName());
                        owner.setSerial(roomMember.getSerial());
                        owner.setSilence(roomMember.getEnableSpeakLimit());
                        owner.setAdmin(roomMember.getIsAdmin());
                        owner.setOnline(roomMember.getOnline());
                        owner.setOnlineDevice(roomMember.getOnlineDevice());
                        owner.setGrade(roomMember.getGrade());
                        ownersBeans.add(owner);
                        break;
                    }
                    case MEMBERS:
                        ChatRoom.MembersBean member = new ChatRoom.MembersBean();
                        member.setAvatar(roomMember.getAvatar());
                        member.setIm_user_name(roomMember.getImUserName());
                        member.setName(roomMember.getName());
                        member.setTrueName(roomMember.getTrueName());
                        member.setSerial(roomMember.getSerial());
                        member.setAdmin(roomMember.getIsAdmin());
                        member.setOnline(roomMember.getOnline());
                        member.setOnlineDevice(roomMember.getOnlineDevice());
                        member.setAdminOrderId(roomMember.getAdminOrderId());
                        member.setSilence(roomMember.getEnableSpeakLimit());
                        member.setGrade(roomMember.getGrade());
                        memberBeans.add(member);
                        break;
                    case OUTCASTS:
                        ChatRoom.OutcastsBean outcast = new ChatRoom.OutcastsBean();
                        outcast.setAvatar(roomMember.getAvatar());
                        outcast.setIm_user_name(roomMember.getImUserName());
                        outcast.setName(roomMember.getName());
                        outcast.setTrueName(roomMember.getTrueName());
                        outcastsBeans.add(outcast);
                        break;
                }
            }
            chatRoom.setOwners(ownersBeans);
            chatRoom.setAdmins(adminsBeanList);
            chatRoom.setMembers(memberBeans);
            chatRoom.setOutcasts(outcastsBeans);
        }
        return chatRoom;
    }



    /**
     * 更新房间信息，不更新成员
     * @param chatRoom 房间信息
     */
    public void updateRoomCacheWithoutUpdateMembers(ChatRoom chatRoom) {
        // Delegates with needUpdateMembers false. For an existing room only its fields, the cache
        // and, when changed, the room row are written, and stored members stay as they are. A room
        // not yet stored is still created together with its members.
        updateRoomCache(chatRoom, false);
    }

    /**
     * 保存所有群聊房间
     * @param chatRoomsJson 群聊房间信息
     * @param excList 无效群聊
     */
    public void saveAllRoomCache(JSONArray chatRoomsJson, String excList, boolean forbidRoomTypeByFriend) {
        // Full-sync entry point: passes needUpdateMembers true so every room in the array also
        // reconciles its member rows against the JSON.
        updateAllRoomCache(chatRoomsJson, true, excList, forbidRoomTypeByFriend);
    }

    /**
     * Writes one ChatRoom model into the store. An existing entity, found through the cache or the
     * database, is overwritten field by field. It is saved only when isSameChatRoom, evaluated
     * before the overwrite, reports a difference. A new room is saved first so greenDAO assigns
     * its id, then its owners and members are built with that id, saved in one transaction, and
     * the member cache is cleared.
     */
    public void updateRoomCache(ChatRoom chatRoom, boolean needUpdateMembers) {
        if (chatRoom == null) return;
        User currentUser = UserService.getInstance().getCurrentUser();
        if(TextUtils.isEmpty(currentUser.getUserAtDomain())){ //用户名为空
            return;
        }
        String roomAtDomain = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
        ChatRoomEntity chatRoomEntity = this.getChatRoomEntity(currentUser.getUserAtDomain(), roomAtDomain);
        if (chatRoomEntity != null) {//房间信息存在
            // This must run before the setters below. Once the entity holds the new values, the
            // comparison would always report the same room and the row would never be saved.
            boolean sameRoom = isSameChatRoom(chatRoomEntity,chatRoom);
            //<editor-fold desc="room">
            chatRoomEntity.setUserName(currentUser.getImUser());
            chatRoomEntity.setDomain(currentUser.getImDomain());

            chatRoomEntity.setCanChangeSubject(chatRoom.isCan_change_subject());
            chatRoomEntity.setCanInvite(chatRoom.isCan_invite());
            chatRoomEntity.setCapacity(chatRoom.getCapacity());
            chatRoomEntity.setCreatedAt(chatRoom.getCreated_at());
            chatRoomEntity.setUpdatedAt(chatRoom.getUpdated_at());
            chatRoomEntity.setDescription(chatRoom.getDescription());
            chatRoomEntity.setImRoomId(chatRoom.getImRoomId());
            chatRoomEntity.setImRoomName(chatRoom.getIm_room_name());
            chatRoomEntity.setRoomType(chatRoom.getRoomType());
            chatRoomEntity.setRefImRoomId(chatRoom.getRefImRoomId());
            chatRoomEntity.setRoomAvatar(chatRoom.getRoomAvatar());
            chatRoomEntity.setImRoomPwd(chatRoom.getIm_room_pwd());
            chatRoomEntity.setMeJoinAt(chatRoom.getMeJoinAt());
            chatRoomEntity.setMeLastJoinAt(chatRoom.getMeLastJoinAt());
            chatRoomEntity.setRoomActiveAt(chatRoom.getRoomActiveAt());
            chatRoomEntity.setMucName(chatRoom.getMuc_name());
            chatRoomEntity.setNaturalName(chatRoom.getNatural_name());
            chatRoomEntity.setSubjectId(chatRoom.getSubject_id());
            chatRoomEntity.setSubjectName(chatRoom.getSubject_name());
            chatRoomEntity.setSetting(StringUtils.getString(chatRoom.getSetting()));
            chatRoomEntity.setRefImUserName(chatRoom.getRef_im_user_name());
            // The flags are read back from the setting string just stored, so they follow the same
            // parsing getChatRoom(entity) applies to that column. An absent key leaves the
            // entity's previous flag value unchanged.
            Map<String, Object> settings = StringUtils.getMap(chatRoomEntity.getSetting());
            Boolean enableAllSpeakLimit = StringUtils.getBoolean(settings,"9");
            if(enableAllSpeakLimit != null){
                chatRoomEntity.setEnableAllSpeakLimit(enableAllSpeakLimit);
            }
            Boolean enableFriendLimit = StringUtils.getBoolean(settings,"11");
            if(enableFriendLimit != null){
                chatRoomEntity.setEnableFriendLimit(enableFriendLimit);
            }
            // The owner name is the first entry of the model's owners, or an empty string when
            // there are none. A model with an empty owners list therefore clears a previously
            // stored owner name.
            String ownerIMName = this.getRoomOwnerIMUserName(chatRoom);
            chatRoomEntity.setOwnerIMName(ownerIMName);
            //</editor-fold>

            if(needUpdateMembers){
                // Reconciles member rows against the model. resetMembers then drops the entity's
                // loaded relation, so the next getMembers reloads from the database and picks up
                // new rows that updateMembers saved without adding to the relation.
                this.updateMembers(chatRoom, chatRoomEntity);
                chatRoomEntity.resetMembers();
            }

            // The cache is refreshed even when nothing is saved. It holds the same entity object
            // that was just modified, so in-memory readers see the new values at once.
            this.updateChatRoomCache(chatRoomEntity);

            // Skipping the save when the strings match avoids a database write on repeated syncs
            // with identical data. Member rows are written separately by updateMembers, whatever
            // this comparison decides.
            if(!sameRoom){
                daoSession.getChatRoomEntityDao().saveInTx(chatRoomEntity);
            }

        } else {
            //房间不存在
            chatRoomEntity = new ChatRoomEntity();
            //<editor-fold desc="room">
            chatRoomEntity.setUserAtDomain(currentUser.getUserAtDomain());
            chatRoomEntity.setUserName(currentUser.getImUser());
            chatRoomEntity.setDomain(currentUser.getImDomain());
            chatRoomEntity.setCanChangeSubject(chatRoom.isCan_change_subject());
            chatRoomEntity.setCanInvite(chatRoom.isCan_invite());
            chatRoomEntity.setCapacity(chatRoom.getCapacity());
            chatRoomEntity.setCreatedAt(chatRoom.getCreated_at());
            chatRoomEntity.setUpdatedAt(chatRoom.getUpdated_at());
            chatRoomEntity.setDescription(chatRoom.getDescription());
            chatRoomEntity.setImRoomId(chatRoom.getImRoomId());
            chatRoomEntity.setImRoomName(chatRoom.getIm_room_name());
            chatRoomEntity.setRoomType(chatRoom.getRoomType());
            chatRoomEntity.setRefImRoomId(chatRoom.getRefImRoomId());
            chatRoomEntity.setRoomAvatar(chatRoom.getRoomAvatar());
            chatRoomEntity.setImRoomPwd(chatRoom.getIm_room_pwd());
            chatRoomEntity.setMeJoinAt(chatRoom.getMeJoinAt());
            chatRoomEntity.setMeLastJoinAt(chatRoom.getMeLastJoinAt());
            chatRoomEntity.setRoomActiveAt(chatRoom.getRoomActiveAt());
            chatRoomEntity.setMucName(chatRoom.getMuc_name());
            chatRoomEntity.setNaturalName(chatRoom.getNatural_name());
            chatRoomEntity.setSubjectId(chatRoom.getSubject_id());
            chatRoomEntity.setSubjectName(chatRoom.getSubject_name());
            chatRoomEntity.setSetting(StringUtils.getString(chatRoom.getSetting()));
            // New rooms start not quit with group state 0. The existing-room branch above never
            // touches these two fields.
            chatRoomEntity.setIsQuit(false);
            chatRoomEntity.setGroupState(0);
            chatRoomEntity.setRefImUserName(chatRoom.getRef_im_user_name());
            Map<String, Object> settings = StringUtils.getMap(chatRoomEntity.getSetting());
            Boolean enableAllSpeakLimit = StringUtils.getBoolean(settings,"9");
            if(enableAllSpeakLimit != null){
                chatRoomEntity.setEnableAllSpeakLimit(enableAllSpeakLimit);
            }
            Boolean enableFriendLimit = StringUtils.getBoolean(settings,"11");
            if(enableFriendLimit != null){
                chatRoomEntity.setEnableFriendLimit(enableFriendLimit);
            }
            String ownerIMName = this.getRoomOwnerIMUserName(chatRoom);
            chatRoomEntity.setOwnerIMName(ownerIMName);
            //</editor-fold>
            this.saveChatRoomEntity(chatRoomEntity);

            // Members are built only after the entity has been saved, because each RoomMember
            // copies chatRoomEntity.getId(), which greenDAO fills in on insert. Built earlier,
            // they would carry no room id.
            LinkedList<RoomMember> memberList = this.setMembers(chatRoom, chatRoomEntity);
            daoSession.getRoomMemberDao().saveInTx(memberList);
            // Clearing the whole member cache forces the next getRoomMembers call for any room,
            // this new one included, to query again.
            this.resetRoomMembersCache();
        }
    }

    /**
     * Builds one string from the model's fields plus the current user's name and domain, and one
     * from the stored entity's fields in the same order, then reports whether the two are equal. A
     * member count is appended on each side. Individual member details are not compared here.
     */
    private boolean isSameChatRoom(ChatRoomEntity chatRoomEntity,ChatRoom chatRoom){
        boolean sameRoom = false;
        User currentUser = UserService.getInstance().getCurrentUser();
        String imUser = currentUser.getImUser();
        String imDomain = currentUser.getImDomain();
        boolean can_change_subject = chatRoom.isCan_change_subject();
        boolean can_invite = chatRoom.isCan_invite();
        int  capacity = chatRoom.getCapacity();
        long  created_at = chatRoom.getCreated_at();
        long updated_at = chatRoom.getUpdated_at();
        String description = chatRoom.getDescription();
        long  imRoomId = chatRoom.getImRoomId();
        String im_room_name = chatRoom.getIm_room_name();
        int roomType = chatRoom.getRoomType();
        long refImRoomId = chatRoom.getRefImRoomId();
        String roomAvatar = chatRoom.getRoomAvatar();
        String im_room_pwd = chatRoom.getIm_room_pwd();
        long meJoinAt = chatRoom.getMeJoinAt();
        long meLastJoinAt = chatRoom.getMeLastJoinAt();
        long roomActiveAt = chatRoom.getRoomActiveAt();
        String muc_name = chatRoom.getMuc_name();
        String natural_name = chatRoom.getNatural_name();
        long subject_id = chatRoom.getSubject_id();
        String subject_name = chatRoom.getSubject_name();
        // Settings are rendered with StringUtils.getString, the same call updateRoomCache uses
        // when it writes the column, so both sides are produced the same way.
        String setting = StringUtils.getString(chatRoom.getSetting());
        String ref_im_user_name = chatRoom.getRef_im_user_name();
        String ownerIMName = this.getRoomOwnerIMUserName(chatRoom);
        int membersCount = chatRoom.getMembers().size();
        StringBuilder oldChatRoomString = new StringBuilder();
        oldChatRoomString.append(imUser);
        oldChatRoomString.append(imDomain);
        oldChatRoomString.append(can_change_subject);
        oldChatRoomString.append(can_invite);
        oldChatRoomString.append(capacity);
        oldChatRoomString.append(created_at);
        oldChatRoomString.append(updated_at);
        oldChatRoomString.append(description);
        oldChatRoomString.append(imRoomId);
        oldChatRoomString.append(im_room_name);
        oldChatRoomString.append(roomType);
        oldChatRoomString.append(refImRoomId);
        oldChatRoomString.append(roomAvatar);
        oldChatRoomString.append(im_room_pwd);
        oldChatRoomString.append(meJoinAt);
        oldChatRoomString.append(meLastJoinAt);
        oldChatRoomString.append(roomActiveAt);
        oldChatRoomString.append(muc_name);
        oldChatRoomString.append(natural_name);
        oldChatRoomString.append(subject_id);
        oldChatRoomString.append(subject_name);
        oldChatRoomString.append(setting);
        oldChatRoomString.append(ref_im_user_name);
        oldChatRoomString.append(ownerIMName);
        oldChatRoomString.append(membersCount);

        StringBuilder newChatRoom = new StringBuilder();
        newChatRoom.append(chatRoomEntity.getUserName());
        newChatRoom.append(chatRoomEntity.getDomain());
        newChatRoom.append(chatRoomEntity.getCanChangeSubject());
        newChatRoom.append(chatRoomEntity.getCanInvite());
        newChatRoom.append(chatRoomEntity.getCapacity());
        newChatRoom.append(chatRoomEntity.getCreatedAt());
        newChatRoom.append(chatRoomEntity.getUpdatedAt());
        newChatRoom.append(chatRoomEntity.getDescription());
        newChatRoom.append(chatRoomEntity.getImRoomId());
        newChatRoom.append(chatRoomEntity.getImRoomName());
        newChatRoom.append(chatRoomEntity.getRoomType());
        newChatRoom.append(chatRoomEntity.getRefImRoomId());
        newChatRoom.append(chatRoomEntity.getRoomAvatar());
        newChatRoom.append(chatRoomEntity.getImRoomPwd());
        newChatRoom.append(chatRoomEntity.getMeJoinAt());
        newChatRoom.append(chatRoomEntity.getMeLastJoinAt());
        newChatRoom.append(chatRoomEntity.getRoomActiveAt());
        newChatRoom.append(chatRoomEntity.getMucName());
        newChatRoom.append(chatRoomEntity.getNaturalName());
        newChatRoom.append(chatRoomEntity.getSubjectId());
        newChatRoom.append(chatRoomEntity.getSubjectName());
        newChatRoom.append(chatRoomEntity.getSetting());
        newChatRoom.append(chatRoomEntity.getRefImUserName());
        newChatRoom.append(chatRoomEntity.getOwnerIMName());
        newChatRoom.append(chatRoomEntity.getMembers().size());

        if(oldChatRoomString.toString().equals(newChatRoom.toString())){
            sameRoom = true;
        }

        return sameRoom;
    }

    /**
     * Applies a batch of rooms from the server for the current user. Names in excList are first
     * marked quit with group state 3, cached, and saved in one transaction. Each JSON object is
     * then passed to updataSingleRoomCache. Stored rooms absent from both inputs are left as they
     * are.
     */
    public void updateAllRoomCache(JSONArray chatRoomsJson, boolean needUpdateMembers, String excList, boolean forbidRoomTypeByFriend) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        if(TextUtils.isEmpty(userAtDomain)){
            return;
        }
        LinkedList<ChatRoomEntity> updateChatRoomList = new LinkedList<>();
        if (StringUtils.isNotBlank(excList)) {
            LogUtils.i(TAG, "group room exclist is exist:" + excList);
            String[] exclists = excList.split(",");
            for (String roomName : exclists) {
                String remote_roomAtDomain = roomName + "@conference.chat.example";
                ChatRoomEntity localChatRoom = getChatRoomEntity(userAtDomain, remote_roomAtDomain);
                if (localChatRoom != null) {
                    LogUtils.i(TAG, "mark local room as quit:" + exclists + "\tlocalRoomName:" + localChatRoom.getImRoomName());
                    localChatRoom.setIsQuit(true);
                    localChatRoom.setGroupState(3);
                    updateChatRoomList.add(localChatRoom);
                    updateChatRoomCache(localChatRoom);
                }
            }
            // Rooms named in excList that are not stored locally are skipped, so the list saved
            // here holds only the rows that were found.
            daoSession.getChatRoomEntityDao().saveInTx(updateChatRoomList);
        }
        // A null or empty array ends processing here, after the exclusion step, so excList still
        // takes effect when no room data arrives.
        if (chatRoomsJson == null || chatRoomsJson.length() == 0) {
            return;
        }
        // Rooms are processed one by one, each with its own lookup and save; they are not grouped
        // into a shared transaction.
        for (int index = 0; index < chatRoomsJson.length(); index++) {
            JSONObject updateJson = chatRoomsJson.optJSONObject(index);
            updataSingleRoomCache(updateJson, needUpdateMembers,forbidRoomTypeByFriend);
        }
    }





    /**
     * 保存单个群聊房间
     */
    public void saveSingleRoomCache(JSONObject updateJson,boolean forbidRoomTypeByFriend) {
        // Single-room entry point that always reconciles members against the JSON.
        updataSingleRoomCache(updateJson, true,forbidRoomTypeByFriend);
    }

    /**
     * Writes one room JSON object for the current user, keyed as im_room_name@muc_name. An
     * existing room is overwritten from the JSON, and keys missing from it become 0, false or an
     * empty string through the opt getters. The row is saved only when isSameChatRoomEntity found
     * a difference before the overwrite. A new room is inserted with its members, except a type 3
     * room when forbidRoomTypeByFriend is set.
     */
    public void updataSingleRoomCache(@NonNull JSONObject updateJson, boolean needUpdateMembers,boolean forbidRoomTypeByFriend) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        if(TextUtils.isEmpty(userAtDomain)){//用户不存在则直接返回
            return;
        }
        String roomAtDomain = updateJson.optString("im_room_name") + "@" + updateJson.optString("muc_name");
        ChatRoomEntity chatRoomEntity = this.getChatRoomEntity(userAtDomain, roomAtDomain);
        if (chatRoomEntity != null) {
            // Computed before any setter runs, for the same reason as in updateRoomCache: after
            // the overwrite the comparison would always match.
            boolean sameRoomEntity = isSameChatRoomEntity(chatRoomEntity,updateJson);
            //<editor-fold desc="room">
            chatRoomEntity.setUserName(currentUser.getImUser());
            chatRoomEntity.setDomain(currentUser.getImDomain());

            chatRoomEntity.setCanChangeSubject(updateJson.optBoolean("can_change_subject"));
            chatRoomEntity.setCanInvite(updateJson.optBoolean("can_invite"));
            chatRoomEntity.setCapacity(updateJson.optInt("capacity"));
            chatRoomEntity.setCreatedAt(updateJson.optLong("created_at"));
            chatRoomEntity.setUpdatedAt(updateJson.optLong("updated_at"));
            chatRoomEntity.setDescription(updateJson.optString("description"));
            chatRoomEntity.setImRoomId(updateJson.optLong("im_room_id"));
            chatRoomEntity.setImRoomName(updateJson.optString("im_room_name"));
            chatRoomEntity.setRoomType(updateJson.optInt("im_room_type"));
            chatRoomEntity.setRefImRoomId(updateJson.optLong("ref_im_room_id"));
            chatRoomEntity.setRoomAvatar(updateJson.optString("room_avatar"));
            chatRoomEntity.setImRoomPwd(updateJson.optString("im_room_pwd"));
            chatRoomEntity.setMeJoinAt(updateJson.optLong("me_join_at"));
            chatRoomEntity.setMeLastJoinAt(updateJson.optLong("me_last_join_at"));
            chatRoomEntity.setRoomActiveAt(updateJson.optLong("room_active_at"));
            chatRoomEntity.setMucName(updateJson.optString("muc_name"));
            chatRoomEntity.setNaturalName(updateJson.optString("natural_name"));
            chatRoomEntity.setSubjectId(updateJson.optLong("subject_id"));
            chatRoomEntity.setSubjectName(updateJson.optString("subject_name"));
            chatRoomEntity.setSetting(StringUtils.getString(updateJson.optJSONObject("setting")));
            // ref_im_user_name falls back to null rather than the empty string that the other
            // optString calls produce, so an absent key stores null.
            chatRoomEntity.setRefImUserName(updateJson.optString("ref_im_user_name", null));
            Map<String, Object> settings = StringUtils.getMap(chatRoomEntity.getSetting());
            Boolean enableAllSpeakLimit = StringUtils.getBoolean(settings,"9");
            if(enableAllSpeakLimit != null){
                chatRoomEntity.setEnableAllSpeakLimit(enableAllSpeakLimit);
            }
            Boolean enableFriendLimit = StringUtils.getBoolean(settings,"11");
            if(enableFriendLimit != null){
                chatRoomEntity.setEnableFriendLimit(enableFriendLimit);
            }
            // For room types 0, 4 and 5, an update also clears the quit flag and resets group
            // state to 0. Such a room that was marked quit earlier is no longer marked quit once
            // the server sends it again. Rooms of other types keep their stored quit state.
            if(chatRoomEntity.getRoomType() == 0 || chatRoomEntity.getRoomType() == 4 || chatRoomEntity.getRoomType() == 5){
                chatRoomEntity.setIsQuit(false);
                chatRoomEntity.setGroupState(0);
            }
            // Uses the first element of the JSON "owners" array, or an empty string when there is
            // none.
            String ownerIMName = this.getRoomOwnerIMUserName(updateJson);
            chatRoomEntity.setOwnerIMName(ownerIMName);

            //</editor-fold>
            if (needUpdateMembers) {
                // For a public current user the cache is refreshed before members are reconciled
                // as well as after. updateMembers then also copies speak limit, admin, online and
                // device state onto matching entries of the entity's loaded relation.
                UserService userService = UserService.getInstance();
                if(userService.getCurrentUser().isPublic() ){
                    this.updateChatRoomCache(chatRoomEntity);
                }
                this.updateMembers(updateJson, chatRoomEntity);
            }
            // Refreshed whether or not the row is saved, so the cached object always reflects the
            // JSON just applied.
            this.updateChatRoomCache(chatRoomEntity);

            // Uses save rather than saveInTx. greenDAO's save updates when the entity already has
            // a key, which it does here because the entity came from the store.
            if(!sameRoomEntity){
                daoSession.getChatRoomEntityDao().save(chatRoomEntity);
            }

            LogUtils.i(TAG,"update chat room to database and memory cache:" + chatRoomEntity.getImRoomName() + "\tupdateJson:" + updateJson);
        } else {
            //房间不存在
            int imRoomType = updateJson.optInt("im_room_type");
            // Only a room not yet stored is dropped for type 3 with the flag set. An existing type
            // 3 room takes the branch above and is still updated.
            if(forbidRoomTypeByFriend && imRoomType == 3){
               return;
            }
            chatRoomEntity = new ChatRoomEntity();
            // userAtDomain is set only on new entities. It is the column that getChatRoomEntity
            // and the list queries filter on.
            chatRoomEntity.setUserAtDomain(userAtDomain);
            //<editor-fold desc="room">
            chatRoomEntity.setUserName(currentUser.getImUser());
            chatRoomEntity.setDomain(currentUser.getImDomain());
            chatRoomEntity.setCanChangeSubject(updateJson.optBoolean("can_change_subject"));
            chatRoomEntity.setCanInvite(updateJson.optBoolean("can_invite"));
            chatRoomEntity.setCapacity(updateJson.optInt("capacity"));
            chatRoomEntity.setCreatedAt(updateJson.optLong("created_at"));
            chatRoomEntity.setUpdatedAt(updateJson.optLong("updated_at"));
            chatRoomEntity.setDescription(updateJson.optString("description"));
            chatRoomEntity.setImRoomId(updateJson.optLong("im_room_id"));
            chatRoomEntity.setImRoomName(updateJson.optString("im_room_name"));
            chatRoomEntity.setRoomType(imRoomType);
            chatRoomEntity.setRefImRoomId(updateJson.optLong("ref_im_room_id"));
            chatRoomEntity.setRoomAvatar(updateJson.optString("room_avatar"));
            chatRoomEntity.setImRoomPwd(updateJson.optString("im_room_pwd"));
            chatRoomEntity.setMeJoinAt(updateJson.optLong("me_join_at"));
            chatRoomEntity.setMeLastJoinAt(updateJson.optLong("me_last_join_at"));
            chatRoomEntity.setRoomActiveAt(updateJson.optLong("room_active_at"));
            chatRoomEntity.setMucName(updateJson.optString("muc_name"));
            chatRoomEntity.setNaturalName(updateJson.optString("natural_name"));
            chatRoomEntity.setSubjectId(updateJson.optLong("subject_id"));
            chatRoomEntity.setSubjectName(updateJson.optString("subject_name"));
            chatRoomEntity.setSetting(StringUtils.getString(updateJson.optJSONObject("setting")));
            chatRoomEntity.setRefImUserName(updateJson.optString("ref_im_user_name", null));
            chatRoomEntity.setIsQuit(false);
            chatRoomEntity.setGroupState(0);
            Map<String, Object> settings = StringUtils.getMap(chatRoomEntity.getSetting());
            Boolean enableAllSpeakLimit = StringUtils.getBoolean(settings,"9");
            if(enableAllSpeakLimit != null){
                chatRoomEntity.setEnableAllSpeakLimit(enableAllSpeakLimit);
            }
            Boolean enableFriendLimit = StringUtils.getBoolean(settings,"11");
            if(enableFriendLimit != null){
                chatRoomEntity.setEnableFriendLimit(enableFriendLimit);
            }
            String ownerIMName = this.getRoomOwnerIMUserName(updateJson);
            chatRoomEntity.setOwnerIMName(ownerIMName);

            //</editor-fold>
            this.saveChatRoomEntity(chatRoomEntity);
            // As in updateRoomCache, the entity was saved just before this, so getId() is already
            // set when the members copy it.
            LinkedList<RoomMember> memberList = this.setMembers(updateJson, chatRoomEntity);
            daoSession.getRoomMemberDao().saveInTx(memberList);
            this.resetRoomMembersCache();
            LogUtils.i(TAG,"room is not exist in local..update chat room to database and memory cache:" + chatRoomEntity.getImRoomName() + "\tupdateJson:" + updateJson);
        }
    }

    /**
     * Builds one string from the JSON, using the same opt getters and defaults the update applies,
     * and one from the stored entity, then compares them. For room types 0, 4 and 5 the JSON side
     * also gets false and 0, the quit flag and group state the update will force. The entity side
     * always appends its current quit flag and group state. Member lists are not compared. Any
     * exception is logged and treated as a difference, so the row gets saved.
     */
    private boolean isSameChatRoomEntity(ChatRoomEntity chatRoomEntity,JSONObject updateJson){
        try {
            User currentUser = UserService.getInstance().getCurrentUser();
            StringBuilder oldChatRoomString = new StringBuilder();
            oldChatRoomString.append(currentUser.getImUser());
            oldChatRoomString.append(currentUser.getImDomain());
            oldChatRoomString.append(updateJson.optBoolean("can_change_subject"));
            oldChatRoomString.append(updateJson.optBoolean("can_invite"));
            oldChatRoomString.append(updateJson.optInt("capacity"));
            oldChatRoomString.append(updateJson.optLong("created_at"));
            oldChatRoomString.append(updateJson.optLong("updated_at"));
            oldChatRoomString.append(updateJson.optString("description"));
            oldChatRoomString.append(updateJson.optLong("im_room_id"));
            oldChatRoomString.append(updateJson.optString("im_room_name"));
            oldChatRoomString.append(updateJson.optInt("im_room_type"));
            oldChatRoomString.append(updateJson.optLong("ref_im_room_id"));
            oldChatRoomString.append(updateJson.optString("room_avatar"));
            oldChatRoomString.append(updateJson.optString("im_room_pwd"));
            oldChatRoomString.append(updateJson.optLong("me_join_at"));
            oldChatRoomString.append(updateJson.optLong("me_last_join_at"));
            oldChatRoomString.append(updateJson.optLong("room_active_at"));
            oldChatRoomString.append(updateJson.optString("muc_name"));
            oldChatRoomString.append(updateJson.optString("natural_name"));
            oldChatRoomString.append(updateJson.optLong("subject_id"));
            oldChatRoomString.append(updateJson.optString("subject_name"));
            oldChatRoomString.append(StringUtils.getString(updateJson.optJSONObject("setting")));
            oldChatRoomString.append(updateJson.optString("ref_im_user_name", null));
            // The type is read from the stored entity, not the JSON, because the comparison runs
            // before the update changes it.
            if(chatRoomEntity.getRoomType() == 0 || chatRoomEntity.getRoomType() == 4 || chatRoomEntity.getRoomType() == 5){
                oldChatRoomString.append(false);
                oldChatRoomString.append(0);
            }
            oldChatRoomString.append(this.getRoomOwnerIMUserName(updateJson));

            StringBuilder newChatRoomString = new StringBuilder();
            newChatRoomString.append(chatRoomEntity.getUserName());
            newChatRoomString.append(chatRoomEntity.getDomain());
            newChatRoomString.append(chatRoomEntity.getCanChangeSubject());
            newChatRoomString.append(chatRoomEntity.getCanInvite());
            newChatRoomString.append(chatRoomEntity.getCapacity());
            newChatRoomString.append(chatRoomEntity.getCreatedAt());
            newChatRoomString.append(chatRoomEntity.getUpdatedAt());
            newChatRoomString.append(chatRoomEntity.getDescription());
            newChatRoomString.append(chatRoomEntity.getImRoomId());
            newChatRoomString.append(chatRoomEntity.getImRoomName());
            newChatRoomString.append(chatRoomEntity.getRoomType());
            newChatRoomString.append(chatRoomEntity.getRefImRoomId());
            newChatRoomString.append(chatRoomEntity.getRoomAvatar());
            newChatRoomString.append(chatRoomEntity.getImRoomPwd());
            newChatRoomString.append(chatRoomEntity.getMeJoinAt());
            newChatRoomString.append(chatRoomEntity.getMeLastJoinAt());
            newChatRoomString.append(chatRoomEntity.getRoomActiveAt());
            newChatRoomString.append(chatRoomEntity.getMucName());
            newChatRoomString.append(chatRoomEntity.getNaturalName());
            newChatRoomString.append(chatRoomEntity.getSubjectId());
            newChatRoomString.append(chatRoomEntity.getSubjectName());
            newChatRoomString.append(chatRoomEntity.getSetting());
            newChatRoomString.append(chatRoomEntity.getRefImUserName());
            newChatRoomString.append(chatRoomEntity.getIsQuit());
            newChatRoomString.append(chatRoomEntity.getGroupState());
            newChatRoomString.append(chatRoomEntity.getOwnerIMName());
            return oldChatRoomString.toString().equals(newChatRoomString.toString());
        } catch (Exception e) {
            LogUtils.e(TAG,e);
        }
        return false;
    }

    /**
     * 更新成员
     *
     * @param updateJson      更新成员Json数据
     * @param chatRoomEntity
     */
    private void updateMembers(@NonNull JSONObject updateJson, ChatRoomEntity chatRoomEntity) {
        // Reconciles stored member rows with the owners and members arrays of a room JSON. Each
        // local row is matched against owners first, then members. A local row found in neither is
        // deleted, and JSON entries left unmatched become new rows. Matched and new rows are saved
        // in one transaction, the member cache is cleared, and the group bitmap is regenerated on
        // an IO thread.
        List<RoomMember> roomMembers = chatRoomEntity.getMembers();
        Map<String, Object> updatedMemberImNameJsonMap = new HashMap<>();
        //<editor-fold desc="保存群主，成员，禁言成员的在线状态">
        Map<String, Object> ownersMap = new HashMap<>();
        // Online flags from both arrays share one map keyed by im_user_name. A name present as
        // both owner and member takes the value from the members array, which is read second.
        Map<String,Boolean> onlineMap = new HashMap<>();
        JSONArray ownersJsonBuffer = updateJson.optJSONArray("owners");
        if(ownersJsonBuffer != null){
            for(int index = 0 ; index < ownersJsonBuffer.length();index++){
                JSONObject ownersBean = ownersJsonBuffer.optJSONObject(index);
                String im_user_name = ownersBean.optString("im_user_name");
                boolean online = ownersBean.optBoolean("online");
                onlineMap.put(im_user_name,online);
                ownersMap.put(im_user_name, ownersBean);//群主
            }
        }
        JSONArray memberBeansJson = updateJson.optJSONArray("members");
        // Records the index in the members array of each admin or silenced member, and that index
        // becomes the member's adminOrderId. Example: with members [a, b(admin), c, d(silence)], b
        // gets 1 and d gets 3, while a and c keep whatever order id they already had.
        Map<String,Integer> tempOrderIDMap = new HashMap<>();
        if(memberBeansJson != null){

            for(int index = 0 ; index < memberBeansJson.length();index++){
                JSONObject membersBean = memberBeansJson.optJSONObject(index);
                String im_user_name = membersBean.optString("im_user_name");
                updatedMemberImNameJsonMap.put(im_user_name, membersBean);//成员
                boolean online = membersBean.optBoolean("online");
                onlineMap.put(im_user_name,online);
                boolean admin = membersBean.optBoolean("admin");
                boolean silence = membersBean.optBoolean("silence");
                if(admin || silence){
                    tempOrderIDMap.put(im_user_name,index);
                }
            }
        }
        //</editor-fold>
        LinkedList<RoomMember> saveCacheMemberList = new LinkedList<>();//用于保存数据库中更新
        if (roomMembers != null) {//遍历本地存在的成员
            LinkedList<RoomMember> deleteMemberList = new LinkedList<>();
            for (RoomMember roomMember : roomMembers) {
                Integer orderId = tempOrderIDMap.get(roomMember.getImUserName());
                if(orderId != null){
                    roomMember.setAdminOrderId(orderId);
                }
                //设置成员成员是否在线
                Boolean online = onlineMap.get(roomMember.getImUserName());
                // Local members absent from both arrays get false here before being queued for
                // deletion. Matched members have online set again from their JSON further down.
                roomMember.setOnline(online != null && online);

                String im_user_name = roomMember.getImUserName();
                //<editor-fold desc="在更新的群主列表中移除，若移除失败则将从本地群组中移除">
                JSONObject updatedMemberJson = null;
                //标记是群主
                Object memberJson = ownersMap.remove(im_user_name);
                if(memberJson instanceof JSONObject){
                    updatedMemberJson = (JSONObject)memberJson;
                    roomMember.setIsAdmin(true);
                    roomMember.setMemberType(MemberType.OWNERS);
                }else {//不是群主则在成员列表中查找
                    memberJson = updatedMemberImNameJsonMap.remove(im_user_name);
                    if(memberJson instanceof JSONObject){
                        updatedMemberJson = (JSONObject)memberJson;
                        //设置是管理
                        boolean admin = updatedMemberJson.optBoolean("admin");
                        roomMember.setIsAdmin(admin);
                        roomMember.setEnableSpeakLimit(updatedMemberJson.optBoolean("silence"));
                        roomMember.setMemberType(MemberType.MEMBERS);
                    }
                }

                //</editor-fold>

                //<editor-fold desc="本地成员移除的成员的不管是普通成员还是群主">
                if (updatedMemberJson == null) {//本地群成员不在新群成员列表，说明成员已经移出群聊则需要和数据库同步移除
                    deleteMemberList.add(roomMember);

                } else {//有待更新的群成员，更新相关信息并添加到保存列表中
                    // These fields are overwritten from the JSON for every matched member without
                    // a change check, so every matched row is queued for saving again.
                    roomMember.setImUserName(updatedMemberJson.optString("im_user_name"));
                    roomMember.setAvatar(updatedMemberJson.optString("avatar"));
                    roomMember.setName(updatedMemberJson.optString("name"));
                    roomMember.setServant(updatedMemberJson.optBoolean("servant"));
                    roomMember.setCurrent(updatedMemberJson.optBoolean("current"));
                    roomMember.setTrueName(updatedMemberJson.optString("nick_name"));
                    roomMember.setOnline(updatedMemberJson.optBoolean("online"));
                    roomMember.setOnlineDevice(updatedMemberJson.optString("onlineDevice"));

                    JSONArray nickName = updatedMemberJson.optJSONArray("tags");
                    // The tags array is joined with commas and stored in nickNames.
                    roomMember.setNickNames(StringUtils.join(",", nickName));
                    roomMember.setGrade(updatedMemberJson.optInt("grade"));
                    saveCacheMemberList.add(roomMember);
                }
                //</editor-fold>

            }
            // Deletion failures are logged and swallowed so the save step below still runs.
            try {
                if (deleteMemberList.size() > 0) {//清除数据库和内存中需要移除的成员
                    for (RoomMember roomMember : deleteMemberList) {
                        LogUtils.v(TAG, "del : " + roomMember.getImUserName());//删除成员
                    }
                    // Also removes the rows from the entity's loaded relation, so the relation
                    // matches the database without a reload.
                    chatRoomEntity.getMembers().removeAll(deleteMemberList);
                    daoSession.getRoomMemberDao().deleteInTx(deleteMemberList);
                    this.resetRoomMembersCache();
                    // Reached only when at least one member was removed. The helper receives the
                    // room key imRoomName@mucName.
                    GroupChatService.getInstance();
                    GroupChatService.deleteGroupAvatarForKickIfNessesary(chatRoomEntity.getImRoomName()+ "@" + chatRoomEntity.getMucName());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        // Owners still in the map had no local row and are created here with type OWNERS and the
        // entity's id.
        if(ownersMap.size() > 0){//保存群主
            Iterator<String> iterator = ownersMap.keySet().iterator();
            while (iterator.hasNext()) {
                String ownerName = iterator.next();
                JSONObject ownerJson = (JSONObject)ownersMap.get(ownerName);
                if(ownerJson != null){
                    RoomMember roomMember = this.getRoomMember(chatRoomEntity, ownerJson, MemberType.OWNERS);
                    saveCacheMemberList.add(roomMember);
                }
            }

        }
        // Members still in the map had no local row. Each one is built with the entity's id,
        // appended to the loaded relation and queued for saving.
        if (updatedMemberImNameJsonMap.size() > 0) {//保存成员
            Iterator<String> iterator = updatedMemberImNameJsonMap.keySet().iterator();
            while (iterator.hasNext()) {
                String imUserName = iterator.next();
                JSONObject memberJson = (JSONObject) updatedMemberImNameJsonMap.get(imUserName);
                if (memberJson != null) {
                    LogUtils.v(TAG, "add : " + imUserName);
                    RoomMember roomMember = this.getRoomMember(chatRoomEntity, memberJson,MemberType.MEMBERS);
                    chatRoomEntity.getMembers().add(roomMember);
                    saveCacheMemberList.add(roomMember);
                }
            }
        }
        try {
            if (saveCacheMemberList.size() > 0) {
                UserService userService = UserService.getInstance();
                // For a public user, values from each saved row are copied onto the entry with the
                // same name in the entity's loaded relation. The nested scan costs saved-count ×
                // relation-size name comparisons.
                if(userService.getCurrentUser().isPublic()){
                    for (RoomMember saveCacheMember : saveCacheMemberList) {
                        for(RoomMember roomMember : chatRoomEntity.getMembers()){
                            if(roomMember.getImUserName().equals(saveCacheMember.getImUserName())){
                                roomMember.setEnableSpeakLimit(saveCacheMember.getEnableSpeakLimit());
                                roomMember.setIsAdmin(saveCacheMember.getIsAdmin());
                                roomMember.setOnline(saveCacheMember.getOnline());
                                roomMember.setOnlineDevice(saveCacheMember.getOnlineDevice());
                            }
                        }
                    }
                }
                // saveInTx inserts rows that have no key and updates rows that have one, so new
                // and existing members are written in one transaction.
                daoSession.getRoomMemberDao().saveInTx(saveCacheMemberList);
                this.resetRoomMembersCache();
                // userAtDomain is read now so the background task uses the user who was current at
                // save time.
                String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
                // Runs whenever any member was saved, which includes every sync where at least one
                // local or new member matched the JSON.
                ThreadPoolUtils.executeOnIo(() ->{
                    String los_roomName = chatRoomEntity.getImRoomName() + "@" + chatRoomEntity.getMucName();
                    GroupChatService.getInstance().reGenerateGroupBitmap(los_roomName,userAtDomain);
                });
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }

    }

    /**
     * Reconciles stored members with a ChatRoom model. Owners and members go into one map keyed by
     * im_user_name, members written second, so a name in both lists ends up as a MembersBean.
     * Matched rows are rewritten and saved only when isSameChatRoomMember reports a difference.
     * Unmatched local rows are deleted and unmatched beans become new rows. membersAvatarChanged
     * decides whether the group bitmap is regenerated.
     */
    private void updateMembers(@NonNull ChatRoom chatRoom, ChatRoomEntity chatRoomEntity) {
        //判断是否变更群主,群成员
        List<RoomMember> roomMembers = chatRoomEntity.getMembers();
        Map<String, Object> updatedMemberImNameJsonMap = new HashMap<>();

        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if(owners != null){
            for(ChatRoom.OwnersBean ownersBean : owners){
                updatedMemberImNameJsonMap.put(ownersBean.getIm_user_name(), ownersBean);
            }
        }
        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        if(members != null){
            for(ChatRoom.MembersBean membersBean : members){
                updatedMemberImNameJsonMap.put(membersBean.getIm_user_name(), membersBean);
            }
        }

        LinkedList<RoomMember> saveCacheMemberList = new LinkedList<>();
        LinkedList<RoomMember> deleteMemberList = new LinkedList<>();
        boolean membersAvatarChanged  = false;
        if (roomMembers != null) {//遍历本地存在的成员
            // Indexes follow the order of the entity's loaded relation, so "the first MEMBER_COUNT
            // positions" means the first nine entries of that list.
            int roomMembersSize = roomMembers.size();
            for (int index = 0; index < roomMembersSize; index++) {//遍历群成员
                RoomMember roomMember = roomMembers.get(index);
                //此为本地原有的群成员
                String im_user_name = roomMember.getImUserName();
                Object updatedMemberJson = updatedMemberImNameJsonMap.remove(im_user_name);

                if (updatedMemberJson instanceof ChatRoom.MembersBean) {
                    //有待更新的群成员，信息有变化时更新并添加到保存列表中
                    ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean) updatedMemberJson;
                    // An avatar change counts only within the first MEMBER_COUNT positions. For
                    // example, a new avatar at index 4 sets the flag and one at index 12 does not.
                    if(!Objects.equals(roomMember.getAvatar(),membersBean.getAvatar())){
                        if(index < MEMBER_COUNT){
                            membersAvatarChanged = true;
                        }
                    }
                    if(!isSameChatRoomMember(roomMember,membersBean)){
                        roomMember.setImUserName(membersBean.getIm_user_name());
                        roomMember.setAvatar(membersBean.getAvatar());
                        roomMember.setName(membersBean.getName());
                        roomMember.setServant(membersBean.isServant());
                        roomMember.setCurrent(membersBean.isCurrent());
                        roomMember.setTrueName(membersBean.getTrueName());
                        roomMember.setSerial(membersBean.getSerial());
                        roomMember.setNickNames(StringUtils.join(",", membersBean.getTags()));
                        roomMember.setMemberType(MemberType.MEMBERS);
                        roomMember.setEnableSpeakLimit(membersBean.isSilence());
                        roomMember.setIsAdmin(membersBean.isAdmin());
                        roomMember.setOnline(membersBean.isOnline());
                        roomMember.setGrade(membersBean.getGrade());
                        saveCacheMemberList.add(roomMember);
                    }
                } else if(updatedMemberJson instanceof ChatRoom.OwnersBean){
                    ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean) updatedMemberJson;
                    // && binds tighter than ||. The flag is set when the avatar differs within the
                    // first MEMBER_COUNT positions, or, at any position, when the local row was
                    // not yet stored as an owner.
                    if(!Objects.equals(roomMember.getAvatar(),ownersBean.getAvatar()) && index < MEMBER_COUNT
                            || !MemberType.OWNERS.equals(roomMember.getMemberType())){
                        membersAvatarChanged = true;
                    }
                    if(!isSameChatRoomMember(roomMember,ownersBean)){
                        roomMember.setImUserName(ownersBean.getIm_user_name());
                        roomMember.setAvatar(ownersBean.getAvatar());
                        roomMember.setName(ownersBean.getName());
                        roomMember.setServant(ownersBean.isServant());
                        roomMember.setCurrent(ownersBean.isCurrent());
                        roomMember.setTrueName(ownersBean.getTrueName());
                        roomMember.setSerial(ownersBean.getSerial());
                        roomMember.setNickNames(StringUtils.join(",", ownersBean.getTags()));
                        roomMember.setMemberType(MemberType.OWNERS);
                        roomMember.setEnableSpeakLimit(ownersBean.isSilence());
                        roomMember.setIsAdmin(true);
                        roomMember.setOnline(ownersBean.isOnline());
                        roomMember.setGrade(ownersBean.getGrade());
                        saveCacheMemberList.add(roomMember);
                    }

                } else if (updatedMemberJson == null) {//本地群成员不在新群成员列表，说明成员已经移出群聊则需要和数据库同步移除
                    deleteMemberList.add(roomMember);
                }
                // The deletion list is checked after every row, but index only grows. The flag is
                // therefore set exactly when the first deletion happens below MEMBER_COUNT: a
                // removal at index 3 sets it, while a first removal at index 15 does not.
                if(deleteMemberList.size() > 0){
                    if(index < MEMBER_COUNT){
                        membersAvatarChanged = true;
                    }
                }
            }
        }
        // Beans still in the map had no local row. New rows are saved but not appended to the
        // entity's relation; updateRoomCache resets that relation afterwards.
        if(updatedMemberImNameJsonMap.size() > 0){//保存成员
            Iterator<String> iterator = updatedMemberImNameJsonMap.keySet().iterator();
            while (iterator.hasNext()) {
                String imUserName = iterator.next();
                Object memberJson = updatedMemberImNameJsonMap.get(imUserName);
                if(memberJson instanceof ChatRoom.MembersBean){
                    ChatRoom.MembersBean membersBean = (ChatRoom.MembersBean)memberJson;
                    RoomMember roomMember = this.getRoomMember(chatRoomEntity,membersBean);
                    saveCacheMemberList.add(roomMember);
                } else if(memberJson instanceof ChatRoom.OwnersBean){
                    ChatRoom.OwnersBean ownersBean = (ChatRoom.OwnersBean)memberJson;
                    RoomMember roomMember = this.getRoomMember(chatRoomEntity,ownersBean);
                    saveCacheMemberList.add(roomMember);
                }

            }
        }
        // Save and delete sit in separate try blocks, so a failed save is logged and the deletes
        // are still attempted.
        try {
            if (saveCacheMemberList.size() > 0) {
                daoSession.getRoomMemberDao().saveInTx(saveCacheMemberList);
                this.resetRoomMembersCache();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        try {
            if (deleteMemberList.size() > 0) {//清除数据库和内存中需要移除的成员
                daoSession.getRoomMemberDao().deleteInTx(deleteMemberList);
                this.resetRoomMembersCache();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        // The room key is built from the model inside the task, and the user is captured before
        // the task is queued.
        if(membersAvatarChanged){
            String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            ThreadPoolUtils.executeOnIo(() ->{
                String los_roomName = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
                GroupChatService.getInstance().reGenerateGroupBitmap(los_roomName,userAtDomain);
            });
        }


    }

    /**
     * Compares a stored row with a MembersBean by concatenating, on each side, the IM name,
     * avatar, name, servant and current flags, true name, serial, joined tags and member type.
     * Speak limit, admin, online and grade are left out of the comparison, so a bean that differs
     * only in those leaves the row unchanged.
     */
    private boolean isSameChatRoomMember(RoomMember roomMember,ChatRoom.MembersBean membersBean){
        boolean sameRoomMember = false;
        String oldMember_im_user_name = membersBean.getIm_user_name();
        String oldMember_avatar = membersBean.getAvatar();
        String oldMember_name = membersBean.getName();
        boolean oldMember_servant = membersBean.isServant();
        boolean oldMember_current = membersBean.isCurrent();
        String oldMember_trueName = membersBean.getTrueName();
        int oldMember_serial = membersBean.getSerial();
        String oldMember_nickNames = StringUtils.join(",", membersBean.getTags());
        // Both sides render the MemberType through its toString, so a row of type MEMBERS can
        // match and a row of any other type differs.
        String oldMember_memberType = String.valueOf(MemberType.MEMBERS);
        StringBuilder oldChatRoomMember = new StringBuilder();
        oldChatRoomMember.append(oldMember_im_user_name);
        oldChatRoomMember.append(oldMember_avatar);
        oldChatRoomMember.append(oldMember_name);
        oldChatRoomMember.append(oldMember_servant);
        oldChatRoomMember.append(oldMember_current);
        oldChatRoomMember.append(oldMember_trueName);
        oldChatRoomMember.append(oldMember_serial);
        oldChatRoomMember.append(oldMember_nickNames);
        oldChatRoomMember.append(oldMember_memberType);

        StringBuilder newChatRoomMember = new StringBuilder();
        newChatRoomMember.append(roomMember.getImUserName());
        newChatRoomMember.append(roomMember.getAvatar());
        newChatRoomMember.append(roomMember.getName());
        newChatRoomMember.append(roomMember.getServant());
        newChatRoomMember.append(roomMember.getCurrent());
        newChatRoomMember.append(roomMember.getTrueName());
        newChatRoomMember.append(roomMember.getSerial());
        newChatRoomMember.append(roomMember.getNickNames());
        newChatRoomMember.append(roomMember.getMemberType());

        if(oldChatRoomMember.toString().equals(newChatRoomMember.toString())){
            sameRoomMember = true;
        }
        return sameRoomMember;
    }

    /**
     * Same comparison for an owner bean, expecting the stored type OWNERS. A row previously stored
     * with another type differs on the type part and is rewritten as an owner.
     */
    private boolean isSameChatRoomMember(@NonNull RoomMember roomMember ,ChatRoom.OwnersBean ownersBean){
        boolean sameRoomMember = false;
        String oldOwner_im_user_name = ownersBean.getIm_user_name();
        String oldOwner_avatar = ownersBean.getAvatar();
        String oldOwner_name = ownersBean.getName();
        boolean oldOwner_servant = ownersBean.isServant();
        boolean oldOwner_current = ownersBean.isCurrent();
        String oldOwner_trueName = ownersBean.getTrueName();
        int oldOwner_serial = ownersBean.getSerial();
        String oldOwner_nickNames = StringUtils.join(",", ownersBean.getTags());
        String oldOwner_memberType = String.valueOf(MemberType.OWNERS);
        StringBuilder oldChatRoomOwner = new StringBuilder();
        oldChatRoomOwner.append(oldOwner_im_user_name);
        oldChatRoomOwner.append(oldOwner_avatar);
        oldChatRoomOwner.append(oldOwner_name);
        oldChatRoomOwner.append(oldOwner_servant);
        oldChatRoomOwner.append(oldOwner_current);
        oldChatRoomOwner.append(oldOwner_trueName);
        oldChatRoomOwner.append(oldOwner_serial);
        oldChatRoomOwner.append(oldOwner_nickNames);
        oldChatRoomOwner.append(oldOwner_memberType);

        StringBuilder newChatRoomOwner = new StringBuilder();
        newChatRoomOwner.append(roomMember.getImUserName());
        newChatRoomOwner.append(roomMember.getAvatar());
        newChatRoomOwner.append(roomMember.getName());
        newChatRoomOwner.append(roomMember.getServant());
        newChatRoomOwner.append(roomMember.getCurrent());
        newChatRoomOwner.append(roomMember.getTrueName());
        newChatRoomOwner.append(roomMember.getSerial());
        newChatRoomOwner.append(roomMember.getNickNames());
        newChatRoomOwner.append(roomMember.getMemberType());

        if(oldChatRoomOwner.toString().equals(newChatRoomOwner.toString())){
            sameRoomMember = true;
        }
        return sameRoomMember;
    }
    //endregion chatRoom

    //chatRoomEntity
    //region chatRoomEntity
    public List<ChatRoomEntity> listMyAvailableAllRoomEntitys(){
        // Lists the current user's rooms that are not marked quit. A blank user gets
        // Collections.emptyList(), which is immutable. A query failure is logged and returns a new
        // empty ArrayList. Callers never receive null but must not modify the result in the first
        // case.
        User currentUser = UserService.getInstance().getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        if(TextUtils.isEmpty(userAtDomain)){
            return Collections.emptyList();
        }
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = daoSession.getChatRoomEntityDao().queryBuilder();

        WhereCondition whereCondition = chatRoomEntityQueryBuilder.and(ChatRoomEntityDao.Properties.UserAtDomain.eq(userAtDomain),ChatRoomEntityDao.Properties.IsQuit.eq(false));
        chatRoomEntityQueryBuilder.where(whereCondition);
        List<ChatRoomEntity> chatRoomEntityList;
        try {
            chatRoomEntityList = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
            chatRoomEntityList = new ArrayList<>();
        }
        return chatRoomEntityList;
    }

    /**
     * Lists every stored room of the current user, quit ones included, with the same empty-list
     * handling as listMyAvailableAllRoomEntitys.
     */
    public List<ChatRoomEntity> listMyAllRoomEntitys() {
        User currentUser = UserService.getInstance().getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        if(TextUtils.isEmpty(userAtDomain)){
            return Collections.emptyList();
        }
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = daoSession.getChatRoomEntityDao().queryBuilder();

        chatRoomEntityQueryBuilder.where(ChatRoomEntityDao.Properties.UserAtDomain.eq(userAtDomain));
        List<ChatRoomEntity> chatRoomEntityList;
        try {
            chatRoomEntityList = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
            chatRoomEntityList = new ArrayList<>();
        }
        return chatRoomEntityList;
    }
    public List<ChatRoomEntity> listMyNormalRoomAndServantGroupEntitiesOnly(){
        // Rooms of the current user that are not quit and have RoomType 0 or 1.
        User currentUser = UserService.getInstance().getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        if(TextUtils.isEmpty(userAtDomain)){
            return Collections.emptyList();
        }
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = daoSession.getChatRoomEntityDao().queryBuilder();

        WhereCondition whereCondition = chatRoomEntityQueryBuilder.and(ChatRoomEntityDao.Properties.UserAtDomain.eq(userAtDomain),ChatRoomEntityDao.Properties.IsQuit.eq(false),ChatRoomEntityDao.Properties.RoomType.in(Integer.valueOf(0),Integer.valueOf(1)));
        chatRoomEntityQueryBuilder.where(whereCondition);
        List<ChatRoomEntity> chatRoomEntityList;
        try {
            chatRoomEntityList = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
            chatRoomEntityList = new ArrayList<>();
        }
        return chatRoomEntityList;
    }
    public List<ChatRoomEntity> listMyServantGroupRoomEntities(){
        // Filters on RoomType 1 only; quit rooms are included.
        User currentUser = UserService.getInstance().getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        if(TextUtils.isEmpty(userAtDomain)){
            return Collections.emptyList();
        }
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = daoSession.getChatRoomEntityDao().queryBuilder();

        WhereCondition whereCondition = chatRoomEntityQueryBuilder.and(ChatRoomEntityDao.Properties.UserAtDomain.eq(userAtDomain),ChatRoomEntityDao.Properties.RoomType.eq(1));
        chatRoomEntityQueryBuilder.where(whereCondition);
        List<ChatRoomEntity> chatRoomEntityList;
        try {
            chatRoomEntityList = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
            chatRoomEntityList = new ArrayList<>();
        }
        return chatRoomEntityList;
    }
    public List<ChatRoomEntity> listConsulterRoomsEntities(){
        // Filters on RoomType 2 only; quit rooms are included.
        User currentUser = UserService.getInstance().getCurrentUser();
        String userAtDomain = currentUser.getUserAtDomain();
        if(TextUtils.isEmpty(userAtDomain)){
            return Collections.emptyList();
        }
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = daoSession.getChatRoomEntityDao().queryBuilder();

        WhereCondition whereCondition = chatRoomEntityQueryBuilder.and(ChatRoomEntityDao.Properties.UserAtDomain.eq(userAtDomain),ChatRoomEntityDao.Properties.RoomType.eq(2));
        chatRoomEntityQueryBuilder.where(whereCondition);
        List<ChatRoomEntity> chatRoomEntityList;
        try {
            chatRoomEntityList = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
            chatRoomEntityList = new ArrayList<>();
        }
        return chatRoomEntityList;
    }

    /**
     * Returns the stored owner name, filling it lazily. When the column is empty and the entity
     * has an id, the first OWNERS row from the member cache is written back to the entity and
     * saved, which also refreshes the room cache. Returns an empty string for null input, an
     * unsaved entity, or a room without owners.
     */
    public String getRoomOwnerIMName(ChatRoomEntity chatRoomEntity) {
        if(chatRoomEntity != null){
            if(!TextUtils.isEmpty(chatRoomEntity.getOwnerIMName())){
                return chatRoomEntity.getOwnerIMName();
            }else if(chatRoomEntity.getId() != null){
                List<RoomMember> owners =  this.getRoomMembers(chatRoomEntity.getId(), MemberType.OWNERS);
                if(owners.size() > 0){
                    RoomMember roomOwner = owners.get(0);
                    String imUserName = roomOwner.getImUserName();
                    chatRoomEntity.setOwnerIMName(imUserName);
                    this.saveChatRoomEntity(chatRoomEntity);
                    return imUserName;
                }
            }
        }
        return "";
    }

    /**
     * 获取群聊房间
     */
    @Nullable
    public ChatRoomEntity getChatRoomEntity(String roomAtDomain) {
        // Resolves roomAtDomain for the current user through the two-argument lookup.
        User currentUser = UserService.getInstance().getCurrentUser();
        return getChatRoomEntity(currentUser.getUserAtDomain(),roomAtDomain);
    }
    /**
     * Looks in the cache first, then the database. A cache miss queries by userAtDomain and the
     * room name that StringUtils.getTargetName extracts, so the stored mucName is not checked. A
     * found row is cached under its own imRoomName@mucName, which may differ from the key
     * requested. Empty arguments, an empty extracted name or a failed query give null.
     */
    @Nullable
    public ChatRoomEntity getChatRoomEntity(String userAtDomain,String roomAtDomain) {
        if(TextUtils.isEmpty(userAtDomain)){
            return null;
        }
        if(TextUtils.isEmpty(roomAtDomain)){
            return null;
        }
        // The per-user map is a WeakHashMap, whose entries can be cleared once their key string is
        // no longer referenced elsewhere. A miss is therefore normal and falls through to the
        // database.
        ChatRoomEntity chatRoomCache = getChatRoomEntityFromCache(userAtDomain, roomAtDomain);
        if (chatRoomCache != null) {
            return chatRoomCache;
        }
        String roomName = StringUtils.getTargetName(roomAtDomain);
        if(TextUtils.isEmpty(roomName)){//roomAtDomain without @
            LogUtils.e(TAG,"not a roomAtDomain:" + roomAtDomain);
            return null;
        }
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = this.daoSession.getChatRoomEntityDao().queryBuilder();
        WhereCondition whereCondition = chatRoomEntityQueryBuilder.and(ChatRoomEntityDao.Properties.UserAtDomain.eq(userAtDomain), ChatRoomEntityDao.Properties.ImRoomName.eq(roomName));
        chatRoomEntityQueryBuilder.where(whereCondition);
        chatRoomEntityQueryBuilder.limit(1);
        List<ChatRoomEntity> chatRoomEntities = null;
        try {
            chatRoomEntities = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
        }
        if (chatRoomEntities != null && chatRoomEntities.size() > 0) {
            ChatRoomEntity chatRoomEntity = chatRoomEntities.get(0);
            this.updateChatRoomCache(userAtDomain,chatRoomEntity);
            return chatRoomEntity;
        }
        return null;
    }

    /**
     * Reads the per-user WeakHashMap under the lock, because WeakHashMap is not thread-safe and
     * the outer ConcurrentHashMap covers only its own entries.
     */
    @Nullable
    private ChatRoomEntity getChatRoomEntityFromCache(String userAtDomain, String roomAtDomain) {
        synchronized (updateChatRoomCacheLock) {
            WeakHashMap<String, ChatRoomEntity> chatRoomEntityWeakHashMap = this.chatRoomCache.get(userAtDomain);
            if (chatRoomEntityWeakHashMap != null) {
                ChatRoomEntity chatRoom = chatRoomEntityWeakHashMap.get(roomAtDomain);
                return chatRoom;
            }
        }
        return null;
    }

    /**
     * Inserts or replaces the entity under imRoomName@mucName in the user's map, creating that map
     * on first use. The key string is built here, and WeakHashMap holds keys weakly, so the entry
     * may later be cleared by the garbage collector.
     */
    public void updateChatRoomCache(String userAtDomain, ChatRoomEntity chatRoomEntity) {
        if (chatRoomEntity == null) return;
        synchronized (updateChatRoomCacheLock) {
            WeakHashMap<String, ChatRoomEntity> chatRoomEntityWeakHashMap = this.chatRoomCache.get(userAtDomain);
            String roomAtDomain = chatRoomEntity.getImRoomName() + "@" + chatRoomEntity.getMucName();
            if (chatRoomEntityWeakHashMap == null) {
                WeakHashMap<String, ChatRoomEntity> chatRoomMap = new WeakHashMap<>();
                chatRoomMap.put(roomAtDomain, chatRoomEntity);
                this.chatRoomCache.put(userAtDomain, chatRoomMap);
            } else {
                chatRoomEntityWeakHashMap.put(roomAtDomain, chatRoomEntity);
                this.chatRoomCache.put(userAtDomain, chatRoomEntityWeakHashMap);
            }
        }
    }

    /**
     * Finds the member through the current user's room and the user name, then updates its grade.
     * Nothing happens when the room or the member is not found.
     */
    public void updateMemberGrade(String userName, String roomName, int grade){
        RoomMember roomMember = getRoomMember(roomName, userName);
        if(roomMember != null){
            LogUtils.i("GroupGradeManager","updateMemberGrade"
                    +"-roomMember:"+userName
                    +"-imRoomName:"+roomName
                    +"-originGrade:"+roomMember.getGrade()
                    +"-newGrade:"+grade);
            updateMemberGrade(roomMember, roomMember.getChatRoomId(), grade);
        }
    }

    /**
     * Here roomId is the server-side ImRoomId used by getRoomMember(long, String). The cached list
     * is then found through the member's own local chatRoomId.
     */
    public void updateMemberGrade(String userName, long roomId, int grade){
        RoomMember roomMember = getRoomMember(roomId, userName);
        if(roomMember != null){
            LogUtils.i("GroupGradeManager","updateMemberGrade"
                    +"-roomMember:"+userName
                    +"-roomId:"+roomId
                    +"-originGrade:"+roomMember.getGrade()
                    +"-newGrade:"+grade);
            updateMemberGrade(roomMember, roomMember.getChatRoomId(), grade);
        }
    }

    /**
     * Sets the grade on the given object, swaps it into its room's cached member list if one is
     * cached, and updates its row. The swap removes the matching entry and appends this object, so
     * the member moves to the end of the cached list. That can change which members find9Members
     * returns until the cache is next reset. The loop breaks right after changing the list, so
     * iteration never continues over the modified list.
     */
    private void updateMemberGrade(RoomMember roomMember, long roomId, int grade) {
        if(roomMember != null){
            roomMember.setGrade(grade);
            String chatRoomId = String.valueOf(roomId);
            List<RoomMember> roomMembers = this.roomMembersCache.get(chatRoomId);
            if(CommonUtils.isListNotEmpty(roomMembers)){
                for (RoomMember member : roomMembers) {
                    if(member.getImUserName().equals(roomMember.getImUserName())){
                        roomMembers.remove(member);
                        roomMembers.add(roomMember);
                        break;
                    }
                }
            }
            // update needs an existing key. The members passed here come from stored rows, so they
            // have one.
            daoSession.getRoomMemberDao().update(roomMember);
        }
    }

    //endregion chatRoomEntity


    /**
     * 成员
     */
    //region roomMember

    public RoomMember getRoomMemberForCache(String roomAtDomain,String targetImUserName){
        // Finds the room only in the in-memory room cache, never in the room table, though the
        // member list itself may still be read from the database through getRoomMembers. Returns
        // null when either argument is empty, the room is not cached, or no member matches.
        if(TextUtils.isEmpty(roomAtDomain)){
            return null;
        }
        if(TextUtils.isEmpty(targetImUserName)){
            return null;
        }

        ChatRoomEntity chatRoomEntity = getchatRoomEntityFromCache(roomAtDomain);
        if(chatRoomEntity != null){
            List<RoomMember> roomMembers = getRoomMembers(chatRoomEntity.getId());
            if(roomMembers != null && roomMembers.size() > 0){
                for(RoomMember roomMember : roomMembers){
                    if(TextUtils.equals(roomMember.getImUserName(),targetImUserName)){
                        return roomMember;
                    }
                }
            }
        }
        return null;
    }
    @Nullable
    public RoomMember getRoomMember(String roomAtDomain,String targetImUserName){
        // Like getRoomMemberForCache, but resolves the room through getChatRoomEntity, so a room
        // missing from the cache is loaded from the database.
        User currentUser = UserService.getInstance().getCurrentUser();
        if(TextUtils.isEmpty(currentUser.getUserAtDomain())){
            return null;
        }
        if(TextUtils.isEmpty(roomAtDomain)){
            return null;
        }
        if(TextUtils.isEmpty(targetImUserName)){
            return null;
        }

        ChatRoomEntity chatRoomEntity = getChatRoomEntity(currentUser.getUserAtDomain(),roomAtDomain);
        if(chatRoomEntity != null){
            List<RoomMember> roomMembers = getRoomMembers(chatRoomEntity.getId());
            if(roomMembers != null && roomMembers.size() > 0){
                for(RoomMember roomMember : roomMembers){
                    if(TextUtils.equals(roomMember.getImUserName(),targetImUserName)){
                        return roomMember;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Returns null for an empty key but an empty list for an unknown room, so callers must handle
     * both.
     */
    public List<RoomMember> getRoomMembers(String roomAtDomain) {
        if(TextUtils.isEmpty(roomAtDomain)){
            return null;
        }
        ChatRoomEntity chatRoomEntity = getChatRoomEntity(roomAtDomain);
        if(chatRoomEntity != null){
            return getRoomMembers(chatRoomEntity.getId());
        }
        return new ArrayList<>();
    }

    /**
     * Drops every room's cached member list. It is called after member inserts and deletes so
     * later reads go to the database.
     */
    public void resetRoomMembersCache() {
        if(this.roomMembersCache != null){
            this.roomMembersCache.clear();
        }
    }

    /**
     * Returns the cached list when present. Otherwise it queries RoomMember rows by chatRoomId and
     * caches the result; a failed query caches an empty list. The returned list is the cached
     * instance, so changes a caller makes to it are seen by later callers until the cache is
     * reset.
     */
    public List<RoomMember> getRoomMembers(long chatRoomId) {
        String chatRoomID = String.valueOf(chatRoomId);
        if(this.roomMembersCache != null &&this.roomMembersCache.containsKey(chatRoomID)) {
            return this.roomMembersCache.get(chatRoomID);
        }
        QueryBuilder<RoomMember> roomMemberQueryBuilder = daoSession.getRoomMemberDao().queryBuilder();
        roomMemberQueryBuilder.where(RoomMemberDao.Properties.ChatRoomId.eq(chatRoomId));
        List<RoomMember> roomMembers;
        try {
            roomMembers = roomMemberQueryBuilder.list();
        } catch (Exception exception) {
            roomMembers = new ArrayList<>();
            LogUtils.e(TAG,exception);
        }
        if(this.roomMembersCache != null && roomMembers != null){
            this.roomMembersCache.put(chatRoomID,roomMembers);
        }
        return roomMembers;
    }

    /**
     * Filters getRoomMembers by MemberType, keeping cache order. Always returns a new list, empty
     * when nothing matches.
     */
    public List<RoomMember> getRoomMembers(long chatRoomId,MemberType memberType) {
        List<RoomMember> roomMembers = getRoomMembers(chatRoomId);
        List<RoomMember> needTypeRoomMembers = new ArrayList<>();
        if(roomMembers != null && roomMembers.size() > 0){
            for(RoomMember roomMember : roomMembers){
                if(Objects.equals(roomMember.getMemberType(),memberType)){
                    needTypeRoomMembers.add(roomMember);
                }
            }
        }
        return needTypeRoomMembers;
    }

    /**
     * chatRoomId is matched against ImRoomId through getChatRoomByRoomId, not against the local
     * id. Members are read from the entity's relation rather than the member cache. Returns null
     * when the room or the member is not found.
     */
    public RoomMember getRoomMember(long chatRoomId,String imUserName) {
        ChatRoomEntity chatRoomEntity = getChatRoomByRoomId(chatRoomId);
        if (chatRoomEntity != null) {
            List<RoomMember> roomMembers = chatRoomEntity.getMembers();
            for (RoomMember roomMember : roomMembers) {
                if (roomMember.getImUserName().equals(imUserName)) {
                    return roomMember;
                }
            }
        }
        return null;
    }

    //endregion roomMember

    /**
     * 获取群聊
     */
    //region chatRoomEntity/chatRoom
    @Nullable
    public ChatRoom getChatRoom(String roomAtDomain) {
        // Builds a ChatRoom with the member preview for the current user's room; returns null when
        // the user or the room is missing.
        User currentUser = UserService.getInstance().getCurrentUser();
        if(TextUtils.isEmpty(currentUser.getUserAtDomain())){
            return null;
        }
        return getChatRoom(currentUser.getUserAtDomain(),roomAtDomain);
    }

    @Nullable
    public ChatRoom getChatRoom(String userAtDomain,String roomAtDomain) {
        ChatRoomEntity chatRoomEntity = getChatRoomEntity(userAtDomain,roomAtDomain);
        if (chatRoomEntity != null) {
            return getChatRoom(chatRoomEntity);
        }
        return null;
    }
    /**
     * Uses only the room cache, so a room that is stored but not cached yet gives null.
     */
    @Nullable
    public ChatRoom getChatRoomFromCache(String roomAtDomain) {
        User currentUser = UserService.getInstance().getCurrentUser();
        if(TextUtils.isEmpty(currentUser.getUserAtDomain())){
            return null;
        }
        if(TextUtils.isEmpty(roomAtDomain)){
            return null;
        }
        ChatRoomEntity chatRoomEntity = getChatRoomEntityFromCache(currentUser.getUserAtDomain(),roomAtDomain);
        if (chatRoomEntity != null) {
            return getChatRoom(chatRoomEntity);
        }
        return null;
    }
    /**
     * Cache-only lookup that returns the entity object itself, so changes made to it are shared
     * with the cache.
     */
    @Nullable
    public ChatRoomEntity getchatRoomEntityFromCache(String roomAtDomain) {
        User currentUser = UserService.getInstance().getCurrentUser();
        if(TextUtils.isEmpty(currentUser.getUserAtDomain())){
            return null;
        }
        if(TextUtils.isEmpty(roomAtDomain)){
            return null;
        }
        ChatRoomEntity chatRoomEntity = getChatRoomEntityFromCache(currentUser.getUserAtDomain(),roomAtDomain);
        return chatRoomEntity;
    }

    /**
     * Converts using the entity's full member relation instead of the MEMBER_COUNT preview.
     */
    public ChatRoom getChatRoomWithAllMembers(String roomAtDomain){
        User currentUser = UserService.getInstance().getCurrentUser();
        if(TextUtils.isEmpty(currentUser.getUserAtDomain())){
            return null;
        }
        ChatRoomEntity chatRoomEntity = getChatRoomEntity(currentUser.getUserAtDomain(),roomAtDomain);
        if (chatRoomEntity != null) {
            return getChatRoom(chatRoomEntity,true);
        }
        return null;
    }

    public ChatRoom getChatRoomWithAllMembers(ChatRoomEntity entity) {
        if(entity != null){
            return getChatRoom(entity,true);
        }
        return null;
    }

    /**
     * Collects up to MEMBER_COUNT avatars: the first owner's, then up to MEMBER_COUNT - 1
     * non-owner rows queried straight from the database, bypassing the member cache. Example: one
     * owner and 30 members give 1 + 8 = 9 entries with the owner at index 0; no owner and 3
     * members give 3. An unknown room gives an empty array.
     */
    public String[] getFirst9MembersAvatars(String userAtDomain,String roomAtDomain){
        ChatRoomEntity chatRoomEntity = getChatRoomEntity(userAtDomain,roomAtDomain);
        if(chatRoomEntity != null){
            long startQueryTime  = System.currentTimeMillis();
            List<RoomMember> owerMembers = getRoomMembers(chatRoomEntity.getId(),MemberType.OWNERS);
            QueryBuilder<RoomMember> roomMemberQueryBuilder = daoSession.getRoomMemberDao().queryBuilder();
            // notEq on MemberType excludes owners only, so rows of every other type may fill the
            // remaining places.
            roomMemberQueryBuilder.where(RoomMemberDao.Properties.ChatRoomId.eq(chatRoomEntity.getId()),RoomMemberDao.Properties.MemberType.notEq(MemberType.OWNERS));
            roomMemberQueryBuilder.limit(MEMBER_COUNT - 1);
            List<RoomMember> roomMembers;
            try {
                roomMembers = roomMemberQueryBuilder.list();
            } catch (Exception exception) {
                roomMembers = new ArrayList<>();
                LogUtils.e(TAG,exception);
            }
            LogUtils.v(TAG,"getFirst9MembersAvatars last:" + (System.currentTimeMillis() - startQueryTime) + "ms");

            // The array length is exact: one slot when an owner exists, plus the row count. offset
            // shifts the member avatars past the owner slot.
            String[] avatars = new String[(owerMembers.isEmpty() ? 0 : 1) + (roomMembers == null ? 0 : roomMembers.size())];
            int offset = 0;
            if(!owerMembers.isEmpty()){
                offset = 1;
                avatars[0] = owerMembers.get(0).getAvatar();
            }
            if(roomMembers != null && roomMembers.size() > 0){
                for(int index = 0 ; index < roomMembers.size();index++){
                    RoomMember roomMember = roomMembers.get(index);
                    avatars[index + offset] = roomMember.getAvatar();
                }
            }
            return avatars;
        }
        return new String[0];
    }
    //endregion chatRoomEntity

    /**
     * 迁移群聊到数据库
     */
    public boolean migrateChatRoom(HashMap<String, ChatRoom> chatRoom) {
        // Copies each ChatRoom in the map into a new entity and its member rows for the current
        // user, without checking for existing rows. Each room is saved on its own. If an exception
        // stops the loop, the rooms already processed stay stored and false is returned. The
        // member cache is cleared only when the whole loop succeeds.
        User currentUser = UserService.getInstance().getCurrentUser();
        if(TextUtils.isEmpty(currentUser.getUserAtDomain())){
            return false;
        }
        try {
            for (String roomName : chatRoom.keySet()) {
                ChatRoom roomInfo = chatRoom.get(roomName);
                if (roomInfo != null) {
                    ChatRoomEntity chatRoomEntity = new ChatRoomEntity();
                    chatRoomEntity.setUserAtDomain(currentUser.getUserAtDomain());
                    chatRoomEntity.setUserName(currentUser.getImUser());
                    chatRoomEntity.setDomain(currentUser.getImDomain());

                    chatRoomEntity.setCanChangeSubject(roomInfo.isCan_change_subject());
                    chatRoomEntity.setCanInvite(roomInfo.isCan_invite());
                    chatRoomEntity.setCapacity(roomInfo.getCapacity());
                    chatRoomEntity.setCreatedAt(roomInfo.getCreated_at());
                    chatRoomEntity.setUpdatedAt(roomInfo.getUpdated_at());
                    chatRoomEntity.setDescription(roomInfo.getDescription());
                    chatRoomEntity.setImRoomId(roomInfo.getImRoomId());
                    chatRoomEntity.setImRoomName(roomInfo.getIm_room_name());
                    chatRoomEntity.setRoomType(roomInfo.getRoomType());
                    chatRoomEntity.setRefImRoomId(roomInfo.getRefImRoomId());
                    chatRoomEntity.setRoomAvatar(roomInfo.getRoomAvatar());
                    chatRoomEntity.setImRoomPwd(roomInfo.getIm_room_pwd());
                    chatRoomEntity.setMeJoinAt(roomInfo.getMeJoinAt());
                    chatRoomEntity.setMeLastJoinAt(roomInfo.getMeLastJoinAt());
                    chatRoomEntity.setRoomActiveAt(roomInfo.getRoomActiveAt());
                    chatRoomEntity.setMucName(roomInfo.getMuc_name());
                    chatRoomEntity.setNaturalName(roomInfo.getNatural_name());
                    chatRoomEntity.setSubjectId(roomInfo.getSubject_id());
                    chatRoomEntity.setGroupState(roomInfo.getGroupState());
                    chatRoomEntity.setIsQuit(roomInfo.isQuit());
                    chatRoomEntity.setSubjectName(roomInfo.getSubject_name());
                    chatRoomEntity.setSetting(StringUtils.getString(roomInfo.getSetting()));

                    String ownerIM = this.getRoomOwnerIMUserName(roomInfo);
                    chatRoomEntity.setOwnerIMName(ownerIM);

                    this.saveChatRoomEntity(chatRoomEntity);

                    // Built after the entity was saved, so the members carry its new id.
                    LinkedList<RoomMember> memberList = this.setMembers(roomInfo, chatRoomEntity);
                    daoSession.getRoomMemberDao().saveInTx(memberList);
                }
            }
            this.resetRoomMembersCache();
            return true;
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
        }
        return false;
    }



    //<editor-fold desc="通过json设置聊天室">

    private String getRoomOwnerIMUserName(ChatRoom chatRoom){
        // Returns the name of the first owner, or an empty string when the list is null or empty.
        // A null name on that owner is returned as null.
        String imUserName = "";
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if(owners != null && owners.size() > 0){
            ChatRoom.OwnersBean owner = owners.get(0);
            imUserName = owner.getIm_user_name();
        }
        return imUserName;
    }
    /**
     * JSON variant: takes the first element of "owners" when it is an object, otherwise returns an
     * empty string.
     */
    private String getRoomOwnerIMUserName(JSONObject chatRoomJson){
        String imUserName = "";
        JSONArray ownersJson = chatRoomJson.optJSONArray("owners");
        if(ownersJson != null && ownersJson.length() > 0){
            JSONObject ownerJson = ownersJson.optJSONObject(0);
            if(ownerJson != null){
                imUserName = ownerJson.optString("im_user_name");
            }
        }
        return imUserName;
    }

    /**
     * 设置聊天室成员
     *
     * @param updateJson      聊天室转json
     * @param chatRoomEntity 聊天室
     */
    private LinkedList<RoomMember> setMembers(@NonNull JSONObject updateJson, ChatRoomEntity chatRoomEntity) {
        // Builds owner rows, then member rows, from the JSON arrays, each linked to the entity's
        // current id. Nothing is saved here; callers save the list in one transaction.
        LinkedList<RoomMember> memberList = new LinkedList<>();

        JSONArray ownersJsonBuffer = updateJson.optJSONArray("owners");
        if (ownersJsonBuffer != null) {//解析群主
            for (int index = 0; index < ownersJsonBuffer.length(); index++) {
                JSONObject ownersBean = ownersJsonBuffer.optJSONObject(index);
                RoomMember roomMember = this.getRoomMember(chatRoomEntity, ownersBean, MemberType.OWNERS);
                memberList.add(roomMember);
            }
        }
        JSONArray memberBeansJson = updateJson.optJSONArray("members");
        if (memberBeansJson != null) {//解析成员
            for (int index = 0; index < memberBeansJson.length(); index++) {
                JSONObject memberBean = memberBeansJson.optJSONObject(index);
                RoomMember roomMember = this.getRoomMember(chatRoomEntity, memberBean, MemberType.MEMBERS);
                memberList.add(roomMember);
            }
        }
        return memberList;
    }

    /**
     * 设置聊天室成员
     *
     * @param updateJson      聊天室信息
     * @param chatRoomEntity 聊天室
     */
    private LinkedList<RoomMember> setMembers(@NonNull ChatRoom updateJson, ChatRoomEntity chatRoomEntity) {
        // Model variant: reads only the owners and members lists, in that order, using the
        // bean-specific builders. Nothing is saved here.
        LinkedList<RoomMember> memberList = new LinkedList<>();

        List<ChatRoom.OwnersBean> ownersJsonBuffer = updateJson.getOwners();
        if (ownersJsonBuffer != null) {//解析群主
            for (ChatRoom.OwnersBean ownersBean : ownersJsonBuffer) {
                RoomMember roomMember = this.getRoomMember(chatRoomEntity, ownersBean);
                memberList.add(roomMember);
            }
        }
        List<ChatRoom.MembersBean> memberBeansJson = updateJson.getMembers();
        if (memberBeansJson != null) {//解析成员
            for (ChatRoom.MembersBean memberBean : memberBeansJson) {
                RoomMember roomMember = this.getRoomMember(chatRoomEntity, memberBean);
                memberList.add(roomMember);
            }
        }
        return memberList;
    }
    /**
     * Builds an unsaved row from one JSON member entry with the given type. Owners and admins are
     * always marked admin; other types take the entry's "admin" flag. The "nick_name" key feeds
     * trueName, and the tags array is joined with commas into nickNames.
     */
    @NonNull
    private RoomMember getRoomMember(ChatRoomEntity chatRoomEntity, JSONObject ownersBean, MemberType memberType) {
        RoomMember roomMember = new RoomMember();
        //所有成员都设置json中下列字段
        roomMember.setImUserName(ownersBean.optString("im_user_name"));
        roomMember.setAvatar(ownersBean.optString("avatar"));
        roomMember.setName(ownersBean.optString("name"));
        roomMember.setServant(ownersBean.optBoolean("servant"));
        roomMember.setCurrent(ownersBean.optBoolean("current"));
        roomMember.setTrueName(ownersBean.optString("nick_name"));
        roomMember.setOnline(ownersBean.optBoolean("online"));
        roomMember.setOnlineDevice(ownersBean.optString("onlineDevice"));

        JSONArray nickName = ownersBean.optJSONArray("tags");
        roomMember.setNickNames(StringUtils.join(",", nickName));
        roomMember.setCreatedAt(ownersBean.optLong("created_at"));

        roomMember.setMemberType(memberType);
        roomMember.setEnableSpeakLimit(ownersBean.optBoolean("silence"));
        if(memberType == MemberType.OWNERS || memberType == MemberType.ADMINS){
            roomMember.setIsAdmin(true);
        }else {
            boolean admin = ownersBean.optBoolean("admin");
            roomMember.setIsAdmin(admin);
        }

        roomMember.setChatRoomId(chatRoomEntity.getId());
        roomMember.setChatRoomEntity(chatRoomEntity);
        return roomMember;
    }




    /**
     * Builds an unsaved MEMBERS row from a bean. current, grade and onlineDevice are not copied
     * and keep RoomMember's defaults.
     */
    @NonNull
    private RoomMember getRoomMember(ChatRoomEntity chatRoomEntity, ChatRoom.MembersBean memberBean) {
        RoomMember roomMember = new RoomMember();
        roomMember.setImUserName(memberBean.getIm_user_name());
        roomMember.setAvatar(memberBean.getAvatar());
        roomMember.setName(memberBean.getName());
        roomMember.setServant(memberBean.isServant());
        roomMember.setTrueName(memberBean.getTrueName());
        roomMember.setNickNames(StringUtils.join(",", memberBean.getTags()));
        roomMember.setMemberType(MemberType.MEMBERS);
        roomMember.setChatRoomId(chatRoomEntity.getId());
        roomMember.setChatRoomEntity(chatRoomEntity);
        roomMember.setSerial(memberBean.getSerial());
        roomMember.setEnableSpeakLimit(memberBean.isSilence());
        roomMember.setIsAdmin(memberBean.isAdmin());
        roomMember.setOnline(memberBean.isOnline());
        return roomMember;
    }

    /**
     * Owner counterpart: type OWNERS and admin always true, with otherwise the same fields as the
     * MembersBean builder.
     */
    @NonNull
    private RoomMember getRoomMember(ChatRoomEntity chatRoomEntity, ChatRoom.OwnersBean memberBean) {
        RoomMember roomMember = new RoomMember();
        roomMember.setImUserName(memberBean.getIm_user_name());
        roomMember.setAvatar(memberBean.getAvatar());
        roomMember.setName(memberBean.getName());
        roomMember.setServant(memberBean.isServant());
        roomMember.setTrueName(memberBean.getTrueName());
        roomMember.setNickNames(StringUtils.join(",", memberBean.getTags()));
        roomMember.setMemberType(MemberType.OWNERS);
        roomMember.setChatRoomId(chatRoomEntity.getId());
        roomMember.setChatRoomEntity(chatRoomEntity);
        roomMember.setSerial(memberBean.getSerial());
        roomMember.setEnableSpeakLimit(memberBean.isSilence());
        roomMember.setIsAdmin(true);
        roomMember.setOnline(memberBean.isOnline());
        return roomMember;
    }
    //</editor-fold>


    /**
     * 删除聊天室
     */
    public void deleteChatRoom(String roomAtDomain) {
        // Deletes every stored room of the current user whose imRoomName matches the name
        // extracted from the key, whatever its mucName. For each room it removes the cache entry,
        // drops the loaded relation and deletes the member rows with a query. The room rows are
        // then deleted in one transaction. The member cache is cleared even when nothing matched.
        String roomName = StringUtils.getTargetName(roomAtDomain);
        User currentUser = UserService.getInstance().getCurrentUser();
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = this.daoSession.getChatRoomEntityDao().queryBuilder();
        WhereCondition whereCondition = chatRoomEntityQueryBuilder.and(ChatRoomEntityDao.Properties.ImRoomName.eq(roomName),ChatRoomEntityDao.Properties.UserAtDomain.eq(currentUser.getUserAtDomain()));
        chatRoomEntityQueryBuilder.where(whereCondition);
        List<ChatRoomEntity> chatRoomEntities = null;
        try {
            chatRoomEntities = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
        }
        if (chatRoomEntities != null && chatRoomEntities.size() > 0) {
            for (ChatRoomEntity chatRoomEntity : chatRoomEntities) {
                deleteChatRoomEntityFromCache(chatRoomEntity);
                chatRoomEntity.resetMembers();
                QueryBuilder<RoomMember> roomMemberQueryBuilder = daoSession.getRoomMemberDao().queryBuilder();
                roomMemberQueryBuilder.where(RoomMemberDao.Properties.ChatRoomId.eq(chatRoomEntity.getId()));
                // executeDeleteWithoutDetachingEntities runs a direct delete and leaves greenDAO's
                // identity scope untouched, so member objects already held in memory are not
                // detached.
                roomMemberQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            }
            daoSession.getChatRoomEntityDao().deleteInTx(chatRoomEntities);
        }
        this.resetRoomMembersCache();
    }

    /**
     * Removes the room's imRoomName@mucName entry from the current user's WeakHashMap, taking the
     * lock for the removal.
     */
    private void deleteChatRoomEntityFromCache(ChatRoomEntity chatRoomEntity ) {
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        WeakHashMap<String, ChatRoomEntity> chatRoomEntityWeakHashMap = this.chatRoomCache.get(userAtDomain);
        if (chatRoomEntityWeakHashMap != null) {
            synchronized (updateChatRoomCacheLock) {
                chatRoomEntityWeakHashMap.remove(chatRoomEntity.getImRoomName()+"@"+chatRoomEntity.getMucName());
            }
        }
    }

    /**
     *标记为退出群聊
     * @param roomName
     * @param currentUserName
     */
    public void markQuit(String roomName, String currentUserName) {
        // Marks every row matching the given user name and room name as quit, refreshes each in
        // the current user's room cache, and saves them in one transaction. Matching uses
        // UserName, not UserAtDomain, and groupState is left as it is.
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = this.daoSession.getChatRoomEntityDao().queryBuilder();
        WhereCondition whereCondition = chatRoomEntityQueryBuilder.and(ChatRoomEntityDao.Properties.UserName.eq(currentUserName), ChatRoomEntityDao.Properties.ImRoomName.eq(roomName));
        chatRoomEntityQueryBuilder.where(whereCondition);
        List<ChatRoomEntity> chatRoomEntities = null;
        try {
            chatRoomEntities = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
        }
        if (chatRoomEntities != null && chatRoomEntities.size() > 0) {
            for (ChatRoomEntity chatRoomEntity : chatRoomEntities) {
                chatRoomEntity.setIsQuit(true);
                this.updateChatRoomCache(chatRoomEntity);
            }
            daoSession.getChatRoomEntityDao().saveInTx(chatRoomEntities);
        }
    }

    /**
     * save inserts or updates by key. The entity then goes into the cache, so a new room already
     * has its id before anything reads it from there.
     */
    public void saveChatRoomEntity(@NonNull ChatRoomEntity chatRoomEntity){
        daoSession.getChatRoomEntityDao().save(chatRoomEntity);
        this.updateChatRoomCache(chatRoomEntity);
    }

    /**
     * Caches under the current user, and does nothing when that user's userAtDomain is empty.
     */
    private void updateChatRoomCache(ChatRoomEntity chatRoomEntity){
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        if(!TextUtils.isEmpty(userAtDomain)){
            this.updateChatRoomCache(userAtDomain,chatRoomEntity);
        }
    }



    /**
     * Sets the group state and derives the quit flag from it: 0 means not quit and any other value
     * means quit, so state 3 sets quit to true. Only the first row matching the user name and room
     * name is changed.
     */
    public void updateGroupStatus(String imRoomAtDomain, int state, String currentUserName) {
        String roomName = StringUtils.getTargetName(imRoomAtDomain);
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = this.daoSession.getChatRoomEntityDao().queryBuilder();
        WhereCondition whereCondition = chatRoomEntityQueryBuilder.and(ChatRoomEntityDao.Properties.UserName.eq(currentUserName), ChatRoomEntityDao.Properties.ImRoomName.eq(roomName));
        chatRoomEntityQueryBuilder.where(whereCondition);
        chatRoomEntityQueryBuilder.limit(1);
        List<ChatRoomEntity> chatRoomEntities = null;
        try {
            chatRoomEntities = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
        }
        if (chatRoomEntities != null && chatRoomEntities.size() > 0) {
            for (ChatRoomEntity chatRoomEntity : chatRoomEntities) {
                chatRoomEntity.setIsQuit(state != 0);
                chatRoomEntity.setGroupState(state);
                this.updateChatRoomCache(chatRoomEntity);
            }
            daoSession.getChatRoomEntityDao().saveInTx(chatRoomEntities);
        }
    }

    /**
     * Counts the member rows of the first room with this name, matched across all users and
     * domains. Returns 0 when no room is found.
     */
    public long getRoomMemberCount(String roomAtDomain) {
        String roomName = StringUtils.getTargetName(roomAtDomain);
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = this.daoSession.getChatRoomEntityDao().queryBuilder();
        chatRoomEntityQueryBuilder.where(ChatRoomEntityDao.Properties.ImRoomName.eq(roomName));
        chatRoomEntityQueryBuilder.limit(1);
        List<ChatRoomEntity> chatRoomEntities = null;
        try {
            chatRoomEntities = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
        }
        if (chatRoomEntities != null && chatRoomEntities.size() > 0) {
            ChatRoomEntity chatRoomEntity = chatRoomEntities.get(0);
            List<RoomMember> members = this.getRoomMembers(chatRoomEntity.getId());
            if(members != null){
                return members.size();
            }
        }
        return 0;
    }

    /**
     * Returns the first member in the entity's relation whose servant flag is false, or null.
     */
    @Nullable
    public RoomMember findConsulter(ChatRoomEntity chatRoomEntity) {
        if(chatRoomEntity != null){
            List<RoomMember> members = chatRoomEntity.getMembers();
            if(members != null && members.size() > 0){
                for(RoomMember roomMember : members){
                    boolean servant = roomMember.getServant();
                    if(!servant){
                        return roomMember;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches owners before members. The first entry with current set gives its trueName;
     * otherwise the result is an empty string.
     */
    public String findCurrDutyServantTrueName(@Nullable ChatRoom chatRoom){
        if(chatRoom == null){
            return "";
        }
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if(!ListUtils.isEmpty(owners)){
            for(ChatRoom.OwnersBean ownersBean : owners){
                boolean currServant = ownersBean.isCurrent();
                if(currServant){
                    return ownersBean.getTrueName();
                }
            }
        }
        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        if(!ListUtils.isEmpty(members)){
            for(ChatRoom.MembersBean membersBean: members){
                if(membersBean.isCurrent()){
                    return membersBean.getTrueName();
                }
            }
        }
        return "";
    }
    /**
     * True when the current user's IM name matches a member with current set in the entity's
     * relation.
     */
    public boolean isCurrDutyServant(@Nullable ChatRoomEntity chatRoomEntity){
        User currentUser = UserService.getInstance().getCurrentUser();
        String imUserName =  currentUser.getImUser();
        if(chatRoomEntity == null){
            return false;
        }
        List<RoomMember> members = chatRoomEntity.getMembers();
        if(!ListUtils.isEmpty(members)){
            for(RoomMember roomMember : members){
                if(roomMember.getCurrent() && Objects.equals(imUserName,roomMember.getImUserName())){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Same check over a ChatRoom's owners, then its members; admins and outcasts are not searched.
     */
    public boolean isCurrDutyServant(@Nullable ChatRoom chatRoom){
        User currentUser = UserService.getInstance().getCurrentUser();
        String imUserName =  currentUser.getImUser();
        if(chatRoom == null){
            return false;
        }
        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
        if(!ListUtils.isEmpty(owners)){
            for(ChatRoom.OwnersBean ownersBean : owners){
                if(ownersBean.isCurrent() && Objects.equals(imUserName,ownersBean.getIm_user_name())){
                    return true;
                }
            }
        }
        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
        if(!ListUtils.isEmpty(members)){
            for(ChatRoom.MembersBean membersBean: members){
                if(membersBean.isCurrent() && Objects.equals(imUserName,membersBean.getIm_user_name())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the current user's room for this key exists and its ImRoomId equals roomId.
     */
    public boolean roomEquals(String roomAtDomain, long roomId) {
        ChatRoomEntity chatRoomEntity = getChatRoomEntity(roomAtDomain);
        return chatRoomEntity != null && chatRoomEntity.getImRoomId() == roomId;
    }

    /**
     * Database-only lookup by ImRoomId for the current user. It bypasses the room cache and does
     * not add the result to it.
     */
    @Nullable
    public ChatRoomEntity getChatRoomByRoomId(long roomId) {
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        if(StringUtils.isBlank(userAtDomain)){
            return null;
        }
        QueryBuilder<ChatRoomEntity> chatRoomEntityQueryBuilder = this.daoSession.getChatRoomEntityDao().queryBuilder();
        WhereCondition whereCondition = chatRoomEntityQueryBuilder.and(ChatRoomEntityDao.Properties.UserAtDomain.eq(userAtDomain), ChatRoomEntityDao.Properties.ImRoomId.eq(roomId));
        chatRoomEntityQueryBuilder.where(whereCondition);
        chatRoomEntityQueryBuilder.limit(1);
        List<ChatRoomEntity> chatRoomEntities = null;
        try {
            chatRoomEntities = chatRoomEntityQueryBuilder.build().list();
        } catch (Exception exception) {
            LogUtils.e(TAG,exception);
        }
        if (chatRoomEntities != null && chatRoomEntities.size() > 0) {
            return chatRoomEntities.get(0);
        }
        return null;
    }
}
