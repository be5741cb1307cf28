/*
 * Fetches attendance data over the network and turns it into view-ready shapes: a list of clock-in
 * rows for one day, and coloured day markers for a calendar. The daily path maps each record to a
 * ClockInHistoryViewModel and flags the first and last rows. The monthly path zips holiday and
 * status-record responses into a map of marker calendars, then merges it into schemeCalendarMap,
 * which keeps entries across calls. Both paths show loading when subscribed, dismiss it on success
 * or error, and add their subscription to compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import android.annotation.SuppressLint
import com.haibin.calendarview.Calendar
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel
import zenmeto.cn.xiaohui.adapter.ClockInStatus
import zenmeto.cn.xiaohui.adapter.ClockInStatusTransformer
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.repository.api.AttendanceDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.AttendanceHolidaysPojo
import zenmeto.com.xhbizlib.model.AttendanceRecordPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class AttendanceHistoryPresenter(view: AttendanceHistoryProtocol.View):
        BasePresenterImpl<AttendanceHistoryProtocol.View>(view)
        ,AttendanceHistoryProtocol.Presenter{

    companion object {
        const val  TAG = "AttendanceHistory"

        val normalDayColor = CommonUtils.parseColor("#4178FF")//正常考勤的日子背景颜色

        val absenceDayColor = CommonUtils.parseColor("#EE4320")//旷工天的背景颜色

        /**
         * White marks public holidays, so a holiday only gets a colour if no status record lands
         * on the same day.
         */
        val offDayColor = CommonUtils.parseColor("#FFFFFF")//休息天的背景颜色
    }

    private val dataSource = AttendanceDataSourceImpl()
    @SuppressLint("SimpleDateFormat")
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Grows with every monthly load and is never cleared here, so months already fetched keep
     * their markers and a later response for the same day replaces the earlier one.
     */
    private val schemeCalendarMap = mutableMapOf<String, Calendar>()

    override fun loadHistoryByDate(year: Int, month: Int, day: Int) {
        val calendar = java.util.Calendar.getInstance()
        // The caller's month is 1-based but java.util.Calendar months are 0-based, so month 3
        // becomes index 2; hour, minute and second keep the current time from getInstance.
        calendar.set(year, month-1, day)
        // Converts milliseconds to whole seconds for the request, for example 1,700,000 ms becomes
        // 1,700.
        val startTimeLong = calendar.timeInMillis / 1000

        val token = UserService.getInstance().currentUserToken
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache()
                .errorToastShown(false).build()
                .loadData(dataSource.loadAttendanceHistoryByDate(token, startTimeLong))
                .map {
                    val records = arrayListOf<ClockInHistoryViewModel>()

                    it.forEach { attendanceRecordPojo ->
                        val status = ClockInStatusTransformer.transformStatusFromCode(attendanceRecordPojo.status)
                        //旷工时，显示contrastTime，其他显示punchTime
                        val time = if (status == ClockInStatus.Absence) attendanceRecordPojo.contrastTime ?: "" else attendanceRecordPojo.punchTime ?: ""
                        records.add(ClockInHistoryViewModel(time,attendanceRecordPojo.address
                                ?: ""
                                , status, attendanceRecordPojo.remark
                                ?: "", false, false))

                    }
                    records
                }
                .map {
                    if (it.isNotEmpty()){
                        // On a one-element list the same item gets both flags.
                        it[0].isFirstRecord = true

                        it[it.size-1].isLastRecord = true

                    }
                    it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onLoadHistoryByDateSuccess(it)
                    view.dismissLoading()
                }, {

                    // The view receives an empty list before the failure message.
                    view.onLoadHistoryByDateSuccess(emptyList())
                    view.onLoadHistoryByDateFailed(it.localizedMessage ?: "")
                    view.dismissLoading()
                },{

                }, {
                    // This callback runs on subscribe, so loading shows before the request starts.
                    view.showLoading("")
                }).addTo(compositeDisposable)
    }

    @SuppressLint("CheckResult")
    override fun loadHolidaysAndStatusRecords(startTime: Long, endTime: Long){
        LogUtils.v(TAG,"loadHolidaysAndStatusRecords: startTime: $startTime , endTime: $endTime")
        val token = UserService.getInstance().currentUserToken
        // The value 1 is passed as the request type to the holiday call.
        val requestTypeOnlyHolidays = 1
        val holidaysObs = RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache()
                .errorToastShown(false).build()
                .loadData(dataSource.loadAttendanceHoliday(token, startTime, endTime, requestTypeOnlyHolidays)).onErrorResumeNext(ObservableSource {
                    it.onNext(emptyList())
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val recordsObs = RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache()
                .errorToastShown(false).build()
                .loadData(dataSource.loadAttendanceStatusRecord(token, startTime, endTime))
                .onErrorResumeNext(ObservableSource {
                    // Same fallback for the status records, so either request can fail without
                    // blocking the other.
                    it.onNext(emptyList())
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // zip pairs the first emission of each source, so the map is built once both responses, or
        // their empty fallbacks, have arrived.
        Observable.zip<List<AttendanceHolidaysPojo>, List<AttendanceRecordPojo>, Map<String, Calendar>>(holidaysObs, recordsObs, BiFunction { holidays, records ->
            val calendarMap = mutableMapOf<String, Calendar>()
            //type == 1是公休
            holidays.filter{ it.type == 1 }.forEach {
                try {
                    val dateObj = simpleDateFormat.parse(it.workTime ?: "")
                    if (dateObj != null){
                        val calendar = java.util.Calendar.getInstance()
                        calendar.time = dateObj
                        val year = calendar.get(java.util.Calendar.YEAR)
                        val month = calendar.get(java.util.Calendar.MONTH)+1
                        val day = calendar.get(java.util.Calendar.DATE)
                        // The key is the toString of a Calendar holding only the date, with colour
                        // 0 and empty text, while the stored value carries the white colour and
                        // the holiday tag.
                        calendarMap[getSchemeCalendar(year, month, day, 0, "").toString()] = getSchemeCalendar(year, month, day, offDayColor, "holiday")
                    }
                    Unit
                } catch (e: Exception) {
                    // A date that fails to parse is logged and only that entry is skipped; the
                    // loop continues with the rest.
                    LogUtils.v(TAG,"holidays parse exception: ${e.localizedMessage ?: ""}")
                }
            }

            //status > 0 是上下班卡
            records.filter{ it.status > 0 }.forEach {
                try {
                    val dateObj = simpleDateFormat.parse(it.punchDate ?: "")
                    if (dateObj != null){
                        val calendar = java.util.Calendar.getInstance()
                        calendar.time = dateObj
                        val year = calendar.get(java.util.Calendar.YEAR)
                        val month = calendar.get(java.util.Calendar.MONTH)+1
                        val day = calendar.get(java.util.Calendar.DATE)
                        val status = ClockInStatusTransformer.transformStatusFromCode(it.status)
                        // The when is used as a value without an else branch, so every
                        // ClockInStatus case must map to a colour here.
                        val dayColor = when(status){
                            ClockInStatus.Normal,ClockInStatus.OurOfOffice ->{
                                normalDayColor
                            }
                            ClockInStatus.BeLate, ClockInStatus.Absence, ClockInStatus.EarlyLeave -> {
                                absenceDayColor
                            }
                        }
                        // Records are written after holidays under the same kind of date key, so a
                        // clocked day replaces a holiday marker for that day.
                        calendarMap[getSchemeCalendar(year, month, day, 0, "").toString()] = getSchemeCalendar(year, month, day, dayColor, "status")
                    }
                    Unit
                } catch (e: Exception) {
                    LogUtils.v(TAG,"records parse exception: ${e.localizedMessage ?: ""}")
                }
            }


            calendarMap
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtils.v(TAG,"[loadHolidaysAndStatusRecords] onNext")
                    //合并调休日和工作日
                    schemeCalendarMap.putAll(it)
                    // The view receives the whole accumulated map, not only the days in this
                    // range.
                    view.onLoadHistoryByMonthSuccess(schemeCalendarMap)
                    view.dismissLoading()
                },{
                    LogUtils.v(TAG,"[loadHolidaysAndStatusRecords] onError: ${it.localizedMessage ?: ""}")
                    // On error the view is not told of a failure; loading is dismissed and the
                    // previous markers stay.
                    view.dismissLoading()
                },{

                }, {
                    view.showLoading("")
                }).addTo(compositeDisposable)
    }

    /**
     * Builds a marker for the calendar library with a 1-based month, unlike java.util.Calendar,
     * and the given colour and text.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }


}
