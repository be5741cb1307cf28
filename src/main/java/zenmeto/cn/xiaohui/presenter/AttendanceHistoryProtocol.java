/*
 * A day's records are requested by year, month and day numbers and arrive as a
 * ClockInHistoryViewModel list. A month's marks are requested by start and end time and arrive as
 * a Map from String keys to calendar Calendar objects. Each load has its own success callback and
 * failure-message callback.
 */
package zenmeto.cn.xiaohui.presenter;

import com.haibin.calendarview.Calendar;
import com.lanvalor.xhcommonlib.mvp.BasePresenter;
import com.lanvalor.xhcommonlib.mvp.BaseView;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel;

/**
 * The clock-in history: one day's records and a month's status marks.
 */
public interface AttendanceHistoryProtocol {

    interface View extends BaseView {
        void onLoadHistoryByDateSuccess(List<ClockInHistoryViewModel> result);

        void onLoadHistoryByDateFailed(String msg);

        void onLoadHistoryByMonthSuccess(Map<String, Calendar> result);

        void onLoadHistoryByMonthFailed(String msg);
    }

    interface Presenter extends BasePresenter {
        void loadHistoryByDate(int year, int month, int day);

        void loadHolidaysAndStatusRecords(long startTime, long endTime);
    }
}
