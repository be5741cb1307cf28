/*
 * Shows a letter-grouped list of domains in a RecyclerView, where each row has a header letter and
 * its own nested list of chat servers. Each row is placed in a section by the character code of
 * its first letter, and the SectionIndexer methods scan the adapter's list to decide where headers
 * go. Clicking a nested server either offers to switch to an account associated with that server
 * or passes the server to the selection listener.
 */
package zenmeto.cn.xiaohui.main.adapter

import android.content.Context
import android.view.View
import android.widget.SectionIndexer
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo
import zenmeto.cn.xiaohui.main.bean.DomainAdapterInfo
import zenmeto.cn.xiaohui.main.widget.BottomAllDomainDialog
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.widget.DomainViewList
import java.util.HashSet

class SimpleSortDomainsAdapter(val context: Context, dataList: MutableList<DomainAdapterInfo>, val noDoubleOnItemClickListener: BottomAllDomainDialog.ItemSelectListener, bottomAllDomainDialog: BottomAllDomainDialog) : BaseRecyclerAdapter<DomainAdapterInfo>(context, R.layout.item_sort_domains, dataList), SectionIndexer {

    /**
     * Created on first use without synchronization, so it should only be used on the UI thread; it
     * is passed to the account switch below.
     */
    protected val loadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) { LoadingDialog(context) }
    /**
     * Each nested row reads this when it is bound, so a new keyword shows only after the rows are
     * bound again.
     */
    var searchKeyWord: String? = null
    /**
     * Checked on every server click; while it is null, clicks go straight to the selection
     * listener.
     */
    private var associatedUserList: List<AssociatedUserPo>? = null


    public override fun onBindViewHolderSafe(recViewHoder: BaseRecViewHolder, pos: Int) {
        val domainAdapterInfo = getItem(pos)
        val domainLetterTV = recViewHoder.getTextView(R.id.tv_letter)
        // Only the first row of a section shows its letter. For example, rows A, A, B get headers
        // at positions 0 and 2.
        val section = getSectionForPosition(pos);
        if (getPositionForSection(section) == pos) {
            domainLetterTV.setVisibility(View.VISIBLE);
            domainLetterTV.text = domainAdapterInfo.firstDomainLetter
        } else {
            domainLetterTV.setVisibility(View.GONE);
        }

        val recyclerDomains = recViewHoder.getRecyclerView(zenmeto.cn.xiaohui.rc.R.id.recyclerDomains)
        //子商户列表加载
        val chatServerInfoRevisionAdapter = object : BaseRecyclerAdapter<ChatServerInfo>(mContext, R.layout.item_sort_domain_revision, domainAdapterInfo.infos) {
            override fun onBindViewHolderSafe(recViewHoder: BaseRecViewHolder, position: Int) {
                recViewHoder.run {
                    val domainData = list[position]
                    val domainViewList: DomainViewList = getView(R.id.domain_view) as DomainViewList
                    domainViewList.setDominInfo(domainData.companyName, domainData.recommendImage)
                    domainViewList.setKeyWord(searchKeyWord)
                }
            }
        }
        chatServerInfoRevisionAdapter.onItemClickListener = object : com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                val chatServerInfo = domainAdapterInfo.infos[position]
                // Associated users are matched by chatServerId, and only the first match is used
                // for the switch.
                val associatedUsers=associatedUserList?.filter { it.chatServerId==chatServerInfo.chatServerId }
                associatedUsers?.run {
                    if (!this.isNullOrEmpty()){
                        val dialog = CommonConfirmDialog()
                        dialog.title = Cxt.getStr(R.string.app_tip)
                        dialog.content = Cxt.getStr(R.string.gf_join_company_dialog_tips_content)
                        dialog.negativeStr = Cxt.getStr(R.string.cancel)
                        dialog.positiveStr = Cxt.getStr(R.string.gf_join_company_dialog_tips_submit_tx)
                        dialog.clickCallBack = { confirmed: Boolean ->
                            if (confirmed){
                                AssociateAccountService.getInstance().switchAssociatedAccount(loadingDialog,this[0],"zenmeto.xiaohui.main.conversation",object :AssociateAccountService.ResultListener{
                                    override fun callback(success: Boolean, failMessage: String?) {

                                    }
                                })
                            }else{
                                dialog.dismissAllowingStateLoss()
                            }
                        }
                        // Requires context to be an AppCompatActivity, or the cast fails.
                        dialog.show((context as AppCompatActivity).supportFragmentManager, "PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG");
                        // Returning here keeps the selection listener from firing once the dialog
                        // is shown, whichever button is pressed.
                        return
                    }
                }

                noDoubleOnItemClickListener.selectItem(chatServerInfo)
            }
        }
        recyclerDomains.layoutManager = LinearLayoutManager(mContext)
        recViewHoder.getRecyclerView(zenmeto.cn.xiaohui.rc.R.id.recyclerDomains).adapter = chatServerInfoRevisionAdapter

    }

    /**
     * Collects distinct character codes, so the result follows HashSet iteration order, not list
     * order.
     */
    override fun getSections(): Array<Any?> {
        val sectionSet: HashSet<Int> = HashSet()
        list?.run {
            for (i in 0..list.size - 1) {
                val section = getSectionForPosition(i)
                sectionSet.add(section)
            }
        }
        return sectionSet.toArray()
    }

    /**
     * The section is the code of the first character, so "B" gives 66; firstDomainLetter must not
     * be empty. An empty list gives 0.
     */
    override fun getSectionForPosition(position: Int): Int {
        return if (null != list && list.size != 0) list[position].firstDomainLetter[0].toInt() else 0
    }

    /**
     * Scans the list for the first row whose first character code matches. Every bind calls this,
     * so binding cost grows with the list size.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        if (list != null && list!!.size != 0) {
            for (j in 0..list.size - 1) {
                if (list[j].firstDomainLetter[0].toInt() == sectionIndex) {
                    return j
                }
            }
        }
        // Reached when no row matches or the list is empty.
        return -1
    }
}
