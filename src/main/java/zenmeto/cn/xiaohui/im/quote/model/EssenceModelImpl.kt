/*
 * Loads one page of essence-board answers for a subject and turns them into AnswerItem rows.
 * getEssenceData wraps the callback-based listEssenceBoardData in an Observable, emitting the list
 * on success or an ApiException on failure. It then maps each entry through convertData. The
 * request runs on the io scheduler, and results arrive on the Android main thread.
 */
package zenmeto.cn.xiaohui.im.quote.model

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.http.ApiException
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService
import zenmeto.cn.xiaohui.im.quote.contract.EssenceContract
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.model.EssenceListResponse
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

open class EssenceModelImpl : EssenceContract.IEssenceModel{

    /**
     * Shared singleton service, visible to subclasses.
     */
    protected val essenceService: EssenceBoardService = EssenceBoardService.getInstance()

    override fun getEssenceData(subjectId: Long, pageIndex: Int, pageCount: Int): Observable<ArrayList<AnswerItem>> {
        // The chat server id is read when getEssenceData is called, not when the Observable is
        // subscribed.
        val chatServerId = ChatServerService.getInstance().currentChatServerId
        return Observable.create<ArrayList<EssenceListResponse.EssenceAnswerItem>> { emitter ->
            essenceService.listEssenceBoardData(chatServerId,subjectId,pageIndex,20,EssenceBoardService.GetEssenceListSuccessListener { essenceListResponse: EssenceListResponse ->
                val answerList = essenceListResponse.essenceList
                // With a null list the success path emits an empty list and completes, so
                // subscribers always get a terminal event from it.
                if(answerList!=null){
                    emitter.onNext(answerList)
                    emitter.onComplete()
                } else {
                    emitter.onNext(ArrayList())
                    emitter.onComplete()
                }
            }, BizFailListener { code, resultMsg -> emitter.onError(ApiException(code,resultMsg)) })

        }.map {answer -> ArrayList(convertData(answer)) }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Copies fields one for one in input order; an empty input gives an empty list.
     */
    private fun convertData(answers: ArrayList<EssenceListResponse.EssenceAnswerItem>): List<AnswerItem> {
        val resultList: List<AnswerItem> = answers.mapIndexed { index, essenceAnswerItem ->

            val answerItem = AnswerItem().apply {
                // A missing answerer throws inside map, which RxJava delivers to the subscriber as
                // onError.
                name = essenceAnswerItem.answerer!!.nickName
                answerTime = StringUtils.longToDateStr(essenceAnswerItem.createTime)
                answerContent = essenceAnswerItem.content
                headUrl = essenceAnswerItem.answerer!!.avatar
                answerId = essenceAnswerItem.id
                increId = essenceAnswerItem.floorId
                imgUrl = essenceAnswerItem.contentUrl
                thumbImgUrl = essenceAnswerItem.contentThumbUrl
                type = essenceAnswerItem.type
            }

            return@mapIndexed answerItem

        }
        return resultList;

    }
}
