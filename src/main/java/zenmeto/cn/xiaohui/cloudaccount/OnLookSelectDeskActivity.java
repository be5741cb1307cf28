/*
 * Lists the desktops that can be shared for watching and returns the one the user taps. The list
 * comes from OnLookService. Plain Desktop entries of type 4 are dropped, and the screen shows
 * either the list or an empty view. A tap ends with RESULT_OK, the desktop under "deskTop" and a
 * catalog number that encodes its class.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.FilterDeskListAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class OnLookSelectDeskActivity extends BaseTitleActivity {
    @BindView(R.id.rv_filterdesklist)
    RecyclerView rvFilterdesklist;
    private FilterDeskListAdapter adapter;
    @BindView(R.id.include_empty)
    View includeEmpty;
    @BindView(R.id.ll_content)
    LinearLayout llContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentChildView = initContentView(getString(R.string.screen_filterdesk_title), R.layout.activity_filterdesk_sharefile);
        setContentView(contentChildView);
        // initView must come first because it creates the adapter that initListener attaches to.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        adapter.setDeskClickListener(desktop -> {
            Intent intent = new Intent();
            intent.putExtra("deskTop", desktop);
            // Classes are checked in order and the first match wins: Desktop 1, SshDesktop 2,
            // VncDesktop 3, and 0 for any other class.
            long catalog = 0;
            if (desktop instanceof Desktop) {
                catalog = 1;
            } else if (desktop instanceof SshDesktop) {
                catalog = 2;
            } else if (desktop instanceof VncDesktop) {
                catalog = 3;
            }
            intent.putExtra("catalog", catalog);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void initData() {
        List<AbstractDesktop> list = new ArrayList<>();
        // A null result still reaches setList with an empty list, so the empty view is shown.
        OnLookService.getInstance().getAbleScereenDeskList(desktops -> {
            if (desktops != null) {
                Iterator<AbstractDesktop> iterator = desktops.iterator();
                // Iterator.remove drops type-4 Desktop entries from the returned list in place.
                // For example, [Desktop type 4, VncDesktop] becomes [VncDesktop] and the content
                // is shown.
                while (iterator.hasNext()) {
                    AbstractDesktop ad = iterator.next();
                    if (ad instanceof Desktop) {
                        Desktop desktop = (Desktop) ad;
                        if (desktop.getType() == 4) {
                            iterator.remove();
                        }
                    }
                }
                list.addAll(desktops);
            }
            adapter.setList(list);
            // notifyDataSetChanged runs only when there are rows; an empty result just swaps in
            // the empty view.
            if (list.size() > 0) {
                includeEmpty.setVisibility(View.GONE);
                llContent.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                includeEmpty.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
            }
        }, this::handleBizError);
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvFilterdesklist.setLayoutManager(layoutManager);
        adapter = new FilterDeskListAdapter();
        rvFilterdesklist.setAdapter(adapter);
    }
}
