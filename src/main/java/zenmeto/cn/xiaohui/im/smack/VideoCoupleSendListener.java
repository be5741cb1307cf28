package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

import org.jivesoftware.smack.packet.Message;

/**
 * The callback field holds the result listener and shares its name with the callback method below.
 */
class VideoCoupleSendListener extends AbstractNormalXMPPMessageListener {
	VideoCoupleSendListener(AbstractIMMessageService service, AbstractIMMessageService.MessageResultListener callback, AbstractIMMessage imMessage) {
		this.service=service;
		this.callback = callback;
		this.imMessage = imMessage;
	}

	final AbstractIMMessageService service;

	final AbstractIMMessageService.MessageResultListener callback;

	final AbstractIMMessage imMessage;

	public void callback(int code, String stanzaId, int messageResId, Message message) {
		// Code 0 reports success; every other code is only logged.
		if(code==0){
			service.commonMessageService.sendMessageSuccess(this.callback, this.imMessage);
		}else{
			Log.e(service.TAG, "send message failed");
		}

	}
}
