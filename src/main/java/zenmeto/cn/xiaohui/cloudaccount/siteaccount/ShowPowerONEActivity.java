/*
 * Shows the details of one site account passed in the intent and offers its actions:
 * scan-to-login, sharing, share management, machine info and unbind. onCreate fills the views from
 * the account. onCreateOptionsMenu then picks the visible menu items from whether the account is
 * root or shared and, for owned accounts, from the current user's share permissions.
 * onOptionsItemSelected routes each item to a private helper that starts another activity or, for
 * unbind, asks for confirmation first.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Date;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class ShowPowerONEActivity extends BaseNeedLoginBizActivity {

    /**
     * Set in onCreate from the "SiteAccount" extra and read by every later method, so the activity
     * needs that extra to be present.
     */
    private SiteAccount account;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_powerone);
        account = (SiteAccount)getIntent().getSerializableExtra("SiteAccount");
        Toolbar toolbar = (Toolbar) findViewById(me.jessyan.art.R.id.toolbar);
        setSupportActionBar(toolbar);
        ShowPowerONEActivity activity = this;
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(view -> {
            activity.finish();
        });
        View loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(btn -> activity.openScanActivity());
        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        loginBtn.setBackgroundColor(primaryColor);

        TextView shareRemarkView = findViewById(R.id.share_remark);
        shareRemarkView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Only root accounts get the clickable machine-info entry; for other accounts it keeps its
        // visibility from the layout.
        if(account.isRoot()){
            findViewById(R.id.powerone_info).setVisibility(View.VISIBLE);
            findViewById(R.id.powerone_info).setOnClickListener(btn->{
                activity.openPowerONEMachineInfoActivity();
            });
        }
        setTextViewValue(zenmeto.cn.xiaohui.rc.R.id.title_txt,"网站账号");
        setTextViewValue(R.id.tv_site_name, account.getThirdPartyName());
        setTextViewValue(R.id.powerone_poid, account.getPoid());
        setTextViewValue(R.id.powerone_username, account.getUserName());
        // Share details apply only to accounts shared with this user. A validUntil of 0 shows a
        // fixed permanent label; any other value is formatted as a date from epoch milliseconds.
        if(account.isShared()){
            findViewById(R.id.share_detail).setVisibility(View.VISIBLE);
            setTextViewValue(R.id.from, account.getFromNickName());
            setTextViewValue(R.id.valid_until, account.getValidUntil() == 0 ? "永久有效" : TimeFormatUtil.formatTimeHumanly(new Date(account.getValidUntil()),false));
            setTextViewValue(R.id.share_remark,account.getRemark());
        }else{
            findViewById(R.id.share_detail).setVisibility(View.GONE);
        }
    }

    private void setTextViewValue(int resId, String val){
        TextView tv= findViewById(resId);
        tv.setText(val);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.powerone_detail, menu);
        // Visibility is set in both branches, so the item always matches isRoot whatever the menu
        // resource says.
        if(account.isRoot()) {
            menu.findItem(R.id.show_powerone_info).setVisible(true);
        }else{
            menu.findItem(R.id.show_powerone_info).setVisible(false);
        }
        // A shared account cannot be reshared or have its shares managed, and its unbind item is
        // retitled as delete. For an owned account, share appears when the user may share by
        // mobile or by QR code. sharing_mgn keeps the visibility given in the menu resource.
        if(account.isShared()){
            menu.findItem(R.id.share).setVisible(false);
            menu.findItem(R.id.sharing_mgn).setVisible(false);
            menu.findItem(R.id.unbind_site_account).setTitle(R.string.menu_delete);
        }else{
            User currentUser = UserService.getInstance().getCurrentUser();
            menu.findItem(R.id.share).setVisible(currentUser.isThirdPartyMobileShareEnable() || currentUser.isThirdPartyQRShareEnable());
            menu.findItem(R.id.unbind_site_account).setTitle(R.string.powerone_detail_option_unbind);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.scan_to_login:
                openScanActivity();
                return true;
            case R.id.share:
                openShareActivity();
                return true;
            case R.id.sharing_mgn:
                openSharingMgnActivity();
                return true;
            case R.id.show_powerone_info:
                openPowerONEMachineInfoActivity();
                return true;
            case R.id.unbind_site_account:
                unbindPowerONEAccount();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Repeats the menu rule, so a shared account never opens share management even when this is
     * reached another way.
     */
    private void openSharingMgnActivity() {
        if(account.isShared()) return;
        Intent intent = new Intent(this, CancelSharedSiteAccountActivity.class);
        intent.putExtra("SITE_ACCOUNT", account);
        startActivity(intent);
    }

    /**
     * Same guard as above: shared accounts never open the share screen.
     */
    private void openShareActivity() {
        if(account.isShared()) return;
        Intent intent = new Intent(this, ShareSiteAccountActivity.class);
        intent.putExtra("SITE_ACCOUNT", account);
        startActivity(intent);
    }

    /**
     * The launch is passed as a callback to the inherited camera-status check, so the scanner
     * opens only if that check runs it. The scanner gets type "2", the poid and an info map whose
     * login_user is user@poid, for example "u1@p9".
     */
    private void openScanActivity() {
        ShowPowerONEActivity activity = this;
        checkMeetingAndVideoCallCameraStatusBridge(()->{
            Intent intent = new Intent(activity,ScanExplicitQrCodeActivity.class);
            intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"2"}));
            intent.putExtra("poid", account.getPoid());
            HashMap<String, String> param = new HashMap<>();
            param.put("business_type", "3");
            param.put("business_id", activity.account.getId());
            param.put("login_user",activity.account.getUserName()+"@"+activity.account.getPoid());
            intent.putExtra("info",param);
            activity.startActivity(intent);
        });
    }

    /**
     * Asks for confirmation, naming the account as user@poid. On success the dialog closes and the
     * activity finishes. On failure the dialog closes, the error goes to handleBizError and the
     * page stays open.
     */
    private void unbindPowerONEAccount() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.alert);
        alertDialog.setMessage(getString(R.string.powerone_delete_confirm) + account.getUserName() + "@" + account.getPoid());
        ShowPowerONEActivity activity = this;
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes),
                (dialog, which) -> SiteAccountService.getInstance().unbind(activity.account,()->{
                    dialog.dismiss();
                    activity.finish();
                },(code, msg) -> {
                    dialog.dismiss();
                    activity.handleBizError(code,msg);
                }));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no),
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * Opens the machine-info screen for this account's poid, with a fixed host.
     */
    private void openPowerONEMachineInfoActivity() {
        Intent powerOneInfoIntent = new Intent(this, PoweroneInfoActivity.class);
        powerOneInfoIntent.putExtra("poid", account.getPoid());
        powerOneInfoIntent.putExtra("host", "https://app.example");
        startActivity(powerOneInfoIntent);
    }
}
