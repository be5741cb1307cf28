/*
 * Describes joining or creating an audio/video call room, with type code 18. The constructor turns
 * its flags into text: "1" or "0" for caller, and audio_call or video_call for the inherited type
 * field. addDataAnalystBean skips the bean and reports the call type, the room key and the caller
 * flag as an int 1 or 0 to ImEventReporter.
 */
package zenmeto.cn.xiaohui.mvvm.bean.dataanalyst;

import zenmeto.cn.xiaohui.report.biz.ImEventReporter;

/**
 *
 * @Description 加入房间事件
 */
public class AudioVideoCallPersonAddEvent extends BaseDataAnalystImBean {
    String friendId;
    String myId;
    String isCaller;
    String key;
    String chatServerId;


    public AudioVideoCallPersonAddEvent(String friendId, String myId, boolean isCaller, boolean isAudioCall,String chatServerId,String roomKey) {
        this.friendId = friendId;
        this.myId = myId;
        // Example: isCaller true with isAudioCall false gives isCaller "1" and type "video_call";
        // init() runs only after every field is set.
        this.isCaller = isCaller ? "1" :"0";
        this.type = isAudioCall ? "audio_call" : "video_call";
        this.key = roomKey;
        this.chatServerId = chatServerId;
        init();
    }

    @Override
    public String initEventCode() {
        return "create_or_add_room";
    }


    @Override
    public int getType() {
        return TYPE_AV_PERSON_ADD;
    }

    public static void addDataAnalystBean(String friendId, String myId, boolean isCaller, boolean isAudioCall,String chatServerId,String roomKey) {
        String type = isAudioCall? "audio_call" : "video_call";
        int caller = isCaller? 1 :0;
        ImEventReporter.addCreateAddRoomEvent(type,roomKey,caller);
    }
}
