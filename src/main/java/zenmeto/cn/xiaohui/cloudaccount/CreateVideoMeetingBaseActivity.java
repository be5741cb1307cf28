/*
 * Base for activities that create video meetings: it holds the user's selected single and group
 * conversations, and each of its four methods passes straight through to static helpers in
 * VideoMeetingDispatcherUtils. Subclasses fill the two lists and pass them, or other lists, to the
 * helpers.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.business.conversation.bean.AbstractGroupConversation;
import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;

public class CreateVideoMeetingBaseActivity extends BaseNeedLoginBizActivity {
    /**
     * Both lists start empty and are only declared here; the methods below take their lists as
     * arguments and do not read these fields.
     */
    protected List<Conversation> selectConList = new ArrayList<>();
    protected List<AbstractGroupConversation> selectGroupCon = new ArrayList<>();

    protected void sendMsgToCouple(List<Conversation> selectConList,List<AbstractGroupConversation> selectGroupCon,String ips,String meetingSubId,String title,long cuurentTimeSecond,long timeout,String imUserDomain){
        // Passes the application context rather than the activity, along with all the meeting
        // details unchanged.
        VideoMeetingDispatcherUtils.sendMsgToCouple(getApplicationContext(),selectConList,selectGroupCon,ips,meetingSubId,title,cuurentTimeSecond,timeout,imUserDomain);
    }
    protected String appendDomainParam(List<Conversation> selectConversations){
        return VideoMeetingDispatcherUtils.appendDomainParam(selectConversations);
    }
    protected String appendGroupIds(List<AbstractGroupConversation> selectGroupCons){
        return VideoMeetingDispatcherUtils.appendGroupIds(selectGroupCons);
    }
    protected String subStringDomain(String imUserNameDomain) {
       return VideoMeetingDispatcherUtils.subStringDomain(imUserNameDomain);
    }

}
