/*
 * Draws a layout background picture from a property map, or clears it when no URL is set.
 */
package zenmeto.com.slot

import android.content.Context
import android.util.AttributeSet

open class ChameleonCommonLayoutConfigBgView : ChameleonCommonConfigBgView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Reads the URL from common_layout_backgroud; a blank or missing value clears the picture.
     */
    override fun handleBackgroundImg(properties: Map<String, String>?,
                                  radiusInPx:Float,
                                  leftRadiusInPx:Float,
                                  topRadiusInPx:Float,
                                  rightRadiusInPx:Float,
                                  bottomRadiusInPx:Float) {
        val backgroundImgUrl = properties?.get("common_layout_backgroud") ?: ""
        if(backgroundImgUrl.isBlank()){
            clearBackgroundPicture()
        } else {
            val imgUrlType = properties?.get("common_module_background_url_type")
            // The overall radius is passed as it is, while each side radius becomes a flag that is
            // true only above 0f. For example, leftRadiusInPx 8f gives true and 0f gives false.
            setupBackgroundPicture(backgroundImgUrl, imgUrlType,radiusInPx,leftRadiusInPx > 0f, topRadiusInPx > 0f,
                    rightRadiusInPx > 0f, bottomRadiusInPx > 0f)
        }
    }
}
