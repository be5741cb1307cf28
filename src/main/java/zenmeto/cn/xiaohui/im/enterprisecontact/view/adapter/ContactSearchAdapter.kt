/*
 * Shows contact search results from a SortedList the caller supplies, binding each result with the
 * current keyword, user and theme colour. Until setSearchMode(true) is called, getItemCount
 * reports at most three results, so the list acts as a short preview. In search mode every result
 * is counted. Neither setList nor setSearchMode refreshes the view, so the caller must notify the
 * adapter after changing the list or the mode.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder.ContactSearchViewHolder
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService

class ContactSearchAdapter : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {
    private var list: SortedList<ContactSearchResultBean>? = null
    var itemClickListener: ((searchResultBean: ContactSearchResultBean) -> Unit)? = null
    var searchKeyWord = ""
    val currentUser = UserService.getInstance().currentUser
    val isLoadCircleAvatar: Boolean = currentUser.isUserHeadShape
    /**
     * Read from the skin once, when the adapter is created.
     */
    private val themeColor = SkinService.getSkinEntity().titleBarColor//主题颜色

    //是否是搜索关键字模式
    private var searchContactMode = false

    companion object {
        private const val TAG = "ContactSearchAdapter"
        private const val DEFAULT_SEARCH_COUNT = 3


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_department_child_member, parent, false)
        val searchViewHolder = ContactSearchViewHolder(this, itemView)
        return searchViewHolder
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        // With no list set, nothing is bound; getItemCount is then 0 as well.
        list?.let {
            val item = it[position]
            val viewholder = holder as ContactSearchViewHolder
            viewholder.bindData(item, searchKeyWord, currentUser, themeColor)

        }
    }

    /**
     * Only stores the reference; the caller must notify the adapter for rows to change.
     */
    fun setList(list: SortedList<ContactSearchResultBean>?) {
        this.list = list
    }

    fun setSearchMode(searchMode: Boolean){
        searchContactMode = searchMode
    }

    override fun getItemCount(): Int {

        return list?.let {
            if (searchContactMode) {
                it.size()
            } else {
                // Preview limit: 10 results give 3 rows, and 2 results give 2.
                DEFAULT_SEARCH_COUNT.coerceAtMost(it.size())
            }

        } ?: 0

    }
}
