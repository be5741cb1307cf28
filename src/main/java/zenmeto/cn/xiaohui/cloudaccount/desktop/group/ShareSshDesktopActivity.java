/*
 * The share screen for a single SSH desktop, built on AbstractShareCloudAccountActivity. onCreate
 * reads the desktop from the DESKTOP extra and sets the base-class flags before super.onCreate,
 * then fills in the title and name. The QR, phone and chat buttons each start another activity and
 * pass it the chosen duration, remark and allow-share choice. Whether QR and phone sharing are
 * enabled comes from the current user's settings.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareCloudAccountViaMobileActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowShareCloudAccountQRCodeActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * 分享
 */
public class ShareSshDesktopActivity extends AbstractShareCloudAccountActivity {

    public static final String DESKTOP = "DESKTOP";
    private AbstractDesktop ssh;
    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags and isForwarded are set before super.onCreate, so they are already in place
        // when the base class's onCreate runs.
        isShowAllowShare = true;
        isShowThirthBtn = true;

        // The extra must be present and be an AbstractDesktop; otherwise the cast or the calls on
        // the next line fail.
        ssh = (AbstractDesktop) getIntent().getSerializableExtra(DESKTOP);
        // The desktop counts as forwarded when it was shared to this user or cannot be edited.
        this.isForwarded = ssh.isShared() || !ssh.isEditable();
        super.onCreate(savedInstanceState);
        // titleView and cloudAccountNameView are used only after super.onCreate has run.
        titleView.setText(R.string.ssh_share_title);
        cloudAccountNameView.setText(ssh.getName());

    }


    @Override
    protected boolean primaryBtnEnable() {
        User currentUser = userService.getCurrentUser();
        // QR sharing is turned on per user by the isSshQRShareEnable setting.
        return currentUser.isSshQRShareEnable();
    }

    @Override
    protected boolean shareByPhoneEnable() {
        User currentUser = userService.getCurrentUser();
        return currentUser.isSshMobileShareEnable();
    }

    @Override
    protected void onPrimaryBtnClick(long time, String remark) {
        Intent intent = new Intent(this, ShowShareCloudAccountQRCodeActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", ssh);
        intent.putExtra("SHARE_SECONDS", time);
        // Extra keys differ between targets: the remark goes out as "remark" here but as "REMARK"
        // in onSecondlyBtnClick.
        intent.putExtra("remark", remark);
        intent.putExtra("allowShare", isAllowShare);
        startActivity(intent);
    }

    @Override
    protected void onSecondlyBtnClick(long time, String remark) {
        Intent intent = new Intent(this, ShareCloudAccountViaMobileActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", ssh);
        intent.putExtra("SHARE_SECONDS", time);
        intent.putExtra("REMARK", remark);
        intent.putExtra("allowShare", isAllowShare);
        startActivity(intent);
    }

    @Override
    protected void onThirdBtnClick(long time, String remark) {
        Intent intent = new Intent(this, ShareConversationListActivity.class);
        // The chat screen gets the id, display name and SSH_DESKTOP type instead of the serialized
        // desktop.
        intent.putExtra("cloudAccountId", ssh.getId());
        intent.putExtra("displayName", ssh.getDisplayName());
        intent.putExtra("cloudAccounType", CloudAccountType.SSH_DESKTOP);
        intent.putExtra("seconds", time);
        intent.putExtra("remark", remark);
        intent.putExtra("isShareCloudAccount", true);
        intent.putExtra("allowShare", isAllowShare);
        startActivity(intent);
    }
    
}
