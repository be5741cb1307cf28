package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.jivesoftware.smack.packet.Message;

/**
 * The callback field holds the result listener and shares its name with the callback method below.
 */
class VideoGroupSendListener extends AbstractNormalXMPPMessageListener {
	VideoGroupSendListener(AbstractIMMessageService service, AbstractIMMessageService.MessageResultListener callback, AbstractIMMessage imMessage) {
		this.service=service;
		this.callback = callback;
		this.imMessage = imMessage;
	}

	final AbstractIMMessageService service;

	final AbstractIMMessageService.MessageResultListener callback;

	final AbstractIMMessage imMessage;

	public void callback(int code, String stanzaId, int messageResId, Message message) {
		// Code 0 goes to sendMessageSuccess; otherwise the message is marked failed and the
		// listener receives the send-failed string resource id and the same message.
		if(code==0){
			service.commonMessageService.sendMessageSuccess(this.callback, this.imMessage);
		}else{
			Log.e(service.TAG, "send message failed");
			this.imMessage.setStatus(IMMessageStatus.send_fail);
			this.callback.callback(R.string.user_im_send_failed, this.imMessage);
		}

	}
}
