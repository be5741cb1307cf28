/*
 * Loads one chat contact's tags together with the full tag catalogue, saves a new tag set for that
 * contact, and tells whether an edited list differs from what was loaded. loadTags zips two
 * network observables built by the private helpers. Its zip function stores the contact's list in
 * originalTagsForUser, which hasTagsChanged later compares against, so that comparison only
 * reflects server data after a load has succeeded. Each request reads the caller's identity from
 * UserService and goes through RxRetrofitEnhancer with network-only, no-cache, error-toast
 * settings. Results reach the view on the main thread, and subscriptions are tied to
 * compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class AddUserTagToUserPresenter(view: AddUserTagToUserProtocol.View) : BasePresenterImpl<AddUserTagToUserProtocol.View>(view), AddUserTagToUserProtocol.Presenter {
    private val dataSource: UserTagDataSourceImpl = UserTagDataSourceImpl()
    /**
     * One shared instance is appended to the end of every contact tag list. It is built with a
     * true second argument, where real contact tags use false.
     */
    private val appendTagButton = UserTagSimpleItemViewModel("添加标签", true)
    /**
     * Snapshot of the contact's most recently loaded list, including appendTagButton, used as the
     * baseline by hasTagsChanged.
     */
    private val originalTagsForUser: MutableList<UserTagSimpleItemViewModel> = mutableListOf()

    private fun loadAllUserTagsObservable(): Observable<List<UserTagSimpleItemViewModel>> {
        val userId = UserService.getInstance().currentUserToken
        val chatServerId = UserService.getInstance().currentUser.chatServerId
        val imUserName = UserService.getInstance().currentImUserName
        return RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.getTagSummaryList(userId, 4, chatServerId.toString(), imUserName))
                .map<List<UserTagSimpleItemViewModel>> {
                    // Null tag names become empty strings. Catalogue items use the one-argument
                    // constructor, unlike contact tags.
                    it.map {
                        val userTagname: String = it.name ?: ""
                        UserTagSimpleItemViewModel(userTagname)
                    }.toMutableList()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun loadUserTagsForSomeoneObservable(imUserName: String): Observable<List<UserTagSimpleItemViewModel>> {
        val userId = UserService.getInstance().currentUserToken
        val chatServerId = UserService.getInstance().currentUser.chatServerId
        val currentImUserName = UserService.getInstance().currentImUserName
        return RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.getUserTagFromSomeone(userId, imUserName, chatServerId.toString(), currentImUserName))
                .map<List<UserTagSimpleItemViewModel>> {
                    val tagList = it.map { itemModel ->
                        val userTagname: String = itemModel.name ?: ""
                        UserTagSimpleItemViewModel(userTagname, false)
                    }.toMutableList()
                    // The contact list always ends with the append button, so a contact with 2
                    // tags yields 3 items.
                    tagList.add(appendTagButton)
                    return@map tagList
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun loadTags(imUserName: String) {
        // Zip emits a single pair only after both requests emit, with the contact's tags first and
        // the catalogue second. If either request fails, the error callback runs instead.
        Observable.zip(loadUserTagsForSomeoneObservable(imUserName), loadAllUserTagsObservable(), BiFunction<List<UserTagSimpleItemViewModel>, List<UserTagSimpleItemViewModel>, Pair<List<UserTagSimpleItemViewModel>, List<UserTagSimpleItemViewModel>>> { t1, t2 ->
            originalTagsForUser.clear()
            originalTagsForUser.addAll(t1)
            return@BiFunction Pair(t1, t2)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    view.onLoadingUserTagsSucceed(it)
                    view.dismissLoading()
                }, {
                    view.onLoadingUserTagsFailed(it.localizedMessage ?:"")
                    view.dismissLoading()
                }, {}, {
                    // The fourth subscribe callback runs on subscription, so the loading indicator
                    // appears before the requests start.
                    view.showLoading("")
                } )
                .addTo(compositeDisposable)

    }

    override fun setUserTagToSomeone(imUserName: String, names: String) {
        val userId = UserService.getInstance().currentUserToken
        val chatServerId = UserService.getInstance().currentUser.chatServerId
        val currentImUserName = UserService.getInstance().currentImUserName
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.setUserTagToSomeone(userId, imUserName, names, chatServerId.toString(), currentImUserName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        // Any error message containing "404" is replaced by a fixed message for
                        // the view. All other messages are passed through unchanged.
                        if (msg.contains("404")) {
                            view.onSettingUserTagSomeoneFailed("该功能未上线，敬请期待")
                        } else {
                            view.onSettingUserTagSomeoneFailed(msg)
                        }
                        view.dismissLoading()
                    }

                    override fun onNext(t: Void) {
                    }

                    // Success is reported here rather than in onNext, since a Void item carries no
                    // data.
                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        view.onSettingUserTagSomeoneSucceed()
                    }
                })
    }

    /**
     * Lists of different sizes count as changed. Otherwise every new item must be found in the
     * baseline by equals. For example, a baseline of [a, b, button] against [a, c, button] returns
     * true because c is missing.
     */
    override fun hasTagsChanged(newTags: List<UserTagSimpleItemViewModel>): Boolean {
        if (newTags.size != originalTagsForUser.size) {
            return true
        }
        newTags.forEach {
            if (!originalTagsForUser.contains(it)) {
                return true
            }
        }
        return false
    }
}
