/*
 * Shows a calendar and the clock-in records of one day, using an AttendanceHistoryPresenter that
 * reports back through the View callbacks. Year-wide holiday and status data arrives as a map
 * handed to setSchemeDate to mark calendar days. A day's history arrives as a list that replaces
 * the contents of itemAdapter or swaps in the empty layout. Loads start on resume, after a
 * clock-in, on a year change and on each day selection. The callbacks and click handlers find
 * views through view!!, so they rely on the fragment's view existing after initView.
 */
package zenmeto.cn.xiaohui.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.haibin.calendarview.CalendarView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel
import zenmeto.cn.xiaohui.log.LogUtils
import zenmeto.cn.xiaohui.presenter.AttendanceHistoryPresenter
import zenmeto.cn.xiaohui.presenter.AttendanceHistoryProtocol
import zenmeto.cn.xiaohui.utils.TimeUtil

class AttendanceHistoryFragment : BaseXiaoHuiMvpFragment<AttendanceHistoryProtocol.Presenter>(), AttendanceHistoryProtocol.View {
    companion object {
        const val TAG = "AttendanceHistory"
        @JvmStatic
        fun newInstance(): AttendanceHistoryFragment {
            return AttendanceHistoryFragment()
        }
    }
    /**
     * Built in initAdapter around the lazily made itemAdapter; the result callbacks only touch
     * itemAdapter, which the RecyclerView sees through this wrapper.
     */
    private var fastAdapter: FastAdapter<ClockInHistoryViewModel>? = null
    private val itemAdapter: ItemAdapter<ClockInHistoryViewModel> by lazy {
        ItemAdapter<ClockInHistoryViewModel>()
    }
    private val handler = Handler()

    override fun getLayoutId() = R.layout.fragment_attendance_history
    override fun initPresenter(): AttendanceHistoryProtocol.Presenter {
        return AttendanceHistoryPresenter(this)
    }

    /**
     * Loads the whole current year's markers plus today's records. Calendar.MONTH counts from
     * zero, so the +1 turns March from 2 into 3 before it reaches the presenter.
     */
    override fun reloadDataFromResume() {
        val month = Calendar.getInstance().get(Calendar.MONTH)+1
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        val startTime1 = TimeUtil.getFirstSecondOfYear(year)
        val endTime1 = TimeUtil.getLastSecondOfYear(year)
        presenter.loadHolidaysAndStatusRecords(startTime1, endTime1)
        presenter.loadHistoryByDate(year,month,day)
    }

    /**
     * The year's markers are always reloaded, but the day list is refreshed only when the
     * calendar's selected day is today, so a user looking at another day keeps that day's records.
     */
    fun refreshDataAfterClockIn() {
        val month = Calendar.getInstance().get(Calendar.MONTH)+1
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        val startTime1 = TimeUtil.getFirstSecondOfYear(year)
        val endTime1 = TimeUtil.getLastSecondOfYear(year)
        presenter.loadHolidaysAndStatusRecords(startTime1, endTime1)
        view!!.findViewById<CalendarView>(R.id.calendarView).let {
            val selectedCalendar = it.selectedCalendar
            if (selectedCalendar.isCurrentDay) {
                LogUtils.v(TAG,"选择的日历是今天")
                presenter.loadHistoryByDate(year,month,day)
            } else {
                LogUtils.v(TAG,"选择的日历是 不是今天。。。")
            }
        }
    }

    override fun initView(contentView: View) {
        // Writes the current year and month with a two-digit month; later selections write
        // "$year-$month" without padding, so month 3 shows as -3 there and -03 here.
        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM")
        contentView.findViewById<TextView>(R.id.tvDate).text = sdf.format(Date())
        // The arrows look up the calendar from the fragment view at click time and page it back or
        // forward.
        contentView.findViewById<ImageView>(R.id.ivLeftArrow).setOnClickListener {
            view!!.findViewById<CalendarView>(R.id.calendarView).scrollToPre()
        }

        contentView.findViewById<ImageView>(R.id.ivRightArrow).setOnClickListener {
            view!!.findViewById<CalendarView>(R.id.calendarView).scrollToNext()
        }
        initCalendar(contentView.findViewById<CalendarView>(R.id.calendarView))
        initAdapter(contentView.findViewById<RecyclerView>(R.id.rvList))

    }

    override fun initData() {

    }




    /**
     * 初始化Adapter
     */
    private fun initAdapter(rvList: RecyclerView) {
        rvList?.layoutManager = LinearLayoutManager(context)
        fastAdapter = FastAdapter.with(itemAdapter)
        rvList?.adapter = fastAdapter
    }

    /**
     * 初始化日历
     */
    private fun initCalendar(calendarView : CalendarView) {
        // Each selection, clicked or not, is forwarded to the fragment's own onCalendarSelect;
        // dates outside the calendar's range are only logged.
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {
                LogUtils.v(TAG, String.format("[CLOCK IN] onCalendarOutOfRange: %s年%s月%s日",calendar.year,calendar.month,calendar.day))
            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                this@AttendanceHistoryFragment.onCalendarSelect(calendar.year,calendar.month,calendar.day)
            }
        })
        calendarView.setOnlyCurrentMode()

        // it is the new year, and its first-to-last-second range refreshes the day markers; month
        // changes are only logged, since each year load already spans all of that year's months.
        calendarView.setOnYearChangeListener {
            val startTime1 = TimeUtil.getFirstSecondOfYear(it)
            val endTime1 = TimeUtil.getLastSecondOfYear(it)
            presenter.loadHolidaysAndStatusRecords(startTime1, endTime1)
        }
        calendarView.setOnMonthChangeListener { year, month ->
            LogUtils.v(TAG,String.format("[CLOCK IN] onMonthChange: %s年%s月", year, month))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onCalendarSelect(year : Int,month : Int,day : Int) {
        LogUtils.v(TAG, String.format("[CLOCK IN] onCalendarSelect: %s年%s月%s日",year,month,day))
        view!!.findViewById<TextView>(R.id.tvDate).text = "$year-$month"
        presenter.loadHistoryByDate(year,month,day)
    }


    override fun initImmersionBar() {

    }

    /**
     * Replaces rather than appends, because the adapter is cleared first. An empty result hides
     * the list behind clEmpty; otherwise the list scrolls to its last record, for example index 3
     * for four records.
     */
    override fun onLoadHistoryByDateSuccess(result: List<ClockInHistoryViewModel>) {
        itemAdapter.clear()
        itemAdapter.add(result)
        if (result.isEmpty()) {
            view!!.findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            val scrollToPos = result.size - 1
            view!!.findViewById<RecyclerView>(R.id.rvList).smoothScrollToPosition(scrollToPos)
        }

    }

    /**
     * Clearing the items keeps a previously selected day's records from showing if the list
     * becomes visible again.
     */
    override fun onLoadHistoryByDateFailed(msg: String) {
        ToastUtils.showShort(msg)
        view!!.findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        itemAdapter.clear()
    }

    /**
     * Hands the presenter's map straight to setSchemeDate, which marks the matching days on the
     * calendar.
     */
    override fun onLoadHistoryByMonthSuccess(result : Map<String,com.haibin.calendarview.Calendar>) {
        view!!.findViewById<CalendarView>(R.id.calendarView).setSchemeDate(result)
    }

    /**
     * Failures are ignored, so markers from an earlier load stay on the calendar.
     */
    override fun onLoadHistoryByMonthFailed(msg: String) {
    }




}
