/*
 * Shows one SSH desktop entry passed in through the intent and offers scanning, editing, sharing,
 * share management and deletion for it. The `ssh` field is the shared state: `onCreate` reads it
 * from the extra, an edit result can replace it, and every launcher and the delete call read it.
 * `onResume` redraws either the normal panel or the shared panel from it, so it must be set before
 * the first resume. Scan requests use code 100 and edit requests use `EDIT_DESKTOP_REQ_CODE`, and
 * `onActivityResult` tells the two apart by these codes.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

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

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.Date;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.DesktopSshPopupWindow;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.VncDeleteDialog;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowSshDesktopActivity extends BaseNeedLoginBizActivity {
    /**
     * Intent extra key under which callers must put the `SshDesktop`; `onCreate` casts it without
     * a null check.
     */
    public static final String INTENT_DESKTOP = "ssh";
    private static final int EDIT_DESKTOP_REQ_CODE = 1;
    @BindView(me.jessyan.art.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ssh_detail_normal)
    LinearLayout detailNormal;
    @BindView(R.id.ssh_name_value)
    TextView sshName;
    @BindView(R.id.ssh_ip_value)
    TextView sshIp;
    @BindView(R.id.ssh_port_value)
    TextView sshPort;
    @BindView(R.id.ssh_username_value)
    TextView sshUsername;
    @BindView(R.id.ssh_password_value)
    TextView sshPassword;
    @BindView(R.id.ssh_detail_shared)
    LinearLayout detailShared;
    @BindView(R.id.ssh_name_share_value)
    TextView sshNameShare;
    @BindView(R.id.ssh_from_value)
    TextView sshFrom;
    @BindView(R.id.ssh_valid_until_value)
    TextView sshValidUntil;
    @BindView(R.id.desktop_share_remark)
    TextView sshRemark;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(me.jessyan.art.R.id.tvConfirm)
    TextView tvConfirm;
    @BindView(R.id.li_hint)
    LinearLayout liHint;
    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.li_util)
    LinearLayout liUtil;
    @BindView(R.id.tv_isSecondShare)
    TextView tvSecondShare;
    @BindView(R.id.login_btn)
    TextView btnLogin;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.title_txt)
    TextView titleTxt;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    /**
     * Set in `onCreate`, replaced by an edit result or `setSsh`, and read by every redraw,
     * launcher and the delete call.
     */
    private SshDesktop ssh;
    private DesktopSshPopupWindow menuPopupWindow;
    private VncDeleteDialog deleteDialog;
    private ScanFailDialog scanFailDialog;
    /**
     * Becomes true once the shared panel has been drawn and is forwarded to the share screen;
     * nothing in this class sets it back to false.
     */
    private boolean isSecondShare;

    @OnClick({R.id.iv_more, zenmeto.cn.xiaohui.rc.R.id.toolbar_back, R.id.login_btn})
    void initBind(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
            case R.id.iv_more:
                showSsHMenu();
                break;
            case R.id.login_btn:
                openScanActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ssh_desktop);
        setSupportActionBar(toolbar);
        // A missing or mistyped extra leaves `ssh` null or throws here, and `onResume` then fails
        // on the null.
        ssh = (SshDesktop) (getIntent().getSerializableExtra(INTENT_DESKTOP));
        ivMore.setVisibility(View.VISIBLE);
        titleTxt.setText("\t\t" + getString(R.string.tab_name_ssh_desktop));
        // The password is filled here and after an edit. The fields redrawn in onResume do not
        // include it.
        sshPassword.setText(ssh.getPassword());
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(primaryColor);
        ((TextView) findViewById(R.id.desktop_share_remark)).setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared or non-editable desktops get the read-only panel with sender, remark, expiry and
        // reshare flag. All others get the editable detail panel. The panel is redrawn on every
        // resume, so values replaced while another screen was on top show up on return.
        if (ssh.isShared() || !ssh.isEditable()) {
            showSharedFields();
        } else {
            showNormalFields();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the scan request from `openScanActivity`; result 101 from it shows the
        // failure dialog and skips the edit handling below.
        if(requestCode == 100 && resultCode == 101){
            showScanFailDialog();
            return;
        }
        switch (requestCode) {
            case EDIT_DESKTOP_REQ_CODE:
                if (resultCode == RESULT_OK) {
                    // Android calls this before `onResume`, so the returned desktop is in place
                    // when the panel fields are redrawn.
                    ssh = (SshDesktop) data.getSerializableExtra("desktop");
                    sshPassword.setText(ssh.getPassword());
                }
                break;
        }

    }

    private void showSsHMenu() {
        // The popup is created on first use with the desktop held at that moment and is reused
        // afterwards. The listener is set again on each show.
        if (menuPopupWindow == null) {
            menuPopupWindow = new DesktopSshPopupWindow(this, ssh);
        }
        menuPopupWindow.setOnMenuListener(id -> onDialogItemSelected(id));
        // Positions the menu 10dp from the right edge and 75dp from the top of the window.
        menuPopupWindow.showAtLocation(ivMore, Gravity.RIGHT | Gravity.TOP,
                DensityUtil.dp2px(10), DensityUtil.dp2px(75));
    }

    private void onDialogItemSelected(int id) {
        switch (id) {
            case R.id.desktop_ssh_scan_login:
                openScanActivity();
                break;
            case R.id.desktop_ssh_edit:
                openEditDesktopActivity();
                break;
            case R.id.desktop_ssh_share:
                openShareDesktopActivity();
                break;
            case R.id.desktop_ssh_sharing_mgn:
                openCancelSharingActivity();
                break;
            case R.id.desktop_ssh_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Only replaces the field. The views change at the next `onResume`, because the panel methods
     * are called only from there.
     */
    public void setSsh(SshDesktop ssh) {
        this.ssh = ssh;
    }

    private void showNormalFields() {
        detailNormal.setVisibility(View.VISIBLE);
        detailShared.setVisibility(View.GONE);
        sshName.setText(ssh.getName());
        sshIp.setText(ssh.getIp());
        // The empty-string concatenation turns the port into text, so `setText` takes a
        // `CharSequence` rather than a resource id.
        sshPort.setText("" + ssh.getPort());
        sshUsername.setText(ssh.getUsername());
    }

    private void showSharedFields() {
        isSecondShare = true;
        detailNormal.setVisibility(View.GONE);
        detailShared.setVisibility(View.VISIBLE);
        sshNameShare.setText(ssh.getName());
        sshFrom.setText(ssh.getFromNickName());
        sshRemark.setText(ssh.getRemark());
        tvSecondShare.setText(getString(ssh.isAllowShare() ? R.string.trueshare : R.string.falseShare));
        Long validUntil = ssh.getValidUntil();
        // A zero timestamp hides the whole expiry row and clears its text; any other value is
        // formatted as epoch milliseconds.
        if (validUntil != 0) {
            Date dat = new Date(validUntil);
            sshValidUntil.setText(TimeFormatUtil.formatTimeHumanly(dat,false));
        } else {
            liUtil.setVisibility(View.GONE);
            sshValidUntil.setText("");
        }
        // Listeners are reattached on every redraw of the shared panel. The confirm button only
        // hides the hint panel again.
        ivHint.setOnClickListener(v -> {
            showHint();
        });
        tvConfirm.setOnClickListener(v -> {
            liHint.setVisibility(View.GONE);
        });
    }


    private void showHint() {
        tvHint.setText(getString(R.string.hint_secondshare));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidthPx = displayMetrics.widthPixels;
        int screenHeightPx = displayMetrics.heightPixels;
        liHint.setVisibility(View.VISIBLE);
        // Slides the hint in from the upper left to its laid-out place over one second. On a
        // 1080×1920 screen it starts at x = -1080 and y = -960 and ends at 0,0.
        Animator animatorX = ObjectAnimator.ofFloat(liHint, "translationX", -screenWidthPx, 0);
        Animator animatorY = ObjectAnimator.ofFloat(liHint, "translationY", -screenHeightPx * 0.5f, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private void openScanActivity() {
        // The intent is built only inside the callback given to the base-class camera check, so
        // whether the scanner opens depends on that method.
        this.checkMeetingAndVideoCallCameraStatusBridge(() -> {
            Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
            intent.putExtra("types", ListUtils.asArrayList(
                    "10",
                    "37"
            ));
            // Passes the desktop id and name to the scanner together with the fixed business type,
            // and request code 100 routes the result back to `onActivityResult`.
            HashMap<String, String> params = new HashMap<>(10);
            params.put("business_type", "7");
            params.put("business_id", ssh.getId());
            params.put("login_user", ssh.getName());
            intent.putExtra("info", params);
            startActivityForResult(intent, 100);
        });

    }

    private void openEditDesktopActivity() {
        Intent intent = new Intent(this, EditSshDesktopActivity.class);
        intent.putExtra("desktop", ssh);
        startActivityForResult(intent, EDIT_DESKTOP_REQ_CODE);
    }

    private void openShareDesktopActivity() {
        Intent intent = new Intent(this, ShareSshDesktopActivity.class);
        intent.putExtra("DESKTOP", ssh);
        // Tells the share screen whether the current desktop was reached through the shared panel.
        intent.putExtra("isSecondShare", isSecondShare);
        startActivity(intent);
    }

    private void openCancelSharingActivity() {
        Intent intent = new Intent(this, CancelSharedSshDesktopActivity.class);
        intent.putExtra("DESKTOP", ssh);
        startActivity(intent);
    }


    private void showDeleteDialog() {
        // Built once with the confirmation text; the delete listener is attached after `show` on
        // each call.
        if (deleteDialog == null) {
            deleteDialog = new VncDeleteDialog();
            deleteDialog.setContent(getString(R.string.ssh_delete_confirm));
        }
        deleteDialog.show(getSupportFragmentManager(), "VncDeleteDialog");
        deleteDialog.setVncDeleteClickListener(() -> deleteDesktop());
    }

    private void deleteDesktop() {
        // The id goes to the service as a string. On success the screen closes, and a failure's
        // code and message go to the base-class business error handler.
        SshDesktopService.getInstance().delete(ssh.getId() + "", () -> {
            finish();
        }, (code, msg) -> {
            super.handleBizError(code, msg);
        });
    }

    private void showScanFailDialog(){
        // Built on first failure and reused for later ones.
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }
}
