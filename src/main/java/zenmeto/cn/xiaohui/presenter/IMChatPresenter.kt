/*
 * Relays a chat message's file content to a new storage space through IMChatRepository. The public
 * override wraps the listener-based overload in an Observable that runs on the io scheduler and
 * reports to the main thread. Success and failure both arrive as a CommonResultData item, so the
 * outcome is decided in onNext and not through the error path. The overload picks the upload
 * payload according to the message's content type.
 */
package zenmeto.cn.xiaohui.presenter

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.im.AbstractDownloadableContent
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.IMComplexChatletContent
import zenmeto.cn.xiaohui.im.IMComplexChatletVoiceContent
import zenmeto.cn.xiaohui.repository.IMChatRepository
import zenmeto.cn.xiaohui.repository.bean.CommonResultData
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

import org.json.JSONException
import org.json.JSONObject

class IMChatPresenter(view: IMChatProtocol.View) : BasePresenterImpl<IMChatProtocol.View>(view), IMChatProtocol.Presenter {

    private val repository: IMChatRepository

    init {
        this.repository = IMChatRepository.get(context)
    }

    /**
     * Returns the subscription's Disposable to the caller, which is not added to
     * compositeDisposable here. The toast shows the success text, the generic failure text when
     * the failure message is empty, or the failure message itself.
     */
    override fun relayToNewSpace(currentmsg: AbstractIMMessage): Disposable? {
        return Observable.unsafeCreate<CommonResultData> { observer ->
            relayToNewSpace(currentmsg, BizIgnoreResultListener{
                val resultData = CommonResultData(null, true)
                observer.onNext(resultData)
                observer.onComplete()
            }, BizFailListener{code, message ->
                val resultData = CommonResultData(message, false)
                observer.onNext(resultData)
                observer.onComplete()
            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer { resutlData ->
                    if (resutlData.success) {
                        view.showToastMsg("转存成功")
                    } else if (TextUtils.isEmpty(resutlData.message)) {
                        view.showToastMsg("转存失败")
                    } else {
                        resutlData.message?.let { view.showToastMsg(it) }
                    }
                })
    }

    /**
     * Type checks run in order, so the first matching content type supplies the payload. Content
     * that matches none of the types returns without uploading and without invoking either
     * listener.
     */
    fun relayToNewSpace(currentmsg: AbstractIMMessage, successListener: BizIgnoreResultListener, failedListener: BizFailListener) {
        var dataOfRelayToNewSpace: String?
        var fileName = ""

        if (currentmsg.getContent() is AbstractDownloadableContent) {
            val simFileContent = currentmsg.getContent() as AbstractDownloadableContent
            dataOfRelayToNewSpace = simFileContent.getData()
        } else if (currentmsg.getContent() is IMComplexChatletVoiceContent) {
            val imChatletVoice = currentmsg.getContent() as IMComplexChatletVoiceContent
            dataOfRelayToNewSpace = imChatletVoice.getData()
        }  else if(currentmsg.getContent() is IMComplexChatletContent) {
            var videoUrl = ""
            var audioUrl = ""
            // Reads payload.video and payload.audioUrl from the request extras. Missing keys or
            // values of the wrong type leave the URLs empty.
            val reqExtras = (currentmsg.getContent() as? IMComplexChatletContent)?.reqExtras
            val payload = reqExtras?.get("payload")
            (payload as? Map<String, Any?>)?.let {
                videoUrl = it["video"] as? String ?: ""
                audioUrl = it["audioUrl"] as? String ?: ""
            }
            val json = JSONObject()
            // Video takes priority when both URLs are present. If neither is set, the JSON stays
            // empty and an empty object is still uploaded.
            when {
                videoUrl.isNotBlank() -> {
                    // Uses the last path segment as the file name, so "a/b/clip.mp4" gives
                    // "clip.mp4". A URL ending in "/" gives an empty name.
                    fileName =  videoUrl.split("/").lastOrNull() ?: ""
                    try {
                        json.put("fileUrl",videoUrl)
                        json.put("fileName",fileName)
                        // The video and audio branches write different fileSource codes, which
                        // tell the two kinds of upload apart.
                        json.put("fileSource","0009")
                    } catch (e: JSONException) {
                        Log.e(TAG, e.message, e)
                    }
                }
                audioUrl.isNotBlank() -> {
                    fileName =  audioUrl.split("/").lastOrNull() ?: ""
                    try {
                        json.put("fileUrl",audioUrl)
                        json.put("fileName",fileName)
                        json.put("fileSource","0005")
                    } catch (e: JSONException) {
                        Log.e(TAG, e.message, e)
                    }
                }
            }
            dataOfRelayToNewSpace = json.toString()
        } else {
            return
        }
        // The listeners are passed through unchanged, so the repository's callback decides what
        // the wrapping Observable emits.
        repository.uploadChatFile2NewSpace(dataOfRelayToNewSpace, successListener, failedListener)
    }

    companion object {
        private const val TAG = "IMChatPresenter"
    }
}
