/*
 * Presenter that fetches a token for the notice service, loads message pages through the
 * repository and marks messages as read, reporting each outcome to the view. The token delivered
 * to loadTokenSuccess is the string the paging and read calls take as yespmpToken.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.im.yespmpnotice.constant.YesPMPUrlConstant
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest

class YesPMPNoticePresenter(view: YesPMPNoticeProtocol.View) : BasePresenterImpl<YesPMPNoticeProtocol.View>(view), YesPMPNoticeProtocol.Presenter {


    private val repository: YesPMPNoticeRepository

    init {
        // Each presenter gets its own repository, built from the context supplied by the base
        // class.
        repository = YesPMPNoticeRepository.get(context)
    }

    override fun getNextPageMessage(yespmpToken: String, id: Int, pageSize: Int): Disposable {
        // The id of the last item is sent along with the page: an empty list gives -1, and a page
        // with ids 5, 4, 3 gives 3.
        val disposable = this.repository.getUserYesPMPDataByPage(yespmpToken, id, pageSize).subscribe({
            val lastMessage = it.lastOrNull()
            var lastId = -1
            lastMessage?.let {
                lastId = lastMessage.id
            }
            view.loadDataSuccess(lastId, it)
        }, {
            view.loadDataFailed(it)
        })
        // Returned so the caller can dispose of the subscription; errors go to loadDataFailed.
        return disposable
    }

    override fun compareAndRefreshNewMessage(): Disposable {
        TODO("Not yet implemented")
    }

    override fun getYesPmpToken() {
        HotTubRestRequest.build().url("hottub/yespmp/token/get").param("chatserverId", UserService.getInstance().currentUser.chatServerId)
                .param("imUserName", UserService.getInstance().currentImUserName)
                .param("platformType", 1)
                .success {
                    val token = it.optString("token")
                    view.loadTokenSuccess(token)
                }
                .fail {
                    // A token failure is only logged, and the view gets no callback.
                    LogUtils.e(TAG, it.toString())
                }.post()
    }

    override fun updateUserUnreadStatus(yespmpToken: String, currentLastMessageId: String) {
        HotTubRestRequest.build().contentType(JsonRestRequest.URLENCODED_JSON)
                .host(YesPMPUrlConstant.getYespmpMessageHost())
                .url("/YespmpWeb/userMessageRead")
                .param("xhToken", yespmpToken)
                .param("messageId", currentLastMessageId).success {
            LogUtils.e(TAG, it.toString())
        }.fail {
            // The read update counts as done when the fail callback carries code 1; other codes,
            // and the success callback, are only logged.
            when (it.code()) {
                1 -> {
                    view.updateUserUnreadStatusSuccess()
                }
                else -> {
                    LogUtils.e(TAG, it.toString())
                }
            }
        }.post()
    }

    companion object {
        private const val TAG = "YesPMPNoticePresenter"
    }
}
