/*
 * Lets the user pick which shares of a site account to revoke. onCreate loads the shares of the
 * SiteAccount passed under SITE_ACCOUNT into list and hands that list to the adapter. Row clicks
 * toggle each item's check flag and keep the select-all box in step, while the box itself sets
 * every item at once. Confirming gathers the checked ids into selectedIds, a list the adapter also
 * holds. It then either warns that nothing was chosen, or asks for confirmation and deletes those
 * shares through ShareSiteAccountService before finishing.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.SharingCloudAccountListItemAdapter;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class CancelSharedSiteAccountActivity extends BaseTitleActivity {

    /**
     * Intent extra key under which callers pass the SiteAccount whose shares are listed.
     */
    public static final String SITE_ACCOUNT = "SITE_ACCOUNT";
    private SharingCloudAccountListItemAdapter adapter;
    @BindView(R.id.cb_check)
    CheckBox cbCheck;
    @BindView(R.id.ll_not_data_view)
    LinearLayout llNotDataView;
    /**
     * The same list instance is given to the adapter; it is refilled from the checked rows only in
     * ok.
     */
    private final List<String> selectedIds = new LinkedList<>();
    /**
     * Value the next select-all click applies: true checks every row and false clears them all.
     * changeCheckData keeps it in step with the rows, and selectAll flips it.
     */
    private boolean isCheck = true;
    /**
     * Backing rows, shared with the adapter once loading succeeds; adapter positions index into
     * this list.
     */
    private List<SharedCloudAccount> list = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.cloud_account_share_cancel_title), R.layout.activity_cancel_shared_cloud_account));
        setViewTopRoundWhite();

        SiteAccount cloudAccount = (SiteAccount) getIntent().getSerializableExtra(SITE_ACCOUNT);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sharing_desktops);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SharingCloudAccountListItemAdapter(selectedIds);
        recyclerView.setAdapter(adapter);

        // Without an account nothing is loaded, the list stays empty and the confirm button gets
        // no listener.
        if (cloudAccount != null) {
            CancelSharedSiteAccountActivity activity = this;
            ShareSiteAccountService.getInstance().listShared(cloudAccount.getId(), desktops ->{
                // With no shares, the empty view and hint are shown and confirm only closes the
                // screen; NoDoubleClickListener guards against repeated taps.
                if (desktops.isEmpty()) {
                    activity.llNotDataView.setVisibility(View.VISIBLE);
                    ((TextView) activity.findViewById(R.id.cloud_account_share_cancel_hint)).setText(R.string.site_account_share_cancel_empty_list);
                    activity.findViewById(R.id.btn_confirm).setOnClickListener( new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick( View view ){
                            activity.finish();
                        }
                    });
                } else {
                    // Rows are appended to the existing list, and the adapter gets that same list
                    // before it refreshes.
                    activity.list.addAll(desktops);
                    activity.llNotDataView.setVisibility(View.GONE);
                    activity.findViewById(R.id.btn_confirm).setOnClickListener( btn ->{
                        activity.ok();
                    });
                    activity.adapter.setList(activity.list);
                    activity.adapter.notifyDataSetChanged();
                }
            }, this::handleBizError);
        }

        initEvent();
    }

    private void initEvent(){

        cbCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ){
                // Passes the stored flag, not the box's new checked state, so the flag alone
                // decides whether rows are checked or cleared.
                CancelSharedSiteAccountActivity.this.selectAll(isCheck);
            }
        });
        CancelSharedSiteAccountActivity activity = this;
        // The adapter reports a row position, which changeCheckData uses as an index into list.
        adapter.setCommentAdapterClickListener(id ->{
            activity.changeCheckData(id);
        });
    }

    /**
     * Unchecking a row clears the box and arms select-all. Checking a row recounts the checked
     * rows: with 3 rows and 2 already checked, checking the third gives 3 == 3, so the box is
     * ticked and the next box click clears all.
     */
    private void changeCheckData(int position) {
        if (list.get(position).isCheck()) {
            //取消子项选中，同时取消全选
            cbCheck.setChecked(false);
            list.get(position).setCheck(false);
            isCheck = true;
        } else {
            //设置子项为选中
            list.get(position).setCheck(true);

            //子项如果全部为选中状态，那么把全选选项修改
            int checkNum = 0;
            for (SharedCloudAccount desktop : list) {
                if (desktop.isCheck()) {
                    checkNum++;
                }
            }
            if (checkNum == list.size()) {
                cbCheck.setChecked(true);
                isCheck = false;
            } else {
                cbCheck.setChecked(false);
                isCheck = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 全选
     *
     */
    public void selectAll( boolean isSelect) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(isSelect);
        }
        // Flips after applying, e.g. a click with true checks every row and leaves false, so the
        // next click clears them.
        isCheck = !isCheck;
        adapter.notifyDataSetChanged();
    }

    private void ok() {
        // Ids are rebuilt from the check flags on each confirm, so an earlier attempt leaves
        // nothing behind.
        selectedIds.clear();
        for (SharedCloudAccount desktop : list) {
            if (desktop.isCheck()) {
                selectedIds.add(desktop.getId());
            }
        }
        if (selectedIds.isEmpty()) {
            showEmptyAlert();
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.cloud_account_share_cancel_title);
        alertDialog.setMessage(getString(R.string.site_account_share_cancel_confirm));
        CancelSharedSiteAccountActivity activity = this;
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialog, which) ->{
            // Sends the collected ids and finishes the screen on success; errors go to
            // handleBizError.
            ShareSiteAccountService.getInstance().deleteSharedAccounts(activity.selectedIds, activity::finish, activity::handleBizError);
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), (dialog, which) ->{
            dialog.dismiss();
        });
        alertDialog.show();
    }

    private void showEmptyAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.alert);
        alertDialog.setMessage(getString(R.string.cloud_account_share_cancel_error_empty));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialog, which) ->{
            dialog.dismiss();
        });
        alertDialog.show();
    }

}
