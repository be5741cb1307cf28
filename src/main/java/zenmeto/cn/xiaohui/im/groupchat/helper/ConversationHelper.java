package zenmeto.cn.xiaohui.im.groupchat.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;

/**
 * Builds comma- and "、"-joined strings from a conversation list. The results are computed once in
 * the constructor and never change afterwards.
 */
public class ConversationHelper{
    private String targetUserNames;
    private String targetRoomIds;
    private String trueNames;
    private final List<Conversation>mConversationList;
    private final String roomTargets;

    public String getTargetUserNames() {
        return targetUserNames;
    }

    public String getTargetRoomIds() {
        return targetRoomIds;
    }

    public String getTrueNames() {
        return trueNames;
    }

    public ConversationHelper(@NonNull List<Conversation>conversations,@Nullable String roomTargets){
        this.mConversationList = conversations;
        this.roomTargets = roomTargets;
        init();
    }

    private void init() {
        List<String> targetUserNameList = new ArrayList<>();
        List<String> targetRoomIdList = new ArrayList<>();
        List<String> trueNameList = new ArrayList<>();
        for (Conversation conversation : mConversationList) {
            String target = VideoMeetingDispatcherUtils.subStringDomain(conversation.getTargetAtDomain());
            // Any conversation whose target occurs in roomTargets is left out of all three
            // results. A null or empty roomTargets keeps every conversation.
            if (!TextUtils.isEmpty(roomTargets)&&roomTargets.contains(target)) {
                continue;
            }

            targetUserNameList.add(target);
            // Only group conversations add a room id, so targetRoomIds can hold fewer entries than
            // targetUserNames and positions need not line up.
            if (conversation instanceof AbstractGroupConversation) {
                String roomId = String.valueOf(((AbstractGroupConversation) conversation).imRoomId);
                targetRoomIdList.add(roomId);
            }
            // An empty title falls back to the target's nick name.
            if (TextUtils.isEmpty(conversation.getTitle())){
                trueNameList.add(conversation.getTargetNickName());
            }else {
                trueNameList.add(conversation.getTitle());
            }
        }
        targetUserNames = StringUtils.join(",",targetUserNameList);
        targetRoomIds =   StringUtils.join(",",targetRoomIdList);
        trueNames =  StringUtils.join("、",trueNameList);
    }
}
