// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: a time
// picker in a window at the bottom of the screen, one wheel (NumberPicker) for each of year,
// month, day, hour, minute and second that its builder shows, kept inside the range; submit hands
// the picked time to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;

/**
 * The wheels here are platform NumberPickers that show plain numbers, so the month wheel shows 1
 * to 12 while Calendar counts months from 0; the library draws its own WheelView wheels instead.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;
    private final Context context;
    private final LinearLayout root;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar current = Calendar.getInstance();
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private Dialog dialog;
    private OnDismissListener dismissListener;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        this.context = options.context;
        start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        if (options.startDate != null) {
            start.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            end.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);
        ViewGroup wheelParent;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, root, false);
            root.addView(custom);
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
            View named = custom.findViewById(wheelsId());
            wheelParent = named instanceof ViewGroup ? (ViewGroup) named : root;
        } else {
            root.addView(titleBar());
            LinearLayout row = new LinearLayout(context);
            row.setId(wheelsId());
            row.setGravity(Gravity.CENTER);
            root.addView(row);
            wheelParent = row;
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                wheels[i] = wheel(i);
                wheelParent.addView(wheels[i]);
                if (options.labels[i] != null && !options.labels[i].isEmpty()) {
                    TextView label = new TextView(context);
                    label.setText(options.labels[i]);
                    label.setTextSize(options.contentTextSize);
                    wheelParent.addView(label);
                }
            }
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    /** The id of the view that holds the wheels, "timepicker" among the app's ids. */
    private int wheelsId() {
        int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    private View titleBar() {
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(options.cancelText, options.subCalSize, options.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        bar.addView(cancel);
        TextView title = text(options.titleText, options.titleSize, options.titleColor);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView submit = text(options.submitText, options.subCalSize, options.submitColor);
        submit.setOnClickListener(v -> {
            options.listener.onTimeSelect(current.getTime(), v);
            dismiss();
        });
        bar.addView(submit);
        return bar;
    }

    private TextView text(String text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker wheel(int index) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(options.cyclic);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            int field = FIELDS[index];
            current.set(field, field == Calendar.MONTH ? newValue - 1 : newValue);
            refresh();
        });
        return wheel;
    }

    /** Keeps the time in range, then sets each wheel's bounds and value from it. */
    private void refresh() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : current.getActualMinimum(field);
            int max = atEnd ? end.get(field) : current.getActualMaximum(field);
            int value = current.get(field);
            atStart &= value == start.get(field);
            atEnd &= value == end.get(field);
            if (wheels[i] != null) {
                int shift = field == Calendar.MONTH ? 1 : 0;
                wheels[i].setMinValue(min + shift);
                wheels[i].setMaxValue(max + shift);
                wheels[i].setValue(value + shift);
            }
        }
    }

    /** Shows this time (kept in range). */
    public void setDate(Calendar date) {
        current.setTimeInMillis(date.getTimeInMillis());
        refresh();
    }

    /** The view that holds the picker's content. */
    public ViewGroup getDialogContainerLayout() {
        return root;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        if (dialog == null) {
            // The picker is always a platform Dialog in this stub; the library adds it to the
            // activity's decor view unless isDialog(true) was set.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(options.outSideCancelable);
            dialog.setOnDismissListener(d -> {
                if (dismissListener != null) {
                    dismissListener.onDismiss(this);
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(options.bgColor));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    /** Hands the picked time to the listener: a custom layout's confirm calls it. */
    public void returnData() {
        // This stub passes null as the view; the library passes the view that was given to
        // show(View), which this stub does not have.
        options.listener.onTimeSelect(current.getTime(), null);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
