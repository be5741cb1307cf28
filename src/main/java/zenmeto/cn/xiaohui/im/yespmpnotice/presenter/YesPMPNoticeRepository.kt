/*
 * Wraps one paged message request to the notice service in an RxJava Observable and turns the JSON
 * reply into a list of YesPMPMessage. Each subscription sends a new request.
 */
package zenmeto.cn.xiaohui.im.yespmpnotice.presenter

import android.content.Context

import com.blankj.utilcode.util.GsonUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessage
import zenmeto.cn.xiaohui.im.yespmpnotice.bean.YesPMPMessageResponse
import zenmeto.cn.xiaohui.im.yespmpnotice.constant.YesPMPUrlConstant
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest

class YesPMPNoticeRepository(val context: Context) {

    companion object {

        private const val TAG = "IMChatRepository"
        /**
         * Builds a new repository on every call, so nothing is cached or shared.
         */
        fun get(context: Context): YesPMPNoticeRepository {
            return YesPMPNoticeRepository(context)
        }
    }


    /**
     * id and pageSize are sent unchanged as form parameters alongside the token.
     */
    fun getUserYesPMPDataByPage(yespmpToken: String, id: Int, pageSize: Int): Observable<List<YesPMPMessage>> {
        // This source emits at most one onNext and never
        // onComplete. Subscribers should not wait for completion.
        return Observable.create(ObservableOnSubscribe<List<YesPMPMessage>> { messageRequest ->
            HotTubRestRequest.build()
                    .host(YesPMPUrlConstant.getYespmpMessageHost())
                    .contentType(JsonRestRequest.URLENCODED_JSON)
                    .url("/YespmpWeb/getUserMessage")
                    .param("xhToken", yespmpToken)
                    .param("id", id)
                    .param("pageSize", pageSize)
                    .success {
                        // The success callback is turned into an error that carries the reply's
                        // message, so subscribers never get a page from this path.
                        messageRequest.onError(Throwable(it.message()))
                    }
                    .fail {
                        when (it.code()) {
                            // With code 1, the data object is serialized back to a string, parsed
                            // as YesPMPMessageResponse, and its list is emitted as the single
                            // page.
                            1 -> {
                                val jsonObject = it.optJSONObject("data")?.toString()
                                val fromJson = GsonUtils.fromJson(jsonObject, YesPMPMessageResponse::class.java)
                                messageRequest.onNext(fromJson.list)
                            }
                            else -> {
                                // Any other code ends the stream with an error that holds the
                                // reply's message.
                                messageRequest.onError(Throwable(it.message()))
                            }
                        }
                    }.post()
        })

    }
}
