/*
 * Logs a desk in from a scan in two stages. First the scan key goes through loginOrOut; then,
 * whatever that returns, the device location is fetched and sent with the desk id and scan key to
 * powerdudeLogin. The first stage's outcome is carried as a Boolean through deviceLogin2XiaoZhi.
 * The caller's callbacks report only the second stage's result, and an UpdateXiaoZhiEvent(1) is
 * posted after it only when the first stage succeeded. All calls are asynchronous, so results
 * arrive through the listeners, not return values.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop

import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail
import org.greenrobot.eventbus.EventBus

class ControlLoginHelp {
    companion object {
        @JvmStatic
        fun quikLogin(
            deskId: String,
            scanKey: String,
            successCallback: BizIgnoreResultListener,
            failCallback: BizFailListener
        ) {
            // Both branches continue to the location step, and the failure code and message from
            // this call are dropped, so the caller never sees them.
            GetXiaohuiListService.getInstance().loginOrOut(true, scanKey, object : BizIgnoreResultListener {
                override fun callback() {
                    //先设置登录成功
                    deviceLogin2XiaoZhi(true, deskId, scanKey, successCallback, failCallback)
                }
            }, object : ReqCallBackFail {
                override fun callback(code: Int, msg: String) {
                    //先设置登录失败，再次后续操作
                    deviceLogin2XiaoZhi(false, deskId, scanKey, successCallback, failCallback)
                }


            })
        }

        /**
         *  获取当前位置后，去让小智登录
         */
        private fun deviceLogin2XiaoZhi(
            isControlLoginSuccess: Boolean,
            deskId: String,
            scanKey: String,
            successCallback: BizIgnoreResultListener,
            failCallback: BizFailListener
        ) {
            // Both branches pass this listener to stopLocation before reporting, so updates for it
            // end once a result is handled.
            LongitudeAndLatitudeUtil.getInstance().startLocation(object : LongitudeAndLatitudeUtil.UpdateLocationListener {
                override fun updateSuc() {
                    // The coordinates are read from the shared singleton after the success
                    // callback rather than passed in, so they are whatever it last stored.
                    val longitude = LongitudeAndLatitudeUtil.getInstance().longitude
                    val latitude = LongitudeAndLatitudeUtil.getInstance().latitude
                    LongitudeAndLatitudeUtil.getInstance().stopLocation(this)
                    GetXiaohuiListService.getInstance().powerdudeLogin(deskId, scanKey, longitude, latitude,
                        object : BizIgnoreResultListener {
                            override fun callback() {
                                successCallback.callback()
                                if (isControlLoginSuccess) {
                                    EventBus.getDefault().post(UpdateXiaoZhiEvent(1))
                                }
                            }
                        }, object : BizFailListener {
                            override fun callback(code: Int, msg: String?) {
                                failCallback.callback(code, msg)
                                if (isControlLoginSuccess) {
                                    EventBus.getDefault().post(UpdateXiaoZhiEvent(1))
                                }
                            }

                        })
                }

                override fun updateFail(errmsg: String) {
                    LongitudeAndLatitudeUtil.getInstance().stopLocation(this)
                    // A location failure never reaches powerdudeLogin; it reports code -1 with the
                    // location error text.
                    failCallback.callback(-1, errmsg)
                    if (isControlLoginSuccess) {
                        EventBus.getDefault().post(UpdateXiaoZhiEvent(1))
                    }
                }
            })
        }
    }
}
