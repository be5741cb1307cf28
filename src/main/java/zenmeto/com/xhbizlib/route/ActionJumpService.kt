/*
 * Declares the ARouter provider contract for starting a call, either from target user fields or
 * from a CallExtra plus a body string, reporting float window visibility, and opening contacts or
 * the couple space.
 */
package zenmeto.com.xhbizlib.route

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

import zenmeto.com.xhbizlib.model.call.CallExtra

interface ActionJumpService:IProvider {

	/**
	 * 拨打电话
	 */
	fun doCall(context: Context, isAudio: Boolean, targetUserName: String, targetAvatar: String, targetNickname: String)

	fun doCall(context: Context, callExtra: CallExtra, body: String)

	fun floatWindowIsShow(isShowing:Boolean)
	/**联系人*/
	fun toContacts(context: Context)

	/**跳转到情侣空间*/
	fun jumpToCouple(context: Context, isAcrossDomainCall: Boolean, callExtra: CallExtra)
}
