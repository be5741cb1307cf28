/*
 * Loads the full chat server domain list, caches it, and groups it by pinyin initial for display;
 * it also serves a separate recommended list and two local substring searches. loadDomains and
 * searchDomains fetch the full list through getRecommandDomain(-1, 1, ...) only when their cache
 * is empty. initChinessLetter then tags, sorts and groups that list off the main thread and stores
 * allDomains and sortAllDomainInfos together. loadRecommandDomains keeps its own cache from
 * getRecommandDomain(1, 1, ...). The searches read only cached state, so the grouped search
 * returns nothing until loadDomains has finished grouping.
 */
package zenmeto.cn.xiaohui.main.presenter

import android.text.TextUtils
import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.main.bean.DomainAdapterInfo
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.OcPinYinUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class PublicSortDomainsPresenter(view: SortDomainsProtocol.View) : BasePresenterImpl<SortDomainsProtocol.View>(view), SortDomainsProtocol.Presenter {
    /**
     * Recommended list; reused by loadRecommandDomains only while it is non-empty.
     */
    private var recommandDomains: MutableList<ChatServerInfo>? = null
    /**
     * Flat list of every server; searchDomains stores it raw, and initChinessLetter later replaces
     * it with the sorted, tagged copy.
     */
    private var allDomains: MutableList<ChatServerInfo>? = null
    /**
     * Letter groups built by initChinessLetter; null until the first grouping finishes.
     */
    private var sortAllDomainInfos: MutableList<DomainAdapterInfo>? = null

    companion object {
        const val TAG = "SortDomainsPresenter"
    }

    override fun loadDomains() {
        // The cache is used only when both lists are filled; searchDomains can fill allDomains
        // alone, which still leads to a refetch here.
        if (sortAllDomainInfos.isNullOrEmpty() || allDomains.isNullOrEmpty()) {
            val msg = context.getString(R.string.loading)
            view.showLoading(msg)
            ChatServerService.getInstance().getRecommandDomain(-1, 1, object : ChatServerService.ServersListener {
                override fun callback(serverInfoList: MutableList<ChatServerInfo>?) {
                    // Null or empty response: loading must be dismissed here because
                    // initChinessLetter, which normally dismisses it, never runs.
                    if (CommonUtils.isListEmpty(serverInfoList)) {
                        view.setTotalSize(0)
                        view.showEmptyView()
                        view.dismissLoading()
                        return
                    }
                    allDomains = serverInfoList
                    view.setTotalSize(serverInfoList!!.size)
                    // Loading stays visible until the grouping subscriber dismisses it; until then
                    // allDomains holds the unsorted list.
                    initChinessLetter(serverInfoList.toMutableList())
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    view.setTotalSize(0)
                    // On failure the empty view is not shown, only the toast.
                    ToastUtil.getInstance().showToast(msg)
                    view.dismissLoading()
                }
            })
        } else {
            // Cached path neither shows nor dismisses the loading indicator.
            view.setTotalSize(allDomains!!.size)
            view.showAllDomains(sortAllDomainInfos!!)
        }
    }

    override fun loadRecommandDomains() {
        // An earlier empty result is not treated as cached, so it is requested again on each call.
        if(!recommandDomains.isNullOrEmpty()){
            view.showRecommandDomains(recommandDomains!!)
            return
        }
        ChatServerService.getInstance().getRecommandDomain(1,1,object : ChatServerService.ServersListener{
            override fun callback(domains: List<ChatServerInfo>?) {
                recommandDomains = domains as MutableList<ChatServerInfo>?
                view.showRecommandDomains(domains as MutableList<ChatServerInfo>)
            }
        },object :BizFailListener{
            override fun callback(code: Int, msg: String) {
                Lmsg.e(TAG,"code:$code msg:$msg")
                // Nothing is cached on failure, so the next call retries the request.
                view.showRecommandDomains(mutableListOf())
            }
        })
    }

    override fun searchDomains(domains: String, isRecommendSearch: Boolean) {
        // Recommend-search returns a flat list from allDomains; the other branch returns letter
        // groups.
        if (isRecommendSearch) {
            if(allDomains.isNullOrEmpty()){
                val msg = context.getString(R.string.loading)
                view.showLoading(msg)
                // The list fetched here is stored unsorted and ungrouped, and sortAllDomainInfos
                // is left unchanged.
                ChatServerService.getInstance().getRecommandDomain(-1, 1, object : ChatServerService.ServersListener {
                    override fun callback(serverInfoList: MutableList<ChatServerInfo>?) {
                        view.dismissLoading()
                        if (CommonUtils.isListEmpty(serverInfoList)) {
                            view.showToastMsg("暂未有相关域名")
                            return
                        }
                        allDomains = serverInfoList
                        view.showSearchResult(searchDomainsInLocal(domains))
                    }
                }, object : BizFailListener {
                    override fun callback(code: Int, msg: String) {
                        view.showToastMsg(msg)
                        view.dismissLoading()
                        view.showSearchResult(mutableListOf())
                    }
                })
            }else{
                view.showSearchResult(searchDomainsInLocal(domains))
            }
        } else{
            // No network call: it filters sortAllDomainInfos, giving an empty list if loadDomains
            // has not completed.
            view.showSearchAllDomains(searchAllDomainsInLocal(domains))
        }
    }

    /**
     * Case-insensitive substring match in the default locale: query "Chat" keeps "mychat.cn". An
     * empty query keeps every domain, since contains("") is true.
     */
    private fun searchDomainsInLocal(domains: String): MutableList<ChatServerInfo> {
        var searchResult = mutableListOf<ChatServerInfo>()
        allDomains?.forEach {
            if (it.domain.lowercase(Locale.getDefault()).contains(domains.lowercase(Locale.getDefault()))) {
                searchResult.add(it)
            }
        }
        return searchResult
    }
    // Keeps the letter grouping: matches are collected under the same first letter as in the full list
    private fun searchAllDomainsInLocal(domains: String): MutableList<DomainAdapterInfo>{
        var resultList = mutableListOf<DomainAdapterInfo>()
        sortAllDomainInfos?.forEach {
            if(it.infos?.isNotEmpty() == true){
                it.infos?.forEach { info->
                    if(info.domain.lowercase(Locale.getDefault()).contains(domains.lowercase(Locale.getDefault()))){
                        // The first match opens the first result group.
                        if(resultList.isEmpty()){
                            resultList.add(DomainAdapterInfo().apply {
                                firstDomainLetter = it.firstDomainLetter
                                infos = mutableListOf<ChatServerInfo>().apply {
                                    add(info)
                                }
                            })
                        }else{
                            var isFind = false
                            // Linear scan for a result group with the same letter; because the
                            // source groups have unique letters and are walked in order, matches
                            // keep their sorted order within each group.
                            for (resultItemInfo in resultList) {
                                if(resultItemInfo.firstDomainLetter == it.firstDomainLetter){
                                    isFind = true
                                    resultItemInfo.infos?.add(info)
                                    break
                                }
                            }
                            if(!isFind){
                                resultList.add(DomainAdapterInfo().apply {
                                    firstDomainLetter = it.firstDomainLetter
                                    infos = mutableListOf<ChatServerInfo>().apply {
                                        add(info)
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
        return resultList
    }
    // Tags each server with the pinyin initial of its domain, sorts them and groups them by that initial
    private fun initChinessLetter(domains: MutableList<ChatServerInfo>) {
        // The list sorted and tagged here is a copy that replaces allDomains once grouping finishes,
        // so allDomains ends up in pinyin order with firstDomainLetter set.
        val chinessLookupOb = Observable.unsafeCreate<MutableList<DomainAdapterInfo>> { emitter: Observer<in MutableList<DomainAdapterInfo>> ->
            domains.run {
                forEach {
                    // A domain with no text is put under "#".
                    it.firstDomainLetter = if (TextUtils.isEmpty(it.domain)) "#" else OcPinYinUtil.getOnePinyinFirstCase(it.domain)
                }
            }
            // Sorting in place before grouping makes groups appear in comparator order and keeps
            // each group's entries sorted.
            domains.sortWith(Comparator { f1, f2 -> OcPinYinUtil.ocPinYinCompare(f1.domain, f2.domain) })
            mutableListOf<DomainAdapterInfo>().run {
                domains.forEach {
                    var isContainer = false
                    // return@forEach ends only the current lambda call, so the scan goes on, but
                    // letters are unique per group, so each server is added once. Example: "abc",
                    // "alpha", "beta" with initials a, a, b give groups a:[abc, alpha] and
                    // b:[beta].
                    forEach { domainInfo: DomainAdapterInfo ->
                        if (it.firstDomainLetter.equals(domainInfo.firstDomainLetter)) {
                            domainInfo.infos?.add(it)
                            isContainer = true
                            return@forEach
                        }
                    }
                    if (!isContainer) {
                        val domainInfo = DomainAdapterInfo()
                        domainInfo.firstDomainLetter = it.firstDomainLetter
                        val list = mutableListOf<ChatServerInfo>()
                        list.add(it)
                        domainInfo.infos = list
                        add(domainInfo)
                    }
                }
                // The grouped list is emitted once, with no completion call.
                emitter.onNext(this)
            }
        }
        // Grouping runs on the computation scheduler and the result is delivered on the main
        // thread, where the view is touched; the subscription is held in compositeDisposable.
        compositeDisposable.add(
                chinessLookupOb.subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Both caches are set together on the main thread, so the cached
                            // branch of loadDomains sees a matching pair.
                            allDomains = domains
                            sortAllDomainInfos = it
                            view.dismissLoading()
                            view.showAllDomains(it)
                        }, {
                            // On error the caches stay unchanged, so the next loadDomains fetches
                            // again.
                            view.dismissLoading()
                        }))
    }

}
