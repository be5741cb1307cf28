/*
 * Shows a bottom popup for picking a date and then a time, and hands the result to a listener. A
 * date fragment and a time fragment are looked up by id in the given FragmentManager and swapped
 * with hide/show transactions. The year, month, day, hour and minute fields hold the pending
 * choice, updated by date clicks, page swipes, picker changes or a default passed to
 * showDateTimePopup. Confirm packs them into a DateTimeBean, rejects past times unless canPast is
 * set, and then dismisses and notifies. setDateSelectListener must run before confirm is tapped,
 * because the listener is called directly.
 */
package zenmeto.cn.xiaohui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.DateFragment;
import zenmeto.cn.xiaohui.cloudaccount.TimeFragment;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;

public class DatePopWindowUtil {
    private Context context;
    private PopupWindow window;
    private View view; //总布局
    private TextView tvConfirm; //确认按钮
    private FragmentManager fragmentManager;
    private DateFragment dateFragment;
    private TimeFragment timeFragment;
    private TextView tvDate; //日期
    private TextView tvTime;
    private boolean isShowDefault; //是否展示默认选中项
    private DateSelectListener listener;
    private DateUtil dateUtil = DateUtil.getInstance();
    private View parentView;
    /**
     * True while the pending date equals today; isToday() recomputes it on each date change, and
     * the past-time clamping only acts while it is true.
     */
    private boolean isToday = true;


    /**
     * 时间临时存储部分
     */
    private int year;
    /**
     * Months are kept 1-based here; DateTimeBean subtracts one when building its Calendar. Year,
     * month and day stay 0 until a date is clicked, a page is selected or a default is passed.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Unless canPast is set, a past time is refused: isPastTime moves the picker back to the
     * current hour or minute and returns true, so the fields and label keep their previous values.
     */
    private TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePicker.OnTimeChangedListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            if (!canPast) {
                boolean isPast = isPastTime(hourOfDay, minute, true);
                if (isPast) return;
            }
            hour = hourOfDay;
            DatePopWindowUtil.this.minute = minute;
            tvTime.setText(StringUtils.formatHours(hourOfDay,minute));
        }
    };

    /**
     * 是否能选择过去的时间
     */
    private boolean canPast;

    /**
     * canPast keeps its default of false here, so past times are blocked.
     */
    public DatePopWindowUtil(Context context, FragmentManager fragmentManager, View parentView) {
        initView(context, fragmentManager, parentView);

    }

    public DatePopWindowUtil(Context context, FragmentManager fragmentManager, View parentView, boolean canPast) {
        this.canPast = canPast;
        initView(context, fragmentManager, parentView);
    }


    /**
     * The two fragments must already be registered in fragmentManager under these ids. The time
     * fragment is hidden at once so the date page shows first, and the hour and minute start at
     * the current time.
     */
    private void initView(Context context, FragmentManager fragmentManager, View parentView) {
        this.context = context;
        this.parentView = parentView;
        this.fragmentManager = fragmentManager;
        window = new PopupWindow();
        view = LayoutInflater.from(context).inflate(R.layout.popup_datatime, null, false);
        dateFragment = (DateFragment) fragmentManager.findFragmentById(R.id.dateFragment);
        timeFragment = (TimeFragment) fragmentManager.findFragmentById(R.id.timeFragment);
        fragmentManager.beginTransaction().hide(timeFragment).commit();
        tvDate = view.findViewById(zenmeto.cn.xiaohui.rc.R.id.tv_date);
        tvTime = view.findViewById(R.id.tv_time);
        hour = dateUtil.getCurrentHours();
        minute = dateUtil.getCurrentMinute();
        tvTime.setText(StringUtils.formatHours(hour,minute));
        tvConfirm = view.findViewById(R.id.tv_confirm);
        window.setContentView(view);
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.AnimBottom);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 300 dp is converted to pixels for this display; at density 2.0 the popup is 600 px tall.
        window.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, this.context.getResources()
                .getDisplayMetrics()));
        initListener();
    }

    private void initListener() {
        tvTime.setOnClickListener(v -> {//选择时间的点击事件
            // When today is selected and the stored time has already passed, the picker is moved
            // to the current hour or minute before it is shown.
            if (isToday) { //是当天 //设置默认的时间小时和分钟
                if (hour < DateUtil.getInstance().getCurrentHours()) {//是过去的时间
                    timeFragment.setCurrentHours();
                } else if (hour == DateUtil.getInstance().getCurrentHours() && minute < DateUtil.getInstance().getCurrentMinute()) {//是过去的时间
                    timeFragment.setCurrentMis();
                }
            }
            fragmentManager.beginTransaction().hide(dateFragment).show(timeFragment).commit();

        });
        tvDate.setOnClickListener(v -> {//选择日期的点击事件
            fragmentManager.beginTransaction().hide(timeFragment).show(dateFragment).commit();
        });
        // Stores the clicked date, then re-checks the stored time silently, so switching to today
        // clamps a past time without a toast.
        dateFragment.setDateClickListener((year, month, day) -> {//日期被点击的回调
            DatePopWindowUtil.this.year = year;
            DatePopWindowUtil.this.month = month;
            DatePopWindowUtil.this.day = day;
            isToday();

            isPastTime(hour, minute, false);


            tvDate.setText(context.getString(R.string.format_datestr,year+"",month+"",day+""));
        });
        timeFragment.getTimePicker().setOnTimeChangedListener(onTimeChangedListener);
        ViewPager viewpager = dateFragment.getViewpager();
        //默认值逻辑处理
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                // With a default time, the first page selection is skipped so it cannot overwrite
                // the given date; later swipes set the date. Page 50 is the base: page 52 gives a
                // difference of 2 months, passed to dateUtil for the year and month.
                if (isShowDefault) {
                    int posDifference = position - 50;
                    year = dateUtil.getYearNum(posDifference);
                    month = dateUtil.getMonthNum(posDifference);
                    day = dateUtil.getSelectDay();
                    isToday();
                    tvDate.setText(context.getString(R.string.format_datestr,year+"",month+"",day+""));
                } else {
                    isShowDefault = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvConfirm.setOnClickListener(v -> {
            // The choice is compared with now truncated to the minute. At 10:30:45, picking 10:30
            // compares equal to 10:30:00 and is accepted.
            DatePopWindowUtil.DateTimeBean dateTime = new DatePopWindowUtil.DateTimeBean(year, month, day, hour, minute);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            if (!canPast) {
                if (dateTime.getTime() < calendar.getTimeInMillis()) {
                    ToastUtil.getInstance().showToast(context.getResources().getString(R.string.cant_select_past_time));
                    return;
                }
            }

            // The window closes before the listener runs, and dateUtil is reset only after the
            // listener returns.
            window.dismiss();
            listener.dateSelect(dateTime);
            dateUtil.reset();
        });
    }

    /**
     * Time of the last past-time rejection, used to show at most one toast per second.
     */
    private long toastLastShowTime = 0;


    /**
     * 判断是不是过去的时间
     */
    private boolean isPastTime(int hourOfDay, int minute, boolean isShowErrorToast) {

        // Only applies when today is selected. An hour earlier than now pushes the picker to the
        // current hour. The method returns true whether or not a toast shows. The timestamp is
        // updated even when isShowErrorToast is false, so a silent check also suppresses a toast
        // within the next 1000 ms.
        if (isToday && hourOfDay < DateUtil.getInstance().getCurrentHours()) {
            timeFragment.getTimePicker().setCurrentHour(DateUtil.getInstance().getCurrentHours());
            if (System.currentTimeMillis() - toastLastShowTime < 1000) {
                return true;
            }
            toastLastShowTime = System.currentTimeMillis();
            if (isShowErrorToast) {
                ToastUtil.getInstance().showToast(context.getResources().getString(R.string.cant_select_past_time));
            }
            return true;
        }
        // Same hour but an earlier minute: only the minute is pushed forward to the current
        // minute.
        if (isToday && hourOfDay == DateUtil.getInstance().getCurrentHours() && minute < DateUtil.getInstance().getCurrentMinute()) {
            timeFragment.getTimePicker().setCurrentMinute(DateUtil.getInstance().getCurrentMinute());
            if (System.currentTimeMillis() - toastLastShowTime < 1000) {
                return true;
            }
            toastLastShowTime = System.currentTimeMillis();
            if (isShowErrorToast) {
                ToastUtil.getInstance().showToast(context.getResources().getString(R.string.cant_select_past_time));
            }
            return true;
        }
        return false;
    }

    /**
     * 进行是不是今天的判定
     **/
    private void isToday() {

        isToday = year == DateUtil.getInstance().getCurrentYear() && month == DateUtil.getInstance().getCurrentMonth()
                && day == DateUtil.getInstance().getCurrentDay();

    }


    /**
     * 打开日期时间选择pop
     */
    public void showDateTimePopub() {

        // Hides the soft keyboard attached to parentView first. The window is shown only when it
        // is not already showing, so repeated calls do not stack.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
        }
        if (window != null && !window.isShowing()) {
            window.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * 展示带默认值的pop
     */
    public void showDateTimePopup(DatePopWindowUtil.DateTimeBean time) {
        // The popup is shown before the default is applied. A null time keeps whatever date and
        // time are already stored.
        this.showDateTimePopub();
        if (time != null) { //是否有默认时间
            year = time.year;
            month = time.month;
            day = time.day;
            hour = time.hour;
            minute = time.minute;
            isToday();
            tvDate.setText(context.getString(R.string.format_datestr,year+"",month+"",day+""));
        }
        // True when no default is given, so page selections update the date immediately.
        isShowDefault = time == null;
        dateFragment.setDefaultTimeAndInit(year, month, day);
        dateFragment.getDatePageAdapter().setCanPast(canPast);
        // The change listener is detached while the hour is set, so that change is neither
        // validated nor copied back. It is reattached before the minute is set, so the minute
        // change goes through the past-time check.
        timeFragment.getTimePicker().setOnTimeChangedListener(null);
        timeFragment.setHour(hour);
        timeFragment.getTimePicker().setOnTimeChangedListener(onTimeChangedListener);
        timeFragment.setMis(minute);
    }


    /**
     * 设置日期选中回调
     */
    public void setDateSelectListener(DatePopWindowUtil.DateSelectListener listener) {
        this.listener = listener;
    }


    /**
     * 选择日期的回调接口
     */
    public interface DateSelectListener {
        void dateSelect(DatePopWindowUtil.DateTimeBean dateTimeBean);

    }

    /**
     * time is computed once in each constructor; the fields are public, so changing them later
     * leaves time unchanged.
     */
    public static class DateTimeBean {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        private long time;

        public DateTimeBean(int year, int month, int day, int hour, int minute) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            Calendar calendar = Calendar.getInstance();
            // month is converted to Calendar's 0-based index, so month 3 becomes index 2 (March).
            // Seconds and milliseconds are zeroed, which matches the truncated now used on
            // confirm.
            calendar.set(this.year, this.month - 1, this.day, this.hour, this.minute, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            time = calendar.getTime().getTime();
        }
        /**
         * Truncates the instant to the whole minute, then reads the fields back, with the month
         * shifted to 1-based.
         */
        public DateTimeBean(long time){

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            this.time = calendar.getTimeInMillis();
            this.year = calendar.get(Calendar.YEAR);
            this.month =calendar.get(Calendar.MONTH) + 1;
            this.day =calendar.get(Calendar.DAY_OF_MONTH);
            this.hour =calendar.get(Calendar.HOUR_OF_DAY);
            this.minute =calendar.get(Calendar.MINUTE);
        }

        public long getTime() {
            return time;
        }
    }


}
