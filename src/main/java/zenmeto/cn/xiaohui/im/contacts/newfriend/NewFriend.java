/*
 * Holds one entry of the new-friend list: either a person with an invitation status, or a header
 * row. NewFriendService fills the fields from the server's JSON, and NewFriendAdapter reads status
 * to decide which text or buttons a row shows. status is a Long that can be null when set
 * directly, and the status constants are compared by value through Long.equals or intValue, never
 * by reference.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

public class NewFriend {
	/**
	 * The status codes run from 1 to 7, and the adapter switches on status.intValue(). A code
	 * outside this range, such as the parser's default of 0, shows none of the status texts or
	 * buttons.
	 */
	public static final Long CAN_INVITE = 1l;
	public static final Long HAS_INVITE = 2l;
	public static final Long BE_INVITED = 3l;
	//自己拒绝外部好友邀请
	public static final Long HAS_REJECTED = 4l;
	public static final Long BE_REJECTED = 5l;
	public static final Long EXPIRED = 6l;
	//自己同意外部好友邀请
	public static final Long BE_FRIENDS = 7l;

	private String id;
	private String name;
	private String nickName;
	private String avatar;
	private String jgImUname;
	// 1,can Invite 、2,has Invite 、3,be Invited 、4,has refuse 、5,be refused
	private Long status;
	/**
	 * When this is true, the adapter hides the friend block and shows name as a section title, so
	 * the other fields of that row are never read.
	 */
	private boolean isDummyTitle;

	private boolean app_new;
	private String app_version;
	private boolean host;

	public NewFriend() {

	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setJgImUname(String jgImUname) {
		this.jgImUname = jgImUname;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getJgImUname() {
		return jgImUname;
	}

	public Long getStatus() {
		return status;
	}

	public boolean isApp_new() {
		return app_new;
	}

	public void setApp_new(boolean app_new) {
		this.app_new = app_new;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public boolean isHost() {
		return host;
	}

	public void setHost(boolean host) {
		this.host = host;
	}

	public boolean isDummyTitle() {
		return isDummyTitle;
	}

	public void setDummyTitle(boolean dummyTitle) {
		isDummyTitle = dummyTitle;
	}

	@Override
	public String toString() {
		return "NewFriend{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", nickName='" + nickName + '\'' +
				", avatar='" + avatar + '\'' +
				", jgImUname='" + jgImUname + '\'' +
				", status=" + status +
				", isDummyTitle=" + isDummyTitle +
				", app_new=" + app_new +
				", app_version='" + app_version + '\'' +
				", host=" + host +
				'}';
	}
}
