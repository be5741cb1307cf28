package zenmeto.cn.xiaohui.im.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages through fragments, one page each, in list order: the found images, and the chat screen's
 * panels, emoji pages and image previews.
 */
public class SearchImgAdapter extends FragmentStatePagerAdapter {

    private final List<? extends Fragment> fragments;

    public SearchImgAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
