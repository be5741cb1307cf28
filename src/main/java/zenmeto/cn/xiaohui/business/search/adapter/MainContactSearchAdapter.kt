/*
 * Backs the contact section of the main search screen with a RecyclerView adapter that reads a
 * SortedList of contact matches. The caller provides the list with setList and the current keyword
 * through searchKeyWord. Each bound row receives the keyword, the current user and the skin's
 * title bar colour. setSearchMode decides whether every match is shown or only a short preview,
 * and taps are forwarded through itemClickListener.
 */
package zenmeto.cn.xiaohui.business.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.SortedList

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService

class MainContactSearchAdapter : RecyclerAdapterSafe<MainContactSearchViewHolder>() {

    companion object {
        private const val TAG = "MainContactSearchAdapter"
    }

    /**
     * Can be null, in which case getItemCount reports 0 and binding does nothing.
     */
    private var list: SortedList<ContactSearchResultBean>? = null
    var searchKeyWord = ""
    private var searchContactMode = false
    var itemClickListener: ((ContactSearchResultBean) -> Unit)? = null

    /**
     * These three values are read once, when the adapter is constructed, so a later change of user
     * or skin is not seen by this instance.
     */
    val currentUser = UserService.getInstance().currentUser
    val isLoadCircleAvatar = currentUser.isUserHeadShape()
    private val themeColor = SkinService.getSkinEntity().titleBarColor

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainContactSearchViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_department_child_member, parent, false)
        return MainContactSearchViewHolder(this, itemView)
    }

    /**
     * Reads the keyword field at bind time, so rows bound after a keyword change highlight against
     * the new keyword.
     */
    override fun onBindViewHolderSafe(holder: MainContactSearchViewHolder, position: Int) {
        list?.let {
            val item = it[position]
            holder.also {
                val searchKeyWord = searchKeyWord
                val currentUser = currentUser
                val themeColor = themeColor
                it.bindData(item, searchKeyWord, currentUser, themeColor)
            }
        }
    }

    fun setList(list: SortedList<ContactSearchResultBean>?) {
        this.list = list
    }

    fun setSearchMode(searchContactMode: Boolean) {
        this.searchContactMode = searchContactMode
    }

    // Outside contact search mode at most three results are shown
    override fun getItemCount(): Int = if (searchContactMode) {
        list?.size() ?: 0
    } else {
        // With 7 matches this shows 3, and with 2 matches it shows 2.
        minOf(3, list?.size() ?: 0)
    }

    class MatchBean(var start: Int = 0, var end: Int = 0)
}
