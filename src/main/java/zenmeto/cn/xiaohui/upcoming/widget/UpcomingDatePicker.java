package zenmeto.cn.xiaohui.upcoming.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import zenmeto.cn.xiaohui.R;

/**
 * The date picker of a new to-do: day, hour and minute wheels at the bottom of the screen; confirm
 * reports the picked time, cancel only closes.
 */
public class UpcomingDatePicker extends BaseDatePicker implements View.OnClickListener {

    public UpcomingDatePicker(Context context, Callback callback) {
        super(context, callback);
        super.setContentView(R.layout.dialog_upcoming_date_picker, Gravity.BOTTOM, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        mPickerDialog.findViewById(R.id.tv_upcoming_date_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_upcoming_date_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_upcoming_date_confirm && mCallback != null) {
            mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
        }
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }
}
