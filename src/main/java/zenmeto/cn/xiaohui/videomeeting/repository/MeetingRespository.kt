/*
 * Wraps the callback-based meeting-info request on an IShareMaterial as an RxJava Observable that
 * emits one MeetingInfo and then completes, or ends with an error. A response passes two checks in
 * turn: the callback's transport code must be 0, then the "code" field in the JSON body must be 0
 * with a non-blank body. Only then is the body parsed with Gson and pushed into MeetingContext, if
 * one exists, before it is emitted. Each failure becomes a XiaohuiException carrying the transport
 * or business code, while a callback onError becomes a plain Throwable.
 */
package zenmeto.cn.xiaohui.videomeeting.repository

import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

class MeetingRespository {
    companion object {
        @JvmStatic
        fun getSubjectObservable(shareMaterialService: IShareMaterial): Observable<MeetingInfo> {
            // Observable.create runs this lambda once per subscriber, so every subscription sends
            // a new getMeetingInfo request and nothing is cached.
            return Observable.create(ObservableOnSubscribe { observer ->
                shareMaterialService.getMeetingInfo(object : ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if(code == 0){
                            val dataContent = JSONConstructor.builder(data).build()
                            // A body with no integer "code" defaults to -1, so it takes the
                            // business-error branch with whatever "message" holds.
                            val bizCode = dataContent.optInt("code",-1)
                            val bizMessage = dataContent.optString("message")
                            if(bizCode == 0 && StringUtils.isNotBlank(data)){
                                // The whole response body, not a nested field, is mapped onto
                                // MeetingInfo.
                                val meeting = GsonUtil.gsonToBean(data, MeetingInfo::class.java)
                                meeting?.let {
                                    // The shared context is updated before onNext, so subscribers
                                    // already see the new meeting there.
                                    MeetingContext.instanceOrNull?.update(meeting)

                                    observer.onNext(it)
                                    // Returning here skips the "meeting not found" error below,
                                    // which is reached only when Gson yields null.
                                    return observer.onComplete()
                                }
                                observer.onError(XiaohuiException(-1,"meeting not found"))

                            }else{
                                observer.onError(XiaohuiException(bizCode,bizMessage))
                            }
                        }else{
                            observer.onError(XiaohuiException(code,message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        // errCode is dropped, so only the message reaches subscribers.
                        observer.onError(Throwable(errMessage))
                    }
                })
            })

        }
    }
}
