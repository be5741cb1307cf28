/*
 * Completes a withdraw request by routing its integer result code to the service. The constructor
 * stores the listener, the withdrawn message, the chat history, a string and a long. Zero passes
 * all of these to withdrawSuccess, while other codes pass only the listener and message to
 * withdrawFailed.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.jivesoftware.smack.packet.Message;

class WithdrawGroupResultListener extends AbstractTimeoutAsFailedMessageListener {
	WithdrawGroupResultListener(AbstractIMMessageService service, AbstractIMMessageService.MessageResultListener messageResultListener, AbstractIMMessage withdrawImMessage, ChatHistory chatHistory, String msg, long now) {
		this.service=service;
		this.messageResultListener = messageResultListener;
		this.withdrawImMessage = withdrawImMessage;
		this.chatHistory = chatHistory;
		this.msg = msg;
		this.now = now;
	}

	final AbstractIMMessageService service;

	final AbstractIMMessageService.MessageResultListener messageResultListener;

	final AbstractIMMessage withdrawImMessage;

	final ChatHistory chatHistory;

	final String msg;

	final long now;

	public void callback(int code, String stanzaId, int messageResId, Message message) {
		if(code==0){
			service.withdrawSuccess(this.messageResultListener, this.withdrawImMessage, this.chatHistory, this.msg, this.now);
		}else{
			// Only the failure branch logs, as a warning carrying the code, before the service
			// reports the failure.
			Log.w(service.TAG,"send message failed:"+code);
			service.withdrawFailed(this.messageResultListener, this.withdrawImMessage);
		}

	}
}
