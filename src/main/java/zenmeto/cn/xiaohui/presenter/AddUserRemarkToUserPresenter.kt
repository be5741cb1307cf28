/*
 * Loads and saves the remark that the current user keeps for another IM user. Both calls build a
 * network-only RxRetrofitEnhancer request that writes no cache and shows error toasts. Requests
 * run on the io scheduler and results arrive on the main thread. Each subscription is added to
 * compositeDisposable, and the view's loading indicator is shown on subscribe and dismissed on
 * error or completion. After a save completes, the local remark list is updated and contacts are
 * reloaded only when the new remark differs from the locally known one.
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

class AddUserRemarkToUserPresenter(view:AddUserRemarkToUserProtocol.View): BasePresenterImpl<AddUserRemarkToUserProtocol.View>(view), AddUserRemarkToUserProtocol.Presenter {

    /**
     * Supplies the remark get/set requests that are wrapped by RxRetrofitEnhancer below.
     */
    private val dataSource = UserTagDataSourceImpl()
    /**
     * Returns false for any input, including an empty list.
     */
    override fun hasRemarkChanged(newTags: MutableList<UserTagSimpleItemViewModel>): Boolean {
        return false
    }
    override fun loadUserRemark(imUserName: String) {
        // The token, chat server id and current IM user name all come from UserService and are
        // sent with every request.
        val userService : UserService= UserService.getInstance()
        val currentUser=UserService.getInstance().getCurrentUser()
        RxRetrofitEnhancer.Builder
                .newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.getSomeoneRemark(userService.currentUserToken, imUserName, currentUser.chatServerId.toString(),userService.currentImUserName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object  : RxSubscriber<String>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        // Keeping the Disposable lets the presenter cancel an in-flight request
                        // along with its other subscriptions.
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        // Here the error code is checked, so a 401 is reported as "feature not yet
                        // online, stay tuned" and any other code passes the server message
                        // through.
                        if(code == 401){
                            view.onSettingUserRemarkSomeoneFailed("该功能未上线，敬请期待")
                        }else{
                            view.onSettingUserRemarkSomeoneFailed(msg)
                        }
                        view.dismissLoading()
                    }

                    override fun onNext(t: String) {
                        // The loaded remark string goes to the view unchanged.
                        view.onLoadingUserRemarkSucceed(t)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                    }
                })
    }

    override fun saveUserRemarkToSomeone(imUserName: String,remark: String) {
        val userService : UserService= UserService.getInstance()
        val currentUser=UserService.getInstance().getCurrentUser()

        RxRetrofitEnhancer.Builder
                .newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.setSomeoneRemark(userService.currentUserToken, imUserName, remark,currentUser.chatServerId.toString(),userService.currentImUserName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object  : RxSubscriber<Void>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        // Unlike loading, the save path matches the text "404" anywhere in the
                        // error message rather than checking the code.
                        if(msg.contains("404")){
                            view.onSettingUserRemarkSomeoneFailed("该功能未上线，敬请期待")
                        }else{
                            view.onSettingUserRemarkSomeoneFailed(msg)
                        }
                        view.dismissLoading()
                    }

                    // A Void response carries no data, so success is handled entirely in
                    // onComplete.
                    override fun onNext(t: Void) {

                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        // This locally cached value is compared with the remark just saved to
                        // decide whether any local refresh is needed.
                        var userRemark = IMRemarkService.getInstance().getTargetUserDomainName(imUserName)
                        if (remark == userRemark) {
                            view.onSettingUserRemarkSomeoneSucceed()
                        } else {
                            // Stored under the current user's userAtDomain; the !! throws if there
                            // is no current user.
                            IMRemarkService.getInstance().addUserRemarkList(currentUser!!.userAtDomain, imUserName, remark)

                            // Once the contacts are reloaded, refresh the conversation with this user
                            IMContactsService.getInstance().loadContactsListFromNet( {
                                IMRemarkService.getInstance().notifyTargetConversationUpdate("$imUserName@chat.example")
                            }, null)
                            // Success is reported at once, without waiting for the contacts
                            // reload.
                            view.onSettingUserRemarkSomeoneSucceed()
                        }
                    }
                })
    }

}
