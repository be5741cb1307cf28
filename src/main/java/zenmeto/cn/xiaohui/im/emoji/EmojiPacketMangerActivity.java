/*
 * Hosts the sticker manager screen as two tabs over a non-swiping pager: the user's own packets
 * first and the sticker store second. It builds the fragments, attaches them through
 * EmojiFragmentPagerAdapter, gives each tab a custom title view and then selects the tab named by
 * the intent's "page" extra. It applies that extra again when the activity receives a new intent.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.R;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.widget.NoScrollViewPager;

/**
 * ARouter path used to open this screen.
 */
@Route(path = "/im/emoji_packet_manger")
public class EmojiPacketMangerActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.llBack)
    LinearLayout llBackLayout;

    @BindView(R.id.tvTitle)
    TextView titleTxView;

    @BindView(zenmeto.cn.xiaohui.R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(zenmeto.cn.xiaohui.R.id.viewpager)
    NoScrollViewPager viewPager;

    private EmojiFragmentPagerAdapter adapter;

    private List<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_emoji_packet_manger);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleTxView.setText(Cxt.getStr(zenmeto.cn.xiaohui.R.string.emoji_manger));
        // setupWithViewPager below rebuilds the tabs from the pager's pages, so tab titles are set
        // only after that call.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        fragments = new ArrayList<>();
        // The fragment order fixes the tab order: index 0 is the user's packets and index 1 is the
        // store.
        fragments.add(EmojiStoreMyFragment.newInstance());
        fragments.add(EmojiStoreFragment.newInstance());
        adapter = new EmojiFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The false argument keeps the tabs from being rebuilt automatically when the adapter's
        // data changes.
        tabLayout.setupWithViewPager(viewPager, false);
        // Only indices 0 and 1 get a title view; any further tab would keep its default look.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == 0) {
                tabLayout.getTabAt(i).setCustomView(createCustomView(Cxt.getStr(zenmeto.cn.xiaohui.R.string.tab_name_me)));
            } else if (i == 1) {
                tabLayout.getTabAt(i).setCustomView(createCustomView(Cxt.getStr(zenmeto.cn.xiaohui.R.string.emoji_store)));
            }
        }
        // Runs last so the tabs and their views exist before one is selected.
        changePage(getIntent());
    }

    @OnClick(R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        changePage(intent);
    }

    private void changePage(Intent intent) {
        // A missing extra selects tab 0; an index past the last tab is ignored and the current tab
        // stays selected.
        int page = intent.getIntExtra("page", 0);
        if (page >= tabLayout.getTabCount()) {
            return;
        }
        tabLayout.getTabAt(page).select();
    }

    private View createCustomView(String name) {
        // Inflated without a parent; the tab takes ownership of it through setCustomView.
        View view = LayoutInflater.from(this).inflate(zenmeto.cn.xiaohui.R.layout.emoji_packet_manger_tab_customview, null);
        TextView tv_title = view.findViewById(zenmeto.cn.xiaohui.R.id.title);
        tv_title.setText(name);
        return view;
    }

}
