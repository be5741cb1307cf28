/*
 * An open GSYVideoPlayer subclass that replaces the standard player's layout with
 * layout_scale_video_view by overriding getLayoutId. Its init override simply delegates to the
 * parent.
 */
package zenmeto.cn.xiaohui.view

import android.content.Context
import android.util.AttributeSet

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import zenmeto.cn.xiaohui.R

open class UserScaleGSYVideoPlayer : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun getLayoutId(): Int {
        return R.layout.layout_scale_video_view
    }

    override fun init(context: Context?) {
        super.init(context);
    }
}
