/*
 * Centered picker for a task's deadline or reminder time that adds quick-choice buttons to the
 * base day, hour and minute wheels. Three presets build a fresh time from now, and confirm sends
 * the wheel selection. The unknown-time button sends 0, cancel sends nothing, and every click then
 * closes the dialog.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.util.Calendar;

import zenmeto.cn.xiaohui.R;

/**
 * description: 本类主要用于时间选择(截止时间，提醒时间)
 */
public class TaskDatePicker extends BaseDatePicker implements  View.OnClickListener {
    public TaskDatePicker(Context context, Callback callback) {
        super(context, callback);
        // This must run in the constructor: it builds the dialog and calls initView, and until it
        // finishes show does nothing. The 20 is the day wheel's horizontal offset.
        super.setContentView(R.layout.dialog_taskdate_picker, Gravity.CENTER, 20);
    }
    @Override
    protected void initView() {
        super.initView();
        // These lookups rely on the dialog that setContentView has just created.
        mPickerDialog.findViewById(R.id.tv_today_noon).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_today_afternoon).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_tomorrow_afternoon).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_unkowntime).setOnClickListener(this);
        mPickerDialog.findViewById(com.lanvalor.xhbase.R.id.tv_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_today_noon:
               Calendar todayNoonTime= Calendar.getInstance();
                // Only hour and minute are set, so seconds and milliseconds keep their current
                // values. Presets also skip the range clamp in setSelectedTime.
                todayNoonTime.set(Calendar.HOUR_OF_DAY, 12);
                todayNoonTime.set(Calendar.MINUTE, 0);
                if (mCallback != null) {
                    mCallback.onTimeSelected(todayNoonTime.getTimeInMillis());
                }

                break;
            case R.id.tv_today_afternoon:
                Calendar todayAfternoon= Calendar.getInstance();
                todayAfternoon.set(Calendar.HOUR_OF_DAY, 18);
                todayAfternoon.set(Calendar.MINUTE, 0);
                if (mCallback != null) {
                    mCallback.onTimeSelected(todayAfternoon.getTimeInMillis());
                }
                break;
            case R.id.tv_tomorrow_afternoon:
                Calendar tomorrowTime= Calendar.getInstance();
                // A lenient Calendar rolls past month end, so 31 Jan plus one becomes 1 Feb at
                // 18:00.
                tomorrowTime.set(Calendar.DAY_OF_MONTH, tomorrowTime.get(Calendar.DAY_OF_MONTH) + 1);
                tomorrowTime.set(Calendar.HOUR_OF_DAY, 18);
                tomorrowTime.set(Calendar.MINUTE, 0);
                if (mCallback != null) {
                    mCallback.onTimeSelected(tomorrowTime.getTimeInMillis());
                }
                break;
            case com.lanvalor.xhbase.R.id.tv_cancel:
                break;
            case R.id.tv_confirm:
                if (mCallback != null) {
                    mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
                }
                break;
            case R.id.tv_unkowntime:
                if (mCallback != null) {
                    // Reports 0 instead of a real timestamp.
                    mCallback.onTimeSelected(0);
                }
                break;
        }

        // Reached after every case, cancel and unlisted ids included, so any click closes the
        // dialog.
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

    /**
     * Marks as selected only the quick-choice view whose id equals checkId and clears the other
     * three.
     */
    private void handleChecked(int checkId) {

        mPickerDialog.findViewById(R.id.tv_today_noon).setSelected(checkId == R.id.tv_today_noon);
        mPickerDialog.findViewById(R.id.tv_today_afternoon).setSelected(checkId == R.id.tv_today_afternoon);
        mPickerDialog.findViewById(R.id.tv_tomorrow_afternoon).setSelected(checkId == R.id.tv_tomorrow_afternoon);
        mPickerDialog.findViewById(R.id.tv_unkowntime).setSelected(checkId == R.id.tv_unkowntime);


    }



}
