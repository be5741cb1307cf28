/*
 * Wraps the charge-feedback data source in Rx pipelines for the UI. Each method reads the current
 * user token, adds it to the request and passes the call through a newly built RxRetrofitEnhancer.
 * The work runs on the IO scheduler and results arrive on the Android main thread. The only state
 * shared across calls is the single ChargeFeedbackDataSourceImpl.
 */
package zenmeto.cn.xiaohui.wallet.repository

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.im.filepicker.Utils
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDataPojo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.com.xhbizlib.model.BasePagerDataPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

/**
 * The context is handed to every RxRetrofitEnhancer builder.
 */
class ChargeFeedbackRepository(val context: Context) {

    /**
     * Holds no per-request state, so one instance serves all calls.
     */
    private val dataSourceImpl = ChargeFeedbackDataSourceImpl()

    fun getFeedbackList(type:Int, pageIndex: Int, pageSize: Int): Observable<BasePagerDataPojo<ChargeFeedbackListBo>> {
        // If there is no UserService instance or no token, an empty string is sent and the request
        // still goes out.
        val token = UserService.getInstance()?.getCurrentUserToken() ?: ""
        // Read calls turn the error toast off, and only the two paged lists set 200 as the success
        // code. The other calls keep the enhancer's default.
        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .defineSuccessfulCode(200)
                .build()
                .load(dataSourceImpl.getNdbFeedbackList(token, type, pageIndex, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The return type is the bare detail bean, not BaseDataPojo, so loadData unwraps the payload
     * that load would leave wrapped.
     */
    fun getFeedbackDetail(orderId: Int): Observable<ChargeFeedbackDetailBo> {
        val token = UserService.getInstance()?.getCurrentUserToken() ?: ""
        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(dataSourceImpl.getNdbFeedbackDetail(token, orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * All values go in as strings. For example, method 2 becomes "2" and money 1500L becomes
     * "1500". The order id key here is outer_order_id.
     */
    fun commitFeedback(method: Int, description: String, outerOrderId: String, money: Long): Observable<ChargeFeedbackDataPojo> {
        val token = UserService.getInstance()?.getCurrentUserToken() ?: ""
        val paramsMap = HashMap<String, String>()
        paramsMap["token"] = token
        paramsMap["description"] = description
        paramsMap["outer_order_id"] = outerOrderId
        paramsMap["method"] = method.toString()
        paramsMap["money"] = money.toString()

        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(true)
                .build()
                .load(dataSourceImpl.commitFeedback(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses order_id rather than outer_order_id and adds type. Attachments pass through unchanged
     * as parts.
     */
    fun commitNdbFeedback(method: Int, type:Int, description: String, orderId: String, money: Long,parts: List<MultipartBody.Part>): Observable<ChargeFeedbackDataPojo> {
        val token = UserService.getInstance()?.getCurrentUserToken() ?: ""
        // Declared as Any so the map fits Utils.getRequestBodyMap, which produces the Map<String,
        // RequestBody> that commitNdbFeedback needs.
        val paramsMap = HashMap<String, Any>()
        paramsMap["token"] = token
        paramsMap["description"] = description
        paramsMap["order_id"] = orderId
        paramsMap["method"] = method.toString()
        paramsMap["money"] = money.toString()
        paramsMap["type"] = type.toString()

        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(true)
                .build()
                .load(dataSourceImpl.commitNdbFeedback(Utils.getRequestBodyMap(paramsMap),parts))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Paged bill list with the same token, toast and success-code settings as getFeedbackList.
     */
    fun getNdbBillList(type: Int, pageIndex: Int, pageSize: Int):Observable<BasePagerDataPojo<NdbBillListBo>>{
        val token = UserService.getInstance()?.getCurrentUserToken() ?: ""
        return RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .defineSuccessfulCode(200)
                .build()
                .load(dataSourceImpl.getNdbBillList(token,type,pageIndex,pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
