/*
 * A fragment that shows a month calendar in a ViewPager, one page per month, through a
 * DatePageAdapter. The caller must set the click listener and then call setDefaultTimeAndInit
 * after the view exists, because that call builds the adapter, passes it the listener and selects
 * the starting page.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.DateUtil;

public class DateFragment extends Fragment {
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private View contentView;
    private DateAdapter.DateClickListener dateClickListener;
    private DatePageAdapter datePageAdapter;
    private static final String KEY_YEAR = "key_year";
    private static final String KEY_MONTH = "key_month";
    private static final String KEY_DAY = "key_day";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // against the container.
        contentView = inflater.inflate(R.layout.fragment_date, null, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Needs viewpager, which is bound only in onCreateView; a listener set after this call does
     * not reach the adapter already created here.
     */
    public void setDefaultTimeAndInit(int year, int month, int day) {
        datePageAdapter = new DatePageAdapter(getContext());
        if (year > 0) {
            datePageAdapter.setDefault(year, month, day);
        }
        datePageAdapter.setDateClickListener(dateClickListener);
        viewpager.setAdapter(datePageAdapter);
        int item;
        if (year > 0) {
            // Counts months from the current month; with a default one year ahead in month 3 while
            // the current month is 5, item = 1*12 + (3 - 5) = 10.
            item = (year - DateUtil.getInstance().getCurrentYear()) * 12 + (month - DateUtil.getInstance().getCurrentMonth());
        } else {
            item = 0;
        }
        // Page 50 stands for the current month, so the example above selects page 60; a year of 0
        // or less opens on page 50.
        viewpager.setCurrentItem(item + 50);
    }

    public ViewPager getViewpager() {
        return viewpager;
    }

    public DatePageAdapter getDatePageAdapter() {
        return datePageAdapter;
    }

    public void setDateClickListener(DateAdapter.DateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }


}
