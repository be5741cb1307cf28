/*
 * Lets the user withdraw the shares of one SSH desktop. onCreate reads the desktop from the
 * intent, wires the adapter to the shared selectedIds list, then loads the accounts it is shared
 * with through ShareSshDesktopService. Checking rows and the select-all box updates the items'
 * check flags, which ok() turns into the id list. After the user confirms, the service deletes
 * those shares and the activity finishes. Errors from either service call are sent to
 * handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.SharingCloudAccountListItemAdapter;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class CancelSharedSshDesktopActivity extends BaseTitleActivity {

    @BindView(R.id.ll_not_data_view)
    LinearLayout llNotDataView;
    @BindView(R.id.cb_check)
    CheckBox cbCheck;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Intent extra key; showDeskTopData reads the id of the SshDesktop stored under it.
     */
    public static final String DESKTOP = "DESKTOP";

    private SharingCloudAccountListItemAdapter adapter;
    /**
     * Passed to the adapter's constructor and only cleared and refilled afterwards, never
     * reassigned.
     */
    private final List<String> selectedIds = new LinkedList<>();
    /**
     * true means the next select-all click checks all rows; false means it clears them.
     */
    private boolean isCheck = true;
    private List<SharedCloudAccount> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = initContentView(this.getString(R.string.cloud_account_share_cancel_title), R.layout.activity_cancel_shared_cloud_account);
        setContentView(contentView);
        setViewTopRoundWhite();
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnConfirm.setBackgroundColor(color);
        SshDesktop desktop = (SshDesktop)getIntent().getSerializableExtra(DESKTOP);
        RecyclerView recyclerView = findViewById(R.id.sharing_desktops);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new SharingCloudAccountListItemAdapter(selectedIds);
        recyclerView.setAdapter(this.adapter);
        this.showDeskTopData(desktop);
        this.initEvent();
    }

    /**
     * Empty result: shows the no-data view and makes confirm just finish. Otherwise it appends the
     * results to list, hides that view, binds confirm to ok() and refreshes the adapter with the
     * same list. These confirm handlers are plain lambdas with no double-click guard.
     */
    private void showDeskTopData(SshDesktop sshDesktop) {
        CancelSharedSshDesktopActivity activity = this;
            ShareSshDesktopService.getInstance().listSharedDesktops(sshDesktop.getId(), sshDesktops -> {
                if (sshDesktops.isEmpty()) {
                    llNotDataView.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
                        activity.finish();
                    });
                } else {
                    activity.list.addAll(sshDesktops);
                    activity.llNotDataView.setVisibility(View.GONE);
                    activity.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
                        activity.ok();
                    });
                    adapter.setList(activity.list);
                    adapter.notifyDataSetChanged();
                }
            }, this::handleBizError);

    }

    private void initEvent() {
        this.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the current isCheck, which selectAll inverts after applying it.
                CancelSharedSshDesktopActivity.this.selectAll(CancelSharedSshDesktopActivity.this.isCheck);
            }
        });
        this.adapter.setCommentAdapterClickListener((id) -> {
            this.changeCheckData(id);
        });

    }

    /**
     * id is the row's position in list. Example: 2 rows, none checked, tap row 0; count is 1, not
     * 2, so select-all stays unchecked and isCheck stays true. Tapping a checked row always
     * unchecks both it and select-all.
     */
    private void changeCheckData(int id) {
        if (list.get(id).isCheck()) {
            cbCheck.setChecked(false);
            list.get(id).setCheck(false);
            isCheck = true;
        } else {
            list.get(id).setCheck(true);
            int count = 0;
            for (SharedCloudAccount mBean : list) {
                if (mBean.isCheck()) {
                    ++count;
                }
            }
            if (count == list.size()) {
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
     * The parameter shadows the field, hence this.isCheck below; the field is flipped regardless
     * of the argument.
     */
    public void selectAll(boolean isCheck) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(isCheck);
        }

        this.isCheck = !this.isCheck;

        adapter.notifyDataSetChanged();
    }

    /**
     * Collects ids of checked rows into selectedIds, then shows either the empty warning or the
     * confirm dialog.
     */
    private void ok() {
        selectedIds.clear();
        for (SharedCloudAccount bean : list) {
            if (bean.isCheck()) {
                selectedIds.add(bean.getId());
            }
        }

        if (selectedIds.isEmpty()) {
            this.showEmptyAlert();
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        AlertDialog alertDialog = (new AlertDialog.Builder(this)).create();
        alertDialog.setTitle(R.string.cloud_account_share_cancel_title);
        alertDialog.setMessage(getString(R.string.ssh_share_cancel_confirm));
        CancelSharedSshDesktopActivity activity = this;
        // On yes, the service deletes the selected shares; on success the screen closes, on
        // failure the code and message go to handleBizError.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialogInterface, i) -> {
            ShareSshDesktopService.getInstance().deleteSharedDesktops(activity.selectedIds, () -> {
                activity.finish();
            }, (integer, s1) -> activity.handleBizError(integer, s1));
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * Warns that nothing was selected; its only button dismisses it.
     */
    private void showEmptyAlert() {
        AlertDialog alertDialog = (new AlertDialog.Builder(this)).create();
        alertDialog.setTitle(R.string.alert);
        alertDialog.setMessage(this.getString(R.string.cloud_account_share_cancel_error_empty));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        alertDialog.show();
    }
}
