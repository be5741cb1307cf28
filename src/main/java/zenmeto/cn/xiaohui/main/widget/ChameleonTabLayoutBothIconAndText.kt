/*
 * Tab item view that shows both an icon and a title. It gives AbstractChameleonTabLayoutView its
 * layout resource and looks up the icon, title, message-count and badge views in that layout by
 * id.
 */
package zenmeto.cn.xiaohui.main.widget

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.main.MainActivityTabItem

/**
 * The only constructor takes a tab item model, so this view cannot be inflated from XML, and the
 * lint check for standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class ChameleonTabLayoutBothIconAndText(context: Context, viewModel: MainActivityTabItem) : AbstractChameleonTabLayoutView(context, viewModel) {

    override val layout: Int
        get() = R.layout.tabitem_main_page

    override fun getIconView(): ImageView? {
        return findViewById(R.id.main_tabitem_pic)
    }

    override fun getTitleView(): TextView? {
        return findViewById(R.id.main_tabitem_txt)
    }

    override fun getMessageCountTextView(): TextView? {
        return findViewById(R.id.tv_message_count)
    }

    override fun getBadgeView(): ImageView? {
        return findViewById(R.id.tabitem_badge)
    }
}
