/*
 * Closes the notice search bar: the search group goes away and the title group comes back, the
 * new-notice badge returns only if it has text, the publish icon follows the notice_enable flag,
 * and the query is cleared before the keyboard is hidden.
 */
package zenmeto.cn.xiaohui.fragment

import android.text.TextUtils
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup

import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil

internal class NoticeBoardFragmentSearchCloseListener(private val fragment: NoticeBoardFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // This must run before the visibility changes so that they animate.
        TransitionManager.beginDelayedTransition(fragment.titleRootView as ViewGroup)
        fragment.gpSearch.visibility = View.GONE
        fragment.gpTitle.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(fragment.tvNewNoticeNum.text)) {
            fragment.tvNewNoticeNum.visibility = View.VISIBLE
        }
        fragment.ivPublishNotice.visibility = if (XiaohuiUtil.getMInstance().xiaohui.isNotice_enable) View.VISIBLE else View.GONE
        fragment.tietNoticeSearch.setText("")
        fragment.tietNoticeSearch.post { fragment.hideInput(fragment.tietNoticeSearch) }
    }
}
