/*
 * Serializable holder for the details of a shared viewing: mobile, subject, remark, the sender's
 * nickname, a desktop play id, and planned start and end values kept as longs. Each field has a
 * plain getter and setter with no checks. The start getter is named getPreStartAt, while its
 * setter and the end pair keep the underscore form.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import java.io.Serializable;

public class ShareLookBean implements Serializable {
	private String mobile;
	private String subject;
	private long pre_end_at;
	private long pre_start_at;
	private String remark;
	private long desktopPlayId;
	private String fromNickName;

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public long getPreStartAt() {
		return pre_start_at;
	}

	public void setPre_start_at(long pre_start_at) {
		this.pre_start_at = pre_start_at;
	}

	public long getPre_end_at() {
		return pre_end_at;
	}

	public void setPre_end_at(long pre_end_at) {
		this.pre_end_at = pre_end_at;
	}

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setDesktopPlayId(long desktopPlayId) {
		this.desktopPlayId = desktopPlayId;
	}

	public long getDesktopPlayId() {
		return desktopPlayId;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}
}
