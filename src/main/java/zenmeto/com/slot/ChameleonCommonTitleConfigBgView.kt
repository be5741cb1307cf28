package zenmeto.com.slot

import android.content.Context
import android.util.AttributeSet

/**
 * The config background of a panel's title bar: a header, so its stroke leaves the bottom edge
 * open towards the content below.
 */
open class ChameleonCommonTitleConfigBgView : ChameleonCommonConfigBgView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        isHeader = true
    }
}
