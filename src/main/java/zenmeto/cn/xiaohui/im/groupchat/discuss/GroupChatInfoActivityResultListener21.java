package zenmeto.cn.xiaohui.im.groupchat.discuss;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Shared through INSTANCE and holds no state. Passes each result code and message unchanged to a
 * static handler in GroupChatInfoActivity.
 */
public final class GroupChatInfoActivityResultListener21 implements AbstractIMMessageService.MessageResultListener {
   public static final GroupChatInfoActivityResultListener21 INSTANCE = new GroupChatInfoActivityResultListener21();

   private GroupChatInfoActivityResultListener21() {
   }

   @Override
   public final void callback(int i, AbstractIMMessage message) {
      GroupChatInfoActivity._lambda$null$21(i, message);
   }
}
