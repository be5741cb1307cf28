package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Told when an audio or video call starts ("/function/audio_video_call_start").
 */
interface ICallStartRouter : IProvider {
    fun callStart()
}
