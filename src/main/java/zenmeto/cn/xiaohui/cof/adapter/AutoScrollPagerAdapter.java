/*
 * Pager adapter that shows each tip string on its own inflated page. The pager can scroll through
 * the tips without end because any position is folded back into the list.
 */
package zenmeto.cn.xiaohui.cof.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import zenmeto.cn.xiaohui.cof.R;

public class AutoScrollPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> tips;

    public AutoScrollPagerAdapter(Context context, List<String> tips) {
        mContext = context;
        this.tips = tips;
    }

    @Override
    public int getCount() {
        // Null or empty tips give zero pages, which also keeps instantiateItem from taking a
        // remainder by zero.
        int trueSize = 0;
        if (tips != null && tips.size() != 0)
            trueSize = tips.size();
        // effectively endless paging while there are tips
        return trueSize == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is its view, so identity is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_elective_select_tip, container, false);
        // With 3 tips, position 7 gives 7 % 3 = 1, the second tip.
        int truePosition = position % tips.size();
        TextView tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setText(tips.get(truePosition));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
