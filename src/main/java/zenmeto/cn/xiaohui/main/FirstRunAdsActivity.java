/*
 * Full-screen first-run guide. A ViewPager shows three image fragments supplied by a private
 * adapter, and a circle indicator is fed from the pager's scroll callbacks. The indicator takes
 * its circle count from the adapter, so a page added to the list also gets its own circle.
 */
package zenmeto.cn.xiaohui.main;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.widget.margicindicator.MagicIndicator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.circlenavigator.CircleNavigator;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;

/**
 * @Description 首次使用信行 引导页
 */
public class FirstRunAdsActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_first_run_ads);

    // Hides the system bars for the guide screen.
    ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR)
            .init();

    final AdsPagerAdapter adsPagerAdapter = new AdsPagerAdapter(getSupportFragmentManager());
    final ViewPager mViewPager = findViewById(R.id.pager);
    final MagicIndicator magicIndicator = findViewById(R.id.magicIndicator);

    mViewPager.setAdapter(adsPagerAdapter);

    final CircleNavigator circleNavigator = new CircleNavigator(this);
    // The circle count comes from getCount, so there is one circle per page. Size and spacing are
    // converted from dp: a 5dp radius and a 16dp gap.
    circleNavigator.setCircleCount(adsPagerAdapter.getCount());
    circleNavigator.setCircleColor(getResources().getColor(R.color.color_4178FF));
    circleNavigator.setCircleSpacing(DisplayUtil.dp2px(16));
    circleNavigator.setRadius(DisplayUtil.dp2px(5));
    magicIndicator.setNavigator(circleNavigator);

    // The indicator starts out hidden, but the listener below still forwards every scroll event to
    // it.
    magicIndicator.setVisibility(View.GONE);

    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageSelected(int position) {
        magicIndicator.onPageSelected(position);
        // On the last page the indicator is set to GONE again. With three ads, that page is index
        // 2.
        if (position == adsPagerAdapter.getCount() - 1) {
          magicIndicator.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        magicIndicator.onPageScrollStateChanged(state);
      }
    });
  }

  private static class AdsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * All fragments are built once in the constructor and kept in this list. Only the third passes
     * true to newInstance.
     */
    private List<Fragment> ads = new ArrayList<>(3);

    public AdsPagerAdapter(FragmentManager fm) {
      super(fm);
      ads.add(FirstRunAdFragment.newInstance(false, R.drawable.first_run_ad1));
      ads.add(FirstRunAdFragment.newInstance(false, R.drawable.first_run_ad2));
      ads.add(FirstRunAdFragment.newInstance(true, R.drawable.first_run_ad3));
    }

    @Override
    public Fragment getItem(int position) {
      // A position outside 0..size-1 returns null instead of throwing.
      if (position >= 0 && position < ads.size()) {
        return ads.get(position);
      }
      return null;
    }

    @Override
    public int getCount() {
      return ads.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Titles are one-based, so position 0 gives "AD-1".
      return "AD-" + (position + 1);
    }
  }
}
