package zenmeto.com.slot

import android.content.Context
import android.util.AttributeSet

/**
 * A config background that sets no padding on its layer: the panel adds the padding to its
 * content's margins itself (FlexibleCatalogViewModel.handleCommonBg).
 */
open class ChameleonCommonNoPaddingBgView : ChameleonCommonConfigBgView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setupPadding(leftInPx: Int, topInPx: Int, rightInPx: Int, bottomInPx: Int) {
    }
}
