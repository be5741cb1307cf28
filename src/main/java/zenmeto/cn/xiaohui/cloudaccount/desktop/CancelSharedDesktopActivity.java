/*
 * Lists who a desktop or a desk file is shared with and lets the user tick entries and cancel
 * those shares. The intent carries a Desktop under DESKTOP or a DeskFile under "deskFile"; the
 * desktop wins if both are present, and isDeskTop records which was used, which later picks the
 * dialog text and the delete service. Loaded entries go into list, which the adapter shows, and
 * their check flags are the selection state, changed by row taps and the select-all box. ok copies
 * the ids of checked entries into selectedIds before asking for confirmation, and confirming
 * deletes those shares and closes on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.SharingCloudAccountListItemAdapter;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

/**
 * 取消分享
 */
public class CancelSharedDesktopActivity extends BaseTitleActivity {

    /**
     * Intent extra key for the Desktop whose shares are listed.
     */
    public static final String DESKTOP = "DESKTOP";

    //分享对象list
    SharingCloudAccountListItemAdapter adapter;

    @BindView(R.id.ll_not_data_view)
    LinearLayout llNotDataView;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @BindView(R.id.cb_check)
    CheckBox cbCheck;

    //记录选中的id集合
    private final List<String> selectedIds = new LinkedList<>();

    /**
     * isCheck is the value the next select-all tap will apply, not the current state: true means
     * the tap checks every row, false means it clears them. changeCheckData keeps it in step with
     * whether all rows are checked.
     */
    private boolean isDeskTop = true, isCheck = true;

    //全局被分享的list
    List<SharedCloudAccount> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.cloud_account_share_cancel_title), R.layout.activity_cancel_shared_cloud_account));
        setViewTopRoundWhite();//白色圆角
        // 获取当前皮肤颜色
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        btnConfirm.setBackgroundColor(color);

        // If neither extra is present, neither loader runs, list stays empty and no listener is
        // set on the confirm button here.
        Desktop desktop = (Desktop) getIntent().getSerializableExtra(DESKTOP);
        DeskFile deskFile = (DeskFile) getIntent().getSerializableExtra("deskFile");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sharing_desktops);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The same selectedIds instance goes to the adapter; ok clears and refills this instance
        // instead of assigning a new list, so a holder of this reference sees the current
        // selection.
        adapter = new SharingCloudAccountListItemAdapter(selectedIds);
        recyclerView.setAdapter(adapter);

        if (desktop == null) {
            if (deskFile != null) {
                isDeskTop = false;
                showDeskFileData(deskFile);
            }
        } else {
            isDeskTop = true;
            showDeskTopData(desktop);
        }
        initEvent();

    }

    private void initEvent() {

        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the pending value to every row; selectAll then flips isCheck for the
                // next tap.
                selectAll(isCheck);
            }
        });

        // The adapter reports the tapped row's position, which changeCheckData uses as an index
        // into list.
        adapter.setCommentAdapterClickListener(id -> {
            changeCheckData(id);
        });
    }

    /**
     * Toggles one row. Unchecking always clears the select-all box and sets isCheck to true;
     * checking counts checked rows and ticks the box only when all are checked. Example: with 3
     * rows and 2 already checked, checking the third gives size 3 == 3, so the box is ticked and
     * isCheck becomes false.
     */
    private void changeCheckData(int id) {
        // Row taps before any data has loaded change nothing.
        if (CommonUtils.isListEmpty(list)) {
            return;
        }
        if (list.get(id).isCheck()) {
            cbCheck.setChecked(false);
            list.get(id).setCheck(false);
            isCheck = true;
        } else {
            list.get(id).setCheck(true);
            int size = 0;
            for (SharedCloudAccount sharedCloudAccount : list) {
                if (sharedCloudAccount.isCheck()) {
                    size++;
                }
            }
            if (size == list.size()) {
                cbCheck.setChecked(true);
                isCheck = false;
            } else {
                cbCheck.setChecked(false);
                isCheck = true;
            }
        }

        adapter.notifyDataSetChanged();

    }

    private void showDeskFileData(DeskFile deskFile) {
        CancelSharedDesktopActivity ctx = this;
        CloundDeskFileService service = CloundDeskFileService.getInstance();
        // An empty result shows the no-data view and makes confirm just close the screen;
        // otherwise the entries are appended to list and confirm runs ok. Errors go to
        // handleBizError.
        service.listShareDeskFiles((deskFile.getId()), deskFiles -> {
            if (deskFiles.isEmpty()) {
                llNotDataView.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        ctx.finish();
                    }
                });
            } else {
                // addAll appends, so list holds exactly one load's entries only because the
                // loaders are called once, from onCreate.
                list.addAll(deskFiles);
                llNotDataView.setVisibility(View.GONE);
                findViewById(R.id.btn_confirm).setOnClickListener(listener -> {
                    ctx.ok();
                });
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        }, this::handleBizError);

    }

    /**
     * Same flow as showDeskFileData, but the entries come from ShareDesktopService through an
     * explicit listener.
     */
    private void showDeskTopData(Desktop desktop) {
        CancelSharedDesktopActivity ctx = this;
        ShareDesktopService.getInstance().listSharedDesktops(desktop.getId(),
                new ListSharedCloudAccountListener() {
                    @Override
                    public void callback(List<SharedCloudAccount> desktops) {
                        if (desktops.isEmpty()) {
                            llNotDataView.setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_confirm).setOnClickListener(v -> {
                                ctx.finish();
                            });
                        } else {
                            llNotDataView.setVisibility(View.GONE);
                            list.addAll(desktops);
                            findViewById(R.id.btn_confirm).setOnClickListener(v -> {
                                ctx.ok();
                            });
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                , this::handleBizError);

    }

    /**
     * Rebuilds selectedIds from the check flags at tap time, so it matches what is ticked on
     * screen; with nothing checked it shows an alert instead of the confirm dialog.
     */
    final void ok() {
        selectedIds.clear();
        for (SharedCloudAccount cloudAccount : list) {
            if (cloudAccount.isCheck()) {
                selectedIds.add(cloudAccount.getId());
            }
        }
        if (CommonUtils.isListEmpty(selectedIds)) {
            showEmptyAlert();
        } else {
            showConfirmDialog();
        }
    }


    /**
     * Sets every entry's flag to the given value and inverts isCheck; the box's own checked state
     * is left to the CheckBox click itself.
     */
    public void selectAll(boolean flag) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheck(flag);
        }
        isCheck = !isCheck;
        adapter.notifyDataSetChanged();
    }

    /**
     * The message depends on isDeskTop; "yes" calls the private onClick overload below, "no" only
     * dismisses.
     */
    private void showConfirmDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.cloud_account_share_cancel_title);
        if (isDeskTop) {
            alertDialog.setMessage(getString(R.string.desktop_share_cancel_confirm));
        } else {
            alertDialog.setMessage(getString(R.string.deskfile_share_cancel_confirm));
        }
        CancelSharedDesktopActivity activity = this;
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes),
                (DialogInterface.OnClickListener) (dialog, which) -> {
                    activity.onClick(dialog, which);
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no),
                (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                });
        alertDialog.show();
    }

    private void showEmptyAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.alert);
        alertDialog.setMessage(getString(R.string.cloud_account_share_cancel_error_empty));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes),
                (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                });
        alertDialog.show();
    }

    /**
     * Deletes the shares listed in selectedIds through the service that matches isDeskTop; on
     * success both paths end in CancelSuccess, on failure in handleBizError.
     */
    private void onClick(DialogInterface dialog, int which) {
        if (isDeskTop) {
            CancelSharedDesktopActivity activity = this;
            ShareDesktopService.getInstance().deleteSharedDesktops(selectedIds, () -> {
                activity.CancelSuccess();
            }, this::handleBizError);

        } else {
            CancelSharedDesktopActivity activity = this;
            CloundDeskFileService.getInstance().deleteSharedDeskFiles(selectedIds, () -> {
                activity.CancelSuccess();
            }, this::handleBizError);
        }
    }

    /**
     * Shows the success toast, then finishes so the user returns to the previous screen.
     */
    private void CancelSuccess() {
        ImageTextToast.showSuccess(this, getString(R.string.cancel_success));
        this.finish();
    }
}
