/*
 * Runnable that stores one chat history row and, once the row has an id, updates its conversation,
 * records it for data analysis and queues its full-text search entry on the IO pool.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.MsgStoreBean;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

class SaveConversationTask implements Runnable {
   final IMChatDataDao dao;
   final ChatHistory chatHistory;
   final boolean raiseUnReadCount;

   SaveConversationTask(IMChatDataDao dao, ChatHistory chatHistory, boolean raiseUnReadCount) {
      this.dao = dao;
      this.chatHistory = chatHistory;
      this.raiseUnReadCount = raiseUnReadCount;
   }

   @Override
   public void run() {
      LogUtils.i("IMChatDataDao",
              "saveAndUpdateConversation-" + chatHistory.getStanzaId() + "--raiseUnreadCount:" + raiseUnReadCount);
      dao.saveChatHistorySafe(chatHistory);
      // The follow-up steps run only when the history has an id after the save; otherwise the task
      // ends after the save call.
      if (chatHistory.getId() != null) {
         dao.updateConversation(chatHistory, raiseUnReadCount);
         MsgStoreBean.addDataAnalystBean(chatHistory);
         // The search-entry save runs as a separate IO task, so it may finish after run() returns.
         ThreadPoolUtils.executeOnIo(() -> {
            dao.saveFtsKeyDbDao(chatHistory);
         });
      }
   }
}
