/*
 * Shows a popup with one participant's connection details: a colored quality title, upload rate,
 * packet loss, jitter, connect time and camera resolution and frame rate. bindData must run first,
 * because it sets the arrow orientation and the audio and video flags that updateNetInfo,
 * updateUploadInfo and updateRenderInfo read later. Each stats refresh resets the camera fields to
 * "--", so updateRenderInfo has to follow it to fill them again.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.GenericViewHolder

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionCameraEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent

open class NetWorkStatusDetailPopupWindow(var context: Context) : PopupWindow() {
    val viewHolder = GenericViewHolder(context, R.layout.dialog_meeting_net_work_info)
    /**
     * Set only in bindData. Audio or video counts when its track flag is true and its permission
     * equals 1, and the channel counts when either one does.
     */
    private var isChannelValid = false
    private var isVideoValid = false
    private var isAudioValid = false

    /**
     * Holds the last combined validity (event valid and channel valid), which decides between real
     * numbers and placeholders.
     */
    private var isValid = false
    // network status (0 = none, 1 = good, 2 = normal, 3 = bad) -> text color
    var netStatusColorMapper = hashMapOf<Int, Int>()

    /**
     * Fills the color table here so that setTitle and setNetStatus can read it with !!. Being
     * focusable and outside-touchable lets a tap outside the popup dismiss it.
     */
    init {
        contentView = viewHolder.rootView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        width = DensityUtils.dp2px(256f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        netStatusColorMapper[1] = Cxt.getColor(R.color.color_00db40)
        netStatusColorMapper[2] = Cxt.getColor(R.color.color_fccb00)
        netStatusColorMapper[3] = Cxt.getColor(R.color.color_fc465f)
        netStatusColorMapper[0] = Cxt.getColor(R.color.white)
    }

    fun bindData(data: LiveSwitcherInfo?, isPortrait: Boolean) {
        // The unused arrow is made INVISIBLE rather than GONE, so it keeps its layout space.
        if (isPortrait) {
            contentView.findViewById<ImageView>(R.id.ivArrowRight).visibility=View.INVISIBLE
            contentView.findViewById<ImageView>(R.id.ivArrowDown).visibility=View.VISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.ivArrowDown).visibility=View.INVISIBLE
            contentView.findViewById<ImageView>(R.id.ivArrowRight).visibility=View.VISIBLE

        }
        // Elvis binds tighter than &&, so null data gives false. For example, audioTrackFlag true
        // with allowMic 0 still leaves audio invalid.
        isAudioValid = data?.audioTrackFlag ?: false && (data?.allowMic == 1)
        isVideoValid = data?.videoTrackFlag ?: false && (data?.allowCamera == 1)
        isChannelValid = isAudioValid || isVideoValid
        updateNetInfo(data)
        // -1 stands for a missing connect time, which shows "--" instead of a formatted date.
        val connectTime: Long = data?.connectionEvent?.connectTime ?: -1L
        if (connectTime != -1L) {
            contentView.findViewById<TextView>(R.id.tvConnect).setText(
                DateFormatUtil.format(
                    "yyyy-MM-dd HH:mm:ss",
                    connectTime
                )
            )
        } else {
            contentView.findViewById<TextView>(R.id.tvConnect).setText("--")
        }
    }

    private fun updateNetInfo(data: LiveSwitcherInfo?) {
        // Null data falls back to status 0 and a null event, which gives a "[--]" title and "--"
        // stats.
        isValid = (data?.connectionEvent?.isValid ?: false) && isChannelValid
        val userNickName = data?.nickName ?: "连接中"
        val netWorkStatus = data?.netWorkStatus ?: 0
        setTitle(netWorkStatus, isValid, userNickName)
        setNetStatus(data?.connectionEvent, isValid)
    }

    fun updateNetInfo(data: MeetingConnectionEvent) {
        isValid = data.isValid && isChannelValid
        setTitle(data.getNetWorkStatus(), isValid, data.userNickName)
        setNetStatus(data, isValid,false)
    }
    fun updateUploadInfo(data: MeetingConnectionEvent) {
        // A zero sent-bytes difference shows "0" instead of the event's formatted string.
        var upLoadStr = if (data.bytesSentDiff == 0L) "0" else data.bytesSentStr
        contentView.findViewById<TextView>(R.id.tvnNetworkUpLoad).text = upLoadStr + " kbps"

    }

    fun updateRenderInfo(cameraEvent: MeetingConnectionCameraEvent) {
        contentView.findViewById<TextView>(R.id.tvCameraRatio).text = "${cameraEvent.width} * ${cameraEvent.height}"
        // Resolution is always shown, but the frame rate only when the last bindData found video
        // valid.
        if (isVideoValid) {
            contentView.findViewById<TextView>(R.id.tvCameraRate).text = "${cameraEvent.frameRate} fps"
        } else {
            contentView.findViewById<TextView>(R.id.tvCameraRate).text = "0 fps"
        }
    }

    private fun setTitle(netWorkStatus: Int, isValid: Boolean, userNickName: String) {
        // Example: valid with status 2 gives "[<normal text>]" colored color_fccb00. Invalid gives
        // "[--]" in white.
        var netLevelStr = if (isValid) {
            when (netWorkStatus) {
                1 -> Cxt.getStr(
                    R.string
                        .meeting_net_status_detail_good
                )
                2 -> Cxt.getStr(
                    R.string
                        .meeting_net_status_detail_normal
                )
                3 -> Cxt.getStr(
                    R.string
                        .meeting_net_status_detail_bad
                )
                else -> "--"
            }
        } else {
            "--"
        }
        var content = "${Cxt.getStr(R.string.meeting_net_status_detail_title, userNickName)} [$netLevelStr]"
        val spannableString = SpannableStringBuilder(content)
        val textColor = if (isValid)
            netStatusColorMapper[netWorkStatus]!!
        else
            netStatusColorMapper[0]!!
        // Colors from the first space of the full text to its end, which covers the bracketed
        // level appended after a space.
        spannableString.setSpan(
            ForegroundColorSpan(textColor),
            content.indexOf(" "),
            content.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        contentView.findViewById<TextView>(R.id.tvNetworkStatus).text = spannableString
    }

    private fun setNetStatus(data: MeetingConnectionEvent?, isValid: Boolean,isInit:Boolean =true) {
        if (isValid && data != null) {
            contentView.findViewById<TextView>(R.id.tvnNetworkUpLoad).text = data.bytesSentStr + " kbps"
            contentView.findViewById<TextView>(R.id.tvnNetworkLostPercent).text = data.packetsLostPercentStr + " %"
            // The color comes from the event's own status. In the bindData path, this may differ
            // from the LiveSwitcherInfo status used in the title.
            contentView.findViewById<TextView>(R.id.tvnNetworkLostPercent).setTextColor(netStatusColorMapper[data.getNetWorkStatus()]!!)
            contentView.findViewById<TextView>(R.id.tvnNetworkCurrentLost).text = data.packetsLostDiff.toString() + " 个"
            contentView.findViewById<TextView>(R.id.tvnNetworkTotalLost).text = data.packetsLostTotal.toString() + " 个"
            contentView.findViewById<TextView>(R.id.tvnNetworkJitter).text = data.jitterStr + " ms"
        } else {
            // With isInit true (the bindData path) this shows "--". The event path passes false
            // and shows "0".
            contentView.findViewById<TextView>(R.id.tvnNetworkUpLoad).text = (if (isInit) "--" else  "0")+ " kbps"
            contentView.findViewById<TextView>(R.id.tvnNetworkLostPercent).text = "-- %"
            contentView.findViewById<TextView>(R.id.tvnNetworkLostPercent).setTextColor(netStatusColorMapper[0]!!)
            contentView.findViewById<TextView>(R.id.tvnNetworkCurrentLost).text = "-- 个"
            contentView.findViewById<TextView>(R.id.tvnNetworkTotalLost).text = "-- 个"
            contentView.findViewById<TextView>(R.id.tvnNetworkJitter).text = "-- ms"
        }
        contentView.findViewById<TextView>(R.id.tvCameraRatio).text = "--"
        contentView.findViewById<TextView>(R.id.tvCameraRate).text = "-- fps"
    }
}
