package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

import org.jivesoftware.smack.packet.Message;

/**
 * Keeps the listener and sent message so the send result can be reported against that message
 * later.
 */
class BatchImageCoupleSendListener extends AbstractNormalXMPPMessageListener {
	BatchImageCoupleSendListener(AbstractIMMessageService service, AbstractIMMessageService.MessageResultListener messageResultListener, AbstractIMMessage sMessage) {
		this.service=service;
		this.messageResultListener = messageResultListener;
		this.sMessage = sMessage;
	}

	final AbstractIMMessageService service;

	final AbstractIMMessageService.MessageResultListener messageResultListener;

	final AbstractIMMessage sMessage;

	public void callback(int code, String stanzaId, int messageResId, Message message) {
		// Only code 0 reaches sendMessageSuccess; any other code is just logged, without its
		// value.
		if(code==0){
			service.commonMessageService.sendMessageSuccess(this.messageResultListener, this.sMessage);
		}else{
			Log.e(service.TAG, "send message failed");
		}

	}
}
