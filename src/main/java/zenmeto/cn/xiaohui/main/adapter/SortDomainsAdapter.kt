/*
 * Shows domain entries grouped by first letter, each outer row holding a letter header and a
 * nested list of ChatServerInfo entries. Tapping an entry routes to a login or associate screen.
 * Section values are the character code of each group's firstDomainLetter. getPositionForSection
 * reuses them to choose which rows show a header.
 */
package zenmeto.cn.xiaohui.main.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.SectionIndexer

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import java.io.Serializable
import java.util.HashSet

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.main.BaseDomainActivity
import zenmeto.cn.xiaohui.main.DomainAction
import zenmeto.cn.xiaohui.main.DomainAssociateImpl
import zenmeto.cn.xiaohui.main.bean.DomainAdapterInfo
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.widget.DomainViewList

class SortDomainsAdapter (val domainAction: DomainAction, context: Context, datas:List<DomainAdapterInfo>): BaseRecyclerAdapter<DomainAdapterInfo>(context, R.layout.item_sort_domains,datas),
    SectionIndexer {

    /**
     * Read by each nested row when it binds, so a change shows only after those rows bind again.
     */
    var searchKeyWord:String? = null

    override fun onBindViewHolderSafe(recViewHoder: BaseRecViewHolder, pos: Int) {
        val item = getItem(pos)
        val tvLetter  = recViewHoder.getTextView(R.id.tv_letter)
        // For letters A, A, B, rows 0 and 2 are the first rows of sections 65 and 66, so only row
        // 1 hides its header.
        val tempSection = getSectionForPosition(pos)
        val tempPositionForSection = getPositionForSection(tempSection)
        if (tempPositionForSection == pos) {
            tvLetter.visibility = View.VISIBLE
            tvLetter.text = item.firstDomainLetter
        } else {
            tvLetter.visibility = View.GONE
        }
        // A new inner adapter is built on every bind over this group's infos list.
        val domainAdapter = object : BaseRecyclerAdapter<ChatServerInfo>(mContext, R.layout.item_sort_domain_revision,item.infos){
            override fun onBindViewHolderSafe(recViewHoder: BaseRecViewHolder, position: Int) {
                val domain = list[position]
                val domainViewList = recViewHoder.getView(R.id.domain_view) as DomainViewList
                domainViewList.setDominInfo(domain.companyName,domain.recommendImage)
                domainViewList.setKeyWord(searchKeyWord)

            }
        }
        domainAdapter.setOnItemClickListener(object : NoDoubleOnItemClickListener(){
            override fun onItemClick(holder: BaseRecViewHolder?, pos: Int) {
                // The route depends on the runtime type of domainAction; the entry and the action
                // must both be Serializable or the casts throw.
                val build = ARouter.getInstance()
                    .build(if (domainAction is DomainAssociateImpl) "/main/SpecificDomainAssociateActivity" else "/main/SpecificDomainLoginActivity")
                    .withSerializable("chatServerInfo", item.infos[pos]  as Serializable)
                    .withSerializable(BaseDomainActivity.DOMAIN_ACTION, domainAction  as Serializable)
                // mContext must be an Activity to start navigation for a result.
                build.navigation(mContext as Activity,13)
            }
        })

        recViewHoder.getRecyclerView(zenmeto.cn.xiaohui.rc.R.id.recyclerDomains).layoutManager = LinearLayoutManager(mContext)
        recViewHoder.getRecyclerView(zenmeto.cn.xiaohui.rc.R.id.recyclerDomains).adapter = domainAdapter
    }
    override fun getSections(): Array<Any> {
        // The set keeps one entry per distinct code when groups share a letter.
        val sections : MutableSet<Any> = HashSet()
        if (list != null) {
            for (index in 0 until list.size) {
                val mSortLetter = getSectionForPosition(index)
                sections.add(mSortLetter)
            }
        }
        return sections.toTypedArray()
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该字母的位置
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        val size = list?.size
        if (list == null || list.size == 0) {
            return -1
        }
        for (i in 0 until size!!) {
            val sortStr = list[i].firstDomainLetter
            // Needs a non-empty firstDomainLetter; returns the earliest matching row, or -1 on no
            // match or an empty list.
            val firstChar = sortStr[0].toInt()
            if (firstChar == sectionIndex) {
                return i
            }
        }
        return -1
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    override fun getSectionForPosition(position: Int): Int {
        // An empty list gives 0; otherwise position must be in range.
        return  if (list == null || list.size == 0) {
            0
        } else list[position].firstDomainLetter.get(0).toInt()
    }

}
