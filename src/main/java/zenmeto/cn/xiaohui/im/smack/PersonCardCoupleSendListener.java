/*
 * Reports the result of one outgoing message send to a result listener, using the integer code.
 * Construction fixes the service, listener and message. On a nonzero code the message is marked
 * failed locally; otherwise the service's common message service handles success.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.jivesoftware.smack.packet.Message;

class PersonCardCoupleSendListener extends AbstractNormalXMPPMessageListener {
	PersonCardCoupleSendListener(AbstractIMMessageService service, AbstractIMMessageService.MessageResultListener messageResultListener, AbstractIMMessage sMessage) {
		this.service=service;
		this.messageResultListener = messageResultListener;
		this.sMessage = sMessage;
	}

	final AbstractIMMessageService service;

	final AbstractIMMessageService.MessageResultListener messageResultListener;

	final AbstractIMMessage sMessage;

	public void callback(int code, String stanzaId, int messageResId, Message message) {
		// Code 0 goes to sendMessageSuccess; otherwise the message is marked failed and the
		// listener receives the send-failed string resource id and the same message.
		if(code==0){
			service.commonMessageService.sendMessageSuccess(this.messageResultListener, this.sMessage);
		}else{
			// This is a warning with the code appended, so code 3 logs "send couple message
			// failed:3". The code goes no further than the log.
			Log.w(service.TAG, "send couple message failed:" + code);
			this.sMessage.setStatus(IMMessageStatus.send_fail);
			this.messageResultListener.callback(R.string.user_im_send_failed, this.sMessage);
		}

	}
}
