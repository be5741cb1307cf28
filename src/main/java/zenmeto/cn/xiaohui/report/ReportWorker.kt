/*
 * Uploads stored analytics events to the server in one batch, as a WorkManager coroutine job.
 * doWork reads up to max_size rows from the report database and wraps their event JSON in the
 * request object from getReqPublicMap. It posts the request and deletes the sent rows once the
 * server accepts them. ReportHelper.isReporting is set for the whole run and cleared afterward,
 * after success or a caught failure.
 */
package zenmeto.cn.xiaohui.report

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.SPUtils
import com.lanvalor.xhbase.ext.toJSONArray
import com.lanvalor.xhbase.ext.toJSONObject
import com.lanvalor.xhcommonlib.utils.Log
import zenmeto.cn.xiaohui.cof.util.AppUtil
import zenmeto.cn.xiaohui.report.db.XhReportDb
import zenmeto.cn.xiaohui.repository.api.HttpRepository
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.com.xhbizlib.model.BaseDataPojo
import org.json.JSONObject

class ReportWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    /**
     * Set at the start of each run and passed to getListLimit along with max_size.
     */
    private var startWorkTime = 0L
    private val dao by lazy { XhReportDb.instance.reportDao() }

    override suspend fun doWork(): Result {
        ReportHelper.instance.isReporting = true
        val result = try {
            startWorkTime = System.currentTimeMillis()
            // Defaults to 0 when the request that enqueued this work supplies no max_size.
            val max_size =inputData.getInt("max_size",0)
            val list =dao.getListLimit(startWorkTime,max_size)
            val s = list.map { it.event.toJSONObject() }.let {
                getReqPublicMap()
                    .apply {
                        put("eventDatas",it.toJSONArray())
                    }.toString()
            }
            if (list.isNotEmpty()) {
                val response = HttpRepository.instance.reportEvent(s)
                // The cast throws if reportEvent returns another type, which the catch turns into
                // failure. A rejected code keeps the rows for a later run, but the run still
                // returns success.
                if ((response as BaseDataPojo<*>).isSucceedCode()){
                    // Deletes by the id of the last row sent, and only after the server accepts the
                    // batch. An empty list is not posted, so last() always has a row here.
                    dao.deleteLessId(list.last().id)
                }
            }
            // Written even when nothing was sent or the server rejected the batch.
            SPUtils.getInstance().put("sp_last_report_time",System.currentTimeMillis())
            Result.success()
        } catch (e: Exception) {
            Log.e("TryExt", "tryCatch: ", e)
            // Result.failure tells WorkManager not to retry this run.
            Result.failure()
        }
        ReportHelper.instance.isReporting = false
        return result
    }

    /**
     * Builds a new object on every call, so each upload gets its own reqSeq. It joins the device
     * Android ID and the current time in millis, for example id_12345.
     */
    private fun getReqPublicMap(): JSONObject =
        JSONObject().apply {
            /**
             * 数据源
             */
            put("dataSource","android")
            /**
             * 请求序列号,唯一标识一条请求
             */
            put("reqSeq","${AppUtil.getAndroidId(XiaohuiApp.appContext)}_${System.currentTimeMillis()}")
            put("product","powerbabe")
        }
}
