/*
 * Specializes the search dialog into two tabs built from the room domain and subjectId, and
 * changes the header text after the base binding. Fragments and titles are paired by position.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R

class ChatSearchAtBottomDialog : BaseChatBottomSearchDialog() {
    /**
     * Not set by getInstance; a caller must assign it before the view is bound, or the fragments
     * get 0.
     */
    var subjectId = 0L;
    override fun initFragment() {
        // Replaced before mPagerAdapter is first read, so the adapter gets these two titles
        // instead of the base's four.
        mTitleList = listOf(
            Cxt.getStr(R.string.group_at_search_my),
            Cxt.getStr(R.string.group_at_search_other)
        )
        mFragmentList.add(
            SearchAtFragment.newAtMeInstance(roomAtDomain, subjectId)
        )
        mFragmentList.add(
            SearchAtFragment.newMyAtInstance(roomAtDomain, subjectId)
        )
        mPagerAdapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        if (rootView != null) {
            rootView.findViewById<TextView>(R.id.tvSearchTitle)
                .setText(Cxt.getStr(R.string.group_at_search_title))
        }
    }

    companion object {

        @JvmStatic
        fun getInstance(height: Int, roomAtDomain: String): ChatSearchAtBottomDialog {
            val chatSearchAtBottomDialog = ChatSearchAtBottomDialog()
            chatSearchAtBottomDialog.height = height
            chatSearchAtBottomDialog.roomAtDomain = roomAtDomain
            return chatSearchAtBottomDialog
        }
    }

    
}
