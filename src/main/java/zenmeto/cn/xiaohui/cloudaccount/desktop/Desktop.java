/*
 * Desktop holds one desktop-server record, filled by Gson through its SerializedName mappings or
 * by its setters, on top of the fields inherited from AbstractDesktop. Two Desktops are equal, and
 * hash alike, when their runtime classes match and their ids match; no other field counts. The
 * sender details live in a nested From and the tunnel details in a nested Vpn, and the flat
 * setters for both create that object the first time it is needed, so separate calls fill one
 * shared instance. The From setters also write through to the superclass so both copies agree,
 * while the From getters read only the nested object and return an empty string when it is absent.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *desktop server
 */
public class Desktop extends AbstractDesktop {

	private String ip;
	private int type;
	/**
	 * Boxed, so a missing port stays null rather than becoming 0 as the int fields do.
	 */
	private Integer port;
	private String domain;
	//username
	@SerializedName("username")
	private String userName;
	private String password;
	private String desktop_id;
	private String p2p_id;
	/**
	 * Public and mapped from the JSON key sub_privilege; the getter and setter expose the same
	 * field.
	 */
	@SerializedName("sub_privilege")
	public int needSecondVerify;
	private int catalog;
	@SerializedName("serial_code")
	private String serial_id;
	@SerializedName("powerdude_scan_key")
	public String scanKey;
	@SerializedName("powerdude_remark")
	public String xzRemark;
	/**
	 * Boxed Boolean, so null (never set) is distinct from false.
	 */
	private Boolean select;
	@SerializedName("allow_share")
	private boolean allowShare;
	private boolean can_share_meeting;
	private int device_mode;
	private String device_name;
	@SerializedName("privilege")
	public String permission;
	private int orig_id;
	private String message_privilege;
	@SerializedName("property")
	private int property;
	@SerializedName("orig_src_id")
	private int origSrcId;
	/**
	 * Null until setFrom or one of the setFrom* methods runs; the getters treat null as empty
	 * strings.
	 */
	private From from;
	/**
	 * Null until a Vpn arrives from JSON or a setVpn* method creates one; getVpn then returns
	 * null.
	 */
	private Vpn vpn;
	private int linkStatus;

	public boolean isAllowShare() {
		return allowShare;
	}

	public void setAllowShare(boolean allowShare) {
		this.allowShare = allowShare;
	}

	public Vpn getVpn() {
		return vpn;
	}

	public String getDeviceName() {
		return device_name;
	}

	public void setDeviceName(String deviceName) {
		this.device_name = deviceName;
	}

	public boolean isCanShareMeeting() {
		return can_share_meeting;
	}

	public void setCanShareMeeting(boolean canShareMeeting) {
		can_share_meeting = canShareMeeting;
	}

	public int getDeviceMode() {
		return device_mode;
	}

	public void setDeviceMode(int deviceMode) {
		device_mode = deviceMode;
	}

	/**
	 * Plain holder whose public fields are written directly by the outer setVpn* methods. Its
	 * toString prints every field, with null fields shown as "null".
	 */
	public static class Vpn implements Serializable {
		public String vpn_ip;
		public Integer vpn_port;
		public Integer vpn_type;
		public String vpn_hub;
		public String vpn_account;
		public String vpn_password;

		public String getVpn_ip() {
			return vpn_ip;
		}

		public void setVpn_ip(String vpn_ip) {
			this.vpn_ip = vpn_ip;
		}

		public Integer getVpn_port() {
			return vpn_port;
		}

		public void setVpn_port(Integer vpn_port) {
			this.vpn_port = vpn_port;
		}

		public Integer getVpn_type() {
			return vpn_type;
		}

		public void setVpn_type(Integer vpn_type) {
			this.vpn_type = vpn_type;
		}

		public String getVpn_hub() {
			return vpn_hub;
		}

		public void setVpn_hub(String vpn_hub) {
			this.vpn_hub = vpn_hub;
		}

		public String getVpn_account() {
			return vpn_account;
		}

		public void setVpn_account(String vpn_account) {
			this.vpn_account = vpn_account;
		}

		public String getVpn_password() {
			return vpn_password;
		}

		public void setVpn_password(String vpn_password) {
			this.vpn_password = vpn_password;
		}

		@Override
		public String toString() {
			return "Vpn{" +
					"vpn_ip='" + vpn_ip + '\'' +
					", vpn_port=" + vpn_port +
					", vpn_type=" + vpn_type +
					", vpn_hub='" + vpn_hub + '\'' +
					", vpn_account='" + vpn_account + '\'' +
					", vpn_password='" + vpn_password + '\'' +
					'}';
		}
	}

	/**
	 * Plain holder for sender details; the outer class writes mobile, nickname and im_username
	 * straight into these public fields.
	 */
	public static class From implements Serializable {
		public String mobile;
		public String nickname;
		public String im_username;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getIm_username() {
			return im_username;
		}

		public void setIm_username(String im_username) {
			this.im_username = im_username;
		}

		@Override
		public String toString() {
			return "From{" +
					"mobile='" + mobile + '\'' +
					", nickname='" + nickname + '\'' +
					", im_username='" + im_username + '\'' +
					'}';
		}
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isTrial() {
		// Compares the superclass source id with the literal 5. This differs from isOfficeDesktop,
		// which tests origSrcId instead.
		return this.getSrcId() == 5;
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals, which also compares only ids. The id must be non-null
		// before a Desktop is hashed, for example when it is put in a HashSet or used as a HashMap
		// key.
		return this.getId().hashCode();
	}

	public static class Property {
		public static final int OFFICE = 1;//办公主机
		public static final int PRIVATE = 3;//私有主机
		public static final int BUYER = 2;//出售主机
		public static final int LOCAL = 4;//本地主机
	}

	/**
	 * desktop type
	 */
	public static class CloudDesktopType {
		/**
		 * 办公主机
		 */
		public static final int OFFICE = 15;
		/**
		 * 编程
		 */
		public static final int PROGRAM = 16;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getP2p_id() {
		return p2p_id;
	}

	public void setP2p_id(String p2p_id) {
		this.p2p_id = p2p_id;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getDesktop_id() {
		return desktop_id;
	}

	public void setDesktop_id(String desktop_id) {
		this.desktop_id = desktop_id;
	}

	public int getCatalog() {
		return catalog;
	}

	public void setCatalog(int catalog) {
		this.catalog = catalog;
	}

	public int getNeedSecondVerify() {
		return needSecondVerify;
	}

	public void setNeedSecondVerify(int needSecondVerify) {
		this.needSecondVerify = needSecondVerify;
	}


	public String getSerial_id() {
		return serial_id;
	}

	public void setSerial_id(String serial_id) {
		this.serial_id = serial_id;
	}

	@Override
	public boolean equals(Object obj) {
		// Exact class equality means an instance of a subclass never equals a plain Desktop, even
		// with the same id. The other object's id must be non-null, since equals is called on it.
		return obj != null
				&& obj.getClass().equals(getClass())
				&& ((Desktop) obj).getId().equals(getId());
	}

	@Override
	public void setName(String name) {
		super.setName(name);
	}

	@Override
	public void setFromNickName(String fromNickName) {
		// The superclass is updated first, then the nested From is created if needed, so the
		// superclass and nested copies hold the same nickname.
		super.setFromNickName(fromNickName);
		if (from == null) {
			from = new From();
		}
		from.nickname = fromNickName;
	}

	@Override
	public void setFromMobile(String fromMobile) {
		// Same pattern as setFromNickName, keeping the superclass and the nested mobile in step.
		super.setFromMobile(fromMobile);
		if (from == null) {
			from = new From();
		}
		from.mobile = fromMobile;
	}

	@Override
	public String getName() {
		return super.getName();
	}

	public void setFrom(From from) {
		// Stores the object first and then replays mobile and nickname through the overridden
		// setters. Those setters copy each value to the superclass and write it back into this
		// same object. im_username is not replayed, because it has no superclass field. Passing
		// null clears the field but leaves the superclass values as they were.
		this.from = from;
		if (from == null) return;
		setFromMobile(from.mobile);
		setFromNickName(from.nickname);
	}

	@Override
	public String getFromMobile() {
		// Reads the nested object, not the superclass. It returns an empty string only when from
		// is null; a From whose mobile is null still yields null.
		if (from == null) {
			return "";
		}
		return from.mobile;
	}

	@Override
	public String getFromNickName() {
		if (from == null) {
			return "";
		}
		return from.nickname;
	}

	/**
	 * Has no superclass counterpart, so only the nested From is touched.
	 */
	public void setFromImUser(String imUserName) {
		if (from == null) {
			from = new From();
		}
		from.im_username = imUserName;
	}

	public String getFromImUser() {
		if (from == null) {
			return "";
		}
		return from.im_username;
	}

	public Boolean getSelect() {
		return select;
	}

	public void setSelect(Boolean select) {
		this.select = select;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public int getLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(int linkStatus) {
		this.linkStatus = linkStatus;
	}


	/**
	 * Lazy creation lets callers set each VPN field by separate calls. For example, setVpnIp
	 * followed by setVpnPort leaves one Vpn holding both values, and any fields never set stay
	 * null.
	 */
	public void setVpnIp(String vpnIp) {
		if (vpn == null) {
			vpn = new Vpn();
		}
		vpn.vpn_ip = vpnIp;
	}

	public void setVpnPort(Integer vpnPort) {
		if (vpn == null) {
			vpn = new Vpn();
		}
		vpn.vpn_port = vpnPort;
	}

	public void setVpnType(Integer vpnType) {
		if (vpn == null) {
			vpn = new Vpn();
		}
		vpn.vpn_type = vpnType;
	}

	public void setVpnHub(String vpnHub) {
		if (vpn == null) {
			vpn = new Vpn();
		}
		vpn.vpn_hub = vpnHub;
	}

	public void setVpnAccount(String vpnAccount) {
		if (vpn == null) {
			vpn = new Vpn();
		}
		vpn.vpn_account = vpnAccount;
	}

	public void setVpnPassword(String vpnPassword) {
		if (vpn == null) {
			vpn = new Vpn();
		}
		vpn.vpn_password = vpnPassword;
	}

	public int getOrig_id() {
		return orig_id;
	}

	public void setOrig_id(int orig_id) {
		this.orig_id = orig_id;
	}

	public String getMessage_privilege() {
		return message_privilege;
	}

	public void setMessage_privilege(String message_privilege) {
		this.message_privilege = message_privilege;
	}

	public int getOrigSrcId() {
		return origSrcId;
	}

	public void setOrigSrcId(int origSrcId) {
		this.origSrcId = origSrcId;
	}

	@Override
	public String toString() {
		// The nested from and vpn are rendered by their own toString, or as "null" when absent.
		return "Desktop{" +
				"ip='" + ip + '\'' +
				", type=" + type +
				", port=" + port +
				", domain='" + domain + '\'' +
				", userName='" + userName + '\'' +
				", password='" + password + '\'' +
				", desktop_id='" + desktop_id + '\'' +
				", p2p_id='" + p2p_id + '\'' +
				", needSecondVerify=" + needSecondVerify +
				", catalog=" + catalog +
				", serial_id='" + serial_id + '\'' +
				", scanKey='" + scanKey + '\'' +
				", xzRemark='" + xzRemark + '\'' +
				", select=" + select +
				", allowShare=" + allowShare +
				", can_share_meeting=" + can_share_meeting +
				", device_mode=" + device_mode +
				", device_name='" + device_name + '\'' +
				", permission='" + permission + '\'' +
				", property=" + property +
				", origSrcId=" + origSrcId +
				", from=" + from +
				", vpn=" + vpn +
				", linkStatus=" + linkStatus +
				", orig_id=" + orig_id +
				", message_privilege='" + message_privilege + '\'' +
				'}';
	}

	public boolean isOfficeDesktop() {
		// True when origSrcId equals CloudDesktopType.OFFICE (15) or PROGRAM (16). For example,
		// origSrcId 16 gives true and 5 gives false, whatever getSrcId returns.
		return getOrigSrcId() == CloudDesktopType.OFFICE || getOrigSrcId() == CloudDesktopType.PROGRAM;
	}
}
