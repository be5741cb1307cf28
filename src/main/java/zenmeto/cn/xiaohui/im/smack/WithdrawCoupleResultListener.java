/*
 * Completes a withdraw request by routing its integer result code to the service. The constructor
 * stores everything withdrawSuccess needs. A zero code calls it with all five stored values, and
 * any other code calls withdrawFailed with just the listener and the withdrawn message.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.jivesoftware.smack.packet.Message;

class WithdrawCoupleResultListener extends AbstractTimeoutAsFailedMessageListener {
	WithdrawCoupleResultListener(AbstractIMMessageService service, AbstractIMMessageService.MessageResultListener messageResultListener, AbstractIMMessage withdrawImMessage, ChatHistory chatHistory, String msg, long now) {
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

	/**
	 * chatHistory, msg and now are read only on the success path.
	 */
	final ChatHistory chatHistory;

	final String msg;

	final long now;

	public void callback(int code, String stanzaId, int messageResId, Message message) {
		if(code==0){
			service.withdrawSuccess(this.messageResultListener, this.withdrawImMessage, this.chatHistory, this.msg, this.now);
		}else{
			service.withdrawFailed(this.messageResultListener, this.withdrawImMessage);
		}

	}
}
