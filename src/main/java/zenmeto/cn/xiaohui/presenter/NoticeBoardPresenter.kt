/*
 * Loads and updates a notice board for a view, with one presenter method per action. Each method
 * subscribes to a repository call on the io scheduler, delivers the result to the view on the
 * Android main thread, and adds the disposable to compositeDisposable. Notice-list pages are
 * cached as JSON in a key-value store under per-user, per-page keys. A successful page 1 clears
 * that store, and a failed request falls back to the cached page. Adding a comment can chain a
 * second request that tells mentioned members, but the view always gets the first response.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo
import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse
import zenmeto.cn.xiaohui.repository.NoticeBoardRepository
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import org.json.JSONObject

class NoticeBoardPresenter(view: NoticeBoardProtocol.View) : BasePresenterImpl<NoticeBoardProtocol.View>(view), NoticeBoardProtocol.Presenter {
    override fun getTopBanner(companyId: String) {
        repository.getTopBanner(companyId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer({
                    view.getTopBannerSuccess(it.value)
                }), Consumer({
                    // Banner errors are ignored
                })).addTo(compositeDisposable)
    }

    /**
     * The same store is written by getMainMessageList on success and read by
     * getCacheMainMessageList on failure.
     */
    private val dao = KeyValueDao.getDao("notice_board")

    private fun getCacheKey(page: Int): String {
        // The key combines the current user's imUser and the page number, so imUser "u1" and page
        // 2 give "u1_MainMessageList_2". Pages of different users never share a key.
        return UserService.getInstance().currentUser.imUser + "_" + "MainMessageList" + "_$page"
    }

    /**
     * Returns an empty NoticePageResponse when the key is absent, the stored text fails to parse,
     * or Gson yields null. The caller treats a null list as a cache miss.
     */
    private fun getCacheMainMessageList(page: Int): NoticePageResponse {
        return if (dao.has(getCacheKey(page))) {
            try {
                val responseStr = dao.get(getCacheKey(page))
                // Parsing into a JSONObject first makes malformed or non-object text throw, and
                // the catch turns that into an empty response.
                val responseObj = JSONObject(responseStr)
                GsonUtil.gsonToBean(responseObj.toString(), NoticePageResponse::class.java)?:NoticePageResponse()
            } catch (e: Exception) {
                NoticePageResponse()
            }
        } else {
            NoticePageResponse()
        }
    }

    val repository = NoticeBoardRepository.get(context)
    override fun getMainMessageList(params: MutableMap<String, Any>, bean: XiaoHuiBean) {
        repository.getNoticeList(bean, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer({
                    try {
                        // pageNum must be an Int. Any other type throws here and is reported as a
                        // data error.
                        val b = params["pageNum"] as Int
                        if (b == 1) {
                            // A fresh first page wipes the whole notice_board store, so pages
                            // cached from an older list are not served later.
                            this.dao.clear()
                        }
                        this.dao.save(getCacheKey(params["pageNum"] as Int), GsonUtil.gsonString(it.value))
                        view.getNoticeDataSuccess(it.value ?: NoticePageResponse())
                    } catch (e: Exception) {
                        view.getDataError("数据错误")
                    }
                }), Consumer({
                    // Fall back to the cached page when the request fails
                    val noticePageResponse = getCacheMainMessageList(params["pageNum"] as Int)
                    // On a cache miss the view gets a page number lowered by one unless it is
                    // already 1: pageNum 3 gives 2, and pageNum 1 stays 1.
                    if (noticePageResponse.list == null) {
                        var page = params["pageNum"] as Int
                        if (page > 1) {
                            page--
                        }
                        view.getNoMoreDataFromCache(page)
                    } else {
                        view.getNoticeDataSuccess(noticePageResponse)
                    }
                })).addTo(compositeDisposable)

    }

    override fun addComment(content: String, noticeId: String, parentId: String?, parentName: String?, replyCommentId: String?, atMembersId: String, atMemberList: MutableList<String>) {
        // Shared between the stages below, so the comment response can be returned after the
        // mention request replaces it.
        var requestResponse: BaseResponse<String?>? = null
        repository.addComment(content, noticeId, parentId, parentName, replyCommentId)
                .map {
                    // Keep the comment response and tell whether members were mentioned
                    requestResponse = it
                    // Emits whether any members were mentioned, which picks the branch in
                    // concatMap.
                    atMembersId.isNotEmpty()
                }
                .concatMap {
                    // Mention text is stripped only when the content contains '@'.
                    val realContent = if (content.contains("@")) {
                        handleRealCommentContent(content, atMemberList)
                    } else {
                        content
                    }
                    if (it) {
                        // Passes the comment response's value, or "" if there is none, along with
                        // the stripped content.
                        repository.publishToXhAssistant(atMembersId, noticeId, realContent, requestResponse?.value ?: "")
                    } else {
                        // Without mentions it emits the comment response once, if it is present,
                        // and completes. This lets the final map run once.
                        Observable.create<Any> { e ->
                            requestResponse?.let { response ->
                                e.onNext(response)
                            }
                            e.onComplete()
                        }
                    }
                }
                .map { requestResponse }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it != null) {
                        view.addCommentSuccess(it.value as String)
                    } else {
                        view.getDataError("")
                    }
                }, Consumer {
                    // A failure in either the comment request or the mention request ends here.
                    view.getDataError(it.message ?: "")
                }).addTo(compositeDisposable)
    }


    override fun deleteComment(commentId: String) {
        repository.deleteComment(commentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer({
                    // doSomethingSuccess is shared with delMessage, which passes 1 instead of 4.
                    view.doSomethingSuccess(4)
                }), Consumer {
                    view.getDataError(it.message ?: "")
                })
                .addTo(compositeDisposable)
    }

    /**
     * 删除通知
     * @param noticeId 通知id
     */
    override fun delMessage(noticeId: String) {
        repository.delMessage(noticeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer({
                    view.doSomethingSuccess(1)
                }), Consumer {
                    view.getDataError(it.message ?: "")
                })
                .addTo(compositeDisposable)
    }

    override fun collectMessage(noticeId: String, pos: Int) {
        repository.collectMessage(noticeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.value != null) {
                        // Hands back pos with the returned value converted by toInt. A null value
                        // is reported as an error using the response message.
                        view.doLikeResult(pos, it.value!!.toInt())
                    } else {
                        view.getDataError(it.message ?: "")
                    }
                }, Consumer {
                    view.getDataError(it.message ?: "")
                })
                .addTo(compositeDisposable)
    }

    override fun unCollectMessage(noticeId: String, pos: Int) {
        repository.unCollectMessage(noticeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.value != null) {
                        view.doUnLikeResult(pos, it.value!!.toInt())
                    } else {
                        view.getDataError(it.message ?: "")
                    }
                }, Consumer {
                    view.getDataError(it.message ?: "")
                })
                .addTo(compositeDisposable)
    }

    private fun handleRealCommentContent(content: String, atMemberList: MutableList<String>): String {
        val builder = StringBuilder(content)
        for (atMember in atMemberList) {
            val index = builder.indexOf(atMember)
            if (index != -1) {
                builder.delete(index, index + atMember.length)
            }
        }
        return builder.toString()
    }

}
