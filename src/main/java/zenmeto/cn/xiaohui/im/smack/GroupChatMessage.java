/*
 * A group-chat message that adds a group name, subject id, target user and a free-form baseData
 * map on top of the AbstractIMMessage fields. The shorter constructors chain down to the longest
 * one, passing null for baseData, room and consulter. That constructor reads the multi-chat type
 * out of baseData and works out the room's consulter, querying IMChatDataDao when none is passed
 * in. Accessors read anonymity settings from baseData, and a consulter, when found, takes over the
 * isLeftMsg decision from the superclass.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class GroupChatMessage extends AbstractIMMessage {
    private static final String TAG = "GroupChatMessage";
    private Long subjectId;
    private String targetUserAtDomain;
    private String groupName;
    /**
     * Extra message attributes, possibly null; the keys read here are isMultiChat, anonymity,
     * anonymity_name and anonymity_avatar.
     */
    private Map<String, Serializable> baseData;
    /**
     * Set from the constructor argument or looked up for rooms of type 3. It stays null otherwise,
     * and isLeftMsg then falls back to the superclass.
     */
    @Nullable
    private RoomMember consulter;

    public GroupChatMessage(AbstractIMMessageContent iMessageContent,
                            String companyId,
                            String groupName,
                            Long subjectId,
                            String stanzaId,
                            String consulterName,
                            String roomAtDomain,
                            String roomNickName,
                            long messageStamp,
                            long localTime,
                            IMMessageStatus imMessageStatus,
                            IMMessageDirect imMessageDirect,
                            String autoName,
                            String consulterXhId,
                          String targetUserAtDomain) {
        // Delegates with null baseData, so no multi-chat type is set and the anonymity accessors
        // return false or null.
        this(iMessageContent,companyId,groupName,subjectId,stanzaId,consulterName,roomAtDomain,roomNickName,messageStamp,
        localTime,imMessageStatus,imMessageDirect,autoName,consulterXhId,targetUserAtDomain,null);

    }

    public GroupChatMessage(AbstractIMMessageContent iMessageContent,
                            String companyId,
                            String groupName,
                            Long subjectId,
                            String stanzaId,
                            String consulterName,
                            String roomAtDomain,
                            String roomNickName,
                            long messageStamp,
                            long localTime,
                            IMMessageStatus imMessageStatus,
                            IMMessageDirect imMessageDirect,
                            String autoName,
                            String consulterXhId,
                            String targetUserAtDomain,
                            Map<String, Serializable> baseData) {
        // Passes a null room and consulter, so the full constructor looks the room up through
        // IMChatDataDao.
        this(iMessageContent,companyId,groupName,subjectId,stanzaId,consulterName,roomAtDomain,roomNickName,messageStamp,
        localTime,imMessageStatus,imMessageDirect,autoName,consulterXhId,targetUserAtDomain,baseData,null,null);
    }

    public GroupChatMessage(AbstractIMMessageContent iMessageContent,
                            String companyId,
                            String groupName,
                            Long subjectId,
                            String stanzaId,
                            String consulterName,
                            String roomAtDomain,
                            String roomNickName,
                            long messageStamp,
                            long localTime,
                            IMMessageStatus imMessageStatus,
                            IMMessageDirect imMessageDirect,
                            String autoName,
                            String consulterXhId,
                            String targetUserAtDomain,
                            Map<String, Serializable> baseData,
                            @Nullable ChatRoomEntity roomEntity,
                            @Nullable RoomMember consulter) {
        super(iMessageContent, companyId, stanzaId, consulterName, roomAtDomain,
                roomNickName, messageStamp,localTime,
                imMessageStatus, imMessageDirect,
                autoName, consulterXhId);
        this.groupName = groupName;
        this.subjectId = subjectId;
        this.targetUserAtDomain = targetUserAtDomain;
        this.baseData = baseData;
        // isMultiChat is parsed from its string form, so both Integer 2 and "2" work. A
        // non-numeric value is logged and the multi-chat type is left as it was.
        if( baseData != null && baseData.containsKey("isMultiChat")) {
            Serializable multiChat = baseData.get("isMultiChat");
            String multiChatStr = String.valueOf(multiChat);
            // The null check matters because String.valueOf(null) yields the non-blank text
            // "null", which would otherwise reach parseInt.
            if(multiChat != null && StringUtils.isNotBlank(multiChatStr)) {
                try {
                    int multiChatInt = Integer.parseInt(multiChatStr);
                    this.setMultiChatType(multiChatInt);
                }catch (Exception e){
                    Log.e(TAG,e.getMessage(),e);
                }
            }
        }
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();

        // An explicit consulter wins. Otherwise a missing roomEntity is fetched by consulterName
        // and roomAtDomain, and the consulter is looked up only when the room type is 3.
        if(consulter != null) {
            this.consulter = consulter;
        }else {
            if(roomEntity == null) {
                roomEntity = imChatDataDao.getChatRoomEntity(consulterName, roomAtDomain);
            }
            if(roomEntity != null && roomEntity.getRoomType() == 3) {
                this.consulter = imChatDataDao.findConsulter(roomEntity);
            }
        }
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTargetUserAtDomain() {

        return targetUserAtDomain;
    }

    @Override
    public String getTargetUserName(){
        // Returns the part before the first "@", e.g. abc@xyz gives abc; a value without "@" comes
        // back as it is, and null stays null.
        String targetName = targetUserAtDomain;
        if(targetUserAtDomain != null && targetUserAtDomain.contains("@")){
            targetName = targetUserAtDomain.substring(0,targetUserAtDomain.indexOf("@"));
        }
        return targetName;
    }


    public boolean isAnomymityEnable() {
        boolean isAnomymityEnable = false;
        if(baseData != null){
            Serializable serializable = baseData.get("anonymity");
            // Only an Integer equal to 1 enables anonymity, because equals(1) compares against a
            // boxed Integer; a Long 1 or the string "1" gives false.
            if(serializable instanceof Number){
                isAnomymityEnable = serializable.equals(1);
            }
        }
        return isAnomymityEnable;
    }

    public Map<String, Serializable> getBaseData() {
        return baseData;
    }

    public String getAnonymityNickName(){
        String name = null;
        if(baseData != null){
            // The stored value must be a String or absent; any other type throws
            // ClassCastException.
            name =(String) baseData.get("anonymity_name");
        }
        return name;
    }

    @Override
    public boolean isLeftMsg() {
        // When the consulter is known, a message is on the left exactly when getTargetUserName()
        // matches the consulter's IM user name.
        if (consulter != null) {
            return Objects.equals(getTargetUserName(), consulter.getImUserName());
        }
        return super.isLeftMsg();
    }

    public String getAnonymityAvatar(){
        String avatar = null;
        if(baseData != null){
            // As with the nickname, a non-String value throws ClassCastException.
            avatar =(String) baseData.get("anonymity_avatar");
        }
        return avatar;
    }

    public boolean canAddToBoard(String domainUserName) {
        // Anonymous messages never qualify. Otherwise a sent message qualifies once it is sent
        // successfully, and a received one only when domainUserName equals the current user's IM
        // user.
        if(isAnomymityEnable()){
            return false;
        }
        if(IMMessageDirect.send.equals(imMessageDirect)&&IMMessageStatus.send_success.equals(imMessageStatus)){
            return true;
        }
        //此处的domainUserName,应该是群管理员
        if(IMMessageDirect.receive.equals(imMessageDirect)&&Objects.equals(domainUserName, UserService.getInstance().getCurrentUser().getImUser())){
            return true;
        }
        return false;
    }


}
