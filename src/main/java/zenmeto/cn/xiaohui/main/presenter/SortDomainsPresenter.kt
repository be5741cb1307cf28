/*
 * Loads the server's domain list, groups it by the first pinyin letter of each domain, and answers
 * searches for a SortDomainsProtocol view. loadDomains and searchDomains fetch through
 * ChatServerService into allDomains. Only loadDomains then runs initChinessLetter, which labels
 * and sorts on a computation thread and publishes the groups to sortAllDomainInfos on the main
 * thread. Recommended domains have their own cache. A successful load is reused on later calls,
 * while an empty or failed load leaves the caches empty, so it is requested again.
 */
package zenmeto.cn.xiaohui.main.presenter

import android.text.TextUtils
import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Locale
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.main.bean.DomainAdapterInfo
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.OcPinYinUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class SortDomainsPresenter(view: SortDomainsProtocol.View) : BasePresenterImpl<SortDomainsProtocol.View>(view),
    SortDomainsProtocol.Presenter {
    /**
     * Letter groups built by initChinessLetter. This stays null until a grouping succeeds, and it
     * is the list that the non-recommended search filters.
     */
    private var sortAllDomainInfos: List<DomainAdapterInfo>? = null
    /**
     * Same list instance that initChinessLetter refills in sorted order once grouping finishes, so
     * after grouping it is in pinyin order.
     */
    private var allDomains: MutableList<ChatServerInfo>? = null
    /**
     * Cache for loadRecommandDomains. Only a non-empty list counts as cached, so an empty result
     * is fetched again on the next call.
     */
    private var recommandDomains:List<ChatServerInfo>? = null

    override fun loadDomains() {
        // Both caches must be filled to skip the request. A search fetch fills only allDomains, so
        // it does not prevent this reload.
        if (sortAllDomainInfos.isNullOrEmpty() || allDomains.isNullOrEmpty()){
            view.showLoading(context.getString(R.string.loading))
            ChatServerService.getInstance().getRecommandDomain(-1,1,ChatServerService.ServersListener {chatServerInfoList ->
                if (CommonUtils.isListEmpty(chatServerInfoList)) {
                    view.apply {
                        setTotalSize(0)
                        showEmptyView()
                        dismissLoading()
                    }
                    return@ServersListener
                }
                allDomains = chatServerInfoList
                view.setTotalSize(chatServerInfoList!!.size)
                // Loading is dismissed only when grouping ends, in either the success or the error
                // handler of initChinessLetter.
                initChinessLetter(chatServerInfoList)
            },BizFailListener { _, msg ->
                view.setTotalSize(0)
                ToastUtil.getInstance().showToast(msg)
                view.dismissLoading()
            })
        }else{
            view.apply {
                setTotalSize(allDomains!!.size)
                showAllDomains(sortAllDomainInfos!!)
            }
        }
    }

    override fun loadRecommandDomains() {
        if(!recommandDomains.isNullOrEmpty()){
            view.showRecommandDomains(recommandDomains!!)
        }else{
            ChatServerService.getInstance().getRecommandDomain(1,1,ChatServerService.ServersListener { cacheChatServerInfos ->
                recommandDomains = cacheChatServerInfos as MutableList<ChatServerInfo>?
                view.showRecommandDomains(cacheChatServerInfos as MutableList<ChatServerInfo>)
            },BizFailListener { code: Int, msg: String ->
                Lmsg.e(TAG, "code:$code msg:$msg")
                view.showRecommandDomains(ArrayList())
            })
        }
    }

    override fun searchDomains(domains: String, isRecomandSearch: Boolean) {
        // A recommended search filters the flat allDomains list. Otherwise the grouped list is
        // filtered, and that list is empty when grouping has not run.
        if (isRecomandSearch) {
            if(allDomains.isNullOrEmpty()){
                view.showLoading(context.getString(R.string.loading))
                ChatServerService.getInstance().getRecommandDomain(-1,1,ChatServerService.ServersListener {chatServerInfoList ->
                    view.dismissLoading()
                    if (CommonUtils.isListEmpty(chatServerInfoList)) {
                        view.showToastMsg("暂未有相关域名")
                        return@ServersListener
                    }
                    allDomains = chatServerInfoList
                    // This path stores the fetched list without grouping it. Here allDomains keeps
                    // the server's order and sortAllDomainInfos stays unset.
                    view.showSearchResult(searchDomainsInLocal(domains))
                },BizFailListener { _, msg ->
                    view.showToastMsg(msg)
                    view.dismissLoading()
                    view.showSearchResult(ArrayList())
                })
            }else{
                view.showSearchResult(searchDomainsInLocal(domains))
            }
        } else {
            view.showSearchAllDomains(searchAllDomainsInLocal(domains))
        }
    }

    /**
     * Returns the domains whose name contains the query, ignoring case under the default locale.
     * An empty query matches every domain, and a null or empty allDomains gives an empty list.
     */
    private fun searchDomainsInLocal(domains: String): List<ChatServerInfo> {
        val searchResult = ArrayList<ChatServerInfo>()
        if (allDomains != null && allDomains!!.isNotEmpty()) {
            for (info in allDomains!!) {
                if (info.domain.toLowerCase(Locale.getDefault())
                        .contains(domains.toLowerCase(Locale.getDefault()))
                ) {
                    searchResult.add(info)
                }
            }
        }
        return searchResult;
    }

    /**
     * Rebuilds the letter groups so they hold only matching domains, keeping the group order and
     * dropping groups with no match. For example, groups A:[abc, axy] and B:[bcd] with the query
     * "c" give A:[abc], B:[bcd].
     */
    private fun searchAllDomainsInLocal(domains: String): List<DomainAdapterInfo> {
        val resultList = ArrayList<DomainAdapterInfo>()
        sortAllDomainInfos?.let { sortAllInfos ->
            sortAllInfos.forEach {
                if (it.infos.isNotEmpty()){
                    it.infos.forEach { info->
                        if(info.domain.toLowerCase(Locale.getDefault())
                                .contains(domains.toLowerCase(Locale.getDefault())
                            )){
                            if (resultList.isEmpty()){
                                var domainIfo  = DomainAdapterInfo().apply {
                                    firstDomainLetter = it.firstDomainLetter
                                    infos = ArrayList()
                                    infos.add(info)
                                }
                                resultList.add(domainIfo)
                            }else{
                                var isFind = false
                                resultList.forEach { resultItemInfo->
                                    if(resultItemInfo.firstDomainLetter == it.firstDomainLetter){
                                        isFind = true
                                        resultItemInfo.infos.add(info)
                                        // return@forEach ends only this element's lambda, so later
                                        // groups are still checked. Each letter appears once in
                                        // resultList, so the domain is added once.
                                        return@forEach
                                    }
                                }
                                if (!isFind){
                                    var domainIfo  = DomainAdapterInfo().apply {
                                        firstDomainLetter = it.firstDomainLetter
                                        infos = ArrayList()
                                        infos.add(info)
                                    }
                                    resultList.add(domainIfo)
                                }
                            }
                        }
                    }
                }
            }
        }
        return resultList
    }


    /**
     * Labels, sorts and groups off the main thread, then publishes the result on the main thread.
     * The caller's list changes only in the main-thread success handler, but firstDomainLetter is
     * set on the shared objects from the computation thread.
     */
    private fun initChinessLetter(domains: MutableList<ChatServerInfo>) {
        // Copied on the calling thread, before the work is scheduled.
        val sortedDomains = ArrayList(domains)
        compositeDisposable.add(
            Observable.unsafeCreate(ObservableSource<List<DomainAdapterInfo>> {
                for (data in domains) {
                    // Domains with an empty name are grouped under "#".
                    data.firstDomainLetter = if (TextUtils.isEmpty(data.domain)) "#"  else OcPinYinUtil.getOnePinyinFirstCase(data.domain)
                }
                // Sorts a copy; the caller's list, which is allDomains when called from
                // loadDomains, is reordered on the main thread once grouping finishes.
                sortedDomains.sortWith(Comparator { f1, f2 ->
                    OcPinYinUtil.ocPinYinCompare(f1.domain, f2.domain)
                })
                //按首字母把域名归并成分组
                val sortAll = ArrayList<DomainAdapterInfo>()
                // Each domain joins the first group with an equal letter or starts a new one.
                // Groups therefore appear in the order their letters first occur in the sorted
                // list, and same-letter domains stay together even if the sort does not place them
                // next to each other.
                sortedDomains.forEach {
                    var isContainer = false
                    for (domainInfo in sortAll.iterator()) {
                        if (it.firstDomainLetter.equals(domainInfo.firstDomainLetter)) {
                            domainInfo.infos.add(it)
                            isContainer = true
                            break
                        }
                    }
                    if (!isContainer) {
                        sortAll.add(DomainAdapterInfo().apply {
                            firstDomainLetter = it.firstDomainLetter
                            infos = ArrayList()
                            infos.add(it)
                        })
                    }
                }
                // Emits a single list and never completes, so the subscriber acts on that one
                // value.
                it.onNext(sortAll)
            }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Done in the main-thread handler, so searchDomainsInLocal does not see a
                    // half-filled list when it runs on the main thread.
                    domains.clear()
                    domains.addAll(sortedDomains)
                    sortAllDomainInfos = it
                    view.dismissLoading()
                    view.showAllDomains(it)
                },Consumer {  view.dismissLoading() })
        )

    }


    companion object {
        const val TAG = "SortDomainsPresenter"
    }
}
