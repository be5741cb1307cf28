/*
 * Forwards each charge-feedback and bill request to a Retrofit proxy built for the same
 * ChargeFeedbackDataSource interface. Every method asks getProxy for a proxy and passes its
 * arguments through unchanged, so the HTTP mapping comes only from that interface.
 */
package zenmeto.cn.xiaohui.wallet.repository

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDataPojo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePagerDataPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

/**
 * Implements the interface it delegates to, so callers can use this class or the generated proxy
 * in the same way.
 */
class ChargeFeedbackDataSourceImpl: ChargeFeedbackDataSource {
    /**
     * Called again on every request, so this class keeps no proxy of its own; any reuse is up to
     * RetrofitServiceGenerator.
     */
    private fun getProxy(): ChargeFeedbackDataSource {
        return RetrofitServiceGenerator.createChatServerApi(ChargeFeedbackDataSource::class.java)
    }


    /**
     * Sends the plain string map built by ChargeFeedbackRepository.commitFeedback.
     */
    override fun commitFeedback(body: Map<String, String>): Observable<ChargeFeedbackDataPojo> {
        return getProxy().commitFeedback(body)
    }

    override fun getFeedbackList(token: String, pageNum: Int, pageSize: Int): Observable<BasePagerDataPojo<ChargeFeedbackListBo>> {
        return getProxy().getFeedbackList(token, pageNum, pageSize)
    }

    /**
     * The repository's getFeedbackList comes here, not to getFeedbackList above.
     */
    override fun getNdbFeedbackList(token: String, type: Int, pageNum: Int, pageSize: Int): Observable<BasePagerDataPojo<ChargeFeedbackListBo>>{
        return getProxy().getNdbFeedbackList(token, type, pageNum,pageSize)
    }

    override fun getNdbFeedbackDetail(token: String, id: Int): Observable<BaseDataPojo<ChargeFeedbackDetailBo>> {
        return getProxy().getNdbFeedbackDetail(token, id)
    }

    /**
     * Takes text fields as RequestBody values plus file parts, so the request can be multipart.
     */
    override fun commitNdbFeedback(params: Map<String, RequestBody>,parts:List<MultipartBody.Part>): Observable<ChargeFeedbackDataPojo> {
        return getProxy().commitNdbFeedback(params,parts)
    }

    override fun getNdbBillList(token: String, type: Int, pageIndex: Int, pageSize: Int): Observable<BasePagerDataPojo<NdbBillListBo>> {
       return getProxy().getNdbBillList(token,type,pageIndex,pageSize)
    }

    /**
     * No method in ChargeFeedbackRepository calls this; its detail lookup goes through
     * getNdbFeedbackDetail.
     */
    override fun getFeedbackDetail(token: String, id: Int): Observable<BaseDataPojo<ChargeFeedbackDetailBo>> {
        return getProxy().getFeedbackDetail(token, id)
    }
}
