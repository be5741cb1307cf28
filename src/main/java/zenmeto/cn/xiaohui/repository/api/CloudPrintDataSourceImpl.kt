/*
 * Routes cloud-print calls to a service made by RetrofitServiceGenerator.createCloudPrintApi.
 * These list printers and users from query maps, submit a print job, check approval status and
 * upload one multipart file part. Every method forwards its argument as given and returns the
 * service's Observable without transforming it.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.bean.print.ApprovalBean
import zenmeto.cn.xiaohui.bean.print.ApprovalStatusBean
import zenmeto.cn.xiaohui.bean.print.PrintWorkBean
import zenmeto.cn.xiaohui.bean.print.PrinterBean
import zenmeto.cn.xiaohui.bean.print.UpLoadFileBean
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

/**
 * description 云打印数据源
 */
internal class CloudPrintDataSourceImpl : CloudPrintDataSource {

    /**
     * Looked up through the generator on every call, since the getter has no backing field.
     */
    private val proxy: CloudPrintDataSource
        get() = RetrofitServiceGenerator.createCloudPrintApi(CloudPrintDataSource::class.java)

    override fun printerList(map: Map<String, String>): Observable<BaseDataPojo<PrinterBean>> {
        return proxy.printerList(map)
    }

    override fun getUserList(map: Map<String, String>): Observable<BaseDataPojo<List<ApprovalBean>>> {
        return proxy.getUserList(map)
    }

    override fun addPrintWork(bean: PrintWorkBean): Observable<BaseDataPojo<Any>> {
        return proxy.addPrintWork(bean)
    }

    override fun checkApprovalStatus(): Observable<BaseDataPojo<ApprovalStatusBean>> {
        return proxy.checkApprovalStatus()
    }

    override fun uploadFile(map: MultipartBody.Part): Observable<BaseDataPojo<UpLoadFileBean>> {
        return proxy.uploadFile(map)
    }
}
