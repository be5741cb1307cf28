/*
 * Share screen for a site account, built on the abstract cloud-account share activity. onCreate
 * reads the SiteAccount from the intent and fills the title, account name and button labels. Each
 * of the three buttons starts a different screen (QR code, mobile, conversation list) and passes
 * the account, the chosen share time and the remark. Whether the first two buttons are enabled
 * depends on the current user's third-party share permissions.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class ShareSiteAccountActivity extends AbstractShareCloudAccountActivity {

    public static final String ACCOUNT = "SITE_ACCOUNT";

    private UserService userService = UserService.getInstance();

    private SiteAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base setup runs.
        isShowThirthBtn = true;
        super.onCreate(savedInstanceState);
        // The account must be loaded before the next lines read its third-party name and user
        // name.
        getAccountFromIntent();
        titleView.setText(getString(R.string.site_account_share_title, account.getThirdPartyName()));
        cloudAccountNameView.setText(account.getUserName());
        primaryBtn.setText(R.string.cloud_account_share_via_qrcode);
        shareByPhoneBtn.setText(R.string.cloud_account_share_via_mobile);
    }

    @Override
    protected boolean primaryBtnEnable() {
        User currentUser = userService.getCurrentUser();
        // The QR-code button depends on the current user's third-party QR share permission.
        return currentUser.isThirdPartyQRShareEnable();
    }

    @Override
    protected boolean shareByPhoneEnable() {
        User currentUser = userService.getCurrentUser();
        return currentUser.isThirdPartyMobileShareEnable();
    }

    private void getAccountFromIntent() {
        Intent intent = getIntent();
        account = (SiteAccount) intent.getSerializableExtra(ACCOUNT);
    }

    @Override
    protected void onPrimaryBtnClick(long time, String remark) {
        // The QR screen gets the account under "CLOUD_ACCOUNT" and the share time in seconds under
        // "SHARE_SECONDS".
        Intent intent = new Intent(this, ShowShareCloudAccountQRCodeActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", account);
        intent.putExtra("SHARE_SECONDS", time);
        intent.putExtra("remark", remark);
        startActivity(intent);
    }


    @Override
    protected void onSecondlyBtnClick(long time, String remark) {
        // The mobile-share screen gets the same account and time keys, with the remark under
        // "REMARK".
        Intent intent = new Intent(this, ShareCloudAccountViaMobileActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", account);
        intent.putExtra("SHARE_SECONDS", time);
        intent.putExtra("REMARK", remark);
        startActivity(intent);
    }

    @Override
    protected void onThirdBtnClick(long time, String remark) {
        // Reuses the conversation picker for account sharing: it sends the account id, display
        // text, type, time and remark, and passes the base class flag isAllowShare as
        // "allowShare".
        Intent intent = new Intent(this, ShareConversationListActivity.class);
        intent.putExtra("cloudAccountId",account.getId());
        intent.putExtra("displayName", account.getDisplayDesc());
        intent.putExtra("cloudAccounType", CloudAccountType.SITE_ACCOUNT);
        intent.putExtra("seconds", time);
        intent.putExtra("remark", remark);
        intent.putExtra("isShareCloudAccount",true);
        intent.putExtra("allowShare",isAllowShare);
        startActivity(intent);
    }
}
