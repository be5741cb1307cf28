/*
 * Reports the current user's usage statistics to the chat server: chat forwarding counts, device
 * details, call times and daily activity. Counts are set through chainable setters and then sent
 * by reportChatData, which clears them only after a successful post. The chat, device and call
 * reports take their token from getToken, which uses a token set through token() or else the
 * current user's token.
 */
package zenmeto.cn.xiaohui.utils.track

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import java.text.SimpleDateFormat
import java.util.Locale

import me.jessyan.art.utils.DeviceUtils

import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.route.IXHEventTracker

@Route(path = "/function/event_track")
open class XHEventTracker : IXHEventTracker {

    companion object {
        @JvmStatic
        val INSTANCE: XHEventTracker by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            XHEventTracker()
        }
    }
    private var token: String = ""
    private fun getToken(): String? {
        // An empty token gives the current user's token on each call; only a set token is kept.
        return if (token.isEmpty()) UserService.getInstance().currentUserToken else token
    }
    //当日转发文字消息条数
    private var messageForwardTime: Int = 0
    //当日转发文件（包括图片视频）消息条数
    private var fileForwardTime: Int = 0
    //当日通过消息查看查看下载下来的文件（图片、语音、文件）的个数
    private var fileDownloadTime: Int = 0

    /**
     * An empty argument stores the current user's token as of this call, so later reports keep
     * that value even if the user's token changes, unless it was itself empty.
     */
    fun token(token: String): XHEventTracker {
        this@XHEventTracker.token = token
        if (token.isEmpty()) {
            this@XHEventTracker.token = UserService.getInstance().currentUserToken
        }
        return this
    }

    /**
     * Setters overwrite rather than add, so the value sent is the last one set, not a sum; each
     * returns this for chaining.
     */
    fun messageForward(time: Int): XHEventTracker {
        this@XHEventTracker.messageForwardTime = time
        return this
    }

    fun fileForward(time: Int): XHEventTracker {
        this@XHEventTracker.fileForwardTime = time
        return this
    }

    fun fileDownLoad(time: Int): XHEventTracker {
        this@XHEventTracker.fileDownloadTime = time
        return this
    }

    override fun init(context: Context?) {}

    override fun report() {

    }
    //上传聊天数据
    override fun reportChatData(callback: () -> Unit, failureCallBack: () -> Unit) {
        ChatServerRequest.build()
                .url("/business/user/statistics/report/chat")
                .param("token", getToken())
                .param("message_forward", messageForwardTime)
                .param("file_forward", fileForwardTime)
                .param("file_download", fileDownloadTime)
                .successOnMainThread(false)
                .success(ReqCallback {
                    // Counters reset only on success; after a failure they keep their values and
                    // are sent again on the next call unless overwritten.
                    messageForwardTime = 0
                    fileForwardTime = 0
                    fileDownloadTime = 0
                    callback()
                })
                .failOnMainThread(false)
                .fail(ReqCallback {
                    failureCallBack()
                })
                .post()
    }
    // 手机型号品牌
    private var deviceBrand: Int = 0
    // 厂商: Apple、小米、vivo
    private var deviceBrandName: String = ""
    // 手机型号 例如 iphoneX
    private var deviceModel: String = ""
    // 操作系统类型
    private var osType: Int = 0
    // 系统版本 例如 ios 12.3.1 或者 android 28
    private var osVersion: String = ""
    //是否开启通知 0=>否,1=>是
    private var pushStatus: Int = 0
    //上报手机信息
    override fun reportDeviceInfo() {
        // Device fields are refreshed on each call, so every report carries the brand, model,
        // version and notification setting current at that moment.
        deviceBrand = DeviceUtils.getDeviceType()
        deviceBrandName = DeviceUtils.getDeviceBrandName()
        deviceModel = DeviceUtils.getSystemDevice()
        osVersion = DeviceUtils.getSystemVersion()
        pushStatus = if (DeviceUtils.isNotificationEnabled(XiaohuiApp.getApp())) 1 else 0
        // OS type is sent as the constant 1 on every call, unlike the probed fields above.
        osType = 1
        ChatServerRequest.build()
                .url("/business/user/statistics/report/device")
                .param("token", getToken())
                .param("device_brand_type", deviceBrand)
                .param("device_brand_name", deviceBrandName)
                .param("device_model", deviceModel)
                .param("os_type", osType)
                .param("os_version", osVersion)
                .param("push_status", pushStatus)
                .success(ReqCallback { LogUtils.v(XHEventTracker::class.java.simpleName, it.toString()) })
                .fail(ReqCallback { LogUtils.v(XHEventTracker::class.java.simpleName, it.toString()) })
                .post()
    }

    /**
     * 通话实时
     */
    override fun reportCallEnd(isAudio: Boolean, startTime: Long, endTime: Long) {
        // A new formatter per call keeps the non-thread-safe SimpleDateFormat unshared;
        // epoch-millisecond arguments are formatted in the device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        ChatServerRequest.build()
                .url("/business/user/statistics/report/call")
                .param("token", getToken())
                .param("type", if (isAudio) 1 else 2)
                .param("begin", sdf.format(startTime))
                .param("end", sdf.format(endTime))
                .success(ReqCallback { })
                .fail(ReqCallback { })
                .post()
    }

    private var appStartTime: Long = 0
    private var appEndTime: Long = 0

    /**
     * 上报每日活跃时间
     */
    fun reportActiveTime(callback: () -> Unit){
        // Unlike the other reports, this sends no token and identifies the user by imUser with
        // catalog 2; the callback runs on success and failure alike.
        ChatServerRequest.build()
                .url("/outer/business/use/notify")
                .contentType(JsonRestRequest.URLENCODED_JSON)
                .param("powerBabe", UserService.getInstance().currentUser!!.imUser)
                .param("catalog", 2)
                .success(ReqCallback { callback() })
                .fail(ReqCallback { callback() })
                .post()
    }
}
