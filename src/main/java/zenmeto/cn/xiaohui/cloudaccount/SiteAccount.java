/*
 * Describes one site account of a cloud account: user name, token, role, access token, reference
 * id, virtual space id and name, access url and an optional selection flag, mostly mapped from
 * JSON keys through SerializedName. Sender details are stored twice: the overridden setters push
 * them to the base class and also into a Desktop.From object, while the overridden getters read
 * only from that object. The source id decides whether the account counts as shared. Display text
 * is built from the virtual space name and the user name.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.google.gson.annotations.SerializedName;

import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;

public class SiteAccount extends AbstractCloudAccount{
	public static final String CLOUD_ACCOUNT = "SiteAccount";

	/**
	 * Source ids: 1 is the default for manually added accounts, and 2, 3 and 4 all count as shared
	 * in isShared.
	 */
	public static final int SRC_MANUAL = 1;
	public static final int SRC_SHARED = 2;
	public static final int SRC_PHONE_SHARED = 3;
	public static final int SRC_FRIEND_SHARED = 4;
	/**
	 * 用户名
	 */
	@SerializedName("user_name")
	private String userName;
	/**
	 * 用户密码token
	 */
	private String token;
	/**
	 * 用户角色
	 */
	@SerializedName("user_role")
	private String userRole;
	/**
	 * 访问令牌
	 */
	@SerializedName("user_token")
	private String userToken;
	@SerializedName("ref_id")
	private String refId;
	/**
	 * 虚拟空间id
	 */
	@SerializedName("thirdparty_id")
	private String thirdPartyId;
	/**
	 * 虚拟空间名称
	 */
	@SerializedName("thirdparty_name")
	private String thirdPartyName;

	@SerializedName("access_url")
	private String accessUrl;
	/**
	 * Created on demand by either sender setter. While it is null, both sender getters return an
	 * empty string.
	 */
	private Desktop.From from;

	/**
	 * Read and written through getSiteAccountId and setSiteAccountId.
	 */
	private String user_thirdparty_id;

	private Boolean select;

	@Override
	public void setFromNickName(String fromNickName) {
		super.setFromNickName(fromNickName);
		if (from == null){
			from = new Desktop.From();
		}
		from.nickname = fromNickName;
	}
	@Override
	public void setFromMobile(String fromMobile) {
		super.setFromMobile(fromMobile);
		if (from == null){
			from = new Desktop.From();
		}
		from.mobile = fromMobile;
	}

	public void setFrom(Desktop.From from) {
		this.from = from;
		// A null argument clears the sender object and leaves the base class values untouched.
		if(from == null){
			return;
		}
		// These calls write the same values back into from and copy them to the base class, so
		// both copies stay equal.
		setFromMobile(from.mobile);
		setFromNickName(from.nickname);
	}

	@Override
	public String getFromMobile() {
		if(from == null){
			return "";
		}
		return from.mobile;
	}

	@Override
	public String getFromNickName() {
		if(from == null){
			return "";
		}
		return from.nickname;
	}

	@Override
	public boolean isShared() {
		return getSrcId()==SRC_SHARED ||
				getSrcId()==SRC_PHONE_SHARED ||
				getSrcId()==SRC_FRIEND_SHARED;
	}

	@Override
	protected int getDefaultSrcId() {
		return SRC_MANUAL;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isRoot(){
		// Case is ignored, so ROOT or Root also count.
		return "root".equalsIgnoreCase(userName);
	}
	
	public boolean isPowerONE() {
		return "1".equals(thirdPartyId);
	}
	
	public boolean isShouDianYun() {
		return "2".equals(thirdPartyId);
	}
	
	public void setThirdPartyName(String thirdPartyName) {
		this.thirdPartyName = thirdPartyName;
	}
	/**
	 * 虚拟空间名称
	 */
	public String getThirdPartyName() {
		return thirdPartyName;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getRefId() {
		return refId;
	}

	/**
	 * poid and refId are the same field under two names.
	 */
	public void setPoid(String poid) {
		this.refId = poid;
	}

	public String getPoid() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getThirdPartyId() {
		return thirdPartyId;
	}

	public void setThirdPartyId(String thirdpartyId) {
		this.thirdPartyId = thirdpartyId;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	@Override
	public String getDisplayName() {
		return getThirdPartyName();
	}

	@Override
	public String getDisplayDesc() {
		// For a space name A and user bob, this gives [A] bob.
		return "[" + getThirdPartyName() + "] " + getUserName();
	}

	public String getSiteAccountId() {
		return user_thirdparty_id;
	}

	public void setSiteAccountId(String siteAccountId) {
		user_thirdparty_id = siteAccountId;
	}

	public Boolean getSelect(){
		return select;
	}

	public void setSelect(Boolean select) {
		this.select = select;
	}
}
