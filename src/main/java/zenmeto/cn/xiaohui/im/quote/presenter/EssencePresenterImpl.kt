/*
 * Loads a subject's answer items page by page, wraps each one in QuoteChatMessage and collects
 * them in essenceList, which is shown to the view after each page arrives. pageIndex is shared by
 * refresh, load-more and search. Refresh sets it back to the first page, and load-more moves it
 * forward before the request and moves it back if the request fails. Search filters the pages
 * loaded so far into a separate list. If nothing is loaded yet, search fetches the first page and
 * then runs itself again. Each request replaces the stored disposable, so clear disposes only the
 * latest one.
 */
package zenmeto.cn.xiaohui.im.quote.presenter

import android.os.Bundle
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.EssenceContract
import zenmeto.cn.xiaohui.im.quote.model.EssenceModelImpl
import zenmeto.cn.xiaohui.model.AnswerItem

class EssencePresenterImpl(var view: EssenceContract.IEssenceView) : EssenceContract.IEssencePresenter {


    private var disposable: Disposable? = null
    private val essenceList = arrayListOf<QuoteChatMessage<AnswerItem>>()
    private val essenceSearchList = arrayListOf<QuoteChatMessage<AnswerItem>>()
    private val model = EssenceModelImpl()
    private var pageIndex = DEFAULT_PAGE_INDEX
    private var subjectId = 0L
    private var totalCount = 0

    companion object {
        const val DEFAULT_PAGE_INDEX = 1
        const val DEFAULT_PAGE_SIZE = 20
        const val DEFAULT_PAGE_SKIP_COUNT = 1
    }

    /**
     * 获取精华
     */
    override fun getEssenceData(subjectId: Long, isRefresh: Boolean) {
        // The id is stored even when it is -1, and a value of -1 skips loading entirely.
        this.subjectId = subjectId
        if (subjectId != -1L) {
            if (isRefresh) {
                // A refresh cancels the pending request first, so its page cannot arrive after the
                // list has been reset.
                disposable?.dispose()
                pageIndex = DEFAULT_PAGE_INDEX
            } else {
                // After a refresh the index is 1, so the first load-more asks for page 2.
                pageIndex++
            }
            disposable = model.getEssenceData(subjectId, pageIndex, DEFAULT_PAGE_SIZE)
                    .subscribe(Consumer {
                        totalCount = it.size
                        // The first page replaces the list, and every later page is added to the
                        // end of it.
                        if (pageIndex == DEFAULT_PAGE_INDEX) {
                            essenceList.clear()
                        }
                        essenceList.addAll(it.map { item ->
                            QuoteChatMessage(item)
                        })

                        if (essenceList.isNotEmpty()) {
                            view.showEssenceData(essenceList)
                        } else {
                            view.showEssenceEmptyView()
                        }
                    }, Consumer {
                        // A failed refresh shows the empty view but leaves the items already in
                        // essenceList untouched.
                        if (isRefresh) {
                            pageIndex = DEFAULT_PAGE_INDEX
                            view.showEssenceEmptyView()
                        } else {
                            // This undoes the increment so the next load-more asks for the same
                            // page again. For example, if page 3 fails the index goes back to 2,
                            // and the retry asks for 3.
                            pageIndex--
                            view.showErrorMsg(it.message ?: "")
                        }
                    })
        }
    }

    /**
     * 搜索精华
     */
    override fun searchEssenceData(subjectId: Long, keyWord: String) {
        // Only pages that are already loaded are searched. The model is not asked for more pages
        // here.
        if (essenceList.isNotEmpty()) {
            if (keyWord.isNotEmpty()) {
                essenceSearchList.clear()
                essenceSearchList.addAll(essenceList.filter {
                    // The match uses String.contains without ignoring case, so a keyword matches
                    // only when its case agrees with the answer text.
                    it.message.answerContent.contains(keyWord)
                })
                view.showEssenceData(essenceSearchList)
            } else {
                // An empty keyword shows the full loaded list again.
                view.showEssenceData(essenceList)
            }
        } else {
            pageIndex = DEFAULT_PAGE_INDEX
            disposable = model.getEssenceData(subjectId, pageIndex, DEFAULT_PAGE_SIZE)
                    .subscribe(Consumer {
                        totalCount = it.size
                        if (pageIndex == DEFAULT_PAGE_INDEX) {
                            essenceList.clear()
                        }
                        essenceList.addAll(it.map { item ->
                            QuoteChatMessage(item)
                        })
                        // an empty result would otherwise re-request endlessly
                        if (essenceList.isNotEmpty()) {
                            // The list is now non-empty, so this call takes the filtering branch
                            // and makes no further request.
                            searchEssenceData(subjectId,keyWord)
                        } else {
                            view.showSearchEmptyView()
                        }
                    }, Consumer {
                        view.showSearchEmptyView()
                    })
        }
    }

    override fun isFinished(): Boolean {
        return disposable != null && disposable!!.isDisposed
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun reset() {

    }

    /**
     * Only the most recently stored subscription is disposed.
     */
    override fun clear() {
        disposable?.dispose()
    }
}
