/*
 * Pages a month calendar across 100 ViewPager pages, with page 50 as the current month and each
 * other page offset from it by one month per position. Each page is a new seven-column
 * RecyclerView with a DateAdapter. That adapter is given the day list that DateUtil produces for
 * the page's month, along with the canPast flag, default date and click listener held by this
 * pager.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.utils.DateUtil;

public class DatePageAdapter extends PagerAdapter {
    private Context context;
    private boolean canPast;
    private int defaultYear, defaultMonth, defaultDay;
    /**
     * Holds the shared DateUtil instance, which initRecycleView sets to a page's month before it
     * reads that month's days.
     */
    private DateUtil dateInstance = DateUtil.getInstance();

    public void setDefault(int defaultYear, int defaultMonth, int defaultDay) {
        this.defaultYear = defaultYear;
        this.defaultMonth = defaultMonth;
        this.defaultDay = defaultDay;
    }

    public void setCanPast(boolean b) {
        canPast = b;
    }

    private DateAdapter.DateClickListener dateClickListener;

    public DatePageAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        // A fixed 100 pages gives 50 months before the current month and 49 after it.
        return 100;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = initRecycleView(position);
        // The page position doubles as the view id, so page 60 has id 60.
        recyclerView.setId(position);
        container.addView(recyclerView);
        return recyclerView;
    }

    private RecyclerView initRecycleView(int position) {
        int year = dateInstance.getCurrentYear();
        int month = dateInstance.getCurrentMonth();
        // Both branches pass the offset x = position - 50 to DateUtil (page 48 gives -2) and take
        // the page's year and month from it.
        if (position >= 50) {
            int x = position - 50;
            year = dateInstance.getYearNum(x);
            month = dateInstance.getMonthNum(x);
        } else if (position < 50) {
            int x = position - 50;
            year = dateInstance.getYearNum(x);
            month = dateInstance.getMonthNum(x);
        }
        List<DateBean> list = new ArrayList<>();
        //生成RecycleView
        RecyclerView rv = new RecyclerView(context);
        rv.setBackgroundColor(Color.WHITE);
        // setYearOrMonth changes state on the shared DateUtil, so it must run before getShowList,
        // and the days are copied into this page's own list.
        DateUtil.getInstance().setYearOrMonth(year,month);
        list.addAll(dateInstance.getShowList());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        rv.setLayoutManager(gridLayoutManager);
        DateAdapter adapter = new DateAdapter();
        // canPast, the default date and the listener are read when the page is built, so later
        // setter calls only affect pages created after them.
        adapter.setCanPast(canPast);
        adapter.setDefault(defaultYear, defaultMonth, defaultDay);
        adapter.setDateClickListener(dateClickListener);
        rv.setAdapter(adapter);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        return rv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the RecyclerView that instantiateItem returned as this page's key object.
        container.removeView((View) object);
    }

    public void setDateClickListener(DateAdapter.DateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;

    }
}
