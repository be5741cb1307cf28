/*
 * Supplies the tab titles and underline for a pager indicator. It makes one text tab for each
 * entry in the title list and ties the tabs to a ViewPager, so tapping a tab scrolls to that page.
 * The base adapter asks getCount for the number of tabs, then builds each title view and a single
 * line indicator.
 */
package zenmeto.cn.xiaohui.videomeeting.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.BaseCommonNavigatorAdapter;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

import zenmeto.cn.xiaohui.videomeeting.R;

public class CommonNavigatorAdapter extends BaseCommonNavigatorAdapter {

    private ViewPager viewPager;
    /**
     * Titles in page order; entry i labels ViewPager page i, so the list should match the pager's
     * page count.
     */
    private List<String> bannerTitleList;


    public CommonNavigatorAdapter(ViewPager viewPager, List<String> bannerTitleList) {
        this.viewPager = viewPager;
        this.bannerTitleList = bannerTitleList;
    }


    @Override
    public int getCount() {
        // A null list yields zero tabs instead of failing.
        return bannerTitleList == null ? 0 : bannerTitleList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setBackgroundColor(Color.TRANSPARENT);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_333333));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_4178ff));
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        simplePagerTitleView.setText(bannerTitleList.get(index));
        // The lambda captures index, so each tab jumps to its own page with a smooth scroll.
        simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index, true));
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // Both sizes are converted from dp to pixels, giving a 62dp wide, 2dp tall underline in
        // the same colour as the selected title.
        linePagerIndicator.setLineWidth(DensityUtils.dp2px(62f));
        linePagerIndicator.setLineHeight(DensityUtils.dp2px(context, 2f));
        linePagerIndicator.setMode(2);
        linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.color_4178ff));
        return linePagerIndicator;
    }
}
