/*
 * Date-time picker dialog with three wheels for day, hour and minute, covering one year from
 * construction. The constructor fixes the range; a subclass must then call setContentView, which
 * creates the dialog, finds the wheels, fills their lists and only then enables showing. Wheel
 * picks write into the shared mSelectedTime, which show and setSelectedTime clamp into the range
 * and which subclasses report through Callback. Before setContentView finishes, or after
 * onDestroy, canShow is false and the public methods do nothing.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.DateUtil;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

public class BaseDatePicker implements UpcomingPickerView.OnSelectListener {

    protected Context mContext;
    protected Dialog mPickerDialog;
    protected Callback mCallback;
    private UpcomingPickerView mDpvDay;
    private UpcomingPickerView mDpvHour;
    private UpcomingPickerView mDpvMinute;

    /**
     * Day-wheel labels. mDayCacheList holds the same labels and mDayUnitsByLine holds the matching
     * year-month-day key at the same index, so one index links a label to its date.
     */
    private List<String> mDayList = new ArrayList<>();
    private List<String> mDayCacheList = new ArrayList<>();
    private List<String> mDayUnitsByLine = new ArrayList<>();
    private List<String> mHourList = new ArrayList<>();
    private List<String> mMinuteList = new ArrayList<>();

    protected Calendar mBeginTime;
    protected Calendar mEndTime;
    protected Calendar mSelectedTime;

    /**
     * These months are 1-based, converted from Calendar's 0-based months in initData.
     */
    private int mBeginYear, mBeginMonth;
    private int mEndYear, mEndMonth, mEndDay;

    // 默认情况下，不显示精确到小时及分钟的部分
    private boolean mCanShowPreciseTime;
    /**
     * Set true only at the end of initData.
     */
    protected boolean mCanDialogShow;

    public BaseDatePicker(Context context, Callback callback) {
        if (context == null || callback == null) {
            // Returning here leaves the context, callback and range calendars unset.
            mCanDialogShow = false;
            return;
        }

        this.mContext = context;
        this.mCallback = callback;
        initCalendar();

    }

    /**
     * 展示时间选择器
     *
     * @param dateMills 初始时间字符串
     *                  设置初始时间之前需要先 {@link #setCanShowPreciseTime(boolean)}
     */
    public void show(String dateMills) {
        if (!canShow() || TextUtils.isEmpty(dateMills)) {
            return;
        }

        // The dialog opens only when the time was accepted. The string is parsed with whatever
        // precise-time flag is set at that moment.
        if (setSelectedTime(dateMills)) {
            mPickerDialog.show();
        }
    }

    public void show(long millismill) {
        if (!canShow()) {
            return;
        }
        if (setSelectedTime(millismill)) {
            mPickerDialog.show();
        }
    }

    public void setCancelable(boolean cancelable) {
        if (!canShow()) {
            return;
        }
        mPickerDialog.setCancelable(cancelable);
    }

    /**
     * 是否同时显示精确到小时、分钟的时间部分
     *
     * @param canShowPreciseTime true 代表显示，false 代表不显示
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        if (!canShow()) {
            return;
        }
        if (canShowPreciseTime) {
            mDpvHour.setVisibility(View.VISIBLE);
            mDpvMinute.setVisibility(View.VISIBLE);
        } else {
            mDpvHour.setVisibility(View.GONE);
            mDpvMinute.setVisibility(View.GONE);
        }
        this.mCanShowPreciseTime = canShowPreciseTime;
    }


    public boolean setSelectedTime(String date) {
        // Parses with DateFormatUtils using mCanShowPreciseTime, then clamps through the long
        // overload. Returns false if the picker can't show or the string is empty.
        return canShow() && !TextUtils.isEmpty(date)
                && setSelectedTime(DateFormatUtils.str2Long(date, mCanShowPreciseTime));
    }

    public boolean setSelectedTime(long dateMills) {
        if (!canShow()) {
            return false;
        }

        // Clamps into the range: a time a week before construction becomes mBeginTime. Only
        // mSelectedTime changes; the wheels are not moved.
        if (dateMills < mBeginTime.getTimeInMillis()) {
            dateMills = mBeginTime.getTimeInMillis();
        } else if (dateMills > mEndTime.getTimeInMillis()) {
            dateMills = mEndTime.getTimeInMillis();
        }
        mSelectedTime.setTimeInMillis(dateMills);
        return true;
    }

    /**
     * 是否允许循环滚动
     * 日期列表总是可循环滚动
     *
     * @param canScroll true 代表小时、分钟列表可循环滚动，false 代表小时、分钟列表不循环滚动
     */
    public void setScrollLoop(boolean canScroll) {
        if (!canShow()) {
            return;
        }
        // The day wheel loops whatever the argument is.
        mDpvDay.setCanScrollLoop(true);
        mDpvHour.setCanScrollLoop(canScroll);
        mDpvMinute.setCanScrollLoop(canScroll);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Afterwards mPickerDialog is null, so canShow turns false and later calls are ignored. A
        // second onDestroy skips this block.
        if (mPickerDialog != null) {
            mPickerDialog.dismiss();
            mPickerDialog = null;
            mDpvDay.onDestroy();
            mDpvHour.onDestroy();
            mDpvMinute.onDestroy();
        }
    }

    protected void initView() {
        //do nothing
    }

    protected void setContentView(int layoutId, int gravity, int offSetX) {
        // 必须先初始化 Dialog
        // 后续获得 View 的点击事件，初始化时间的滚动选择器都依赖于此 Dialog
        initPickerDialog(layoutId);
        initWindow(gravity);
        initPickerView(offSetX);
        // The subclass hook runs after the wheels exist but before initData, so views can be found
        // while the lists are still empty.
        initView();
        initData();
    }

    /**
     * 初始化 Dialog
     */
    private void initPickerDialog(int layoutId) {
        mPickerDialog = new Dialog(mContext, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(layoutId);
    }

    private void initPickerView(int offSetX) {
        mDpvDay = (UpcomingPickerView) mPickerDialog.findViewById(R.id.dpv_day);
        mDpvDay.setTextAlign(Paint.Align.RIGHT);
        mDpvDay.setOffSetX(offSetX);
        mDpvDay.setOnSelectListener(this);
        mDpvHour = (UpcomingPickerView) mPickerDialog.findViewById(R.id.dpv_hour);
        mDpvHour.setOnSelectListener(this);
        mDpvMinute = (UpcomingPickerView) mPickerDialog.findViewById(R.id.dpv_minute);
        mDpvMinute.setOnSelectListener(this);
    }

    private void initWindow(int gravity) {
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            window.setWindowAnimations(R.style.AnimBottom);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }


    private void initCalendar() {
        long minDateMill = System.currentTimeMillis();

        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(minDateMill);

        Calendar maxCalendar = Calendar.getInstance();
        // End is the same month and day one year later, at the current time of day. A start on 29
        // Feb resolves leniently to 1 Mar.
        maxCalendar.set(Calendar.YEAR, minCalendar.get(Calendar.YEAR)+1);
        maxCalendar.set(Calendar.MONTH, minCalendar.get(Calendar.MONTH));
        maxCalendar.set(Calendar.DAY_OF_MONTH, minCalendar.get(Calendar.DAY_OF_MONTH));

        long maxDateMill = maxCalendar.getTimeInMillis();

        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(minDateMill);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(maxDateMill);
        // Holds the current time until initData resets it to mBeginTime.
        mSelectedTime = Calendar.getInstance();
    }

    @Override
    public void onSelect(View view, String day) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.dpv_day:
                selectDay(day);
                break;
            case R.id.dpv_hour:
                // Hour and minute labels are plain numbers from 0, so they parse directly.
                mSelectedTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(day));
                break;
            case R.id.dpv_minute:
                mSelectedTime.set(Calendar.MINUTE, Integer.parseInt(day));
                break;
            default:
                break;
        }
    }

    private void selectDay(String day) {
        if (mDayCacheList != null) {
            for (int i = 0; i < mDayCacheList.size(); i++) {
                String cacheDay = mDayCacheList.get(i);
                // The loop doesn't stop at a match, so if labels repeated, the last index would
                // win.
                if (!TextUtils.isEmpty(cacheDay) && TextUtils.equals(day, cacheDay)) {
                    String cacheByLine = mDayUnitsByLine.get(i);
                    splitCacheString(cacheByLine);
                }
            }
        }
    }

    private void splitCacheString(String cacheByLine) {
        if (!TextUtils.isEmpty(cacheByLine)) {
            String[] dates = cacheByLine.split("-");
            if (dates != null && dates.length == 3) {
                mSelectedTime.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                // MONTH is 0-based. Calendar.add keeps the day inside the new month: from 31 Jan
                // 2025, key "2025-2-10" adds 1 month to get 28 Feb, then sets day 10.
                int lastSelectedMonth = (mSelectedTime.get(Calendar.MONTH) + 1);
                mSelectedTime.add(Calendar.MONTH, Integer.parseInt(dates[1]) - lastSelectedMonth);
                mSelectedTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
            }
        }
    }

    private void initData() {
        // Starts the selection at construction time, matching day index 0 set on the wheel in
        // initDateList.
        mSelectedTime.setTimeInMillis(mBeginTime.getTimeInMillis());
        mBeginYear = mBeginTime.get(Calendar.YEAR);
        mBeginMonth = mBeginTime.get(Calendar.MONTH) + 1;

        mEndYear = mEndTime.get(Calendar.YEAR);
        mEndMonth = mEndTime.get(Calendar.MONTH) + 1;
        mEndDay = mEndTime.get(Calendar.DAY_OF_MONTH);

        initDateList();
        mCanDialogShow = true;
    }

    private String builderDayString(int year, int month, int day) {
        int weekDay = DateUtil.getInstance().getWeekDay(year, month, day);
        String dayInWeek = DateUtil.getDayInWeek(weekDay);
        // Month 3, day 15 gives "3月15日", four tabs, then the weekday name from DateUtil.
        String string = month + "月" + day + "日" + "\t\t\t\t" + dayInWeek;
        int currentDay = DateUtil.getInstance().getCurrentDay();
        // 只有起始年月中的当天显示为“今天”
        if (year == mBeginYear && month == mBeginMonth && day == currentDay) {
            string = " 今天";
        }
        return string;
    }

    private void addUnitsData(int year, int month, int minDay, int maxDay) {
        for (int i = minDay; i <= maxDay; i++) {
            String builderStr = builderDayString(year, month, i);
            mDayList.add(builderStr);
            mDayCacheList.add(builderStr);
            mDayUnitsByLine.add(year + "-" + month + "-" + i);
        }
    }

    /**
     * 获取日期单位
     */
    private void initDayUnit() {
        mDayList.clear();
        mDayCacheList.clear();
        mDayUnitsByLine.clear();
        // First span: the begin month from the day DateUtil reports as current to month end, then
        // every full month through December of the begin year.
        for (int i = mBeginMonth; i <= 12; i++) {
            int month = DateUtil.getInstance().getMonthOfDays(mBeginYear, i);
            if (i == mBeginMonth) {
                int currentDay = DateUtil.getInstance().getCurrentDay();
                addUnitsData(mBeginYear, mBeginMonth, currentDay, month);
            } else {
                addUnitsData(mBeginYear, i, 1, month);
            }
        }

        // Second span: January through the end month of the next year, stopping at mEndDay - 1 so
        // the end date is left out. A start of 15 Mar 2024 gives 15–31 Mar, Apr–Dec 2024, Jan–Feb
        // 2025, then 1–14 Mar 2025. If mEndDay is 1, the last month adds nothing.
        for (int i = 1; i <= mEndMonth; i++) {
            int month = DateUtil.getInstance().getMonthOfDays(mEndYear, i);
            if (i == mEndMonth) {
                addUnitsData(mEndYear, mEndMonth, 1, mEndDay - 1);
            } else {
                addUnitsData(mEndYear, i, 1, month);
            }
        }
    }

    private void initHourUnit() {
        mHourList.clear();
        for (int i = 0; i <= 23; i++) {
            mHourList.add(String.valueOf(i));
        }
    }

    private void initMinuteList() {
        mMinuteList.clear();
        for (int i = 0; i <= 59; i++) {
            mMinuteList.add(String.valueOf(i));
        }
    }

    private void initDateList() {
        initDayUnit();
        initHourUnit();
        initMinuteList();

        mDpvDay.setDataList(mDayList);
        // Index 0 is the first day of the range.
        mDpvDay.setSelected(0);
        mDpvHour.setDataList(mHourList);
        mDpvHour.setSelected(DateUtil.getInstance().getCurrentHours());
        mDpvMinute.setDataList(mMinuteList);
        mDpvMinute.setSelected(DateUtil.getInstance().getCurrentMinute());
        setCanScroll();
    }

    /**
     * 设置日期、小时、分钟是否可滚动
     * 当列表元素 >1 时，可滚动；否则，不可滚动
     */
    private void setCanScroll() {
        mDpvDay.setCanScroll(mDayList.size() > 1);
        mDpvHour.setCanScroll(mHourList.size() > 1);
        mDpvMinute.setCanScroll(mMinuteList.size() > 1);
    }

    /**
     * True only between initData and onDestroy.
     */
    private boolean canShow() {
        return mCanDialogShow && mPickerDialog != null;
    }

    /**
     * Subclasses report the chosen time through this; the base class itself never calls it.
     */
    public interface Callback {
        /**
         * Dialog 页面的点击事件的回调。
         *
         * @param timestamp 已选中的事件时间
         */
        void onTimeSelected(long timestamp);
    }



}
