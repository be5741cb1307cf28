/*
 * Shares a VNC desktop that arrives in the launching intent, through the share screen of its base
 * class. onCreate sets the flags before super.onCreate so they are in place when the base runs,
 * and then fills in the title and the desktop name. The current user's settings enable the QR and
 * phone options. Each of the three buttons starts a different screen, passing the desktop, the
 * duration, the remark and the allow-share choice.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareCloudAccountViaMobileActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowShareCloudAccountQRCodeActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class ShareVncDesktopActivity extends AbstractShareCloudAccountActivity {

    public static final String DESKTOP = "DESKTOP";
    private AbstractDesktop vncDesktop;
    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.isShowAllowShare = true;
        this.isShowThirthBtn = true;
        // The launcher must put an AbstractDesktop under DESKTOP; without one, the next line fails
        // on null.
        this. vncDesktop  = (AbstractDesktop) getIntent().getSerializableExtra(DESKTOP);
        // The desktop counts as forwarded when it was itself shared or is not editable.
        this.isForwarded = vncDesktop.isShared() || !vncDesktop.isEditable();
        super.onCreate(savedInstanceState);
        this.titleView.setText(R.string.vnc_share_title);
        this.cloudAccountNameView.setText(vncDesktop.getName());
    }

    @Override
    protected boolean primaryBtnEnable() {
        User currentUser = userService.getCurrentUser();
        return currentUser.isVncQRShareEnable();
    }

    @Override
    protected boolean shareByPhoneEnable() {
        User currentUser = userService.getCurrentUser();
        return currentUser.isVncMobileShareEnable();
    }



    @Override
    protected void onPrimaryBtnClick(long time,String remark) {
        Intent intent = new Intent(this,ShowShareCloudAccountQRCodeActivity.class);
        intent.putExtra("CLOUD_ACCOUNT",vncDesktop);
        intent.putExtra("SHARE_SECONDS",time);
        intent.putExtra("remark",remark);
        intent.putExtra("allowShare",this.isAllowShare);
        startActivity(intent);
    }

    @Override
    protected void onSecondlyBtnClick(long time,String remark) {
        Intent intent = new Intent(this, ShareCloudAccountViaMobileActivity.class);
        intent.putExtra("CLOUD_ACCOUNT",vncDesktop);
        intent.putExtra("SHARE_SECONDS",time);
        // Here the remark key is upper case REMARK, while the QR and conversation screens receive
        // it as remark.
        intent.putExtra("REMARK",remark);
        intent.putExtra("allowShare",this.isAllowShare);
        startActivity(intent);
    }

    @Override
    protected void onThirdBtnClick(long time,String remark) {
        //通过會話列表分享
        Intent intent =new Intent(this, ShareConversationListActivity.class);
        // The conversation-list screen gets the id, display name and VNC_DESKTOP type instead of
        // the desktop object, with the duration under seconds.
        intent.putExtra("cloudAccountId",vncDesktop.getId());
        intent.putExtra("displayName",vncDesktop.getDisplayName());
        intent.putExtra("cloudAccounType", CloudAccountType.VNC_DESKTOP);
        intent.putExtra("seconds",time);
        intent.putExtra("remark",remark);
        intent.putExtra("isShareCloudAccount",true);
        intent.putExtra("allowShare",this.isAllowShare);
        startActivity(intent);
    }
}
