/*
 * Turns the integer call-status codes used by the audio/video call screens into user-facing text.
 * Callers pass one of the TYPE_ constants with a Context, and getMessageByType resolves the
 * matching string resource through that Context. Several codes share one resource, and an unknown
 * code yields an empty string rather than an exception.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.content.Context
import org.jitsi.meet.mysdk.R

/**
 * Each code is a distinct Int from 1 to 18, so every branch of the when below can be reached; 14
 * is declared after 15, but only the values matter.
 */
object CallStatus {
    //取消了
    const val TYPE_CANCEL = 1
    //通话结束了
    const val TYPE_OVER = 2
    //通讯中
    const val TYPE_COMMUNICATING = 3
    //呼叫中
    const val TYPE_CALLING = 4
    //忙线中
    const val TYPE_BUSY = 5
    //对方挂断了
    const val TYPE_HUNGUP_OPPOSITE = 6
    //对方拒绝了
    const val TYPE_REJECT_OPPOSITE = 7
    //超时
    const val TYPE_TIMEOUT = 8
    //网络连接不正常
    const val TYPE_NO_INTERNET = 9
    //对方请求语音
    const val TYPE_EXCHAHGE_AUDIO = 10
    //对方信号不好
    const val TYPE_NO_SIGNAL = 11
    //我拒绝了
    const val TYPE_REJECT_MINE = 12
    //对方取消邀请
    const val TYPE_CANCEL_OPPOSITE = 13
    //对方语音时挂断
    const val TYPE_HUNGUP_OPPOSITE_EXCHANGE = 15
    //对方语音后结束
    const val TYPE_OVER_EXCHANGE = 14
    //正在连接
    const val TYPE_CONNECTING = 16
    //网络连接不流畅
    const val TYPE_SIGNAL_POOL = 17
    //网络连接异常
    const val TYPE_NO_NETWORK = 18

    /**
     * Maps the code to a string resource; for example, passing 5 (TYPE_BUSY) returns the text of
     * R.string.call_status_type_busy in the Context's current locale.
     */
    fun  getMessageByType(context:Context,type : Int) :String {
        return when(type){
              TYPE_CANCEL ->{
                  context.getString(R.string.call_status_type_cancel)
              }

              // Ending after the other side's voice request (14) shows the same text as a plain
              // end of call (2).
              TYPE_OVER_EXCHANGE ->{
                  context.getString(R.string.call_status_type_over)
              }

              TYPE_OVER ->{
                  context.getString(R.string.call_status_type_over)
              }

              TYPE_COMMUNICATING ->{
                        context.getString(R.string.call_status_type_communicating)
              }

              TYPE_CALLING ->{
                        context.getString(R.string.call_status_type_calling)
              }

              TYPE_BUSY ->{
                        context.getString(R.string.call_status_type_busy)
              }

              TYPE_HUNGUP_OPPOSITE ->{
                        context.getString(R.string.call_status_type_hungup_opposite)
              }
              // A hang-up by the other side during the voice request (15) reuses the ordinary
              // remote hang-up text of code 6.
              TYPE_HUNGUP_OPPOSITE_EXCHANGE ->{
                        context.getString(R.string.call_status_type_hungup_opposite)
              }
              TYPE_REJECT_OPPOSITE ->{
                       context.getString(R.string.call_status_type_reject_opposite)
              }
              TYPE_TIMEOUT ->{
                      context.getString(R.string.call_status_type_timeout)
              }
              TYPE_NO_INTERNET ->{
                        context.getString(R.string.call_status_type_no_internet)
              }
              TYPE_EXCHAHGE_AUDIO ->{
                        context.getString(R.string.call_status_type_exchahge_audio)
              }
              TYPE_NO_SIGNAL ->{
                        context.getString(R.string.call_status_type_no_signal)
              }
              TYPE_REJECT_MINE ->{
                        context.getString(R.string.call_status_type_reject_mine)
              }
              TYPE_CANCEL_OPPOSITE ->{
                        context.getString(R.string.call_status_type_cancel_opposite)
              }
              TYPE_CONNECTING ->{
                        context.getString(R.string.call_status_type_connecting)
              }
              TYPE_SIGNAL_POOL ->{
                        context.getString(R.string.call_status_type_signal_pool)
              }
              TYPE_NO_NETWORK ->{
                        context.getString(R.string.call_status_type_no_network)
              }
             else ->{
                       // Any value outside the declared codes, such as 0 or 19, gives an empty
                       // string, so callers should check for blank text before showing it.
                       return ""
              }
        }
    }
}
