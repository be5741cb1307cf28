/*
 * Supplies the layout and styling hooks for a configurable background view, with each hook acting
 * on a view from the layout named by getLayoutResId. Colour and margin go on the outer container,
 * the picture is cleared from its image view, and padding becomes margins on the inner layer, so
 * the two insets nest.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.example.xh_resource_slot.R
import kotlinx.android.synthetic.main.item_panel_common_module_configuration_bg.view.*
import zenmeto.cn.xiaohui.log.LogUtils

open class ChameleonCommonModuleConfigBgView : ChameleonCommonConfigBgView {

    constructor(context: Context):super(context)

    constructor(context: Context, attrs: AttributeSet):super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):super(context, attrs, defStyleAttr)

    override fun getLayoutResId(): Int = R.layout.item_panel_common_module_configuration_bg

    /**
     * Colour is applied only when the container's background is a GradientDrawable. Any other
     * background makes the as? cast yield null and is left unchanged, and any exception is logged,
     * not rethrown.
     */
    override fun setupBackgroundColor(colorInt: Int) {
        try {
            val drawable = flLayerContainer.background as? GradientDrawable
            drawable?.setColor(colorInt)
        }catch (e:Exception){
            LogUtils.v(TAG,"解析背景颜色setColor error")
        }
    }

    /**
     * Only the drawable is removed; the image view keeps its place and visibility.
     */
    override fun clearBackgroundPicture() {
        ivBgPicture.setImageDrawable(null)
    }

    /**
     * Nothing happens unless the container's layout params are FrameLayout.LayoutParams.
     */
    override fun setupMargin(leftInPx: Int, topInPx: Int, rightInPx: Int, bottomInPx: Int) {
        (flLayerContainer.layoutParams as? FrameLayout.LayoutParams)
            ?.setMargins(leftInPx, topInPx, rightInPx, bottomInPx)
    }

    // Padding is applied as the margins of the inner layer inside the container
    override fun setupPadding(leftInPx: Int, topInPx: Int, rightInPx: Int, bottomInPx: Int) {
        (flLayer.layoutParams as? FrameLayout.LayoutParams)
            ?.setMargins(leftInPx, topInPx, rightInPx, bottomInPx)
    }

    companion object{
        const val TAG = "ChameleonCommonModuleConfigBgView"
    }

}
