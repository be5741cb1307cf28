/*
 * Fetches the code-digger list for the signed-in user and passes it to the view. The request
 * carries the current token and runs on the IO scheduler, with results delivered on the main
 * thread. Its subscription is added to the presenter's compositeDisposable. A non-empty
 * placeholder in the response is shown as a tip instead of the list, and the loading indicator
 * closes when the stream either errors or completes.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBaseBean
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.api.CodeDiggerApiImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class CodeDiggerPresenter(view: CodeDiggerProtocol.View) : BasePresenterImpl<CodeDiggerProtocol.View>(view), CodeDiggerProtocol.Presenter {
    private val dataSource: CodeDiggerApiImpl = CodeDiggerApiImpl()

    override fun getCodeDiggerList() {
        val userService: UserService = UserService.getInstance()

        // With no token the method returns before loading is shown, so no indicator is left open
        // and the view gets no callback at all.
        if (TextUtils.isEmpty(userService.currentUserToken)) {
            return
        }

        view.showLoading(context.getString(R.string.loading))

        val params: HashMap<String, String> = hashMapOf()

        params[TOKEN] = UserService.getInstance().currentUserToken

        // Error toasts are turned off here, so a failure only dismisses loading and writes a log
        // line.
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .load(dataSource.getCodeDiggerList(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<CodeDiggerBaseBean<List<CodeDiggerBean>>>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onNext(baseBean: CodeDiggerBaseBean<List<CodeDiggerBean>>) {
                        val tip: String = baseBean.placeholder.orEmpty()
                        // The placeholder wins over data: any non-empty placeholder shows the tip
                        // even when data is also set, while a missing placeholder together with
                        // null data leaves the view unchanged.
                        if (tip.isNullOrEmpty()) {
                            baseBean.data?.let { view.showCodeDiggerList(it) }
                        }else{
                            baseBean.placeholder?.let { view.showCodeDiggerTip(it) }
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()

                        LogUtils.i(TAG, "onError:  code: $code -- msg " + msg)
                    }

                    override fun onComplete() {
                        super.onComplete()

                        view.dismissLoading()
                    }

                })
    }

    companion object {
        const val TAG = "CodeDiggerPresenter"

        const val TOKEN: String = "token"
    }


}
