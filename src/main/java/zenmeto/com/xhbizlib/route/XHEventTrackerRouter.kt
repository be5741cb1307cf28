/*
 * Resolves the /function/event_track tracker through ARouter and forwards whether the call was
 * audio plus its start and end times; it throws if none matches.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.launcher.ARouter

class XHEventTrackerRouter {
	companion object {
		fun reportCallEnd(isAudio: Boolean, startTime: Long, endTime: Long) {
			val xhEventTracker = ARouter.getInstance().build("/function/event_track").navigation() as? IXHEventTracker
			xhEventTracker!!.reportCallEnd(isAudio, startTime, endTime)
		}
	}
}
