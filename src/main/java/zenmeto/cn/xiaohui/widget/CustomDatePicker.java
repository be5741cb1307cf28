/*
 * The dialog is built in code on the first show and reused afterwards. Options read while
 * building, such as hideNoLimitTv, count only if set before that first show; cancelable, the
 * animation, the scroll loop and the year-month mode are applied on every show. The selection
 * lives in one Calendar that the wheel listeners and refresh both write. Each wheel change updates
 * it, then refresh clamps it and rebuilds every wheel's bounds. The callback gets milliseconds
 * with seconds and milliseconds cleared.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A dialog that picks a time between a begin and an end time with a wheel each for year, month,
 * day, hour and minute (year and month only when setOnlyShowYearMonth(true)); the wheels keep the
 * picked time inside the range. "确定" hands the time to the callback, "不限" hands 0 (no time
 * limit; hidden by hideNoLimitTv(true)).
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context context;
    private final Callback callback;
    /**
     * begin and end are fixed at construction; selected is reused across shows and reset by each
     * show.
     */
    private final Calendar begin = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private boolean cancelable = true;
    private boolean onlyShowYearMonth;
    private boolean scrollLoop = true;
    private boolean canShowAnim = true;
    private boolean noLimitHidden;

    private Dialog dialog;
    /**
     * One wheel per field, in the order year, month, day, hour, minute; null until build runs.
     */
    private NumberPicker[] pickers;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        this.context = context;
        this.callback = callback;
        begin.setTimeInMillis(beginTimestamp);
        end.setTimeInMillis(endTimestamp);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnlyShowYearMonth(boolean onlyShowYearMonth) {
        this.onlyShowYearMonth = onlyShowYearMonth;
    }

    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public boolean getCanShowAnim() {
        return canShowAnim;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    public void hideNoLimitTv(boolean hide) {
        this.noLimitHidden = hide;
    }

    /** Shows the dialog with the wheels at time (moved into the range). */
    public void show(long time) {
        // Clamps the requested time: with begin 1000 and end 5000, a time of 9000 opens at 5000
        // and 200 opens at 1000.
        selected.setTimeInMillis(Math.max(begin.getTimeInMillis(), Math.min(end.getTimeInMillis(), time)));
        if (dialog == null) {
            dialog = build();
        }
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
        }
        // Starting at index 2 keeps year and month visible; day, hour and minute are hidden or
        // shown again on each show.
        for (int i = 2; i < pickers.length; i++) {
            pickers[i].setVisibility(onlyShowYearMonth ? View.GONE : View.VISIBLE);
        }
        // Runs before the dialog appears, so the wheels already hold the bounds and values of the
        // clamped time.
        refresh();
        dialog.show();
    }

    private Dialog build() {
        Dialog d = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消", Color.GRAY);
        // Cancel only dismisses; the callback is not called.
        cancel.setOnClickListener(v -> d.dismiss());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!noLimitHidden) {
            TextView noLimit = button("不限", Color.DKGRAY);
            noLimit.setOnClickListener(v -> {
                d.dismiss();
                // 0 is the no-limit answer, sent after the dialog is dismissed.
                callback.onTimeSelected(0);
            });
            bar.addView(noLimit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        TextView ok = button("确定", Color.rgb(0x41, 0x78, 0xFF));
        ok.setOnClickListener(v -> {
            d.dismiss();
            if (onlyShowYearMonth) {
                // The hidden wheels' values are dropped, so the answer is the first of the month
                // at 00:00.
                selected.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(Calendar.HOUR_OF_DAY, 0);
                selected.set(Calendar.MINUTE, 0);
            }
            // No wheel exists for seconds or milliseconds, so they are always zeroed.
            selected.set(Calendar.SECOND, 0);
            selected.set(Calendar.MILLISECOND, 0);
            callback.onTimeSelected(selected.getTimeInMillis());
        });
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        pickers = new NumberPicker[fields.length];
        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            NumberPicker picker = new NumberPicker(context);
            // Keeps the wheel's text field from taking focus, so values change only by scrolling.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldValue, newValue) -> {
                // The month wheel shows 1 to 12 while Calendar months run 0 to 11, so the value is
                // shifted down by one; refresh adds the offset back.
                int value = field == Calendar.MONTH ? newValue - 1 : newValue;
                if (field == Calendar.YEAR || field == Calendar.MONTH) {
                    // Keep the day inside the new month.
                    Calendar probe = (Calendar) selected.clone();
                    // The probe goes to day 1 before the field changes, so the change cannot roll
                    // into the following month. Its actual maximum then caps the day: day 31 moved
                    // into a 28-day month becomes 28.
                    probe.set(Calendar.DAY_OF_MONTH, 1);
                    probe.set(field, value);
                    int day = Math.min(selected.get(Calendar.DAY_OF_MONTH), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
                    // selected follows the same order: day 1, then the new year or month, then the
                    // capped day.
                    selected.set(Calendar.DAY_OF_MONTH, 1);
                    selected.set(field, value);
                    selected.set(Calendar.DAY_OF_MONTH, day);
                } else {
                    selected.set(field, value);
                }
                // Day bounds depend on year and month, and range bounds on every higher field, so
                // all wheels are recomputed after any change.
                refresh();
            });
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        // Android requires window features to be requested before setContentView.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // 12 dp in pixels, truncated; at density 3 this is 36.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Moves the selection into the range and sets each wheel's bounds and value from it. */
    private void refresh() {
        if (selected.before(begin)) {
            selected.setTimeInMillis(begin.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        // Each flag stays true only while every higher field of selected equals that of begin or
        // end, and only then does that limit bound the next field. With begin in month 5 on day
        // 10, the day wheel starts at 10 in month 5 and at 1 in month 6.
        boolean atBegin = true;
        boolean atEnd = true;
        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            // The year wheel takes its bounds from begin and end; other wheels start from the
            // calendar range for selected, for example days 1 to 30 in a 30-day month.
            int min = field == Calendar.YEAR ? begin.get(field) : selected.getActualMinimum(field);
            int max = field == Calendar.YEAR ? end.get(field) : selected.getActualMaximum(field);
            if (atBegin && field != Calendar.YEAR) {
                min = Math.max(min, begin.get(field));
            }
            if (atEnd && field != Calendar.YEAR) {
                max = Math.min(max, end.get(field));
            }
            int offset = field == Calendar.MONTH ? 1 : 0;
            NumberPicker picker = pickers[i];
            // The minimum drops to 0 first and the maximum is at least min, so the maximum is
            // never set below the wheel's current minimum, whatever the old bounds were.
            picker.setMinValue(0);
            picker.setMaxValue(Math.max(min, max) + offset);
            picker.setMinValue(min + offset);
            picker.setWrapSelectorWheel(scrollLoop);
            // Set after the bounds so it lies inside them; the offset again shows months as 1 to
            // 12.
            picker.setValue(selected.get(field) + offset);
            // Updated after this wheel, ready for the next field.
            atBegin = atBegin && selected.get(field) == begin.get(field);
            atEnd = atEnd && selected.get(field) == end.get(field);
        }
    }
}
