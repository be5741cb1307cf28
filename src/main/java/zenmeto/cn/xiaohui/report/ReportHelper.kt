/*
 * Records analytics events (clicks and time spent on pages), stores each one as a JSON row through
 * the report DAO, and schedules a ReportWorker through WorkManager to upload them. Click and stay
 * events both merge a cached map of device and user attributes into their payload and then go
 * through insertToReport, which writes on an IO coroutine and may trigger an upload. Page timing
 * needs addAutoPageEvent to register an activity first; startPage and finishPage then share one
 * start timestamp. startToReport is meant for app launch and uploads a larger batch once enough
 * time has passed since the stored last report time.
 */
package zenmeto.cn.xiaohui.report

import android.app.Activity
import android.os.Build
import android.util.Log

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.blankj.utilcode.util.SPUtils
import com.lanvalor.xhbase.ext.toJson
import com.lanvalor.xhbase.ext.userService

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlin.LazyThreadSafetyMode

import zenmeto.cn.xiaohui.BuildConfig
import zenmeto.cn.xiaohui.report.db.XhReportDb
import zenmeto.cn.xiaohui.report.db.XhReportEntity

/**
 * Reached through the lazily created, synchronized instance in the companion object.
 */
class ReportHelper {

    /**
     * While this is true, reportData returns without enqueuing any work.
     */
    var isReporting = false
    private val ioScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    private val reportDao by lazy { XhReportDb.instance.reportDao() }
    /**
     * Set by a "registerSuccessful" click event and cleared by the next "openApp" event.
     */
    private var isRegisterSuccessful = false
    /**
     * One timer shared by every registered page; if a second registered page calls startPage
     * before the first finishes, the earlier start time is overwritten.
     */
    private var commonStartTime: Long = 0
    private val pageMap = ConcurrentHashMap<String, Pair<String, String>>() // 页面和事件code、名称
    private val deviceMap = mutableMapOf<String, Any>("phoneBrand" to Build.BRAND, "deviceModel" to Build.MODEL,
            "systemVersion" to "${"Android"} ${Build.VERSION.RELEASE}", "appVersion" to "4.8.8")

    private val eventPublicMap = ConcurrentHashMap<String, Any>()

    /**
     * Built once from deviceMap and the current user, then cached until resetCommonAttr clears it.
     */
    val publicEventAttr: ConcurrentHashMap<String, Any>
        get() {
            if (eventPublicMap.isEmpty()) {
                eventPublicMap.putAll(deviceMap)
                val userInfo = userService.currentUser
                eventPublicMap["userId"] = userInfo.imUser ?: ""
                eventPublicMap["userName"] = userInfo.trueName ?: ""
                eventPublicMap["phoneNum"] = userInfo.xiaohuiHao ?: ""
                // Branch order matters: the no-company public-version check must come before the
                // general public-version check, or those users would be typed 2 instead of 3.
                when {
                    userInfo.isPublicVersionAndHaveNoCompany() -> { // 公共版无企业用户
                        eventPublicMap["userType"] = 3
                    }
                    userInfo.isPublicVersionEnable() -> { // 公共版
                        eventPublicMap["userType"] = 2
                        if (userInfo.publicVersionBranchId != 0) {
                            eventPublicMap["eId"] = userInfo.publicVersionBranchId
                            eventPublicMap["eName"] = userInfo.publicVersionBranchName ?: ""
                        }
                    }
                    else -> eventPublicMap["userType"] = 1 // 全功能版
                }
                if (userInfo.chatServerId != 0L)
                {
                    eventPublicMap["cId"] = userInfo.chatServerId
                    eventPublicMap["cName"] = userInfo.companyName ?: ""
                }
            }
            return eventPublicMap
        }

    fun addClickEvent(eventCode: String, bizName: String) {
        addClickEvent(eventCode, bizName, null)
    }

    fun addClickEvent(eventCode: String, bizName: String, eventAttrMap: MutableMap<String, Any>?) {
        val eventMap: MutableMap<String, Any?> = mutableMapOf()
        eventMap["eventCode"] = eventCode
        eventMap["bizName"] = bizName
        eventMap["eventTime"] =  System.currentTimeMillis()
        if (eventAttrMap == null) {
            eventMap["eventAttr"] = publicEventAttr
        } else {
            // putAll overwrites keys the caller already set, so public attributes win on any
            // clash.
            eventAttrMap.putAll(publicEventAttr)
            eventMap["eventAttr"] = eventAttrMap
        }
        val reportEntity = XhReportEntity(event = eventMap.toJson())
        Log.i("ReportHelper", "addClickEvent: $reportEntity")
        val isRegister = "registerSuccessful" == bizName
        if (isRegister) {
            isRegisterSuccessful = true
        }
        // 注册成功后首次打开APP时立即上报
        val isOpenApp = "openApp" == bizName && isRegisterSuccessful
        insertToReport(reportEntity, isOpenApp)

        if ("openApp" == bizName) {
            isRegisterSuccessful = false
        }
    }

    fun addAutoPageEvent(activity: Activity, eventCode: String, bizName: String) {
        val activityName = activity.javaClass.canonicalName
        activityName?.let {
            pageMap[activityName] = Pair(eventCode, bizName)
        }
    }

    fun startPage(activity: Activity) {
        val activityName = activity.javaClass.canonicalName
        if (activityName.isNullOrEmpty()) return
        // Activities not registered through addAutoPageEvent are ignored, so no timer starts.
        pageMap[activityName]?.let {
            commonStartTime = System.currentTimeMillis()
        }
    }

    fun finishPage(activity: Activity) {
        val activityName = activity.javaClass.canonicalName
        if (activityName.isNullOrEmpty()) return
        pageMap[activityName]?.let {
            // A zero start time means startPage was not called or the stay was already recorded,
            // so a repeated finish adds no event.
            if (commonStartTime != 0L) {
                val finishTime = System.currentTimeMillis()
                // Example: started at 1000 ms and finished at 4000 ms gives a stayTime of 3000.
                addStayEvent(it.first, it.second, commonStartTime, finishTime)
                commonStartTime = 0L
            }
        }
    }

    fun addStayEvent(eventCode: String, bizName: String, startTime: Long, endTime: Long) {
        // Drops zero or negative durations.
        if (startTime >= endTime) return
        val eventAttrMap = mutableMapOf<String, Any>()
        val isLoginPage = "loginPage" == bizName
        if (isLoginPage) {
            // The login page gets only device fields, with no user identity.
            eventAttrMap.putAll(deviceMap)
        } else {
            eventAttrMap.putAll(publicEventAttr)
        }
        eventAttrMap["pageStartTime"] = startTime
        eventAttrMap["pageEndTime"] = endTime
        eventAttrMap["stayTime"] = endTime - startTime

        val eventMap: MutableMap<String, Any?> = mutableMapOf()
        eventMap["eventCode"] = eventCode
        eventMap["bizName"] = bizName
        eventMap["eventTime"] = System.currentTimeMillis()
        eventMap["eventAttr"] = eventAttrMap

        val reportEntity = XhReportEntity(event = eventMap.toJson())
        Log.i("ReportHelper", "addStayEvent: $reportEntity")
        insertToReport(reportEntity)
    }

    fun resetCommonAttr() {
        eventPublicMap.clear()
    }

    fun insertToReport(entity: XhReportEntity, isReportNow: Boolean = false) {
        ioScope.launch {
            reportDao.insert(entity)
            val totalNum = reportDao.getTimestampSize(System.currentTimeMillis())
            // In release builds an upload is enqueued once the count goes past 100, or at once
            // when the caller asks for it.
            if (totalNum > MAX_INSERT_SIZE || isReportNow) {
                reportData(MAX_INSERT_SIZE)
            }
        }
    }

    fun startToReport() {
        val lastReportTime: Long = SPUtils.getInstance().getLong(SP_LAST_REPORT_TIME)
        // The stored time reads as -1 when it has never been saved, so the first launch only
        // records the time and uploads nothing.
        if (lastReportTime == -1L) {
            SPUtils.getInstance().put(SP_LAST_REPORT_TIME, System.currentTimeMillis())
            return
        }
        ioScope.launch {
            val currentTime = System.currentTimeMillis()
            val totalNum = reportDao.getTimestampSize(currentTime)
            // In release builds at least 86,400,000 ms (24 hours) must have passed, and at least
            // one row must be waiting.
            if (currentTime - lastReportTime >= START_TIME && totalNum > 0) {
                reportData(MAX_START_SIZE)
            }
        }
    }

    private fun reportData(num: Int) {
        if (isReporting) return
        // The batch size goes to the worker under the MAX_SIZE key.
        val workRequest = OneTimeWorkRequest.Builder(ReportWorker::class.java).addTag(TAG)
                .setInputData(Data.Builder().putInt(MAX_SIZE, num).build()).build()
        WorkManager.getInstance().enqueue(workRequest)
    }

    companion object {
        private const val TAG = "ReportHelper"
        /**
         * The DEBUG values use smaller batches and a one-minute interval.
         */
        val MAX_START_SIZE = if (BuildConfig.DEBUG) 50 else 500 // APP启动上报的最大数量
        val MAX_INSERT_SIZE = if (BuildConfig.DEBUG) 10 else 100 // 平时进入页面存入数据库后，查询数据是否达到该值，达到则上报
        val START_TIME = if (BuildConfig.DEBUG) 1 * 60 * 1000 else 24 * 60 * 60 * 1000 // APP启动与上次上报的时间(毫秒)，达到该值则上报
        const val MAX_SIZE = "max_size"
        const val SP_LAST_REPORT_TIME = "sp_last_report_time"

        @JvmStatic
        val instance: ReportHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ReportHelper()
        }
    }
}
