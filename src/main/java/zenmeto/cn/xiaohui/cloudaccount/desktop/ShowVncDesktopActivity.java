/*
 * Displays one VNC desktop passed in as a serialized extra and routes the user to scanning,
 * editing, sharing, share management and deletion. onResume picks between the owner layout and the
 * shared layout each time the screen returns, so the fields reflect whatever object vnc holds at
 * that moment. Results come back through onActivityResult: request 100 is the QR scan, and
 * EDIT_DESKTOP_REQ_CODE replaces vnc with the edited copy. The menu popup and the two dialogs are
 * created on first use and reused afterward.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.DesktopVncPopupWindow;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.VncDeleteDialog;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowVncDesktopActivity extends BaseNeedLoginBizActivity {

    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt) TextView vncTitle;

    @BindView(R.id.ssh_name_value) TextView vncName;
    @BindView(R.id.ssh_ip_value) TextView sshIP;
    @BindView(R.id.ssh_port_value) TextView vncPort;

    @BindView(R.id.ssh_password_value) TextView vncPassword;
    @BindView(R.id.desktop_share_remark) TextView vncRemark;
    @BindView(R.id.ssh_from_value) TextView vncFrom;
    @BindView(R.id.ssh_valid_until_value) TextView vncValidUntil;

    @BindView(R.id.ssh_name_share_value) TextView vncNameShare;

    @BindView(R.id.tv_isSecondShare) TextView tvSecondShare;
    @BindView(R.id.tv_hint) TextView tvHint;
    @BindView(me.jessyan.art.R.id.tvConfirm) TextView tvConfirm;
    @BindView(R.id.iv_hint) ImageView ivHint;
    /**
     * ================================= view ==================================
     */
    @BindView(R.id.ssh_detail_normal) LinearLayout detailNormal;
    @BindView(R.id.ssh_detail_shared) LinearLayout detailShared;
    @BindView(R.id.li_userName) LinearLayout liUserName;
    @BindView(R.id.li_hint) LinearLayout liHint;
    @BindView(R.id.li_util) LinearLayout liUtil;
    @BindView(me.jessyan.art.R.id.toolbar) Toolbar toolbar;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab) LinearLayout llbgTab;

    @BindView(R.id.tv_pwdTitle) TextView tvPwdTitle;
    @BindView(R.id.login_btn) TextView tvLogin;
    @BindView(R.id.iv_more) ImageView ivMore;

    /**
     * Request code for the edit screen; the scan uses the literal 100, so the two must stay
     * distinct.
     */
    private static final int EDIT_DESKTOP_REQ_CODE = 1;
    /**
     * Intent extra key for the VncDesktop; onCreate reads it without a null check, so callers must
     * supply it.
     */
    public final static String INTENT_DESKTOP = "vnc";

    private VncDesktop vnc;
    private boolean displayPassword;
    /**
     * Set once the shared layout has been shown and forwarded to the share screen; nothing in this
     * activity resets it to false.
     */
    private boolean isSecondShare;
    private ScanFailDialog scanFailDialog;
    private DesktopVncPopupWindow menuPopupWindow;
    private VncDeleteDialog deleteDialog;

    /**
     * Single click entry point for the bound views; the login button and the menu's scan item both
     * lead to openScanActivity.
     */
    @OnClick({R.id.iv_more, R.id.login_btn, zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    void initBind(View view) {
        switch (view.getId()) {
            case R.id.iv_more:
                showVncMenu();
                break;
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;

            case R.id.login_btn:
                openScanActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_vnc_desktop);
        int barColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(barColor);
        vncTitle.setText(getString(R.string.tab_name_vnc_desktop));
        // Must run before any use of vnc, since onResume and every action below dereference it.
        vnc = (VncDesktop) getIntent().getSerializableExtra(INTENT_DESKTOP);
        setSupportActionBar(toolbar);
        displayPassword = false;
        vncPassword.setText(vnc.getPassword());
        tvPwdTitle.setText(R.string.service_pwd_title_vnc);
        liUserName.setVisibility(View.GONE);
        ivMore.setVisibility(View.VISIBLE);

        TextView remarksTextView = findViewById(R.id.desktop_share_remark);
        remarksTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A desktop shared with the user, or one that is not editable, gets the read-only shared
        // layout; only an editable, non-shared desktop shows name, IP and port.
        if (vnc.isShared() || !vnc.isEditable()) {
            showSharedFields();
        }else{
            showNormalFields();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan result code 101 is handled before the switch and shows the failure dialog; other
        // scan results match no case and are ignored.
        if (requestCode == 100 && resultCode == 101) {
            showScanFailDialog();
            return;
        }
        switch (requestCode) {
            case EDIT_DESKTOP_REQ_CODE:
                // Only the password is refreshed here; name, IP and port are redrawn by onResume,
                // which Android runs after onActivityResult when the activity comes back.
                if (resultCode == RESULT_OK) {
                    vnc = (VncDesktop) data.getSerializableExtra("desktop");
                    vncPassword.setText(vnc.getPassword());
                }
                break;
        }
    }

    private void showScanFailDialog() {
        // A fresh dialog is built only the first time and reused on later failures.
        if (scanFailDialog == null)
            scanFailDialog = new ScanFailDialog();
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }

    /**
     * 显示菜单
     */
    private void showVncMenu() {
        if (menuPopupWindow == null){
            // The popup is built once, with the vnc object current at that moment, and is shown
            // again on later taps.
            menuPopupWindow = new DesktopVncPopupWindow(this, vnc);
        }
        // The listener is set on every show and routes menu choices back to onDialogItemSelected.
        menuPopupWindow.setOnMenuListener((id) -> onDialogItemSelected(id));
        // Anchored at the window's top right, offset 10dp in from the right edge and 75dp down.
        menuPopupWindow.showAtLocation(ivMore, Gravity.RIGHT | Gravity.TOP, DensityUtil.dp2px(10), DensityUtil.dp2px(75));
    }

    private void onDialogItemSelected(@IdRes int id) {
        switch (id) {
            case R.id.desktop_ssh_edit:
                openEditDesktopActivity();
                break;
            case R.id.desktop_ssh_scan_login:
                openScanActivity();
                break;
            case R.id.desktop_ssh_delete:
                showDeleteDialog();
                break;
            case R.id.desktop_ssh_sharing_mgn:
                openCancelSharingActivity();
                break;
            case R.id.desktop_ssh_share:
                openShareDesktopActivity();
                break;
        }
    }

    public void setVnc(VncDesktop vnc) {
        this.vnc = vnc;
    }

    private void showNormalFields(){
        detailNormal.setVisibility(View.VISIBLE);
        detailShared.setVisibility(View.GONE);
        vncName.setText(vnc.getName());
        sshIP.setText(vnc.getIp());
        // The port is joined to an empty string so setText receives a String to display.
        vncPort.setText("" + vnc.getPort());
    }

    private void showSharedFields(){
        isSecondShare = true;
        detailNormal.setVisibility(View.GONE);
        detailShared.setVisibility(View.VISIBLE);
        vncNameShare.setText(vnc.getName());
        vncFrom.setText(vnc.getFromNickName());
        vncRemark.setText(vnc.getRemark());
        tvSecondShare.setText(getString(vnc.isAllowShare() ? R.string.trueshare : R.string.falseShare));

        final Long expire = vnc.getValidUntil();
        // A validity time of 0 means no expiry date, so the row is hidden and the text cleared.
        // Any other value is read as epoch milliseconds and formatted for display.
        if (expire != 0L) {
            final Date date = new Date(expire);
            vncValidUntil.setText(TimeFormatUtil.formatTimeHumanly(date,false));
        } else {
            liUtil.setVisibility(View.GONE);
            vncValidUntil.setText("");
        }
        ivHint.setOnClickListener(v -> showHint());
        // Confirm only hides the hint panel; showHint makes it visible again.
        tvConfirm.setOnClickListener(v -> liHint.setVisibility(View.GONE));
    }

    private void showHint() {
        tvHint.setText(getString(R.string.hint_secondshare));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        liHint.setVisibility(View.VISIBLE);
        // The panel slides in from one full screen width to the left and half a screen height
        // above, and both offsets reach 0 together over 1000 ms. For example, on a 1080x1920
        // screen it starts at (-1080, -960).
        Animator transXAnim = ObjectAnimator.ofFloat(liHint, "translationX", -width, 0);
        Animator transYAnim = ObjectAnimator.ofFloat(liHint, "translationY", -0.5f * height, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transXAnim, transYAnim);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * ================================== BIZ操作界面逻辑===================================== *
     */

    private void openScanActivity() {
        // The intent is built and launched only inside the callback, once the camera status check
        // lets it run.
        checkMeetingAndVideoCallCameraStatusBridge(()->{
            Intent intent = new Intent(ShowVncDesktopActivity.this, ScanExplicitQrCodeActivity.class);
            // The scanner receives a list of type strings and a map keyed business_type,
            // business_id and login_user, filled from this desktop.
            ArrayList<String> types = ListUtils.asArrayList("10", "37");
            intent.putExtra("types", types);
            HashMap<String, String> info = new HashMap<>();
            info.put("business_type", "9");
            info.put("business_id", vnc.getId());
            info.put("login_user", vnc.getName());
            intent.putExtra("info", info);
            // Request code 100 is the value onActivityResult checks for the scan failure result.
            startActivityForResult(intent, 100);
        });

    }

    private void openEditDesktopActivity() {
        Intent intent = new Intent(ShowVncDesktopActivity.this, EditVncDesktopActivity.class);
        intent.putExtra("desktop", vnc);
        // The edited desktop comes back under the "desktop" extra with RESULT_OK.
        startActivityForResult(intent, EDIT_DESKTOP_REQ_CODE);
    }

    private void openShareDesktopActivity() {
        Intent intent = new Intent(ShowVncDesktopActivity.this, ShareVncDesktopActivity.class);
        intent.putExtra("DESKTOP", vnc);
        // Tells the share screen whether the shared layout was shown here.
        intent.putExtra("isSecondShare", isSecondShare);
        startActivity(intent);
    }

    private void openCancelSharingActivity() {
        final Intent intent = new Intent(this, CancelSharedVncDesktopActivity.class);
        intent.putExtra("DESKTOP", vnc);
        startActivity(intent);
    }

    private void showDeleteDialog() {
        if(deleteDialog == null){
            deleteDialog = new VncDeleteDialog();
            deleteDialog.setContent(getString(R.string.vnc_delete_confirm));
        }
        deleteDialog.setVncDeleteClickListener(() ->deleteDesktop());
        deleteDialog.show(getSupportFragmentManager(), "VncDeleteDialog");
    }

    private void deleteDesktop() {
        // The id is turned into a string for the service. On success the screen closes; errors go
        // to the base class handler.
        VncDesktopService.getInstance().delete(vnc.getId() + "", this::finish, ShowVncDesktopActivity.super::handleBizError);
    }

}
