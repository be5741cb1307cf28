/*
 * Backs the contact tag-and-remark screen: it fetches the tags the current user has given one chat
 * contact, and saves a remark for that contact. Both requests read only the network, write no
 * cache, and carry the current user's token, chat server id and IM user name from UserService.
 * They run on the io scheduler and report to the view on the main thread. Each subscription is
 * added to compositeDisposable and shows a loading indicator, which the success or error path
 * dismisses.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel
import zenmeto.cn.xiaohui.im.IMRemarkService
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class UserTagEntrancePresenter(view: UserTagEntranceProtocol.View) : BasePresenterImpl<UserTagEntranceProtocol.View>(view), UserTagEntranceProtocol.Presenter {
    /**
     * One data source instance serves both requests this presenter makes.
     */
    val dataSource = UserTagDataSourceImpl()
    override fun loadUserTagsByUser(imUserName: String) {
        val userService = UserService.getInstance()
        val user = UserService.getInstance().currentUser

        // onTerminateDetach drops the chain's references once the stream ends or is disposed, so
        // the anonymous subscriber, which holds the view, is not kept by the request.
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .loadData(dataSource.getUserTagFromSomeone(userService.getCurrentUserToken(),
                        imUserName, user.chatServerId.toString(), userService.currentImUserName))
                .map {
                    // Each returned tag becomes an unselected item, and a null name becomes an
                    // empty string; an empty response gives an empty list, which still reaches
                    // onNext.
                    it.map {
                        UserTagSimpleItemViewModel(it.name ?: "", false)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<List<UserTagSimpleItemViewModel>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        // Any error message containing "404" is replaced by a fixed notice; other
                        // messages go to the view unchanged.
                        if (msg.contains("404")) {
                            view.onLoadUserTagsByUserFailed("该功能未上线，敬请期待")
                        } else {
                            view.onLoadUserTagsByUserFailed(msg)
                        }
                        view.dismissLoading()
                    }

                    override fun onNext(tags: List<UserTagSimpleItemViewModel>) {
                        view.onLoadUserTagsByUserSucceed(tags)
                        view.dismissLoading()
                    }

                })
    }

    override fun saveUserRemarkToSomeone(imUserName: String,remark : String) {
        val userService = UserService.getInstance()
        val user = UserService.getInstance().currentUser
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .loadData(dataSource.setSomeoneRemark(userService.getCurrentUserToken(),
                        imUserName, remark , user.chatServerId.toString(), userService.currentImUserName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }


                    override fun onError(code: Int, msg: String) {
                        // As when loading tags, any error whose message contains "404" shows a
                        // fixed notice instead of the raw message.
                        if (msg.contains("404")) {
                            view.onSettingUserRemarkSomeoneFailed("该功能未上线，敬请期待")
                        } else {
                            view.onSettingUserRemarkSomeoneFailed(msg)
                        }
                        view.dismissLoading()
                    }

                    // The response type is Void, so no per-item work happens here; success
                    // handling waits for onComplete.
                    override fun onNext(t: Void) {
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        // This compares the new remark with the name IMRemarkService currently
                        // holds for the contact. If they are equal, only the success callback
                        // runs, and no local update or contacts reload happens.
                        val userRemarkName = IMRemarkService.getInstance().getTargetUserDomainName(imUserName)
                        if(remark.equals(userRemarkName)){
                            view.onSettingUserRemarkSomeoneSucceed()
                        }else {
                            IMRemarkService.getInstance().addUserRemarkList(user.getUserAtDomain(), imUserName,remark)
                            IMContactsService.getInstance().loadContactsListFromNet(IMContactsService.ContactsListListener {
                                val s=   imUserName+ "@"
                                IMRemarkService.getInstance().notifyTargetConversationUpdate("$s"+ "chat.example")
                            }, null)
                            // The success callback fires at once, without waiting for the contacts
                            // reload started above to finish.
                            view.onSettingUserRemarkSomeoneSucceed()
                        }
                    }
                })

    }
}
