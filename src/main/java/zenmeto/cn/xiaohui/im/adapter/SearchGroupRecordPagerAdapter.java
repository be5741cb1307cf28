/*
 * Serves a fixed list of search-result pages to a view pager, with the tab titles read once from a
 * string array in the constructor. Only the page on screen is resumed.
 */
package zenmeto.cn.xiaohui.im.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.List;

import zenmeto.cn.xiaohui.R;

/**
 * The pages of the chat-history search (messages, files, images, videos, cards), titled in that
 * order for the tab bar.
 */
public class SearchGroupRecordPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;
    private final String[] titles;

    public SearchGroupRecordPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        // Titles are matched to pages by index, so the array order must follow the fragment list
        // order.
        this.titles = Cxt.getRes().getStringArray(R.array.search_record_tab_titles);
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

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages beyond the title array get no title instead of an index error.
        return position < titles.length ? titles[position] : null;
    }
}
