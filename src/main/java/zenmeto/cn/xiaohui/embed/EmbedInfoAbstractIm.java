/*
 * Adds an embedded app's IM nickname and avatar to the base IM info and opens a chat with it.
 * startChatActivity starts two activities at once, so the app chat sits on top of
 * ConversationActivity in the back stack and back leads there.
 */
package zenmeto.cn.xiaohui.embed;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import zenmeto.cn.xiaohui.business.conversation.ConversationActivity;
import zenmeto.cn.xiaohui.im.EmbedAppChatActivity;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;

public class EmbedInfoAbstractIm extends AbstractBaseImInfo implements Serializable {
    private  String nickName;
    private String avatar;


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void startChatActivity(Context context) {
        Intent[] intents = new Intent[]{
                new Intent(context, ConversationActivity.class),
                new Intent(context, EmbedAppChatActivity.class)
        };
        // Only the chat intent, which is last and therefore topmost, carries the title, icon and
        // domain-qualified user name.
        intents[1].putExtra("conTitle", getNickName());
        intents[1].putExtra("conIcon", getAvatar());
        intents[1].putExtra("username", getImUserNameAtDomain());
        context.startActivities(intents);
    }

    @Override
    public String toString() {
        // Prints only this class's two fields, not those of the base class.
        return "EmbedInfoAbstractIm{" +
                "nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
