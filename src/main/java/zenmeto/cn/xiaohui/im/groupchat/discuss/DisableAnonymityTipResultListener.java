/*
 * A single shared result listener that passes each callback's result code and message straight to
 * GroupChatInfoActivity.logDisableAnonymityTipResult.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

public final class DisableAnonymityTipResultListener implements AbstractIMMessageService.MessageResultListener {
   public static final DisableAnonymityTipResultListener INSTANCE = new DisableAnonymityTipResultListener();

   /**
    * The private constructor makes INSTANCE the only object, since the class holds no state of its
    * own.
    */
   private DisableAnonymityTipResultListener() {
   }

   @Override
   public final void callback(int resultCode, AbstractIMMessage message) {
      GroupChatInfoActivity.logDisableAnonymityTipResult(resultCode, message);
   }
}
