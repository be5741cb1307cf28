/*
 * A one-to-one conversation entry carrying the peer's mobile, xiaoHuiId and friend id. isNoDisturb
 * looks up do-not-disturb once and caches it. startChatActivity opens CoupleChatActivity and
 * switches title and reporting when the peer is the current user's robot account. equals extends
 * the parent's equality with message status, unread count and do-not-disturb state.
 */
package zenmeto.cn.xiaohui.business.conversation.bean;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.report.biz.XhChatReporter;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class CoupleConversation extends Conversation {

    private String mobile;

    private String xiaoHuiId;

    /**
     * Three-state cache: -1 means not looked up yet, 0 means off and 1 means on.
     */
    private int isNoDisturbMark = -1;


    private String friendId;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setXiaoHuiId(String xiaoHuiId) {
        this.xiaoHuiId = xiaoHuiId;
    }

    public String getXiaoHuiId() {
        return xiaoHuiId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public boolean isNoDisturb() {
        if (0 == isNoDisturbMark) {
            return false;
        } else if (1 == isNoDisturbMark) {
            return true;
        }

        // Only the first call reaches IMContactsService, using the bare target name; later calls
        // return the cached answer, so a later change to the contact's setting is not seen by this
        // object.
        String targetName = getTargetUserName();
        boolean mark = IMContactsService.getInstance().getNoDisturbStateByImName(targetName);
        isNoDisturbMark = mark ? 1 : 0;

        return mark;
    }

    public String getTargetUserName() {
        String targetAtDomain = getTargetAtDomain();
        return StringUtils.getTargetName(targetAtDomain);
    }

    @Override
    public void startChatActivity(Context context) {
        //判断是单聊会话 还是小慧助手
        String targetAtDomain = getTargetAtDomain();
        // A null target address throws NullPointerException here, because equals is called on it.
        boolean isXiaoHuiAssistant = targetAtDomain.equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain());
        Intent intent = new Intent(context, CoupleChatActivity.class);
        intent.putExtra("friendId", getFriendId());
        intent.putExtra("username", targetAtDomain);
        // Robot sessions get the fixed robot title and are reported through XhChatReporter; all
        // other peers use the conversation title without reporting.
        if (isXiaoHuiAssistant){
            intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
            XhChatReporter.Companion.enterXhAssistant();
        } else {
            intent.putExtra("conTitle", getTitle());
        }
        intent.putExtra("conIcon", getIconUrl());
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        intent.putExtra("isXiaohuiAssistant", isXiaoHuiAssistant);
        context.startActivity(intent);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // super.equals must hold first; the extra checks then compare message status, unread count
        // and do-not-disturb state.
        if (obj instanceof CoupleConversation && super.equals(obj)) {
            CoupleConversation coupleConversation = (CoupleConversation) obj;
            AbstractIMMessage oldImMessage = this.getImMessage();
            AbstractIMMessage newImMessage = coupleConversation.getImMessage();
            boolean result = isStatusTheSame(oldImMessage, newImMessage)
                    && isUnReadCounntTheSame(this, coupleConversation)
                    && isNoDisturb() == coupleConversation.isNoDisturb();
            return result;
        }
        return false;
    }


}
