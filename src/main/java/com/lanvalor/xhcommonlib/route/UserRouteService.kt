/*
 * Declares the calls that other modules make into the personal-center module without depending on
 * it directly. These cover session data such as the token, user ids and domain, actions such as
 * logout and token refresh, logging of audio/video call events, and server address getters. As an
 * ARouter IProvider, an implementation is fetched through ARouter by its route path. ARouter
 * creates the instance and calls its init(Context) before handing it out.
 */
package com.lanvalor.xhcommonlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 个人中心为外部模块提供的接口
 */
interface UserRouteService : IProvider {

    // 刷新token
    fun refreshToken()

    // 是否启用可售版本
    fun isSalableVersionEnable(): Boolean

    // 退出登录
    fun logout()

    // 显示主持人指引和ui样式显示
    fun showHostGuide()

    //用户第一发布公告时，弹出是否设置为默认值弹框
    fun userPublishNoticeSuccess()

    // 获取域名地址
    fun getDomainUrl(): String

    // 获取当前用户的token
    fun getCurrentUserToken(): String

    // 跳转到推广页面
    fun gotoPromote()

    // 获取当前应用系统主题色
    fun getAppThemeColor(): String

    // 获取当前用户Id
    fun getImUserId(): String

    //获取当前用户中的IM分配给的userId
    fun getChatServerId(): Long

    // 显示域冻结页面
    fun showDomainFrozenNoticeDialog()

    // 保存AV通话连接开始时间
    fun saveAVReceivedAVMsgEventBean(currentTime:Long)

    //保存音视频通话人员添加
    fun saveAvCallPersonAdd(friendId:String,myId:String,isCaller:Boolean,isAudioCall:Boolean,chatServerId:String,roomKey:String)

    //保存音视频通话人员添加失败
    fun saveAvCallPersonAddFail(friendId:String,myId:String,isCaller:Boolean,isAudioCall:Boolean,chatServerId:String)

    //请求UI展示或消失
    fun saveAvCallRequestViewShow(userId:String,isCaller:Boolean,isAudioCall:Boolean,chatServerId:String,roomKey:String)

    //webSocket连接成功
    fun saveAvCallWebSocketConnected(url:String)

    //发送申请通话和通话状态
    fun saveSendPlaySignalBean(type:String,key:String)

    //收到申请通话和通话状态
    fun saveRecvPlaySignalBean(type:String,key:String)

    //收到挂断电话状态
    fun saveRecvLeaveSignalBean(type:String,key:String,code:String)

    //发送挂断电话状态
    fun saveSendLeaveSignalBean(type:String,key:String,code:String)

    //判断当前版本和权限，是否符合使用音视频会议和通话标准
    fun checkMeetingAndVideoCallCameraStatus() :Boolean

    /**
     * Each address getter returns a non-null String, so an implementation with no address must
     * still return a string, and callers have no null case to check.
     */
    fun getChatServerApi(): String

    fun getChameleonApi(): String

    fun getSpaceServerApi(): String

    fun getCloudPrintApi(): String

    fun getRemoteControlApi(): String

    fun getHotNewsApi(): String

    fun getOfficeAgentApi(): String

    fun getBaiduAdsApi(): String

    fun getHomeNoticeBoardDefaultIcon(): String

    fun getHomeTodoDefaultIcon(): String

    /**
     * Unlike these, the company name getter below may return null; it is the only nullable result
     * in the interface.
     */
    fun getHomeDiligenceDefaultIcon(): String

    // 返回公司名称
    fun getCompanyName():String?
}
