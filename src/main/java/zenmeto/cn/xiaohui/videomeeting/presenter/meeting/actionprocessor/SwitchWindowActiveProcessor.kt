/*
 * Reacts to a change of the active display window. The integer type field picks which kind of
 * content is now shown, the payload becomes the matching Displaying bean, and that bean is posted
 * wrapped in a DisplayingEvent. Unknown types, a missing type (optInt gives 0) and a null payload
 * match no branch and post nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SwitchWindowActiveProcessor : IActionProcessor {
    companion object {
        const val TAG = "SwitchWindowActiveProcessor"
    }

    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.v(TAG, "data:$data extras:$extras")
        val type = data?.optInt("type")
        val id = data?.optString("id")
        when (type) {
            // desktop window
            2 -> {
                // The desktop, space file, phone live and screen branches deserialise the entire
                // JSON into their bean and post only when the result is non-null.
                data?.apply {
                    val desktopInfo = GsonUtil.gsonToBean(toString(), DisplayingDesktopInfo::class.java)
                    desktopInfo?.apply {
                        EventBus.getDefault().post(DisplayingEvent(desktopInfo))

                    }
                }
            }

            // space file window
            3 -> {
                data?.apply {
                    val spaceFileInfo = GsonUtil.gsonToBean(toString(), DisplayingSpaceFileInfo::class.java)
                    spaceFileInfo?.apply {
                        EventBus.getDefault().post(DisplayingEvent(spaceFileInfo))
                    }
                }
            }

            // live window
            1, 99 -> {
                // Live windows are built by hand rather than through Gson. id and nickName default
                // to empty text, and the received type (1 or 99) is passed into the bean.
                val nickName = data?.optString("nickName")
                DisplayingLiveInfo(id
                        ?: "",
                        type ?: 0, nickName ?: "").apply {
                    EventBus.getDefault().post(DisplayingEvent(this))
                }
            }

            // phone live window
            6, 98 -> {
                data?.apply {
                    val screenInfo = GsonUtil.gsonToBean(toString(), DisplayingPhoneLiveInfo::class.java)
                    screenInfo?.apply {
                        EventBus.getDefault().post(DisplayingEvent(screenInfo))

                    }
                }
            }

            // screen window
            4 -> {
                data?.apply {
                    val screenInfo = GsonUtil.gsonToBean(toString(), DisplayingScreenInfo::class.java)
                    screenInfo?.apply {
                        EventBus.getDefault().post(DisplayingEvent(screenInfo))

                    }
                }
            }
        }
        // No Disposable is created here, so callers always receive null.
        return null
    }
}
