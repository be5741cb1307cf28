/*
 * Decides whether a conversation's target is an assistant account by comparing the target's
 * at-domain string with the current user's. Three rules are shared: a target equal to the user's
 * own at-domain (fill assistant), a target equal to "_" plus the user's at-domain (IM robot), and
 * a pattern on the target alone that differs for each assistant kind. The Conversation-only
 * overloads of isXiaohuiAssistant, isCobotAssistant and isYesPMPAssistant read the current user
 * from UserService and hand off to the two-argument forms, which return false when the user or the
 * conversation is null.
 */
package zenmeto.cn.xiaohui.im.utils;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class AssistantUtils {


    public static boolean isXiaohuiAssistant(Conversation conversation){
        return isXiaohuiAssistant(UserService.getInstance().getCurrentUser(),conversation);
    }

    /**
     * The result is also true for any user when the target starts with "_" and the nickname is
     * exactly 小慧助手. Example: user "u1@d" with target "_u1@d" matches through the robot rule.
     */
    public static boolean isXiaohuiAssistant(User currentUser,Conversation conversation) {
        boolean is_fill_assistant = false;
        boolean is_xiaohui_assistant = false;
        boolean isPreDefineXiaohuiAssistant = false;
        if (conversation != null && currentUser != null){
            String targetUserAtDomain = conversation.getTargetAtDomain();
            String currentUserAtDomain = currentUser.getUserAtDomain();
            is_fill_assistant = isFillAssistant(currentUserAtDomain,targetUserAtDomain);
            is_xiaohui_assistant = isXiaohuiAssistant(currentUserAtDomain,targetUserAtDomain);
            if (!(TextUtils.isEmpty(targetUserAtDomain)) && targetUserAtDomain.startsWith("_") && "小慧助手".equals(conversation.getTargetNickName())){
                isPreDefineXiaohuiAssistant = true;
            }
        }
        return is_fill_assistant || is_xiaohui_assistant ||isPreDefineXiaohuiAssistant;
    }

    public static boolean isCobotAssistant(Conversation conversation){
        return isCobotAssistant(UserService.getInstance().getCurrentUser(),conversation);
    }

    /**
     * This uses the same fill and robot rules as isXiaohuiAssistant, so every xiaohui assistant
     * also counts here. The only extra pattern is a target starting with "cobot_", with no
     * nickname check.
     */
    public static boolean isCobotAssistant(User currentUser,Conversation conversation) {
        boolean is_fill_assistant = false;
        boolean is_xiaohui_assistant = false;
        boolean isPreDefineXiaohuiAssistant = false;
        if (conversation != null && currentUser != null){
            String targetUserAtDomain = conversation.getTargetAtDomain();
            String currentUserAtDomain = currentUser.getUserAtDomain();
            is_fill_assistant = isFillAssistant(currentUserAtDomain,targetUserAtDomain);
            is_xiaohui_assistant = isXiaohuiAssistant(currentUserAtDomain,targetUserAtDomain);
            if (!(TextUtils.isEmpty(targetUserAtDomain)) && targetUserAtDomain.startsWith("cobot_")){
                isPreDefineXiaohuiAssistant = true;
            }
        }
        return is_fill_assistant || is_xiaohui_assistant ||isPreDefineXiaohuiAssistant;
    }

    /**
     * Despite the parameter name, callers pass the current user's at-domain. An empty string on
     * either side never matches. Example: "u1@d" with "_u1@d" gives true by the robot rule, and
     * "u1@d" with "u1@d" gives true by the fill rule.
     */
    public static boolean isXiaohuiAssistant(String userChatName, String targetUserAtDomain) {
        boolean is_fill_assistant = isFillAssistant(userChatName,targetUserAtDomain);
        boolean is_im_robot =  !TextUtils.isEmpty(targetUserAtDomain) && !TextUtils.isEmpty(userChatName)
                && TextUtils.equals(targetUserAtDomain, "_"+userChatName);
        return is_fill_assistant || is_im_robot;
    }


    /**
     * Applies the predefined xiaohui rule to raw attribute and nickname strings when no
     * Conversation is at hand. An empty value on either side gives false.
     */
    public static boolean isXiaohuiAssistantByName(String attributes,String nickName){
        if (TextUtils.isEmpty(attributes) || TextUtils.isEmpty(nickName))return false;
        return attributes.startsWith("_") && "小慧助手".equals(nickName) ;
    }


    /**
     * A null conversation gives false. Otherwise only the exact-equality fill rule is applied,
     * without the robot or predefined checks.
     */
    public static boolean isFillAssistant(Conversation conversation) {
        if (conversation != null) {
            String targetUserChatName = conversation.getTargetAtDomain();
            String userChatName = UserService.getInstance().getCurrentUser().getUserAtDomain();
            return isFillAssistant(userChatName, targetUserChatName);
        }

        return false;
    }

    /**
     * Requires exact, case-sensitive equality of two non-empty strings. The isEmpty checks already
     * rule out null before TextUtils.equals runs.
     */
    private static boolean isFillAssistant(String userChatName, String targetUserAtDomain) {
        return (!TextUtils.isEmpty(targetUserAtDomain) && !TextUtils.isEmpty(userChatName)
                && TextUtils.equals(targetUserAtDomain, userChatName));
    }


    public static boolean isYesPMPAssistant(Conversation conversation) {
        return isYesPMPAssistant(UserService.getInstance().getCurrentUser(),conversation);
    }


    /**
     * Same shape as isCobotAssistant, except that the predefined pattern is a target at-domain
     * starting with "YesPMPAssistantIdentity".
     */
    public static boolean isYesPMPAssistant(User currentUser, Conversation conversation) {
        boolean is_fill_assistant = false;
        boolean is_xiaohui_assistant = false;
        boolean isPreDefineXiaohuiAssistant = false;
        if (conversation != null && currentUser != null){
            String targetUserAtDomain = conversation.getTargetAtDomain();
            String currentUserAtDomain = currentUser.getUserAtDomain();
            is_fill_assistant = isFillAssistant(currentUserAtDomain,targetUserAtDomain);
            is_xiaohui_assistant = isXiaohuiAssistant(currentUserAtDomain,targetUserAtDomain);
            if (!(TextUtils.isEmpty(targetUserAtDomain)) && targetUserAtDomain.startsWith("YesPMPAssistantIdentity")){
                isPreDefineXiaohuiAssistant = true;
            }
        }
        return is_fill_assistant || is_xiaohui_assistant ||isPreDefineXiaohuiAssistant;
    }
}
