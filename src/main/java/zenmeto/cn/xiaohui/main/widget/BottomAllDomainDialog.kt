/*
 * Shows a bottom sheet that lists chat server domains grouped by their first letter, with a letter
 * index, a keyword filter and a confirm-and-switch flow for domains that already have an
 * associated account. On bind it wires the views, then asynchronously loads the domain list, which
 * initChineseLetter sorts and groups into localDataList, and the current user's associated
 * accounts. Each keyword change filters localDataList into fresh groups, updates the count hint
 * and replaces the adapter data, and adapter change notifications rebuild the letter index.
 * dismiss releases the observer registration and the Rx subscription made during bind.
 */
package zenmeto.cn.xiaohui.main.widget

import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Locale
import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountService
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo
import zenmeto.cn.xiaohui.im.groupchat.discuss.LetterIndexView
import zenmeto.cn.xiaohui.main.adapter.SimpleSortDomainsAdapter
import zenmeto.cn.xiaohui.main.bean.DomainAdapterInfo
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.Nil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.utils.OcPinYinUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

/**
 * Tapped domains reach itemSelectListener directly, or only after a confirmation and account
 * switch when the domain has an associated account, in which case finishSwitch is called instead.
 */
class BottomAllDomainDialog(val itemSelectListener: ItemSelectListener) : BaseBottomDialog() {


    /**
     * Assigned only by the success or failure callback of initAllInfo, so it stays uninitialized
     * until the server answers; searchAllDomainsInLocal checks isInitialized before reading it.
     */
    private lateinit var localDataList: List<DomainAdapterInfo>
    /**
     * Lazy with context!!, so it must first be touched while the dialog is attached; bindView does
     * that. It receives localItemSelectListener, so row taps go through the associated-account
     * check.
     */
    private val simpleSortDomainsAdapter by lazy {
        SimpleSortDomainsAdapter(context!!, mutableListOf(), localItemSelectListener, this)
    }

    override fun setContentView(): Int {
        return R.layout.dialog_bottom_letter_sort_domains
    }

    /**
     * Order matters: the adapter is attached and its data observer registered (in
     * initSortDomainViews) before initAllInfo can deliver data, so the first replace already
     * refreshes the letter index.
     */
    override fun bindView(rootView: View) {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(noDoubleClickListener)
        requireView().findViewById<ImageView>(R.id.ivClear).setOnClickListener(noDoubleClickListener)
        requireView().findViewById<EditText>(R.id.etKeyword).setTextColor(Cxt.getColor(R.color.black))
        requireView().findViewById<EditText>(R.id.etKeyword).isCursorVisible = true
        requireView().findViewById<EditText>(R.id.etKeyword).addTextChangedListener(textWatcher)
        requireView().findViewById<RecyclerView>(R.id.recyclerDomains).adapter = simpleSortDomainsAdapter
        initSortDomainViews()
        initAllInfo()
        getAssociationList()
        registerTextWatcherListener()
    }

    private var editableSubscribe: Disposable? = null
    private var editTextWatcherListener: EditTextWatcherListener? = null

    // 输入内容在 500ms 内不再变化后才搜索
    private fun registerTextWatcherListener() {
        // The emitter is only captured inside editTextWatcherListener; anything that calls
        // userInputText with a non-null Editable pushes it into the stream, and only the last
        // value in a 500 ms quiet period reaches realSearchDomain on the main thread.
        editableSubscribe = Observable.create(ObservableOnSubscribe<Editable> {
            if (editTextWatcherListener == null) {
                editTextWatcherListener = object : EditTextWatcherListener {
                    override fun userInputText(editable: Editable?) {
                        editable ?: return
                        it.onNext(editable)
                    }

                }
            }
        }).throttleWithTimeout(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    realSearchDomain(it)
                }
    }


    /**
     * A non-null Editable, including an empty one, always takes the first branch; the fallback
     * restoring localDataList runs only for null.
     */
    private fun realSearchDomain(editable: Editable?) {
        editable?.let {
            val searchDomainsInLocal = searchAllDomainsInLocal(it.toString())
            setEmptyVisible(searchDomainsInLocal)
            // Set before initAdapter replaces the data, so rows bound from the new list see the
            // current keyword.
            simpleSortDomainsAdapter.searchKeyWord = it.toString()
            initAdapter(searchDomainsInLocal)
            searchDomainsInLocal
        } ?: let {
            simpleSortDomainsAdapter.replace(localDataList)
            initAdapter(localDataList)
        }


    }

    /**
     * Null and an empty list both show the empty placeholder; any match hides it.
     */
    private fun setEmptyVisible(searchDomainsInLocal: List<DomainAdapterInfo>?) {
        requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = if (searchDomainsInLocal == null || searchDomainsInLocal.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Matching is a case-insensitive substring test under the default locale. An empty keyword
     * matches every domain and rebuilds the full grouping. Result groups are new DomainAdapterInfo
     * objects with their own infos lists, so localDataList is never mutated, and groups keep the
     * order in which their letter is first met. Example: keyword "ab" over groups A:[abc] and
     * X:[xab, xyz] gives A:[abc], X:[xab].
     */
    private fun searchAllDomainsInLocal(domains: String): MutableList<DomainAdapterInfo> {
        //按首字母分
        val all = if (::localDataList.isInitialized) localDataList else listOf()
        if (all.isEmpty()) {
            return mutableListOf()
        }
        val resultMutableList = mutableListOf<DomainAdapterInfo>()
        all.forEach {
            if (it.infos.isNotEmpty()) {
                for (j in it.infos) {
                    val domainName: String = j.domain
                    if (domainName.toLowerCase(Locale.getDefault()).contains(domains.toLowerCase(Locale.getDefault()))) {
                        if (resultMutableList.isEmpty()) {
                            resultMutableList += DomainAdapterInfo().apply {
                                firstDomainLetter = it.firstDomainLetter
                                infos = mutableListOf()
                                infos.add(j)
                            }
                        } else {
                            // Only the first group with the same letter receives the item, so a
                            // letter never yields two groups.
                            var inserted = false
                            resultMutableList.forEach { d ->
                                if (!inserted && d.firstDomainLetter == it.firstDomainLetter) {
                                    inserted = true
                                    d.infos.add(j)
                                }
                            }
                            if (!inserted) {
                                resultMutableList += DomainAdapterInfo().apply {
                                    firstDomainLetter = it.firstDomainLetter
                                    infos = mutableListOf()
                                    infos.add(j)
                                }
                            }

                        }
                    }
                }
            }
        }
        return resultMutableList
    }


    /**
     * The observer is unregistered before the adapter is emptied, so if replace notifies
     * observers, the clearing does not reach the letter-index refresh, which calls requireView.
     */
    override fun dismiss() {
        super.dismiss()
        simpleSortDomainsAdapter.unregisterAdapterDataObserver(adapterDataObserver)
        simpleSortDomainsAdapter.replace(listOf())
        if (editableSubscribe != null && !editableSubscribe!!.isDisposed) {
            editableSubscribe?.dispose()
        }
    }

    /**
     * Builds the "#RRGGBB" highlight colour from the skin's title bar colour. Longer values keep
     * their last six characters ("FF1A2B3C" becomes "#1A2B3C"), shorter ones fall back to
     * colorPrimary, and exactly six just get "#". allSize counts domains, not groups: groups of 3
     * and 2 give 5.
     */
    private fun initAdapter(sortAllDomainInfos: List<DomainAdapterInfo>) {
        val skinEntity = SkinService.getSkinEntity()
        val titleBarColor = skinEntity.titleBarColor
        val realColor: String = if (titleBarColor.length > 6) {
            "#" + titleBarColor.drop((titleBarColor.length - 6))
        } else if (titleBarColor.length < 6) {
            Cxt.getStr(R.color.colorPrimary)
        } else {
            "#" + titleBarColor
        }
        var allSize = 0
        sortAllDomainInfos.forEach {
            allSize += it.infos.size
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etKeyword).text)) {
            requireView().findViewById<TextView>(R.id.tvHint).text = Html.fromHtml(java.lang.String.format("共有: <b><font color=\"%s\">%d</font></b> 家", realColor, allSize))
        } else {
            // 关键字作为参数传入并转义，避免其中的 % 或 HTML 字符影响格式化
            val keyword = TextUtils.htmlEncode(requireView().findViewById<EditText>(R.id.etKeyword).text.toString())
            requireView().findViewById<TextView>(R.id.tvHint).text = Html.fromHtml(java.lang.String.format("有关“%s”的企业共有: <b><font color=\"%s\">%d</font></b> 家", keyword, realColor, allSize))
        }

        simpleSortDomainsAdapter.replace(sortAllDomainInfos)
    }

    private fun initAllInfo() {
        // localDataList is stored before the view check, so a late answer still leaves data for
        // searching even if the view is gone. The failure path stores an empty list so later
        // searches don't touch an uninitialized property.
        ChatServerService.getInstance().getRecommandDomain(-1, 1, object : ChatServerService.ServersListener {
            override fun callback(domains: MutableList<ChatServerInfo>) {
                //按首字母分组
                val sortAllDomainInfos = initChineseLetter(domains)
                localDataList = sortAllDomainInfos
                if (view == null) return
                setEmptyVisible(localDataList)
                initAdapter(sortAllDomainInfos)
            }

        }, object : BizFailListener {
            override fun callback(code: Int, msg: String?) {
                localDataList = mutableListOf()
                if (view != null) setEmptyVisible(localDataList)
                ToastUtil.getInstance().showToast(msg)
            }

        })
    }

    /**
     * Filled asynchronously by getAssociationList. While it is still null, or after the request
     * fails, every selection goes straight to the caller's listener.
     */
    var associatedUserList: List<AssociatedUserPo>? = null
    fun getAssociationList() {
        AssociateAccountService.getInstance().list(UserService.getInstance().currentUser, true, true, object : AssociateAccountService.JobList {
            override fun callback(items: List<AssociatedUserPo>, groupId: Long) {
                associatedUserList = items
            }

        }, object : BizFailListener {
            override fun callback(code: Int, msg: String?) {
                Nil.doNothing()
            }

        })
    }

    /**
     * Tapping a letter scrolls its section's first position to the top of the list. Scrolling does
     * the reverse: the section of the first visible item is highlighted and shown as an
     * upper-cased character in tvLetterToast, so sections are character codes.
     */
    private fun initSortDomainViews() {
        requireView().findViewById<LetterIndexView>(R.id.letterIndex).setTextViewDialog(requireView().findViewById(R.id.tvLetterToast))
        requireView().findViewById<LetterIndexView>(R.id.letterIndex).setUpdateListView {
            val position = simpleSortDomainsAdapter.getPositionForSection(it)
            (requireView().findViewById<RecyclerView>(R.id.recyclerDomains)?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerDomains).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstCharacter = layoutManager!!.findFirstVisibleItemPosition()
                val section = simpleSortDomainsAdapter.getSectionForPosition(firstCharacter)
                requireView().findViewById<LetterIndexView>(R.id.letterIndex).updateLetterIndexView(section)
                requireView().findViewById<TextView>(R.id.tvLetterToast).text = section.toChar().toString().toUpperCase()
            }
        })
        simpleSortDomainsAdapter.registerAdapterDataObserver(adapterDataObserver)
    }

    /**
     * Mutates and re-sorts the passed list in place. Empty domains get "#", others the pinyin
     * first letter. Grouping then appends each item to the first group with the same letter, or
     * opens a new group, so group order follows first appearance in the sorted list. Example:
     * sorted items with letters A, B, B give A:[1 item], B:[2 items].
     */
    private fun initChineseLetter(domains: MutableList<ChatServerInfo>): MutableList<DomainAdapterInfo> {
        domains.forEach {

            it.firstDomainLetter = if (TextUtils.isEmpty(it.domain)) {
                "#"
            } else {
                OcPinYinUtil.getOnePinyinFirstCase(it.domain)
            }
        }
        domains.sortWith(Comparator { f1, f2 ->
            OcPinYinUtil.ocPinYinCompare(f1.domain, f2.domain)
        })
        var sortAllDomainInfos: MutableList<DomainAdapterInfo> = mutableListOf()
        domains.forEach {
            var joined = false
            sortAllDomainInfos.forEachIndexed { index, domainInfo ->
                if (!joined && it.firstDomainLetter.equals(domainInfo.firstDomainLetter)) {
                    joined = true
                    sortAllDomainInfos[index].infos.add(it)
                }
            }
            if (!joined) {
                val and = DomainAdapterInfo().apply {
                    firstDomainLetter = it.firstDomainLetter
                    infos = mutableListOf()
                    infos.add(it)
                }
                sortAllDomainInfos.add(and)
            }
        }
        return sortAllDomainInfos
    }

    /**
     * Created on first use and unsynchronized, which relies on access from the main thread only.
     */
    protected val loadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog(context)
    }
    private val localItemSelectListener = object : ItemSelectListener {
        // Only the first matching associated account is used for the switch. When the match is
        // already on the current server, no switch is made and the dialog just closes. Otherwise
        // the dialog closes and finishSwitch runs after the switch callback, whether or not it
        // succeeded. The early return keeps selectItem from also being forwarded. Showing the
        // confirmation requires the host context to be an AppCompatActivity.
        override fun selectItem(chatServerInfo: ChatServerInfo) {

            //该域名已有关联账号时，先确认再切换
            associatedUserList?.filter { userInfo ->
                userInfo.chatServerId == chatServerInfo.chatServerId
            }?.run {
                if (isNotEmpty()) {
                    val commonConfirmDialog = CommonConfirmDialog()
                    commonConfirmDialog.title = Cxt.getStr(R.string.app_tip)
                    commonConfirmDialog.content = Cxt.getStr(R.string.string_switch_domain_hint,chatServerInfo.domain)
                    commonConfirmDialog.negativeStr = Cxt.getStr(R.string.string_wait_a_moment)
                    commonConfirmDialog.positiveStr = Cxt.getStr(R.string.string_swtich_now)
                    commonConfirmDialog.clickCallBack = {
                        if (it) {
                            if (this[0].chatServerId == ChatServerService.getInstance().currentChatServerId) {

                                                dismissAllowingStateLoss()
                                                itemSelectListener.finishSwitch()
                            } else {
                                AssociateAccountService.getInstance().switchAssociatedAccount(loadingDialog, this[0], "zenmeto.xiaohui.main.conversation", object : AssociateAccountService.ResultListener {
                                    override fun callback(success: Boolean, failMessage: String?) {
                                                                dismissAllowingStateLoss()
                                                                itemSelectListener.finishSwitch()
                                    }

                                })
                            }
                        } else {
                            commonConfirmDialog.dismissAllowingStateLoss()
                        }
                    }
                    commonConfirmDialog.show((context as AppCompatActivity).supportFragmentManager,"PUBLIC_ENTERPRISE_ADD_CONFIRM_DIALOG")
                    return
                }
            }
            itemSelectListener.selectItem(chatServerInfo)
        }

    }


    /**
     * Clearing the keyword triggers textWatcher with an empty query, which restores the full list
     * and hides the clear icon.
     */
    val noDoubleClickListener = object : NoDoubleClickListener() {

        override fun noDoubleClick(view: View) {
            when (view.id) {
                zenmeto.cn.xiaohui.rc.R.id.ivClose -> {
                    dismiss()
                }
                zenmeto.cn.xiaohui.rc.R.id.ivClear -> {
                    requireView().findViewById<EditText>(R.id.etKeyword).setText("")
                }
            }
        }
    }


    /**
     * Each full data change rebuilds the letters from the adapter's SectionIndexer sections, so
     * the index only lists letters present in the current, possibly filtered, data.
     */
    private inner class MAdapterDataObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            requireView().findViewById<LetterIndexView>(R.id.letterIndex).updateLettersAndIndexView((simpleSortDomainsAdapter as SectionIndexer).sections)
        }
    }

    /**
     * A single lazy instance, so the object unregistered in dismiss is the same one registered in
     * initSortDomainViews.
     */
    private val adapterDataObserver by lazy {
        MAdapterDataObserver()
    }

    /**
     * Searches immediately on every edit and shows the clear icon only while the field has text.
     */
    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            requireView().findViewById<ImageView>(R.id.ivClear).visibility = if (s == null || s.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            realSearchDomain(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }


    interface ItemSelectListener {
        fun selectItem(chatServerInfo: ChatServerInfo)
        /**
         * Has an empty default body, so implementers only override it when they need to react
         * after a confirmed account switch.
         */
        fun finishSwitch() {

        }
    }

    /**
     * Bridge between a text source and the throttled Rx stream built in
     * registerTextWatcherListener.
     */
    interface EditTextWatcherListener {
        fun userInputText(editable: Editable?)
    }
}
