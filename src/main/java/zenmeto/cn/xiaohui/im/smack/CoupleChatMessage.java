/*
 * Represents a one-to-one chat message that also remembers the recipient's full address and an
 * optional callback URL to call once sending succeeds. getTargetUserName derives a bare user name
 * from the address for display or lookups.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

public class CoupleChatMessage extends AbstractIMMessage {
	/**
	 * Kept alongside the value passed to the parent so the user name can be derived from it
	 * locally.
	 */
	private final String targetUserAtDomain;
	/**
	 * 消息发送成功回调URL
	 */
	private String sucCallbackUrl;

	public CoupleChatMessage(AbstractIMMessageContent content,
                             String companyId, String id,
                             String fromUserAtDomain, String targetUserAtDomain, String targetNickName, long messageTime, long localTime,
                             IMMessageStatus status, IMMessageDirect direct, String fromAvatarUrl, String fromXhId, String sucCallbackUrl) {
		super(content, companyId, id, fromUserAtDomain, targetUserAtDomain, targetNickName, messageTime, localTime, status, direct, fromAvatarUrl, fromXhId);
		this.targetUserAtDomain = targetUserAtDomain;
		this.sucCallbackUrl = sucCallbackUrl;
	}

	@Override
	public String getTargetUserName() {
		// For "alice@example" the part before the first "@" is returned, giving "alice"; a null
		// address or one without "@" is returned unchanged.
		if (this.targetUserAtDomain != null && this.targetUserAtDomain.contains("@")){
			return this.targetUserAtDomain.substring(0, this.targetUserAtDomain.indexOf("@"));
		}
		return this.targetUserAtDomain;
	}

	/**
	 * Read by the resend listener after a successful resend of a forwarded-URL message.
	 */
	public String getSucCallbackUrl() {
		return sucCallbackUrl;
	}
}
