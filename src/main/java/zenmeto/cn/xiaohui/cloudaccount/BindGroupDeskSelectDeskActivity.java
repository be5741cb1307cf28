/*
 * Shows a list of desktops loaded through DesktopService.listWithoutShared and hands the one the
 * user confirms back to the calling activity. onCreate builds the list and adapter, attaches the
 * click listener, then loads data. Loaded desktops of type 4 are dropped before they reach the
 * adapter. A click opens a confirm dialog, and only that dialog's sure button sets RESULT_OK with
 * the desktop and finishes.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.FilterDeskListAdapter;
import zenmeto.cn.xiaohui.im.groupchat.widget.SureAndCancelDialog;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class BindGroupDeskSelectDeskActivity extends BaseTitleActivity {

    @BindView(R.id.rv_filterdesklist)
    RecyclerView rvFilterdesklist;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.include_empty)
    View includeEmpty;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    private FilterDeskListAdapter adapter;
    private SureAndCancelDialog sureAndCancelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.selectdesk), R.layout.activity_filterdesk_sharefile));
        // initView must run before initListener, because the listener is attached to the adapter
        // created there.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tvEmpty.setText(getText(R.string.not_data));
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        rvFilterdesklist.setLayoutManager(gridLayoutManager);
        adapter = new FilterDeskListAdapter();
        rvFilterdesklist.setAdapter(adapter);
    }

    private void initListener() {
        adapter.setDeskClickListener(desktop -> showTipsDialog(desktop));
    }

    private void showTipsDialog(AbstractDesktop desktop) {
        // The dialog is created once and reused for later clicks; each call resets its text and
        // makes the sure listener capture the newly clicked desktop.
        if (sureAndCancelDialog == null) {
            sureAndCancelDialog = new SureAndCancelDialog();
        }
        sureAndCancelDialog.setTitle(getString(R.string.app_tip));
        sureAndCancelDialog.setContent(getString(R.string.groupbindesk_selectdesk_bind_tip));
        sureAndCancelDialog.setCenteVertical(true);
        sureAndCancelDialog.show(getSupportFragmentManager(), "SureAndCancelDialog");
        sureAndCancelDialog.setOnSureClickListener(() -> {
            Intent intent = new Intent();
            // The chosen desktop travels back under the key "deskTop", so the caller must read it
            // with that exact spelling.
            intent.putExtra("deskTop", desktop);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    private void initData() {
        // On success the filtered list decides the view: any entry shows the list and hides the
        // empty layout, and no entries do the reverse. Errors go to handleBizError.
        DesktopService.getInstance().listWithoutShared("1,2", desktopList -> {
            List<AbstractDesktop> list = handleWithoutWordDesk(desktopList);
            if (list.size() > 0) {
                includeEmpty.setVisibility(View.GONE);
                llContent.setVisibility(View.VISIBLE);
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            } else {
                includeEmpty.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
            }
        }, this::handleBizError);
    }


    private List<AbstractDesktop> handleWithoutWordDesk(List<Desktop> desktopList) {
        List<AbstractDesktop> list = new ArrayList<>();
        // A null or empty input yields an empty list, which makes initData show the empty layout.
        if (desktopList == null || desktopList.size() == 0) {
            return list;
        }
        for (Desktop desktop : desktopList) {
            // skip desktops of type 4
            if (desktop.getType() == 4) {
                continue;
            }
            list.add(desktop);
        }
        return list;
    }
}
