/*
 * Loads a page of personal notices from the model, unwraps it through ResponseTransformer, and
 * passes either the page or the error's display message to the view. The subscription is stored in
 * mDisposable.
 */
package zenmeto.cn.xiaohui.cof.presenter

import zenmeto.cn.xiaohui.cof.base.BasePresenter
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer
import zenmeto.cn.xiaohui.cof.http.BasePageResponse
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer
import zenmeto.cn.xiaohui.cof.model.UserPersonalNoticeListModel
import zenmeto.cn.xiaohui.cof.view.UserPersonalNoticeListView

class UserPersonalNoticeListPresenter : BasePresenter<UserPersonalNoticeListModel, UserPersonalNoticeListView>() {
    fun getNoticeList(params: Map<String, Any>) {
        val disposable = getModel().getNoticeList(params)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                // includeNull is cast without a check to a page of MainMessageBean, and the view
                // may receive null.
                getView().getNoticeListSuccess(it.includeNull as BasePageResponse<MainMessageBean>?)
            }, object : AbstractMyErrorConsumer() {
                override fun doWhileOurException(code: Int, displayMessage: String?) {
                    getView().getNoticeListFailed(displayMessage)
                }

            })
        // Stored with the presenter's other subscriptions so it can be disposed together with
        // them.
        mDisposable.add(disposable)
    }
}
