/*
 * Sets the contract between the remote sensing landing screen and its presenter. Presenter lists
 * the requests, and View has one success callback for each request plus getDataFailed. Each
 * Presenter method except getAuthToken takes an authToken, and getAuthToken supplies one to the
 * view through getAuthTokenSuccess.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo

/**
 * Only a namespace for View and Presenter, with no members of its own.
 */
class RemoteSensingLandingProtocol {
    interface View : BaseView {
        fun getNearbyXiaozhiListSuccess(t: List<XiaozhiMessagePojo>)
        fun getHistoryXiaozhiListSuccess(t: List<XiaozhiMessagePojo>)
        fun bindXiaozhiSuccess(t: XiaozhiMessagePojo)
        /**
         * The presenter passes this a response or the command sent.
         */
        fun xiaohuiSendInstructionSuccess(t: Any)
        /**
         * Receives the top flag the presenter was asked to set, not the server's reply.
         */
        fun topXiaozhiSuccess(t: Boolean)
        /**
         * Receives the server's Boolean from the remark request.
         */
        fun remarkXiaozhiSuccess(t: Boolean)
        fun getBindXiaozhiSuccess(t: XiaozhiMessagePojo)
        fun getAuthTokenSuccess(t: String)
        /**
         * Only the nearby and history list requests and the auth token request report failures
         * here.
         */
        fun getDataFailed(message:String)
    }

    interface Presenter : BasePresenter {
        fun getAuthToken()
        fun getNearbyXiaozhiList(authToken:String,params:@JvmSuppressWildcards Map<String,String>){}
        fun getHistoryXiaozhiList(authToken:String)
        fun bindXiaozhi(authToken:String,bindId:String)
        fun topXiaozhi(authToken:String,pdId:String,top:Boolean)
        fun remarkXiaozhi(authToken:String,pdId:String,remark:String)
        fun getBindXiaozhi(authToken:String)
        /**
         * params should carry a String under "command" for the presenter's fallback when the
         * response has no item.
         */
        fun xiaohuiSendInstruction(authToken:String,params:Map<String,Any>)
    }
}
