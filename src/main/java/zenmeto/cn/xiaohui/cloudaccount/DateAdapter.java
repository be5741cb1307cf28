/*
 * Renders one calendar page of DateBean items as centred text cells. It marks the day given to
 * setDefault and greys out days before today unless past days are allowed. Tapping an enabled day
 * makes it the new default, stores that day in the DateUtil instance, redraws every cell and then
 * calls the DateClickListener.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.DateUtil;

/**
 * The days of one calendar page. A tapped day is marked and handed to the DateClickListener; days
 * before today can't be tapped unless past days are allowed.
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {

    public interface DateClickListener {
        void onDateClick(int year, int month, int day);
    }

    /**
     * Owned by the adapter: setList copies into it, so later changes to the caller's list do not
     * affect it.
     */
    private final List<DateBean> list = new ArrayList<>();
    private boolean canPast;
    private int defaultYear;
    private int defaultMonth;
    private int defaultDay;
    private DateClickListener dateClickListener;

    public void setCanPast(boolean canPast) {
        this.canPast = canPast;
    }

    public void setDefault(int year, int month, int day) {
        defaultYear = year;
        defaultMonth = month;
        defaultDay = day;
    }

    public void setDateClickListener(DateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    public void setList(List<DateBean> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    private static boolean isPast(DateBean bean) {
        DateUtil util = DateUtil.getInstance();
        // Packs a date into one number as year*10000 + month*100 + day. While month and day stay
        // below 100, number order matches date order: month 3 day 5 adds 305 and month 12 day 1
        // adds 1201.
        int today = util.getCurrentYear() * 10000 + util.getCurrentMonth() * 100 + util.getCurrentDay();
        return bean.getYear() * 10000 + bean.getMonth() * 100 + bean.getDay() < today;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 40 dp converted to pixels: at density 2.0 a cell is 80 px tall, and the cast drops any
        // fraction.
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setGravity(Gravity.CENTER);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DateBean bean = list.get(position);
        TextView textView = holder.textView;
        // Cells are recycled, so the listener and background are reset before each bind; a reused
        // cell would otherwise keep an old highlight or click handler.
        textView.setOnClickListener(null);
        textView.setBackgroundColor(Color.TRANSPARENT);
        // A day of 0 is drawn as a blank cell that can't be tapped.
        if (bean.getDay() == 0) {
            textView.setText("");
            return;
        }
        textView.setText(String.valueOf(bean.getDay()));
        boolean selected = bean.getYear() == defaultYear && bean.getMonth() == defaultMonth && bean.getDay() == defaultDay;
        boolean enabled = canPast || !isPast(bean);
        if (selected) {
            textView.setBackgroundColor(ContextCompat.getColor(textView.getContext(), R.color.colorPrimary));
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(enabled ? Color.BLACK : Color.LTGRAY);
        }
        // A past day that is also the default keeps its highlight but gets no listener.
        if (!enabled) {
            return;
        }
        textView.setOnClickListener(v -> {
            setDefault(bean.getYear(), bean.getMonth(), bean.getDay());
            DateUtil.getInstance().setSelectDay(bean.getDay());
            // Redraws all cells so the old highlight goes away; the listener then runs with the
            // tapped date.
            notifyDataSetChanged();
            if (dateClickListener != null) {
                dateClickListener.onDateClick(bean.getYear(), bean.getMonth(), bean.getDay());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
