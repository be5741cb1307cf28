/*
 * Icon-only tab item. It supplies its own layout resource and finds the icon, message-count and
 * badge views by id, while returning null for the title so the base class gets no title view.
 */
package zenmeto.cn.xiaohui.main.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.main.MainActivityTabItem

/**
 * 仅图标，没有标题
 */
@SuppressLint("ViewConstructor")
class ChameleonTabLayoutOnlyIcon(context: Context, viewModel: MainActivityTabItem) : AbstractChameleonTabLayoutView(context, viewModel) {

    override val layout: Int
        get() = R.layout.tabitem_main_page_only_icon

    override fun getIconView(): ImageView? {
        return findViewById(R.id.main_tabitem_pic)
    }

    /**
     * Null is returned directly because the icon-only layout is not searched for a title.
     */
    override fun getTitleView(): TextView? {
        return null
    }

    override fun getMessageCountTextView(): TextView? {
        return findViewById(R.id.tv_message_count)
    }

    override fun getBadgeView(): ImageView? {
        return findViewById(R.id.tabitem_badge)
    }

}
