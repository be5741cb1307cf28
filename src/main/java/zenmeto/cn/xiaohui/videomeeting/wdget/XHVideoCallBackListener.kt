/*
 * Supplies a VideoAllCallBack whose every event, onPrepared and onComplete included, has a default
 * that only writes one info line through MeetingLog under the XHVideoCallBackListener tag. Because
 * these are interface default methods, an implementer can override just the events it handles and
 * still get a log trace for the rest. Only onEnterFullscreen and onClickResume put the url in the
 * message. Every other method logs only the event name, and no method logs the extra objects. None
 * of the defaults changes player state.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog

/**
 * As an interface, it lets a class that already extends another type mix in logging callbacks. An
 * abstract base class could not do that.
 */
interface XHVideoCallBackListener : VideoAllCallBack {
    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickResumeFullscreen")
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
        // The url is appended right after the event name with no separator. A null url shows up as
        // the text "null".
        MeetingLog.i(TAG," onEnterFullscreen$url")
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
        // This method and onEnterFullscreen are the only ones that include the url.
        MeetingLog.i(TAG," onClickResume$url")
    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickSeekbarFullscreen")
    }

    override fun onStartPrepared(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onStartPrepared")
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickStartIcon")
    }

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onTouchScreenSeekLight")
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onQuitFullscreen")
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickStartThumb")
    }

    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onEnterSmallWidget")
    }

    override fun onClickStartError(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickStartError")
    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickBlankFullscreen")
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onAutoComplete")
    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onQuitSmallWidget")
    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onTouchScreenSeekVolume")
    }

    override fun onClickBlank(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickBlank")
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickStop")
    }

    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickSeekbar")
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        // Only the event name is logged, so the failing url and any error details passed in
        // objects do not appear in the log.
        MeetingLog.i(TAG," onPlayError")
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onClickStopFullscreen")
    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG," onTouchScreenSeekPosition")
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        // Unlike VideoPreparedCallBack, this gives onPrepared a default, so an implementer is not
        // forced to override it.
        MeetingLog.i(TAG," onPrepared")
    }

    /**
     * The parameters are named p0 and p1 instead of url and objects. The override still matches
     * because Kotlin matches parameters by position and type, not by name.
     */
    override fun onComplete(p0: String?, vararg p1: Any?) {
        MeetingLog.i(TAG," onComplete")
    }

    companion object {
        /**
         * The same tag is used for every log line, so all of these callbacks can be filtered
         * together.
         */
        const val TAG="XHVideoCallBackListener"
    }
}
