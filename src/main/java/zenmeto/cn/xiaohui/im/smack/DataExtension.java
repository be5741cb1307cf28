/*
 * Carries the app's chat metadata as a single empty XMPP element named xh-data. Each field becomes
 * an attribute when sending and is read back into a field when receiving. Callers fill it through
 * the nine-argument constructor plus the setters for the robot, inline and multi-chat flags, then
 * Smack calls toXML. Incoming elements go through the nested Provider, which writes the private
 * fields directly. The nick name is URL-encoded as UTF-8 on the way out and decoded on the way in,
 * so both sides must keep that pairing.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class DataExtension implements ExtensionElement {

	private static String TAG = DataExtension.class.getName();

	public static final String VALUE = "value";
	public static final String AVATAR = "avatar";
	public static final String CHAT_ID = "chat_id";
	public static final String XH_ID = "xh_id";
	public static final String DOMAIN ="domain";
	public static final String NICK_NAME ="nick_name";
	public static final String SUBJECT_ID ="subject_id";
	public static final String TO_CHAT ="to_chat";
	public static final String ELEMENT = "xh-data";
	public static final String NAMESPACE = "jabber:client";
	public static final String IS_SERVANT = "is_servant";
	public static final String IS_INLINE = "is_inline";
	//机器人
	public static final String IS_ROBOT = "is_robot";
	public static final String IS_MULTICHAT ="isMultiChat";
	//群名
	public static final String GROUP_NAME ="group_name";
	//成员的真实姓名
	public static final String USER_NAME ="user_name";


	/**
	 * The only final field; the Provider substitutes "" when the value attribute is absent, so
	 * parsed instances never hold null here.
	 */
	private final String data;
	private String domain;
	private String chatId;
	private String avatar;
	private String xhId;
	private Long subjectId;
	private String nickName;
	private String toChat;
	private boolean isServant;
	private boolean fromRobot;
	private boolean isInline;
	//是否多聊
	private String isMultiChat;
	public boolean isFromRobot() {
		return fromRobot;
	}

	public void setFromRobot(boolean fromRobot) {
		this.fromRobot = fromRobot;
	}
	public void setIsInline(boolean isInline) {
		this.isInline = isInline;
	}
	public String isMultiChat() {
		return isMultiChat;
	}

	public void setMultiChat(String multiChat) {
		isMultiChat = multiChat;
	}

	public DataExtension(String data) {
		this.data = data;
	}

	public DataExtension(String data, String domain, String chatId, String avatar, String xhId, Long subjectId, String nickName, String toChat, boolean isServant) {
		this.data = data;
		this.domain = domain;
		this.chatId = chatId;
		this.avatar = avatar;
		this.xhId = xhId;
		this.subjectId = subjectId;
		this.nickName = nickName;
		this.toChat = toChat;
		this.isServant = isServant;
	}

	public String getData() {
		return data;
	}

	public String getDomain() {
		return domain;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	/**
	 * Returns the same chatId field as getChatId.
	 */
	public String getFromUserName() {
		return chatId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getXhId() {
		return xhId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getToChat() {
		return toChat;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String getChatId() {
		return chatId;
	}

	public boolean isServant() {
		return isServant;
	}

	/**
	 * Builds <xh-data .../> with one attribute per set field. optAttribute skips null strings and
	 * the boolean flags are written only when true, so a receiver that finds a flag missing reads
	 * it as false. isMultiChat and the nick name are emitted only when non-empty, and the nick
	 * name is encoded so spaces and non-ASCII characters survive as attribute text, e.g. "Ann Lee"
	 * becomes "Ann+Lee".
	 */
	@Override
	public CharSequence toXML(String enclosingNamespace) {
		XmlStringBuilder xml = new XmlStringBuilder(this);
		xml.optAttribute(VALUE, data);
		xml.optAttribute(AVATAR, avatar);
		xml.optAttribute(XH_ID, xhId);
		xml.optAttribute(DOMAIN, domain);
		xml.optAttribute(CHAT_ID, chatId);
		xml.optAttribute(TO_CHAT, toChat);
		xml.optBooleanAttribute(IS_SERVANT, isServant);
		xml.optBooleanAttribute(IS_ROBOT, fromRobot);
		xml.optBooleanAttribute(IS_INLINE, isInline);
		if (!TextUtils.isEmpty(isMultiChat)){
			xml.optAttribute(IS_MULTICHAT,isMultiChat);
		}
		try {
			if (!TextUtils.isEmpty(nickName)) {
				xml.optAttribute(NICK_NAME , URLEncoder.encode(nickName,"UTF-8"));
			}
		}catch (Exception e){

			// If encoding throws, the raw nick name is written instead, so the attribute is still
			// sent.
			Log.e(TAG, e.getMessage(), e);
			xml.optAttribute(NICK_NAME, nickName);
		}
		// Omitted from the XML when subjectId is null.
		xml.optLongAttribute(SUBJECT_ID, subjectId);
		xml.closeEmptyElement();
		return xml;
	}

	public static class Provider extends EmbeddedExtensionProvider<DataExtension> {
		@Override
		protected DataExtension createReturnExtension(String currentElement, String currentNamespace,
													  Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
			// Any element other than xh-data, or one with no attributes, yields a DataExtension
			// whose value is "" and every other field null or false.
			if (attributeMap != null && attributeMap.size() > 0 && ELEMENT.equals(currentElement)) {
				String value = attributeMap.get(VALUE);
				DataExtension dataExtension = new DataExtension(value != null ? value : "");
				if (attributeMap.containsKey(AVATAR)) {
					dataExtension.avatar = attributeMap.get(AVATAR);
				}
				if (attributeMap.containsKey(CHAT_ID)) {
					dataExtension.chatId = attributeMap.get(CHAT_ID);
				}
				if (attributeMap.containsKey(XH_ID)) {
					dataExtension.xhId = attributeMap.get(XH_ID);
				}
				if (attributeMap.containsKey(DOMAIN)) {
					dataExtension.domain = attributeMap.get(DOMAIN);
				}
				if (attributeMap.containsKey(NICK_NAME)) {
					String name = attributeMap.get(NICK_NAME);
					try{
						// An empty nick_name attribute leaves nickName null. A malformed percent
						// sequence makes URLDecoder throw, and the catch keeps the raw text.
						if (!TextUtils.isEmpty(name)){
							dataExtension.nickName = URLDecoder.decode(name,"UTF-8");
						}

					}catch (Exception e){
						Log.e(TAG,e.getLocalizedMessage(),e);
						dataExtension.nickName = name;
					}

				}
				if (attributeMap.containsKey(SUBJECT_ID)) {
					String sub = attributeMap.get(SUBJECT_ID);
					// A non-numeric subject_id is logged and subjectId stays null, rather than
					// failing the whole parse.
					if (!TextUtils.isEmpty(sub)) {
						try {
							dataExtension.subjectId = Long.valueOf(sub);
						} catch (NumberFormatException e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				}
				if (attributeMap.containsKey(TO_CHAT)) {
					dataExtension.toChat = attributeMap.get(TO_CHAT);
				}
				if (attributeMap.containsKey(IS_SERVANT)) {
					// Boolean.valueOf yields true only for "true" in any letter case; "1", "yes"
					// or an empty value all give false.
					dataExtension.isServant = Boolean.valueOf(attributeMap.get(IS_SERVANT));
				}
				if (attributeMap.containsKey(IS_ROBOT)) {
					dataExtension.fromRobot = Boolean.valueOf(attributeMap.get(IS_ROBOT));
				}
				if (attributeMap.containsKey(IS_INLINE)) {
					dataExtension.isInline = Boolean.valueOf(attributeMap.get(IS_INLINE));
				}
				if (attributeMap.containsKey(IS_MULTICHAT)){
					dataExtension.isMultiChat = attributeMap.get(IS_MULTICHAT);
				}
				return dataExtension;
			}
			return new DataExtension("");
		}
	}
}
