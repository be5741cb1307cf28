/*
 * Serves the pages straight from the given list: page n is its nth fragment and the page count is
 * its size.
 */
package zenmeto.cn.xiaohui.im.emoji;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the sticker manager, one fragment each, in the given order.
 */
public class EmojiFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public EmojiFragmentPagerAdapter(@NonNull FragmentManager fm, @NonNull List<Fragment> fragments) {
        // With this behavior, pages off screen stay resumed and learn their visibility through
        // setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
