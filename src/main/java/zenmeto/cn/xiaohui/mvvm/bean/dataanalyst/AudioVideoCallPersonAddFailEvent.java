/*
 * Records a failure to join a call room: addDataAnalystBean builds the bean and passes it to
 * DataAnalystUtil.saveEvent, and getActualBean maps type code 19 back to this class.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.mvvm.Utils.DataAnalystUtil;

/**
 *
 * @Description 加入房间失败事件
 */
public class AudioVideoCallPersonAddFailEvent extends BaseDataAnalystImBean {
    String friendId;
    String myId;
    String isCaller;
    String isAudioCall;
    String chatServerId;


    /**
     * Both flags are kept as "1" or "0" strings; for example, isCaller true and isAudioCall false
     * give "1" and "0". init() runs last, after every field is assigned.
     */
    public AudioVideoCallPersonAddFailEvent(String friendId, String myId, boolean isCaller, boolean isAudioCall,String chatServerId) {
        this.friendId = friendId;
        this.myId = myId;
        this.isCaller = isCaller ? "1" :"0";
        this.isAudioCall = isAudioCall ? "1" :"0";
        this.chatServerId = chatServerId;
        init();
    }

    @Override
    public String initEventCode() {
        return "create_join_room";
    }


    @Override
    public int getType() {
        return TYPE_AV_PERSON_ADD_FAIL;
    }

    public static void addDataAnalystBean(String friendId, String myId, boolean isCaller, boolean isAudioCall,String chatServerId) {
        DataAnalystUtil.saveEvent(new AudioVideoCallPersonAddFailEvent(friendId,myId,isCaller,isAudioCall,chatServerId));
    }
}
