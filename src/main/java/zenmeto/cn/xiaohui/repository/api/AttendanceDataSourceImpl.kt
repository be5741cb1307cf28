/*
 * Passes attendance requests straight through to a Retrofit-built AttendanceDataSource from the
 * chat-server factory. These cover configuration, holiday ranges, clock-in, out-of-office
 * clock-in, and record lookups by time range or by single day. No method changes its arguments or
 * the returned Observable, so time bounds, coordinates and status codes reach the service exactly
 * as callers give them.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.AttendanceConfigPojo
import zenmeto.com.xhbizlib.model.AttendanceHolidaysPojo
import zenmeto.com.xhbizlib.model.AttendanceRecordPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

internal class AttendanceDataSourceImpl : AttendanceDataSource {

    /**
     * Computed on each read, so the generator is invoked for every call rather than held in a
     * field.
     */
    private val proxy: AttendanceDataSource
        get() = RetrofitServiceGenerator.createChatServerApi(AttendanceDataSource::class.java)

    override fun loadAttendanceConfig(token: String): Observable<AttendanceConfigPojo> {
        return proxy.loadAttendanceConfig(token)
    }

    override fun loadAttendanceHoliday(token: String, startTime: Long, endTime: Long, type: Int): Observable<BaseDataPojo<List<AttendanceHolidaysPojo>>> {
        return proxy.loadAttendanceHoliday(token, startTime, endTime, type)
    }

    override fun clockIn(token: String, longitude: Double, latitude: Double, address: String): Observable<BasePojo> {
        return proxy.clockIn(token, longitude, latitude, address)
    }

    /**
     * Unlike clockIn, this variant also forwards a status code and a free-text remark, both handed
     * over unchanged with no check on their values.
     */
    override fun clockInOutOfOffice(token: String, longitude: Double, latitude: Double, address: String, status: Int, remark: String): Observable<BasePojo> {
        return proxy.clockInOutOfOffice(token, longitude, latitude, address, status, remark)
    }

    override fun loadAttendanceStatusRecord(token: String, startTime: Long, endTime: Long): Observable<BaseDataPojo<List<AttendanceRecordPojo>>> {
        return proxy.loadAttendanceStatusRecord(token, startTime, endTime)
    }

    override fun loadAttendanceHistoryByDate(token: String, punchDate: Long): Observable<BaseDataPojo<List<AttendanceRecordPojo>>> {
        return proxy.loadAttendanceHistoryByDate(token, punchDate)
    }


}
