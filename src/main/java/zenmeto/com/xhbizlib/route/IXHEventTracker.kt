/*
 * Reports usage, chat data, device details and finished calls.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Usage reports to the server ("/function/event_track").
 */
interface IXHEventTracker : IProvider {
    fun report()
    fun reportChatData(callback: () -> Unit, failureCallBack: () -> Unit)
    fun reportDeviceInfo()
    /**
     * isAudio marks an audio call; startTime and endTime bound it.
     */
    fun reportCallEnd(isAudio: Boolean, startTime: Long, endTime: Long)
}
