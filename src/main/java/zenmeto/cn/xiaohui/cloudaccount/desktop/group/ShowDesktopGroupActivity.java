/*
 * Shows the details of one desktop group received through the intent and lets the user act on it.
 * onCreate fills the header texts from the group, sets up the list and starts an asynchronous load
 * of the group's desktops. When that load returns, the desktops are stored on the group, handed to
 * the adapter, and the loaded flag is set. Every top-menu action checks that flag and uses the
 * shared group field, which a successful edit replaces. onActivityResult handles the returns from
 * the scan and edit screens.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.rc.R;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowDesktopGroupActivity extends BaseNeedLoginBizActivity {

    /**
     * Extra key used both for receiving the group in onCreate and for sending it to and from the
     * edit screen.
     */
    public static final String INTENT_DESKTOP_GROUP = "desktop_group";
    private static final int EDIT_DESKTOP_GROUP_REQ_CODE = 1;
    private static final int ZERO = 0;
    /**
     * Read from the intent in onCreate and used by the header, menu actions and launchers, so the
     * activity cannot work without that extra; replaced after a successful edit.
     */
    private DesktopGroup group;
    SelectDesktopListItemAdapter adapter;
    @BindView(R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.title_txt)
    TextView titleTxt;

    /**
     * Becomes true only after the desktop list has loaded, and every menu action shows a loading
     * toast instead of running until then; this means the group passed to the edit and share
     * screens already carries its desktops.
     */
    private boolean loaded = false;
    /**
     * Built on the first menu tap and then reused, so its items reflect the group's shared state
     * at that moment.
     */
    private ExtraFunctionPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_show_desktop_group);
        group = (DesktopGroup) getIntent().getSerializableExtra(INTENT_DESKTOP_GROUP);
        // Reads group, so it must come after the extra is read.
        setGroupBasicInfo();
        View loginButton = findViewById(zenmeto.cn.xiaohui.R.id.login_btn);
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
        titleTxt.setText(getString(zenmeto.cn.xiaohui.R.string.tab_name_desktop_group));
        findViewById(R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                finish();
            }
        });
        findViewById(zenmeto.cn.xiaohui.R.id.iv_more).setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void noDoubleClick(View view) {
                showMenu(view);
            }
        });
        // 0 is View.VISIBLE, so the more button is shown while the finish button on the next line
        // is hidden.
        findViewById(zenmeto.cn.xiaohui.R.id.iv_more).setVisibility(ZERO);
        findViewById(R.id.tv_toolbar_finish).setVisibility(View.GONE);
        loginButton.setOnClickListener(new NoDoubleClickListener(){
            @Override
            public void noDoubleClick(View view) {
                openScanActivity();
            }
        });
        RecyclerView recyclerView = findViewById(zenmeto.cn.xiaohui.R.id.desktop_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, manager.getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new SelectDesktopListItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Runs asynchronously; until the success callback fires, the list is empty and loaded
        // stays false. Errors go to the inherited handleBizError and leave loaded false, so the
        // menu keeps answering with the loading toast.
        DesktopGroupService.getInstance().listDesktopInGroup(group.getId(), desktops->{
            group.setDesktops(desktops);
            adapter.setList(desktops);
            adapter.notifyDataSetChanged();
            loaded = true;
        },this::handleBizError);
        Toolbar toolbar = findViewById(me.jessyan.art.R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void setGroupBasicInfo(){
        setTextViewValue(zenmeto.cn.xiaohui.R.id.desktop_group_name,group.getName());
        setTextViewValue(zenmeto.cn.xiaohui.R.id.desktop_group_share_from,group.getFromNickName());
        //校验桌面有效期
        Date date = new Date(group.getValidUntil());
        // A validUntil of 0 shows the no_caosong string instead of a date; any other value is
        // taken as epoch milliseconds, e.g. 86400000 becomes one day after the epoch, and is
        // formatted.
        setTextViewValue(zenmeto.cn.xiaohui.R.id.desktop_group_valid_until,group.getValidUntil() == 0 ? getString(zenmeto.cn.xiaohui.R.string.no_caosong) : TimeFormatUtil.formatTimeHumanly(date,false));

        // This only ever makes the shared marker visible; a later call with an editable group
        // leaves it as it was.
        if(!group.isEditable()){
            findViewById(zenmeto.cn.xiaohui.R.id.desktop_group_detail_shared).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fails on setText if the id has no view in the current layout, since findViewById then
     * returns null.
     */
    private void setTextViewValue(int id,String value){
        TextView textView = findViewById(id);
        textView.setText(value);
    }

    //弹出顶部菜单
    private void showMenu(View view) {
        if(popupWindow == null){
            popupWindow = new ExtraFunctionPopupWindow(this);
            List<ExtraFunction> data = new ArrayList<>();
            // Edit, share and sharing management are offered only when isShared2 is false; scan
            // login and delete are always added.
            if(!group.isShared2()){
                // Each action returns null because the callback type expects a return value; the
                // early return after the toast keeps the action from running before the list
                // loads.
                data.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_edit, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_edit), () -> {
                    if(!loaded){
                        displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
                        return null;
                    }
                    openEditDesktopGroupActivity();
                    return null;
                }));
                data.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_share, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_share), () -> {
                    if(!loaded){
                        displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
                        return null;
                    }
                    openShareDesktopGroupActivity();
                    return null;
                }));

                data.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_unshare, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_sharing_mgn), () -> {
                    if(!loaded){
                        displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
                        return null;
                    }
                    openCancelSharingDesktopGroupActivity();
                    return null;
                }));
            }
            data.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_menu_qr_scan, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_scan_login), () -> {
                if(!loaded){
                    displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
                    return null;
            }
            openScanActivity();
            return null;
        }));

            data.add(new ExtraFunction(zenmeto.cn.xiaohui.R.drawable.toolbar_del, Cxt.getStr(zenmeto.cn.xiaohui.R.string.desktop_detail_option_delete), () -> {
                if(!loaded){
                    displayToast(zenmeto.cn.xiaohui.R.string.desktop_group_detail_desktop_loading);
                    return null;
                }
                openDeleteDialog();
                return null;
            }));

            popupWindow.addItemsAndUpdate(data);
        }
        // Anchored to the tapped more button.
        popupWindow.showAsDropDown(view);
    }


    private ScanFailDialog scanFailDialog;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: scan request, 101: scan failed
        if(requestCode == 100  && resultCode == 101){
            showScanFailDialog();
            return;
        }
        // After a successful edit, the returned group replaces the current one, and the header and
        // list are redrawn from it without asking the service again.
        if(requestCode == EDIT_DESKTOP_GROUP_REQ_CODE && resultCode == RESULT_OK){
            group = (DesktopGroup) data.getSerializableExtra(INTENT_DESKTOP_GROUP);
            setGroupBasicInfo();
            adapter.setList(group.getDesktops());
            adapter.notifyDataSetChanged();
            return;
        }
    }

    private void openCancelSharingDesktopGroupActivity() {
        Intent intent = new Intent(this, CancelSharedDesktopGroupActivity.class);
        // The group is sent under "DESKTOP_GROUP", not INTENT_DESKTOP_GROUP, and the share screen
        // below uses "DESKTOP" instead.
        intent.putExtra("DESKTOP_GROUP", group);
        startActivity(intent);
    }

    private void openShareDesktopGroupActivity() {
        Intent intent = new Intent(this, ShareDesktopGroupActivity.class);
        intent.putExtra("DESKTOP", group);
        startActivity(intent);
    }

    private void openEditDesktopGroupActivity(){
        Intent intent = new Intent(this, AddOrEditDesktopGroupActivity.class);
        intent.putExtra(INTENT_DESKTOP_GROUP, group);
        // Started for a result so that onActivityResult can take the edited group back.
        startActivityForResult(intent,EDIT_DESKTOP_GROUP_REQ_CODE);
    }

    private void openDeleteDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(zenmeto.cn.xiaohui.R.string.alert);
        alertDialog.setMessage(getString(zenmeto.cn.xiaohui.R.string.desktop_delete_confirm, group.getName()));
        // The dialog stays open while delete runs. On success it closes and this screen finishes.
        // On failure it closes and the error goes to the inherited handler.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(zenmeto.cn.xiaohui.R.string.alert_btn_yes), (dialog, which) -> {
            DesktopGroupService.getInstance().delete(group.getId(),()->{
                dialog.dismiss();
                finish();
            },(errorCode, errorMessage) -> {
                dialog.dismiss();
                super.handleBizError(errorCode, errorMessage);
            });
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(zenmeto.cn.xiaohui.R.string.alert_btn_no), (dialog, which) -> {
            dialog.dismiss();
        });
        alertDialog.show();
    }

    private void openScanActivity() {
        // The scan screen is started only from inside the callback given to
        // checkMeetingAndVideoCallCameraStatusBridge.
        checkMeetingAndVideoCallCameraStatusBridge(()->{
            Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
            // The types list and the info map travel to the scan screen as extras; the map carries
            // the group's id and name.
            intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"3", "10", "37"}));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("business_type", "2");
            params.put("business_id", group.getId());
            params.put("login_user", group.getName());
            intent.putExtra("info", params);
            // Request code 100 is what onActivityResult checks before showing the scan-failure
            // dialog.
            startActivityForResult(intent, 100);
        });
    }

    private void showScanFailDialog() {
        // Created once and reused for later failures.
        if(scanFailDialog == null){
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }
}
