/*
 * The paths are relative and resolve against the base URL. The two list calls take String-only
 * maps.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import zenmeto.cn.xiaohui.bean.print.ApprovalBean
import zenmeto.cn.xiaohui.bean.print.ApprovalStatusBean
import zenmeto.cn.xiaohui.bean.print.PrintWorkBean
import zenmeto.cn.xiaohui.bean.print.PrinterBean
import zenmeto.cn.xiaohui.bean.print.UpLoadFileBean
import zenmeto.com.xhbizlib.model.BaseDataPojo

/**
 * The enterprise's cloud print service: printers, approvers, uploads and print jobs.
 */
interface CloudPrintDataSource {
    /**
     * A single PrinterBean comes back, not a list.
     */
    @GET("printer/list")
    fun printerList(@QueryMap map: Map<String, String>): Observable<BaseDataPojo<PrinterBean>>

    /**
     * This returns a list of approval users.
     */
    @GET("approval/user/list")
    fun getUserList(@QueryMap map: Map<String, String>): Observable<BaseDataPojo<List<ApprovalBean>>>

    /**
     * Retrofit's configured converter serializes the PrintWorkBean as the request body.
     */
    @POST("print/work/add")
    fun addPrintWork(@Body bean: PrintWorkBean): Observable<BaseDataPojo<Any>>

    /**
     * This call takes no parameters at all.
     */
    @GET("approval/status")
    fun checkApprovalStatus(): Observable<BaseDataPojo<ApprovalStatusBean>>

    /**
     * The single part has no name because a MultipartBody.Part carries its own headers.
     */
    @Multipart
    @POST("file/upload")
    fun uploadFile(@Part map: MultipartBody.Part): Observable<BaseDataPojo<UpLoadFileBean>>
}
