/*
 * Lets the user withdraw a desktop group's shares from other accounts. onCreate reads the group
 * from the intent, asks ShareDesktopGroupService for the accounts it is shared with, and fills the
 * list behind the recycler view. Row taps and the select-all checkbox flip each item's check flag
 * and keep the checkbox in step. The confirm button then copies the checked ids into selectedIds
 * and, after a yes/no dialog, asks the service to delete those shares and closes the screen.
 * Service errors go to handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.SharingCloudAccountListItemAdapter;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class CancelSharedDesktopGroupActivity extends BaseTitleActivity {
    /**
     * Intent extra key whose value must be a serializable DesktopGroup.
     */
    public static final String DESKTOP_GROUP = "DESKTOP_GROUP";
    @BindView(R.id.ll_not_data_view)
    LinearLayout llNotDataView;
    @BindView(R.id.cb_check)
    CheckBox cbCheck;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    SharingCloudAccountListItemAdapter adapter;
    /**
     * Handed to the adapter in its constructor, and ok() refills it in place rather than replacing
     * it, so both always refer to the same list.
     */
    private final List<String> selectedIds = new LinkedList<>();
    private List<SharedCloudAccount> list = new ArrayList<>();
    /**
     * Argument for the next select-all click: true means that click checks every row, false means
     * it clears them all.
     */
    private boolean isCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = initContentView(getString(R.string.cloud_account_share_cancel_title), R.layout.activity_cancel_shared_cloud_account);
        setContentView(contentView);
        setViewTopRoundWhite();
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnConfirm.setBackgroundColor(color);
        DesktopGroup desktopGroup = (DesktopGroup) getIntent().getSerializableExtra(DESKTOP_GROUP);
        RecyclerView recyclerView = findViewById(R.id.sharing_desktops);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        adapter = new SharingCloudAccountListItemAdapter(selectedIds);
        recyclerView.setAdapter(adapter);
        // Without a group nothing is loaded and no click handler is set on the confirm button
        // here.
        if (desktopGroup != null) {
            CancelSharedDesktopGroupActivity activity = this;
            ShareDesktopGroupService.getInstance().listShared(desktopGroup.getId(), desktopGroups -> {
                // With no shares, the no-data view and its hint are shown, and confirm simply
                // closes the screen.
                if (desktopGroups.isEmpty()) {
                    llNotDataView.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.cloud_account_share_cancel_hint)).setText(R.string.desktop_share_cancel_empty_list);
                    findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View v) {
                            activity.finish();
                        }
                    });
                } else {
                    // Appends to the existing list, so rows from earlier results would stay in
                    // place.
                    CancelSharedDesktopGroupActivity.this.list.addAll(desktopGroups);
                    llNotDataView.setVisibility(View.GONE);
                    findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View v) {
                            activity.ok();
                        }
                    });
                    // The adapter gets the same list that the check flags are written to, so
                    // notifyDataSetChanged shows the new flags.
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }, this::handleBizError);
        }
        this.initEvent();
    }

    private void initEvent() {
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current isCheck; selectAll flips it afterwards, so clicks alternate
                // between checking all and clearing all.
                selectAll(isCheck);
            }
        });
        CancelSharedDesktopGroupActivity activity = this;
        adapter.setCommentAdapterClickListener((id) -> {
            activity.changeCheckData(id);
        });

    }

    /**
     * id is the row position in list. Unchecking a row always unchecks select-all. Checking a row
     * counts checked rows and ticks select-all only when every row is checked. Example: 3 rows, 2
     * already checked, tap the third; count is 3, which equals size, so the box is ticked and
     * isCheck becomes false, and the next box click clears all.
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
                    count++;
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

    public void selectAll(boolean checked) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(checked);
        }
        // Flips the field instead of setting it to !checked; the two agree because the click
        // handler always passes the current isCheck.
        isCheck = !isCheck;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds selectedIds from the check flags. With nothing checked a warning is shown;
     * otherwise the user is asked to confirm.
     */
    final void ok() {
        selectedIds.clear();
        for (SharedCloudAccount bean : list) {
            if (bean.isCheck()) {
                selectedIds.add(bean.getId());
            }
        }
        if (selectedIds.isEmpty()) {
            showEmptyAlert();
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        AlertDialog alertDialog = (new AlertDialog.Builder(this)).create();
        alertDialog.setTitle(R.string.cloud_account_share_cancel_title);
        alertDialog.setMessage(getString(R.string.desktop_share_cancel_confirm));
        CancelSharedDesktopGroupActivity activity = this;
        // On yes, deletes the shares listed in selectedIds; success closes the screen, and a
        // failure passes its code and message to handleBizError.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialogInterface, i) -> ShareDesktopGroupService.getInstance().deleteSharedDesktops(activity.selectedIds, () -> {
            activity.finish();
        }, (integer, error) -> activity.handleBizError(integer, error)));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * Shown when confirm is pressed with no row checked; its only button dismisses it.
     */
    private void showEmptyAlert() {
        AlertDialog alertDialog = (new AlertDialog.Builder(this)).create();
        alertDialog.setTitle(R.string.alert);
        alertDialog.setMessage(this.getString(R.string.cloud_account_share_cancel_error_empty));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), (dialogInterface, i) -> dialogInterface.dismiss());
        alertDialog.show();
    }

}
