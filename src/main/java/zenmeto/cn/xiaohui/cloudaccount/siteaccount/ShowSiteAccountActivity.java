/*
 * Shows the one site account that arrives in the "SiteAccount" intent extra and offers the actions
 * that fit it. onCreate stores the account and fills in the texts. It hides the open button when
 * there is no access URL, and it shows the share block only for a received share.
 * onCreateOptionsMenu cuts the shared menu layout down to what this account allows, and
 * onOptionsItemSelected sends each item either to another screen, with the account as
 * "SITE_ACCOUNT", or to the unbind confirmation. Every step after onCreate reads the account
 * field, so the extra must be present.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.WebActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Detail page of a third-party site account (PowerONE accounts have ShowPowerONEActivity): the
 * site, the account name and address, and for a shared account who shared it, until when and
 * why. The button opens the site in the in-app browser; the menu shares, manages the sharing or
 * unbinds the account.
 */
public class ShowSiteAccountActivity extends BaseNeedLoginBizActivity {

    /**
     * Assigned once in onCreate. openSite, the menu callbacks and the unbind dialog all
     * dereference it.
     */
    private SiteAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_site_account);
        account = (SiteAccount) getIntent().getSerializableExtra("SiteAccount");
        Toolbar toolbar = findViewById(me.jessyan.art.R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(view -> finish());
        View loginBtn = findViewById(R.id.login_btn);
        // The button takes the current skin's title bar colour, so it matches the themed title
        // bar.
        loginBtn.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        loginBtn.setOnClickListener(btn -> openSite());
        // TextUtils.isEmpty is true for both null and "", so openSite can only be reached when a
        // URL exists.
        loginBtn.setVisibility(TextUtils.isEmpty(account.getAccessUrl()) ? View.GONE : View.VISIBLE);

        setTextViewValue(zenmeto.cn.xiaohui.rc.R.id.title_txt, "网站账号");
        setTextViewValue(R.id.tv_site_name, account.getThirdPartyName());
        setTextViewValue(R.id.site_account_username, account.getUserName());
        setTextViewValue(R.id.site_account_url, account.getAccessUrl());
        if (account.isShared()) {
            findViewById(R.id.share_detail).setVisibility(View.VISIBLE);
            setTextViewValue(R.id.from, account.getFromNickName());
            // A value of 0 means the share has no expiry and shows the permanent label. Any other
            // value is read as epoch milliseconds through Date.
            setTextViewValue(R.id.valid_until, account.getValidUntil() == 0 ? "永久有效" : TimeFormatUtil.formatTimeHumanly(new Date(account.getValidUntil()), false));
            TextView shareRemarkView = findViewById(R.id.share_remark);
            // Without a movement method, a long remark would be cut off instead of scrolling
            // inside its view.
            shareRemarkView.setMovementMethod(ScrollingMovementMethod.getInstance());
            shareRemarkView.setText(account.getRemark());
        } else {
            findViewById(R.id.share_detail).setVisibility(View.GONE);
        }
    }

    /**
     * The id must name a TextView in the current layout. A missing id gives null, and setText then
     * fails.
     */
    private void setTextViewValue(int resId, String val) {
        TextView tv = findViewById(resId);
        tv.setText(val);
    }

    private void openSite() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", account.getThirdPartyName());
        intent.putExtra("url", account.getAccessUrl());
        intent.putExtra("needClearCookies", true);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.powerone_detail, menu);
        // This menu layout is shared with the PowerONE detail page, so its two PowerONE-only items
        // are always hidden here.
        menu.findItem(R.id.show_powerone_info).setVisible(false);
        menu.findItem(R.id.scan_to_login).setVisible(false);
        // A shared account cannot be reshared or managed, and removing it is a delete.
        if (account.isShared()) {
            menu.findItem(R.id.share).setVisible(false);
            menu.findItem(R.id.sharing_mgn).setVisible(false);
            menu.findItem(R.id.unbind_site_account).setTitle(R.string.menu_delete);
        } else {
            User currentUser = UserService.getInstance().getCurrentUser();
            // Share appears only if the current user may share either by mobile or by QR.
            menu.findItem(R.id.share).setVisible(currentUser.isThirdPartyMobileShareEnable() || currentUser.isThirdPartyQRShareEnable());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The isShared checks repeat the menu's hiding, so a received share can never open the
        // share or management screens.
        if (id == R.id.share && !account.isShared()) {
            Intent intent = new Intent(this, ShareSiteAccountActivity.class);
            intent.putExtra("SITE_ACCOUNT", account);
            startActivity(intent);
            return true;
        } else if (id == R.id.sharing_mgn && !account.isShared()) {
            Intent intent = new Intent(this, CancelSharedSiteAccountActivity.class);
            intent.putExtra("SITE_ACCOUNT", account);
            startActivity(intent);
            return true;
        } else if (id == R.id.unbind_site_account) {
            unbindSiteAccount();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks first; on success the page closes, on failure the error goes to handleBizError. */
    private void unbindSiteAccount() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(getString(account.isShared() ? R.string.menu_delete : R.string.powerone_detail_option_unbind) + " " + account.getDisplayName() + "?")
                .setPositiveButton(R.string.alert_btn_yes, (dialog, which) -> SiteAccountService.getInstance().unbind(account, () -> {
                    dialog.dismiss();
                    finish();
                }, (code, msg) -> {
                    dialog.dismiss();
                    handleBizError(code, msg);
                }))
                .setNegativeButton(R.string.alert_btn_no, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
