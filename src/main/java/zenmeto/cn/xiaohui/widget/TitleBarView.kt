/*
 * Title bar layout that forces its own size when built: full parent width and a fixed height of 44
 * dp converted to pixels. It exposes resource-id fields for the back, title and action parts, each
 * defaulting to 0, which is never a valid Android resource id.
 */
package zenmeto.cn.xiaohui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import unnamed.dp2px

class TitleBarView @JvmOverloads constructor(
    context: Context,
    attributesSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : LinearLayout(context, attributesSet, defaultStyle), View.OnClickListener {

    /**
     * 返回的文字
     */
    @StringRes
    var backTextResource: Int = 0

    /**
     * 返回的图片
     */
    @DrawableRes
    var backDrawableResource: Int = 0

    /**
     * titlebar的标题文字
     */
    @StringRes
    var titleTextResource: Int = 0

    /**
     * titlebar的标题图片
     */
    @DrawableRes
    var titleDrawableResource: Int = 0

    /**
     * action的文字
     */
    @StringRes
    var actionTextRes: Int = 0

    /**
     * action的图片
     */
    @DrawableRes
    var actionDrawableRes: Int = 0

    private var mIvTitle: ImageView? = null
    private var mTvTitle: TextView? = null

    private var mIvAction: ImageView? = null
    private var mTvAction: TextView? = null

    private var mIvBack: ImageView? = null
    private var mTvBack: TextView? = null

    /**
     * No layout params exist yet during construction, so new ones are created; any existing params
     * are still given the same width and height.
     */
    init {
        // 构造时尚未设置布局参数，需自行创建
        val params = layoutParams ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.width = LayoutParams.MATCH_PARENT
        // dp2px turns the 44 dp height into pixels for this context.
        params.height = 44.0f.dp2px(context)
        layoutParams = params
    }

    private fun initView() {
    }

    override fun onClick(v: View) {
    }
}
