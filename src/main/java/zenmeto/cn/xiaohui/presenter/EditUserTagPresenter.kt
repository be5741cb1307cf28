/*
 * Loads, assigns and deletes a user tag through UserTagDataSourceImpl, passing the current user's
 * token, chat server id and IM user name from UserService with every request. Each request is
 * built with RxRetrofitEnhancer to read only the network and not write the cache. It runs on an io
 * thread and reports on the main thread. On subscribe the disposable goes into compositeDisposable
 * and loading is shown, and every error or completion path dismisses it next to the matching View
 * callback.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.adapter.UserItemViewModel
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class EditUserTagPresenter(view: EditUserTagProtocol.View) : BasePresenterImpl<EditUserTagProtocol.View>(view), EditUserTagProtocol.Presenter {

    /**
     * Shared add-button item, built with true as its fourth argument; this same instance appears
     * in every list this presenter sends to the view.
     */
    private val addButtonViewModel = UserItemViewModel("", "", "", true)

    /**
     * Shared delete-button item, marked with isSpecialDeleteButton and appended only when the tag
     * has people.
     */
    private val deleteButtonViewModel = UserItemViewModel("", "", "", isSpecialDeleteButton = true)

    private val dataSource = UserTagDataSourceImpl()

    override fun loadUserTagDetail(tagId: Int) {
        // A tagId of zero or below skips the request and gives the view a list holding just the
        // add button.
        if (tagId > 0) {
            UserService.getInstance().run {
                // Unlike saving and deleting, load errors are set not to show a toast, and
                // failures reach the view through onLoadingUserTagDetailFailed.
                RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork()
                        .dontWriteCache()
                        .errorToastShown(false)
                        .build()
                        .load(
                                dataSource.getUserTagDetail(currentUserToken, tagId, currentUser.chatServerId.toString(), currentImUserName))
                        .map { result ->
                            val toList = mutableListOf<UserItemViewModel>().apply {
                                // Null names or avatars become empty strings, and a null people
                                // list adds nothing. For example, three people give five items:
                                // the three people, the add button, then the delete button.
                                addAll(result.people?.map {
                                    UserItemViewModel(it.imUserName ?: "", it.nickName
                                            ?: "", it.avatar ?: "")
                                }
                                        ?: emptyList<UserItemViewModel>())
                                add(addButtonViewModel)
                                // With no people the list is only the add button, so the delete
                                // button never shows for an empty tag.
                                if (!result.people.isNullOrEmpty()) {
                                    add(deleteButtonViewModel)
                                }
                            }
                            toList
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(object : RxSubscriber<List<UserItemViewModel>>() {

                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                view.showLoading("")
                                // Registered before any result arrives, so clearing
                                // compositeDisposable also disposes a pending load.
                                compositeDisposable.add(d)
                            }

                            override fun onError(code: Int, msg: String) {
                                view.dismissLoading()
                                view.onLoadingUserTagDetailFailed(msg)
                            }

                            override fun onNext(result: List<UserItemViewModel>) {
                                view.dismissLoading()
                                view.onLoadingUserTagDetailSucceed(result)
                            }
                        })
            }
        } else {
            view.onLoadingUserTagDetailSucceed(mutableListOf(addButtonViewModel))
        }
    }


    /**
     * imUserNames is passed to the data source as a single string, exactly as given.
     */
    override fun setUserTagToGroupOfPeople(tagId: Int, tag: String, imUserNames: String) {
        UserService.getInstance().run {
            RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(true)
                    .build()
                    .loadData(dataSource.setUserTagToGroupOfPeople(
                            currentUserToken, tagId, tag, imUserNames, currentUser.chatServerId.toString(), currentImUserName))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(object : RxSubscriber<Void>() {

                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            compositeDisposable.add(d)
                            view.showLoading("")
                        }

                        override fun onError(code: Int, msg: String) {
                            // An error message containing 404 is reported as the feature not yet
                            // being available; any other message is prefixed with a
                            // tag-save-failed notice.
                            if (msg.contains("404")) {
                                view.onSettingUserTagToGroupOfPeopleFailed("该功能未上线，敬请期待")
                            } else {
                                view.onSettingUserTagToGroupOfPeopleFailed("标签保存失败: $msg")
                            }
                            view.dismissLoading()
                        }

                        // The stream carries Void, so success is reported in onComplete rather
                        // than here.
                        override fun onNext(t: Void) {

                        }

                        override fun onComplete() {
                            super.onComplete()
                            view.onSettingUserTagToGroupOfPeopleSucceed()
                            view.dismissLoading()
                        }
                    })
        }
    }

    override fun deleteUserTag(tagId: Int) {
        UserService.getInstance().run {
            RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork()
                    .dontWriteCache()
                    .errorToastShown(true)
                    .build()
                    .loadData(dataSource.deleteUserTag(currentUserToken, tagId, currentUser.chatServerId.toString(), currentImUserName))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(object : RxSubscriber<Void>() {

                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            compositeDisposable.add(d)
                            view.showLoading("")
                        }

                        // Unlike saving, the raw error message is passed to the view unchanged.
                        override fun onError(code: Int, msg: String) {
                            view.onDeleteUserTagFailed(msg)
                            view.dismissLoading()
                        }

                        override fun onNext(t: Void) {

                        }

                        override fun onComplete() {
                            super.onComplete()
                            view.onDeleteUserTagSucceed()
                            view.dismissLoading()
                        }
                    })
        }
    }
}
