/*
 * Defines the view, presenter and model roles of the multi-message forward screen. The presenter
 * holds the conversations chosen as targets and asks the model for the forward history or to send
 * text and images. It reports back through the view's success, failure, empty and history
 * callbacks. Model calls return RxJava Observables that the presenter subscribes to.
 */
package zenmeto.cn.xiaohui.im.multiforward.contract

import android.content.Intent

import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView

import io.reactivex.Observable

import zenmeto.cn.xiaohui.business.conversation.bean.Conversation
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.im.smack.FileInfo

interface MultiMsgForwardContract {

    interface IMultiMsgForwardView : BaseView {

        fun sendFail(msg: String)

        fun sendSuccess(showTip: Boolean)

        fun showEmptyView()

        fun showForwardHistory(historyList: ArrayList<MultiMsgForwardHistory>)
    }

    abstract class IMultiMsgForwardPresenter(view: IMultiMsgForwardView) : BasePresenterImpl<IMultiMsgForwardView>(view) {

        /**
         * Target conversations for every send; it starts empty until a subclass replaces it.
         */
        var selectConList: ArrayList<Conversation> = arrayListOf()

        abstract fun getMultiForwardHistory()

        abstract fun sendTextMsg(content: String)

        abstract fun onChoosePicture(data: Intent?)

        abstract fun clearSelectedData()

    }

    interface IMultiMsgForwardModel {

        fun getMultiForwardHistory(imUserName: String, chatServerId: Long): Observable<ArrayList<MultiMsgForwardHistory>>

        fun sendTextMsg(content: String, selectedConList: List<Conversation>): Observable<BaseResponse<Boolean>>

        /**
         * An image is uploaded on its own first, and the resulting FileInfo is what sendImageMsg
         * takes.
         */
        fun uploadPic(imageItem: ImageItem): Observable<FileInfo>

        fun sendImageMsg(fileInfo: FileInfo, selectedConList: List<Conversation>): Observable<BaseResponse<Boolean>>
    }
}
