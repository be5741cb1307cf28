/*
 * Retrofit builds these GET calls from the annotations. Each returns a cold RxJava Observable, so
 * nothing is sent until it is subscribed. Every call passes the session token as a query
 * parameter. The two clock-in calls use the same path and differ only in the status and remark
 * parameters. The config call returns its result unwrapped, while the list calls wrap theirs in
 * BaseDataPojo.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import zenmeto.com.xhbizlib.model.AttendanceConfigPojo
import zenmeto.com.xhbizlib.model.AttendanceHolidaysPojo
import zenmeto.com.xhbizlib.model.AttendanceRecordPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo

/**
 * The chat server's attendance service: its clock-in settings, holidays, clocking in and the
 * records. Times are milliseconds.
 */
interface AttendanceDataSource {
    /**
     * Unlike the list calls, this returns AttendanceConfigPojo directly, with no BaseDataPojo
     * wrapper.
     */
    @GET("/business/user/attendance/config/get")
    fun loadAttendanceConfig(@Query("token") token: String): Observable<AttendanceConfigPojo>

    /**
     * The window runs from start_time to end_time in milliseconds. The type value is sent as
     * given.
     */
    @GET("/business/user/attendance/holiday/list")
    fun loadAttendanceHoliday(@Query("token") token: String,
                              @Query("start_time") startTime: Long,
                              @Query("end_time") endTime: Long,
                              @Query("type") type: Int): Observable<BaseDataPojo<List<AttendanceHolidaysPojo>>>

    /**
     * The address goes in the query string, so Retrofit percent-encodes it. Without the status and
     * remark parameters, this is the plain form of the request that clockInOutOfOffice sends.
     */
    @GET("/business/user/attendance/punch")
    fun clockIn(@Query("token") token: String,
                @Query("longitude") longitude: Double,
                @Query("latitude") latitude: Double,
                @Query("address") address: String): Observable<BasePojo>

    /**
     * This uses the same path as clockIn and adds status and remark.
     */
    @GET("/business/user/attendance/punch")
    fun clockInOutOfOffice(@Query("token") token: String,
                           @Query("longitude") longitude: Double,
                           @Query("latitude") latitude: Double,
                           @Query("address") address: String,
                           @Query("status") status: Int,
                           @Query("remark") remark: String): Observable<BasePojo>

    /**
     * Only this range call and the holiday list take a start and an end time.
     */
    @GET("/business/user/attendance/status/list")
    fun loadAttendanceStatusRecord(@Query("token") token: String,
                                   @Query("start_time") startTime: Long,
                                   @Query("end_time") endTime: Long): Observable<BaseDataPojo<List<AttendanceRecordPojo>>>

    /**
     * A single punch_date timestamp picks the records, rather than a range.
     */
    @GET("/business/user/attendance/record/list")
    fun loadAttendanceHistoryByDate(@Query("token") token: String,
                                    @Query("punch_date") punchDate: Long): Observable<BaseDataPojo<List<AttendanceRecordPojo>>>
}
