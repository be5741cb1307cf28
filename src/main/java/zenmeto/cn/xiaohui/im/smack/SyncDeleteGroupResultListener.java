/*
 * Hands the integer result code straight to a multi-message result listener, along with the list
 * stored at construction. There is no success or failure branch here, so the listener decides what
 * any code means.
 */
package zenmeto.cn.xiaohui.im.smack;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

class SyncDeleteGroupResultListener extends AbstractTimeoutAsFailedMessageListener {
	SyncDeleteGroupResultListener(AbstractIMMessageService service, AbstractIMMessageService.MessagesResultListener messageResultListener, List deleteMsg) {
		this.service=service;
		this.messageResultListener = messageResultListener;
		this.deleteMsg = deleteMsg;
	}

	final AbstractIMMessageService service;

	final AbstractIMMessageService.MessagesResultListener messageResultListener;

	final List deleteMsg;

	public void callback(int code, String stanzaId, int messageResId, Message message) {
		messageResultListener.callback(code,deleteMsg);

	}
}
